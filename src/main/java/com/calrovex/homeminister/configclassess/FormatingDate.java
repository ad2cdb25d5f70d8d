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
	        
	        // Date and time parts are formatted separately with the same zone, so their lengths
	        // follow the locale's month names and day marker.
	        String apiDate=sdf.format(datef);
	        
	     
	        String apiTime=new SimpleDateFormat("hh:mm  a").format(datef);
	      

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
	        
	        String apiDate=sdf.format(datef);
	        
	     
	        String apiTime=new SimpleDateFormat("hh:mm  a").format(datef);
	      

	        if(CurrentDate.equals(apiDate)){
	        	s=apiTime;
	        }
	        // line break before the time part
	        String strNew = new StringBuilder(s).insert(s.length()-apiTime.length(), "\n").toString();
		
	        // For a full string the break lands after the date and its space. A today-only
	        // string is the time part alone, so the result starts with the newline.
	        return strNew;


}


}
