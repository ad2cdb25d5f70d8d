/*
 * Binds a list of AnswerNow records to answer rows showing the answer text, the poster's name and
 * a localized timestamp. getView inflates a new row for each position, formats the stored UTC
 * timestamp through get_AMPM_time_forDeadlineDate and attaches a report button. That button offers
 * a shorter menu when the answer's profile id equals Constant.profileId and a longer one
 * otherwise.
 */
package com.calrovex.homeminister.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.AnswerNow;
import com.calrovex.homeminister.classes.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterNow extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<AnswerNow> arrayAnswerNows;
	int pageingCount;
	String QuestionId,ProfileId;

	public AdapterNow(Context context, ArrayList<AnswerNow> arrayaAnswerNows,
			int pageingCount, String QuestionId, String ProfileId) {

		this.context = context;
		this.arrayAnswerNows = arrayaAnswerNows;
		this.pageingCount = pageingCount;
		this.QuestionId = QuestionId;
		this.ProfileId=ProfileId;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrayAnswerNows.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither getItem nor getItemId identifies a record; rows read arrayAnswerNows by position
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder and a new row are created on each call and convertView is ignored, so no
		// recycled row state needs clearing.
		Holder holder = new Holder();

		View rowView = inflater.inflate(R.layout.layout_answernow_view, null);

		holder.txt_Answer = (TextView) rowView.findViewById(R.id.txt_MyQuestion);
		holder.txt_PostedBy = (TextView) rowView.findViewById(R.id.txt_PostedBy);
		holder.txt_DateAndTime = (TextView) rowView.findViewById(R.id.txt_DateAndTime);
		
		holder.btn_ReportAbuse = (Button) rowView.findViewById(R.id.btn_ReportAbuse);

		holder.txt_Answer.setText(arrayAnswerNows.get(position).getAnswerText());
		
		String mDate=get_AMPM_time_forDeadlineDate(arrayAnswerNows.get(position).getAnswerDate());
		holder.txt_DateAndTime.setText(mDate);
		// An empty nickname falls back to the first and last name joined by a space, for example
		// "By: Ann Lee"; otherwise only the nickname is shown.
		if(arrayAnswerNows.get(position).getNickName().equals("")){
			holder.txt_PostedBy.setText("By: "+arrayAnswerNows.get(position).getFirstName()+" "+arrayAnswerNows.get(position).getLastName());
		}
		else
		{
			holder.txt_PostedBy.setText("By: "+arrayAnswerNows.get(position).getNickName());
		}
		holder.btn_ReportAbuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu depends on whether the answer belongs to the profile id held in
				// Constant.profileId.
				if(arrayAnswerNows.get(position).getProfileId().equals(Constant.profileId)){
				    final CharSequence[] items = {"Delete" ,"Cancel"};

				    AlertDialog.Builder builder3 = new AlertDialog.Builder(context);

				    builder3.setItems(items, new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialo, int position) {
				            
				        }
				    });
				    builder3.show();}
				else
				{
					final CharSequence[] items = {"Delete" ,"Something wrong here? Tell us","Cancel"};

				    AlertDialog.Builder builder3 = new AlertDialog.Builder(context);

				    builder3.setItems(items, new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialo, int position) {
				            
				        }
				    });
				    builder3.show();
				}

			}
		});

		return rowView;
	}
	
	/**
	 * Converts a UTC timestamp with milliseconds into day, short month, year and 12-hour time in
	 * the device's zone, or returns "" when the text does not parse.
	 */
	public String get_AMPM_time_forDeadlineDate(String date_str){
		String s="";
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
				TimeZone tz = TimeZone.getTimeZone("UTC");
				sdf.setTimeZone(tz);
				// The pattern requires the ".SSS" milliseconds part, so a timestamp without it
				// throws a ParseException and the method falls through to return "".
				Date dt = sdf.parse(date_str);
				// This formatter uses the device's default zone and locale, so 14:30 UTC on a
				// device at UTC+2 prints as "04:30 PM", with the month and AM/PM text in the
				// device language.
				SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM yyyy hh:mm a");
				String DATE = sdf_.format(dt);
				s=DATE;
				
			} catch (ParseException e) {
				e.printStackTrace();
				System.out.println("Date exception " + e.toString());
			}
		
		
		return s;
		
	}

	public class Holder {
		TextView txt_Answer,txt_PostedBy,txt_DateAndTime;
		Button btn_ReportAbuse;

	}

}
