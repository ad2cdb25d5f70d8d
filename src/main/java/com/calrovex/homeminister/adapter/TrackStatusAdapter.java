/*
 * Builds one list row per TrackStatus for an Android list, filling in the case number, message
 * text, status, business name, a joined address line, posting and last-reply times and an optional
 * audio entry. getView reads every field through the getters of the TrackStatus at that position
 * and hides the business-name, address, description or audio section when its data is empty. Times
 * are shown as the raw date string plus relative text built from get_count_of_daysago (whole
 * calendar days) and timedifference (seconds, minutes or hours). Tapping the audio section goes
 * through CreateRecordingDialog, which builds a full file URL and shows a playback dialog
 * fragment.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.Fragments.PlayBack_Fragment;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontsSet;
import com.calrovex.homeminister.classes.FormatingDate;
import com.calrovex.homeminister.classes.TrackStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TrackStatusAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context contetx;
	private ArrayList<TrackStatus> arrTrackstatus = new ArrayList<>();
	
	public TrackStatusAdapter(Context contetx,ArrayList<TrackStatus> arrTrackstatus) {
		// The caller's list is stored by reference, so the adapter shows whatever that list holds
		// at the time getCount and getView run.
		this.arrTrackstatus = arrTrackstatus;
		this.contetx = contetx;
		// Rows are inflated with this inflater, so it is bound to the context passed in here.
		inflater = LayoutInflater.from(contetx);
		
	}
	
	@Override
	public int getCount() {
		return arrTrackstatus.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the TrackStatus; callers of getItem receive an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Groups the views looked up for one row; a new holder is built on every getView call and is
	 * not stored on the view.
	 */
	class ViewHolder{
		TextView tvcaseno, tvreview, tvstatus, tvpostedon, tvcommentsdays,txtView_BusinessAddressDetail,txtView_BusinessNameDetail, txtview_Reply, txtView_CmtTiming;
		TextView txtView_AddressDetail,txtView_BusinessNameTitle,txtView_BusinessAddressTitle;
		ImageView ImgView_Audio;
		LinearLayout linearLayout_Status,linearLayout_Title,ll_businessAddress,ll_area, ll_country, 
		ll_city,ll_state,ll_businessName,LinearLayout_Comments,LinearLayout_Audio,layoutdesc;
		TextView txtView_AudioHeading, txtView_TitleHeading, txtView_AssignedByHeading, txtView_Assignedonheading;
		TextView txtView_BusinessAddressArea,txtView_BusinessAddressCountry, txtView_BusinessAddressState, txtView_BusinessAddressCity; 
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		
		// A new row layout is inflated on every call and the convertView passed in is replaced, so
		// each row starts from the layout's default visibilities.
		final ViewHolder holder = new ViewHolder();
		convertView		= inflater.inflate(R.layout.item_trackstatus , null);
		holder.tvcaseno = convertView.findViewById(R.id.tvcaseno);
		holder.tvreview = convertView.findViewById(R.id.tvreview);
		holder.tvstatus = convertView.findViewById(R.id.tvstatus);
		holder.tvpostedon = convertView.findViewById(R.id.tvpostedon);
		holder.tvcommentsdays = convertView.findViewById(R.id.tvcommentsdays);
		holder.txtview_Reply = convertView.findViewById(R.id.txtview_Reply);
		holder.txtView_CmtTiming = convertView.findViewById(R.id.txtView_CmtTiming);
		holder.txtView_BusinessNameDetail = convertView.findViewById(R.id.txtView_BusinessNameDetail);
		holder.txtView_BusinessAddressCountry = convertView.findViewById(R.id.txtView_BusinessAddressCountry);
		holder.txtView_BusinessAddressState = convertView.findViewById(R.id.txtView_BusinessAddressState);
		holder.txtView_BusinessAddressCity = convertView.findViewById(R.id.txtView_BusinessAddressCity);
		holder.txtView_BusinessAddressArea = convertView.findViewById(R.id.txtView_BusinessAddressArea);
		holder.txtView_AudioHeading = convertView.findViewById(R.id.txtView_AudioHeading);
		holder.ImgView_Audio = convertView.findViewById(R.id.ImgView_Audio);
		holder.txtView_TitleHeading = convertView.findViewById(R.id.txtView_TitleHeading);
		holder.txtView_AssignedByHeading = convertView.findViewById(R.id.txtView_AssignedByHeading);
		holder.txtView_Assignedonheading = convertView.findViewById(R.id.txtView_Assignedonheading);
		holder.txtView_BusinessNameTitle = convertView.findViewById(R.id.txtView_BusinessNameTitle);
		holder.txtView_BusinessAddressTitle = convertView.findViewById(R.id.txtView_BusinessAddressTitle);
		holder.txtView_AddressDetail = convertView.findViewById(R.id.txtView_AddressDetail);
		

		holder.linearLayout_Title 				= convertView.findViewById(R.id.linearLayout_Title);
		holder.ll_businessAddress 				= convertView.findViewById(R.id.ll_businessAddress);
		holder.ll_businessName 	        	    = convertView.findViewById(R.id.ll_businessName);
		holder.LinearLayout_Comments 	        = convertView.findViewById(R.id.LinearLayout_Comments);
		holder.LinearLayout_Audio 	    		= convertView.findViewById(R.id.LinearLayout_Audio);
		holder.layoutdesc 	    		= convertView.findViewById(R.id.layoutdesc);

		
		
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvcaseno);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvreview);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvstatus);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvpostedon);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvcommentsdays);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_CmtTiming);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_BusinessNameDetail);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_BusinessAddressCountry);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_BusinessAddressState);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_BusinessAddressCity);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_BusinessAddressArea);

		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_TitleHeading);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_AssignedByHeading);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_Assignedonheading);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_BusinessNameTitle);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_BusinessAddressTitle);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_AudioHeading);

		/*Show Business Name Hide if Empty */
		if((arrTrackstatus.get(position).getBusinessName().equals(""))){
			// Every TrackStatus getter used with equals must return a non-null string, or this row
			// throws a NullPointerException.
			holder.ll_businessName.setVisibility(View.GONE);
		}else{
			holder.txtView_BusinessNameDetail.setText(arrTrackstatus.get(position).getBusinessName());
		}

		/*Show Business Address Hide if Empty */
		String strAreaName = arrTrackstatus.get(position).getAreaName();
		String strCityName = arrTrackstatus.get(position).getCityName();
		String strStateName = arrTrackstatus.get(position).getStateName();
		String strCountryName = arrTrackstatus.get(position).getCountryName();
		// The address is joined from area, city, state and country, each followed by a comma
		// except country, and empty parts are skipped.
		String str_AddressDetail="";


		if(!(strAreaName.equals(""))) {
			str_AddressDetail= strAreaName+",";
		}
		if(!(strCityName.equals(""))) {

			str_AddressDetail = str_AddressDetail + " " + strCityName+",";
		}
		if(!(strStateName.equals(""))) {
			str_AddressDetail= str_AddressDetail + " " + strStateName+",";
		}

		if(!(strCountryName.equals(""))) {
			str_AddressDetail= str_AddressDetail + " " + strCountryName;
		}

        // Remove the trailing comma for a cleaner Area/City/Country view

		if(!(str_AddressDetail.equals(""))){

			// Example: area empty and city "C" give " C,"; the regex needs a trailing comma and
			// space, so it does not match, the endsWith branch drops the comma, and trim gives
			// "C". With area "A" and state "S", the text "A, S," becomes "A, S".
			String s_final=str_AddressDetail.replaceAll(", $", "");

			if( s_final.endsWith(",") ) {
				s_final  = s_final.substring( 0, s_final.length() -1 );
			}

			holder.txtView_AddressDetail.setText(s_final.trim());
		}else{
			// The address row is hidden only when all four parts are empty.
			holder.ll_businessAddress.setVisibility(View.GONE);


		}



		holder.tvcaseno.setText(arrTrackstatus.get(position).getMessageSerialNumber());
		if((arrTrackstatus.get(position).getPostMessageText().equals(""))){
			// An empty message text hides the whole description layout, not only its text view.
			holder.layoutdesc.setVisibility(View.GONE);
		}else{
			holder.tvreview.setText(arrTrackstatus.get(position).getPostMessageText());
		}

		holder.tvstatus.setText(arrTrackstatus.get(position).getPostMessageStatusName());
		// parseDateToddMMyyyy returns its input unchanged, so PostedDate is the raw server string.
		String PostedDate =parseDateToddMMyyyy(arrTrackstatus.get(position).getPostMessageDate());
		String Created_daysCount= get_count_of_daysago(arrTrackstatus.get(position).getPostMessageDate());
		if(PostedDate!=null && !PostedDate.equalsIgnoreCase("")) {
			// Any exception here, including one from FormatingDate.UTCformat, leaves tvpostedon
			// with its layout text.
			try {
				// "0" means the same calendar day, so the text switches to hours, minutes or
				// seconds from timedifference. get_count_of_daysago also returns "0" when parsing
				// fails.
				if(Created_daysCount.equals("0")){
					String s_timediff= timedifference(arrTrackstatus.get(position).getPostMessageDate());
					holder.tvpostedon.setText(new FormatingDate().UTCformat(PostedDate) + " | " +s_timediff);
				}else if(Created_daysCount.equals("1")){
					holder.tvpostedon.setText(new FormatingDate().UTCformat(PostedDate) + " | yesterday");
				}else {
					holder.tvpostedon.setText(new FormatingDate().UTCformat(PostedDate) + " | " + Created_daysCount + " days ago");
				}
			} catch (Exception e) {

			}
		}

		final String comments = arrTrackstatus.get(position).getTotalReplyCount();
		holder.tvcommentsdays.setText("("+comments+")");
		// The reply count is compared as text, so only the exact string "0" skips the last-reply
		// timing.
		if(!comments.equals("0")) {
			String LastUpdatedDate =parseDateToddMMyyyy(arrTrackstatus.get(position).getLastUpdatedDate());
			String Cmnts_daysCount= get_count_of_daysago(arrTrackstatus.get(position).getLastUpdatedDate());
			if(LastUpdatedDate!=null && !LastUpdatedDate.equalsIgnoreCase("")) {
                // Uses the same day rules as the posted date, without the date prefix.
                if(Cmnts_daysCount.equals("0")){
                    String s_timediff= timedifference(arrTrackstatus.get(position).getLastUpdatedDate());
                    holder.txtView_CmtTiming.setText(s_timediff);
                }else if(Cmnts_daysCount.equals("1")){
                    holder.txtView_CmtTiming.setText("yesterday");
                }else {
                    holder.txtView_CmtTiming.setText(Cmnts_daysCount + " days ago");
                }
			}
		}

		// The audio flag is a string compared without case, so "true" and "TRUE" also show the
		// audio section.
		if(arrTrackstatus.get(position).getHasAudio().equalsIgnoreCase("True")){
			final String audioPath=arrTrackstatus.get(position).getAudioFilePath();

			holder.LinearLayout_Audio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The row position is captured as final so the click reads the TrackStatus at
					// that position when tapped.
					CreateRecordingDialog(position);

				}
			});


		}else{
			holder.LinearLayout_Audio.setVisibility(View.GONE);
		}



		holder.LinearLayout_Comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		holder.linearLayout_Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		holder.txtview_Reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		return convertView;
	}

	/**
	 * Shows a toast when the row has no audio path; otherwise opens the playback dialog for that
	 * path.
	 */
	private void CreateRecordingDialog(int position) {

		//If No AudioFile then Show MessageBox
		if(arrTrackstatus.get(position).getAudioFilePath().equals("")){
			Toast.makeText(contetx, "File not found", Toast.LENGTH_LONG).show();
		}else{

			//Get Audio Name from selected position
			try {
				String myUri=arrTrackstatus.get(position).getAudioFilePath();  // initialize Uri here

				// The regex matches one backslash, so a path like "a\b\c.mp3" becomes "a/b/c.mp3"
				// before Constant.AudioFile is put in front.
				myUri = myUri.replaceAll("\\\\","/");

				myUri=Constant.AudioFile+myUri;
				System.out.println("myUri == "+myUri);
				PlayBack_Fragment playback = new PlayBack_Fragment().newInstance(myUri);
				// The adapter must be built with an AppCompatActivity context; any other context
				// makes this cast fail, and the catch below only prints the stack trace.
				FragmentTransaction ft = ((AppCompatActivity)contetx).getSupportFragmentManager().beginTransaction();
				playback.show(ft, "dialog_playback");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	/**
	 * Returns the given string as is; callers use only its null and empty checks.
	 */
	public String parseDateToddMMyyyy(String time) {
		return time;
	}



	/**
	 * Returns the whole days from the given date to today as a string. The date is read as
	 * "yyyy-MM-dd HH:mm:ss" in UTC, and days are counted in the device zone.
	 */
	public String get_count_of_daysago(String Created_date_String) {


		// Dates are read as "yyyy-MM-dd HH:mm:ss" in UTC, while the Calendar calls below use the
		// device zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Stays 0 if parsing fails, so a bad date reads as "0" days.
		float daysBetween=0;

		try
		{
		System.out.println("Track Status Adapter Created date=="+Created_date_String.toString());
			Date Created_convertedDate = dateFormat.parse(Created_date_String);
			Date current_date = new Date();

			// Formatting and re-parsing the current time drops only the milliseconds; the time of
			// day is kept.
			Date todayWithZeroTime = dateFormat.parse(dateFormat.format(current_date));

			// Equality needs the same second, so this early "0" is rare; same-day dates also reach
			// "0" through the calendar steps below.
			if (Created_convertedDate.equals(todayWithZeroTime)) { // If two dates are equal.
				Created_date_String=String.valueOf(0);
				return Created_date_String;

			}

			int c_year = 0;
			int c_month = 0;
			int  c_day = 0;

			// For a date in the future the start day is today, so the result is "0" and never
			// negative.
			if (Created_convertedDate.before(todayWithZeroTime)) { //   checks whether the current CreatedConvertedDate is less than todayConverted
				Calendar c_cal = Calendar.getInstance();
				c_cal.setTime(Created_convertedDate);
				c_year = c_cal.get(Calendar.YEAR);
				c_month = c_cal.get(Calendar.MONTH);
				c_day = c_cal.get(Calendar.DAY_OF_MONTH);

			}else{
				Calendar c_cal = Calendar.getInstance();
				c_cal.setTime(todayWithZeroTime);
				c_year = c_cal.get(Calendar.YEAR);
				c_month = c_cal.get(Calendar.MONTH);
				c_day = c_cal.get(Calendar.DAY_OF_MONTH);

			}

			Calendar e_cal = Calendar.getInstance();
			e_cal.setTime(todayWithZeroTime);
			int e_year = e_cal.get(Calendar.YEAR);
			int e_month = e_cal.get(Calendar.MONTH);
			int  e_day = e_cal.get(Calendar.DAY_OF_MONTH);


			Calendar date1 = Calendar.getInstance();
			Calendar date2 = Calendar.getInstance();

			// Clearing before set zeroes the hour, minute, second and millisecond, so both
			// calendars hold local midnight.
			date1.clear();
			date1.set(c_year, c_month, c_day);
			date2.clear();
			date2.set(e_year, e_month, e_day);

			long diff = date2.getTimeInMillis() - date1.getTimeInMillis();

			// Rounding absorbs daylight-saving shifts. A 23-hour day gives 82,800,000 / 86,400,000
			// = 0.958, which rounds to 1, and three normal days give 259,200,000 ms, which is 3.
			daysBetween = Math.round(diff / (1000.0f * 60 * 60 * 24));


		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf((int)daysBetween);
	}


	/**
	 * Returns how long ago a UTC "yyyy-MM-dd HH:mm:ss" time was, as text in seconds, minutes or
	 * hours; whole days are computed but not put in the text.
	 */
	public String timedifference(String strc_date){
		String strresponse="";
		long diffInMillisec = 0;
		long seconds=0;
		long minutes=0;
		long hours=0;
		long days=0;


		//Date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// The current time is formatted in the device zone, with whole seconds, to match
		// comment_date below.
		String currentDateandTime = dateFormat.format(Calendar.getInstance().getTime());

		try {
			SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			// Parse the date
			Date parsed = null;
			// A parse failure leaves parsed null. The later format call then runs on null; if
			// anything in the outer try throws, the counts stay zero and the result is "0 seconds
			// ago".
			try { parsed = sourceFormat.parse(strc_date); } catch (ParseException e){ e.printStackTrace();}

			// Convert to the device's time zone
			TimeZone tz = TimeZone.getDefault();
			SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			destFormat.setTimeZone(tz);
			// Formatting in the device zone and parsing back with dateFormat, which also uses the
			// device zone, gives the same instant truncated to whole seconds.
			Date comment_date  = dateFormat.parse(destFormat.format(parsed));
			Date current_date  = dateFormat.parse(currentDateandTime);

			System.out.println("comment_date="+comment_date+"current_date="+current_date);

			diffInMillisec = current_date.getTime() - comment_date.getTime();
			long dS = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

			 // The elapsed seconds are split into clock parts. For example, 3725 s gives seconds
			 // 5, minutes 2 and hours 1.
			 seconds = dS % 60;
			 minutes = (dS / 60) % 60;
			 hours = (dS / (60 * 60)) % 24;
			 days = (dS / (60 * 60 * 24));

			System.out.println("currentDateandTime= "+ currentDateandTime+"  "+"seconds= "+seconds+"  minutes= "+minutes+" hours= "+hours+" days= "+days);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Non-zero hours give the hour text. Minutes and seconds are then ignored, so 3725 s reads
		// "an hour ago".
		if (!(hours == 0)) {
            if(hours==1){
                strresponse="an hour ago";

            }else {
                strresponse = hours + " " + "hours ago";
            }
		}
		// Under a minute the text uses seconds. A future time gives a negative difference, so it
		// also lands here with negative numbers.
		if(hours==0&&minutes==0){
            if(seconds==1){
                strresponse=seconds+ " "+"second ago";
            }else {
                strresponse = seconds + " " + "seconds ago";
            }
		}
		// Under an hour with some minutes, for example 125 s, gives "2 minutes ago".
		if(hours==0&&minutes!=0){
            if(minutes==1){
                strresponse="a minute ago";
            }else {
                strresponse = minutes + " " + "minutes ago";
            }

		}

		return strresponse;


	}
}
