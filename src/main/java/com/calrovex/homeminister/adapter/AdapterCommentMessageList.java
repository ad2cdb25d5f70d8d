/*
 * Builds list rows for a thread of comments, each showing the author, the HTML-rendered text, a
 * relative time and a reply label. getView picks one of two row layouts from the comment's level.
 * It then turns the stored UTC timestamp into text: get_count_of_daysago counts calendar days
 * back, and timedifference spells out hours, minutes or seconds when that count is "0". Tapping a
 * reply label writes the comment's reply id into a static field on ActivityTrackStatusComments,
 * focuses the shared comment box and asks for the soft keyboard. The caller passes in the list and
 * the EditText, and the adapter keeps them by reference.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovex.homeminister.ActivityTrackStatusComments;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.CommentMessage;
import com.calrovex.homeminister.classes.FontsSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AdapterCommentMessageList extends BaseAdapter{
	/**
	 * The constructor replaces this empty list with the caller's own list, so the rows reflect
	 * whatever the caller puts in it.
	 */
	private ArrayList<CommentMessage> arrayListCommentMessage=new ArrayList<CommentMessage>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Recreated on every getView call and used only for the reply label text.
	 */
	LabelText labelText;

	/**
	 * Comment input box held by reference; every reply click focuses it and asks the input method
	 * to show the keyboard.
	 */
	private EditText edtcomment;
	
	public AdapterCommentMessageList(Context contetx,ArrayList<CommentMessage> arrayListCommentMessage,EditText edtcomment)
	{
		this.arrayListCommentMessage=arrayListCommentMessage;
		this.context=contetx;
		this.edtcomment=edtcomment;
		inflater=LayoutInflater.from(contetx);
	}
	
	@Override
	public int getCount() {
		return this.arrayListCommentMessage.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the CommentMessage, so code that needs the message must index
		// the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView tv_name,txtView_HrsMinsAgo,tv_Comment,tv_replyComment;
	}
	/**
	 * Inflates a fresh row on every call and ignores convertView; level "1" uses item_comments and
	 * every other level, including any other string, uses item_comments_right.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		View convertView1 = null;
		if (arrayListCommentMessage.get(position).getLvl().equals("1")) {

			ViewHolder holder = new ViewHolder();
			labelText=new LabelText(context);
			
			convertView1 = inflater.inflate(R.layout.item_comments, null);
			holder.tv_name = (TextView) convertView1.findViewById(R.id.tv_name);
			holder.txtView_HrsMinsAgo = (TextView) convertView1.findViewById(R.id.txtView_HrsMinsAgo);
			holder.tv_Comment = (TextView) convertView1.findViewById(R.id.tv_Comment);
			holder.tv_replyComment = (TextView) convertView1.findViewById(R.id.tv_replyComment);
			
			holder.tv_replyComment.setText(labelText.getLabel("#Reply#"));
			
			FontsSet.PROXIMANOVANORMAL.apply(context, holder.tv_name);
			FontsSet.PROXIMANOVANORMAL.apply(context, holder.txtView_HrsMinsAgo);
			FontsSet.PROXIMANOVANORMAL.apply(context, holder.tv_Comment);
			FontsSet.PROXIMANOVANORMAL.apply(context, holder.tv_replyComment);
			
			holder.tv_name.setText(arrayListCommentMessage.get(position).getProfileName());
			// This raw date text stays only when the date string is null, empty or unparseable.
			// Otherwise the relative text below replaces it.
			holder.txtView_HrsMinsAgo.setText(arrayListCommentMessage.get(position).getPostMessageReplyDate());
			holder.tv_Comment.setText(Html.fromHtml(arrayListCommentMessage.get(position).getPostMessageReplyText()));
						
			
			// parseDateToddMMyyyy returns its input unchanged, so dateStr is the raw date string
			// and the test below only rejects null or empty dates.
			String dateStr=parseDateToddMMyyyy(arrayListCommentMessage.get(position).getPostMessageReplyDate());
			String cmntsdaysago = get_count_of_daysago(arrayListCommentMessage.get(position).getPostMessageReplyDate());
			
			// A null day count, from a null or unparseable date, keeps the raw text set above; "0"
			// gives an hour, minute or second phrase, "1" gives "yesterday", and for example "3"
			// gives "3 days ago".
			if(dateStr !=null &&!dateStr.equalsIgnoreCase("") && cmntsdaysago != null)
			{
			   if(cmntsdaysago.equals("0"))
			   {
				  String timediff = timedifference(arrayListCommentMessage.get(position).getPostMessageReplyDate());
				  holder.txtView_HrsMinsAgo.setText(timediff);
			   }
			   else if(cmntsdaysago.equals("1"))
			   {
				  holder.txtView_HrsMinsAgo.setText("yesterday");
			   }
			   else
			   {
				  holder.txtView_HrsMinsAgo.setText(cmntsdaysago+" days ago");
			   }
			}		
			// The id goes into a static field, so it outlives this row and holds until another
			// reply click overwrites it.
			holder.tv_replyComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					ActivityTrackStatusComments.PostMessageReplyId = arrayListCommentMessage.get(position).getPostMessageReplyId();
					
					edtcomment.requestFocus();
				    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.showSoftInput(edtcomment, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		
		}else 
		{
			labelText=new LabelText(context);
			ViewHolder holder = new ViewHolder();
			convertView1 = inflater.inflate(R.layout.item_comments_right, null);
			holder.tv_name = (TextView) convertView1.findViewById(R.id.tv_name);
			holder.txtView_HrsMinsAgo = (TextView) convertView1.findViewById(R.id.txtView_HrsMinsAgo);
			holder.tv_Comment = (TextView) convertView1.findViewById(R.id.tv_Comment);
			holder.tv_replyComment = (TextView) convertView1.findViewById(R.id.tv_replyComment);
			
			holder.tv_replyComment.setText(labelText.getLabel("#Reply#"));
			
			FontsSet.PROXIMANOVANORMAL.apply(context, holder.tv_name);
			FontsSet.PROXIMANOVANORMAL.apply(context, holder.txtView_HrsMinsAgo);
			FontsSet.PROXIMANOVANORMAL.apply(context, holder.tv_Comment);
			FontsSet.PROXIMANOVANORMAL.apply(context, holder.tv_replyComment);
			
			holder.tv_name.setText(arrayListCommentMessage.get(position).getProfileName());
			holder.tv_Comment.setText(Html.fromHtml(arrayListCommentMessage.get(position).getPostMessageReplyText()));
		
			// Same relative-time logic as the level-1 branch, but no raw date is set first, so a
			// null or unparseable date leaves the time view without any text set here.
			String dateStr=parseDateToddMMyyyy(arrayListCommentMessage.get(position).getPostMessageReplyDate());
			String cmntsdaysago = get_count_of_daysago(arrayListCommentMessage.get(position).getPostMessageReplyDate());
			if(dateStr !=null &&!dateStr.equalsIgnoreCase("") && cmntsdaysago != null)
			{
			   	if(cmntsdaysago.equals("0"))
			    {
				  String timediff = timedifference(arrayListCommentMessage.get(position).getPostMessageReplyDate());
				  holder.txtView_HrsMinsAgo.setText(timediff);
		     	}
			    else if(cmntsdaysago.equals("1"))
			   	{
				  holder.txtView_HrsMinsAgo.setText("yesterday");
			    }
			    else
			    {
				  holder.txtView_HrsMinsAgo.setText(cmntsdaysago+" days ago");
			    }
			}		
			holder.tv_replyComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityTrackStatusComments.PostMessageReplyId = arrayListCommentMessage.get(position).getPostMessageReplyId();
					
					edtcomment.requestFocus();
				    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.showSoftInput(edtcomment, InputMethodManager.SHOW_IMPLICIT);
					
				}
			});
		}
		return convertView1;
	}
	
	/**
	 * Returns the number of calendar days between the date and now as a string, or null when the
	 * date is null or does not parse. Both instants are read as UTC with the pattern yyyy-MM-dd
	 * HH:mm:ss, but their day fields are then taken in the device's default time zone.
	 */
	public String get_count_of_daysago(String Created_date_String) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date Created_convertedDate = null, todayWithZeroTime = null;
		try {
			  System.out.println("Created date=="+Created_date_String);
			  if (Created_date_String == null) return null;
	          Created_convertedDate = dateFormat.parse(Created_date_String);
	          Date today = new Date();
	          // The format-and-parse round trip only truncates now to whole seconds and keeps the
	          // time of day, so the equality test below matches only a date equal to now to the
	          // second.
	          todayWithZeroTime =  dateFormat.parse(dateFormat.format(today));
		} catch (ParseException e){
			e.printStackTrace();
			return null;
		}
		if (Created_convertedDate.equals(todayWithZeroTime)){
			return "0";
		}
		else
		{
			int c_year=0;
			int c_month=0;
			int c_day=0;
			// The start day is the earlier of the two instants, so a date later than now starts
			// from today and yields "0".
			if (Created_convertedDate.before(todayWithZeroTime))
			{
				Calendar c_cal = Calendar.getInstance();
				c_cal.setTime(Created_convertedDate);
				 c_year = c_cal.get(Calendar.YEAR);
				 c_month = c_cal.get(Calendar.MONTH);
				 c_day = c_cal.get(Calendar.DAY_OF_MONTH);
			}
			else
			{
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
			int e_day = e_cal.get(Calendar.DAY_OF_MONTH);

			Calendar date1 = Calendar.getInstance();
			Calendar date2 = Calendar.getInstance();

			// clear() drops the time fields, so each Calendar sits at local midnight of its day; a
			// comment posted late on the previous local day gives 86400000 ms and "1", even when
			// less than 24 hours have passed.
			date1.clear();
			date1.set(c_year, c_month, c_day);
			date2.clear();
			date2.set(e_year, e_month, e_day);

			long diff12 = date2.getTimeInMillis() - date1.getTimeInMillis();
			float dayCount = (float) diff12 / (24 * 60 * 60 * 1000);
			// Rounding absorbs a daylight saving hour. For example, 2.0 days becomes "2".
			return ("" + Math.round(dayCount));
		}
	}
	
	/**
	 * Builds an English phrase such as "5 minutes ago" from the gap between the UTC date string
	 * and the device clock. The string is parsed as UTC, rewritten in the device zone and parsed
	 * again with the default-zone format, which gives the same instant truncated to seconds; now
	 * goes through the same default-zone round trip.
	 */
	public String timedifference(String strc_date) {

		String strresponse = "";
		
		long seconds = 0,minutes = 0,hours = 0,days = 0;

	 		SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault()); 
			
	 		String currentDateandTime = dateFormat.format(Calendar.getInstance().getTime());
			try {
				// the stored date is UTC; convert it to the device time zone
				SimpleDateFormat sourceFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date parsed = null;
				try {
					parsed = sourceFormat.parse(strc_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				TimeZone tz = TimeZone.getDefault();
				SimpleDateFormat destFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				destFormat.setTimeZone(tz);

				Date comment_date = dateFormat.parse(destFormat.format(parsed));
				
				Date current_date = dateFormat.parse(currentDateandTime);
				
				System.out.println("comment_date=" + comment_date+"current_date="+current_date);
				
				
				long diffInMillisec = current_date.getTime() - comment_date.getTime();

				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

				// Splits the gap into mixed units: 3725 s gives 5 seconds, 2 minutes, 1 hour and 0
				// days. Days are computed but never appear in the returned text.
				seconds = diffInSec % 60;
				diffInSec /= 60;
				minutes = diffInSec % 60;
				diffInSec /= 60;
				hours = diffInSec % 24;
				diffInSec /= 24;
				days = diffInSec;
				 
				System.out.println("currentDateandTime= "+currentDateandTime+"  seconds= "+seconds+"  minutes= "+minutes+" hours= "+hours+" days= "+days);
			} catch (Exception e) {
				
				// Any exception leaves every part at zero, so the result becomes "0 seconds ago".
				e.printStackTrace();
			}
		
		
		// The conditions make the three checks exclusive, and any non-zero hour wins: 3725 s drops
		// its minutes and gives "an hour ago", while 125 s gives "2 minutes ago" and 1 s gives "1
		// second ago".
		if (hours != 0) {
			if (hours == 1) {
				strresponse = "an hour ago";
			} else {
				strresponse = hours + " hours ago";
			}
		}

		if (hours == 0 && minutes == 0) {
			if (seconds == 1) {
				strresponse = seconds + " second ago";
			} else {
				strresponse = seconds + " seconds ago";
			}
		}

		if (hours == 0 && minutes != 0) {
			if (minutes == 1) {
				strresponse = "a minute ago";
			} else {
				strresponse = minutes + " minutes ago";
			}
		}
		return strresponse;
	}

	/**
	 * Returns its argument unchanged; getView uses the result only for its null and empty test.
	 */
	public String parseDateToddMMyyyy(String time) {
		return time;
	}

}
