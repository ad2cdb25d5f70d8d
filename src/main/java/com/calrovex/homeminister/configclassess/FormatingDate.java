package com.calrovex.homeminister.configclassess;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FormatingDate {

	@SuppressLint("SimpleDateFormat")
	public String UTCformat(String str) {

		String finalPart_Time = str;

		// Drops the last four characters so the rest matches the UTC pattern below. Input shorter
		// than four characters throws.
		finalPart_Time = finalPart_Time.substring(0, finalPart_Time.length() - 4);
		 SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		 sdtf.setTimeZone(TimeZone.getTimeZone("UTC")); 
	        Date datef = null;
			try {
				datef = sdtf.parse(finalPart_Time);
			} catch (ParseException e) {
				e.printStackTrace();
			}  
	        TimeZone tz = TimeZone.getDefault(); 
	        SimpleDateFormat sdfdd = new SimpleDateFormat("dd-MMM-yy hh:mm  a");  
	        sdfdd.setTimeZone(tz); 
	       String s = sdfdd.format(datef); 
	       Calendar c = Calendar.getInstance();
	        // Today's date uses the same pattern and default zone, so the comparison is plain text
	        // equality.
	        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy"); 
	        String CurrentDate = sdf.format(c.getTime());
	        
	        Log.e("test", "Today Date"+CurrentDate);
	        
	        // Offsets assume a nine-character "dd-MMM-yy" prefix, which needs a three-letter
	        // month. apiTime covers indices 10 to 18, "hh:mm  a" with its two spaces and a
	        // two-letter marker.
	        String apiDate=s.substring(0, 9);
	        
	     
	        String apiTime=s.substring(10, 19);
	      

	        // for today's dates only the time is shown
	        if(CurrentDate.equals(apiDate)){
	        	s=apiTime;
	        }
	        
	       
	        return s;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String UTCformatForMessage(String str) {

		String finalPart_Time = str;

		finalPart_Time = finalPart_Time.substring(0, finalPart_Time.length() - 4);
		 SimpleDateFormat sdtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        sdtf.setTimeZone(TimeZone.getTimeZone("UTC")); 
	        Date datef = null;
			try {
				datef = sdtf.parse(finalPart_Time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        TimeZone tz = TimeZone.getDefault(); 
	        SimpleDateFormat sdfdd = new SimpleDateFormat("dd-MMM-yy hh:mm  a");  
	        sdfdd.setTimeZone(tz); 
	       String s = sdfdd.format(datef); 
	       Calendar c = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy"); 
	        String CurrentDate = sdf.format(c.getTime());
	        
	        Log.e("test", "Today Date"+CurrentDate);
	        
	        String apiDate=s.substring(0, 9);
	        
	     
	        String apiTime=s.substring(10, 19);
	      

	        if(CurrentDate.equals(apiDate)){
	        	s=apiTime;
	        }
	        // line break before the last nine characters
	        String strNew = new StringBuilder(s).insert(s.length()-9, "\n").toString();
		
	        // For a full 19-character string the break lands at index 10, after the date and its
	        // space. A today-only time is nine characters, so the result starts with the newline.
	        return strNew;


}


}
