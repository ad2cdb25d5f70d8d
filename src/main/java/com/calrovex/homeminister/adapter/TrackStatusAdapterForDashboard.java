/*
 * Binds a list of TrackStatus records to dashboard rows. getView builds a fresh row for each call
 * and fills in the case number, description, status and poster details. It then rewrites the
 * posted-on and last-reply fields as relative times, using get_count_of_daysago and, for same-day
 * times, timedifference. Both helpers read incoming strings as UTC "yyyy-MM-dd HH:mm:ss" and
 * compare them with the device clock in its default time zone. Tapping the audio strip of a row
 * that has audio opens a PlayBack_Fragment dialog, which needs the adapter's Context to be an
 * AppCompatActivity.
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
import com.calrovex.homeminister.classes.FontTextView;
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

public class TrackStatusAdapterForDashboard extends BaseAdapter {

	/**
	 * The constructor replaces this empty default with the caller's own list, so changes the
	 * caller makes to that list show up in later getCount and getView calls.
	 */
	private ArrayList<TrackStatus> arrTrackstatus = new ArrayList<TrackStatus>();
	private LayoutInflater inflater;
	private Context contetx;

	public TrackStatusAdapterForDashboard(Context contetx, ArrayList<TrackStatus> arrTrackuserReview) {
		this.arrTrackstatus = arrTrackuserReview;
		this.contetx = contetx;
		inflater = LayoutInflater.from(contetx);

	}

	@Override
	public int getCount() {
		return arrTrackstatus.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the TrackStatus at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// convertView is ignored and the holder is never stored as a tag, so every call inflates a
		// new row and looks up its views again. With a null parent, the layout params of the
		// layout's root are not applied.
		View vi = inflater.inflate(R.layout.layout_trach_dashboard_view, null);
		holder.tvcaseno = (TextView) vi.findViewById(R.id.tvcaseno);
		holder.tvreview = (TextView) vi.findViewById(R.id.tvreview);
		holder.tvstatus = (TextView) vi.findViewById(R.id.tvstatus);
		holder.tvpostedon = (TextView) vi.findViewById(R.id.tvpostedon);
		holder.tvcommentsdays = (TextView) vi.findViewById(R.id.tvcommentsdays);
		holder.txtview_Reply = (TextView) vi.findViewById(R.id.txtview_Reply);
		holder.tvreview_BusinessName = (TextView) vi.findViewById(R.id.tvreview_BusinessName);
		holder.txtView_CmtTiming = (TextView) vi.findViewById(R.id.txtView_CmtTiming);

		holder.txtView_AudioHeading = (TextView) vi.findViewById(R.id.txtView_AudioHeading);
		holder.ImgView_Audio = (ImageView) vi.findViewById(R.id.ImgView_Audio);

		holder.txtView_TitleHeading = (TextView) vi.findViewById(R.id.txtView_TitleHeading);
		holder.txtView_AssignedByHeading = (TextView) vi.findViewById(R.id.txtView_AssignedByHeading);
		holder.txtView_Assignedonheading = (TextView) vi.findViewById(R.id.txtView_Assignedonheading);
		holder.linearLayout_Title = (LinearLayout) vi.findViewById(R.id.linearLayout_Title);

		holder.txt_PostByName = (FontTextView) vi.findViewById(R.id.txt_PostByName);
		holder.txt_PostByMobile = (FontTextView) vi.findViewById(R.id.txt_PostByMobile);
		holder.txt_PostByEmail = (FontTextView) vi.findViewById(R.id.txt_PostByEmail);
		holder.layout_Email = (LinearLayout) vi.findViewById(R.id.layout_Email);
		holder.layout_Mobile = (LinearLayout) vi.findViewById(R.id.layout_Mobile);
		holder.layout_Name = (LinearLayout) vi.findViewById(R.id.layout_Name);

		holder.LinearLayout_Audio = (LinearLayout) vi.findViewById(R.id.LinearLayout_Audio);
		holder.layoutdesc = (LinearLayout) vi.findViewById(R.id.layoutdesc);

		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvcaseno);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvreview);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvstatus);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvpostedon);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvcommentsdays);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_CmtTiming);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_TitleHeading);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_AssignedByHeading);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_Assignedonheading);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.txtView_AudioHeading);
		FontsSet.PROXIMANOVANORMAL.apply(contetx, holder.tvcommentsdays);

		holder.tvcaseno.setText(arrTrackstatus.get(position).getMessageSerialNumber());

		// An empty message hides the whole description block. A null message throws
		// NullPointerException here, because equals is called on it.
		if (arrTrackstatus.get(position).getPostMessageText().equals("")) {
			holder.layoutdesc.setVisibility(View.GONE);
		} else {
			holder.tvreview.setText(arrTrackstatus.get(position).getPostMessageText());
		}

		holder.tvstatus.setText(arrTrackstatus.get(position).getPostMessageStatusName());

		// The raw server date is shown first. The try block below overwrites it only when its
		// formatting succeeds, so any exception there leaves this raw text in place.
		holder.tvpostedon.setText(arrTrackstatus.get(position).getPostMessageDate());
		// Contact rows show only when IsAnonymous is exactly "False" (the match is case-sensitive)
		// and ProfileId is not "0". Every other combination hides all three rows.
		if (arrTrackstatus.get(position).getIsAnonymous().equals("False")) {
			if (!arrTrackstatus.get(position).getProfileId().equals("0")) {
				holder.txt_PostByName.setText(arrTrackstatus.get(position).getFirstName() + " " + arrTrackstatus.get(position).getLastName());
				holder.txt_PostByMobile.setText(arrTrackstatus.get(position).getMobileNo());
				holder.txt_PostByEmail.setText(arrTrackstatus.get(position).geteMailAddress());
				holder.layout_Email.setVisibility(View.VISIBLE);
				holder.layout_Mobile.setVisibility(View.VISIBLE);
				holder.layout_Name.setVisibility(View.VISIBLE);
			} else {
				holder.layout_Email.setVisibility(View.GONE);
				holder.layout_Mobile.setVisibility(View.GONE);
				holder.layout_Name.setVisibility(View.GONE);
			}
		} else {
			holder.layout_Email.setVisibility(View.GONE);
			holder.layout_Mobile.setVisibility(View.GONE);
			holder.layout_Name.setVisibility(View.GONE);
		}

		try {
			// parseDateToddMMyyyy returns its argument unchanged, so parsedDate is the raw date
			// and the null/empty test below only guards that string.
			String parsedDate = parseDateToddMMyyyy(arrTrackstatus.get(position).getPostMessageDate());

			String days = get_count_of_daysago(arrTrackstatus.get(position).getPostMessageDate());
			if (parsedDate != null && !parsedDate.equalsIgnoreCase("")) {
				// A day count of "0" means the post falls on today's local calendar date, or later
				// than now, so the finer hours/minutes/seconds text is used. Example: a post at
				// 23:50 local time yesterday, viewed at 00:10, gives "1" and reads "yesterday",
				// although only 20 minutes have passed.
				if (days.equals("0")) {
					String time = timedifference(arrTrackstatus.get(position).getPostMessageDate());
					holder.tvpostedon.setText(new FormatingDate().UTCformat(parsedDate) + " | " + time);
				} else if (days.equals("1")) {
					holder.tvpostedon.setText(new FormatingDate().UTCformat(parsedDate) + " | " + "yesterday");
				} else {
					holder.tvpostedon.setText(new FormatingDate().UTCformat(parsedDate) + " | " + days + " days ago");
				}

			}

		} catch (Exception e) {

		}

		// The reply count is shown in parentheses exactly as received. The last-update time is
		// filled in only when the count string is not exactly "0".
		String comments = arrTrackstatus.get(position).getTotalReplyCount();
		holder.tvcommentsdays.setText("(" + comments + ")");

		if (!comments.equals("0")) {
			// Uses the same relative-time scheme as the posted-on field, but shows only the
			// relative part for the last update.
			String LastUpdatedDateString = parseDateToddMMyyyy(arrTrackstatus.get(position).getLastUpdatedDate());

			String LastUpdatedDay = get_count_of_daysago(arrTrackstatus.get(position).getLastUpdatedDate());
			if (LastUpdatedDateString != null && !LastUpdatedDateString.equalsIgnoreCase("")) {
				if (LastUpdatedDay.equals("0")) {
					String LastUpdatedTime = timedifference(arrTrackstatus.get(position).getLastUpdatedDate());
					holder.txtView_CmtTiming.setText(LastUpdatedTime);
				} else if (LastUpdatedDay.equals("1")) {
					holder.txtView_CmtTiming.setText("yesterday");
				} else {
					holder.txtView_CmtTiming.setText(LastUpdatedDay + " days ago");
				}
			}

		}
		// Audio is enabled when HasAudio equals "True" in any letter case. Otherwise the audio
		// strip is hidden and gets no click handler.
		if (arrTrackstatus.get(position).getHasAudio().equalsIgnoreCase("True")) {
			arrTrackstatus.get(position).getAudioFilePath();
			holder.LinearLayout_Audio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured as final when the row is bound, and the dialog reads
					// the list entry again at tap time.
					CreateRecordingDialog(position);
				}
			});
		} else {
			holder.LinearLayout_Audio.setVisibility(View.GONE);
		}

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
		return vi;
	}

	/**
	 * An empty path shows a "File not found" toast. Otherwise backslashes become forward slashes
	 * and the result is appended to Constant.AudioFile. Example: a stored path "rec\2\a.mp3"
	 * becomes Constant.AudioFile + "rec/2/a.mp3".
	 */
	private void CreateRecordingDialog(int position) {
		if (arrTrackstatus.get(position).getAudioFilePath().equals("")) {
			Toast.makeText(contetx, "File not found", Toast.LENGTH_LONG).show();
		} else {
			try {
				String audioFilename = arrTrackstatus.get(position).getAudioFilePath();
				// The source literal "\\\\" is the regex \\, which matches one literal backslash.
				audioFilename = audioFilename.replaceAll("\\\\", "/");
				audioFilename = Constant.AudioFile + audioFilename;

				System.out.println("myUri == " + audioFilename);
				PlayBack_Fragment alertDialog = new PlayBack_Fragment().newInstance(audioFilename);

				// The cast assumes the adapter was built with an AppCompatActivity. Any other
				// Context throws ClassCastException, which the catch below prints and swallows, so
				// no dialog appears.
				FragmentTransaction ft = ((AppCompatActivity) contetx).getSupportFragmentManager().beginTransaction();
				alertDialog.show(ft, "dialog_playback");

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns whole local calendar days between the given UTC "yyyy-MM-dd HH:mm:ss" time and now, as a
	 * string. A null argument throws from toString() and is not caught by the ParseException
	 * handler.
	 */
	public String get_count_of_daysago(String Created_date_String) {

		Date Created_convertedDate = null, todayWithZeroTime = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		int c_year = 0, c_month = 0, c_day = 0;

		try {

			System.out.println("Created date==" + Created_date_String.toString());
			SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Created_convertedDate = utcFormat.parse(Created_date_String);
			Date today = new Date();

			// Formatting and then parsing drops the milliseconds from now. The pattern keeps
			// hours, minutes and seconds, so this value is the current second, not midnight.
			todayWithZeroTime = dateFormat.parse(dateFormat.format(today));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		float dayCount = 0;
		try {
			// If parsing failed, Created_convertedDate is null and this throws
			// NullPointerException; the catch below absorbs it and the method returns "0".
			// Equality holds only when the created time matches the current second exactly.
			if (Created_convertedDate.equals(todayWithZeroTime)) {

				return "0";
			} else {

				// For a created time later than now, the start day is taken from now, so future
				// times give 0 days rather than a negative count.
				if (Created_convertedDate.before(todayWithZeroTime)) {
					Calendar c_cal = Calendar.getInstance();
					// Calendar.getInstance uses the default time zone, so the UTC instant is split
					// here into local year, month and day.
					c_cal.setTime(Created_convertedDate);

					c_year = c_cal.get(Calendar.YEAR);
					c_month = c_cal.get(Calendar.MONTH);
					c_day = c_cal.get(Calendar.DAY_OF_MONTH);

				} else {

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
				// clear() resets the time fields, so after set() both calendars sit at local
				// midnight of their day before they are subtracted.
				date1.clear();
				date1.set(c_year, c_month, c_day);
				date2.clear();
				date2.set(e_year, e_month, e_day);

				long c_long = date1.getTimeInMillis();

				long e_long = date2.getTimeInMillis();

				long DayCount = e_long - c_long;

				// 24*60*60*1000 = 86,400,000 fits in an int. Rounding absorbs a daylight saving hour.
				dayCount = Math.round((float) DayCount / (24 * 60 * 60 * 1000));

				return "" + (int) dayCount;
			}
		} catch (Exception e) {

		}
		return "" + (int) dayCount;

	}

	/**
	 * Turns a UTC "yyyy-MM-dd HH:mm:ss" string into a coarse age text measured against the device
	 * clock. Only hours, minutes or seconds appear in the text; whole days are computed but not
	 * used, and getView calls this only when the day count is "0". Example: 125 s gives "2 minutes
	 * ago" and 45 s gives "45 seconds ago".
	 */
	public String timedifference(String strc_date) {

		String strresponse = "";
		long seconds = 0, minutes = 0, hours = 0, days = 0;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String currentDateandTime = dateFormat.format(Calendar.getInstance().getTime());

		Date comment_date, current_date;

		try {

			SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			// If parsing fails, parsed stays null and destFormat.format throws below. The outer
			// catch then leaves every part at 0, so the result is "0 seconds ago".
			Date parsed = null;
			try {
				parsed = sourceFormat.parse(strc_date);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			TimeZone tz = TimeZone.getDefault();
			SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			destFormat.setTimeZone(tz);

			// Formatting in the default zone and parsing back with a default-zone format gives the
			// same instant cut to whole seconds, matching the precision of current_date.
			comment_date = dateFormat.parse(destFormat.format(parsed));
			current_date = dateFormat.parse(currentDateandTime);

			System.out.println("comment_date=" + comment_date + "current_date=" + current_date);
			long diffInMillisec = current_date.getTime() - comment_date.getTime();

			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

			// Splits the difference into mixed units by repeated % and /. Example: 3725 s gives
			// seconds 5, then 62 minutes gives minutes 2, then hours 1 and days 0, which reads "an
			// hour ago".
			seconds = diffInSec % 60;
			diffInSec /= 60;

			minutes = diffInSec % 60;
			diffInSec /= 60;

			hours = diffInSec % 24;
			diffInSec /= 24;

			days = diffInSec;

			System.out.println("currentDateandTime= " + currentDateandTime + "  seconds= " + seconds + "  minutes= " + minutes + " hours= " + hours + " days= " + days);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The two later branches both require hours == 0, so a nonzero hour text is never
		// overwritten.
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
	 * Returns the input unchanged. Callers still run its result through their own null/empty
	 * checks.
	 */
	public String parseDateToddMMyyyy(String time) {

		return time;
	}

	/**
	 * Groups the view references of a row for a single getView call only; it is not attached to
	 * the view as a tag.
	 */
	class ViewHolder {
		TextView tvcaseno, tvreview, tvreview_BusinessName, tvstatus, tvpostedon, tvcommentsdays, txtview_Reply, txtView_CmtTiming, txtView_AudioHeading, txtView_TitleHeading, txtView_AssignedByHeading, txtView_Assignedonheading;
		FontTextView txt_PostByName, txt_PostByMobile, txt_PostByEmail;
		ImageView ImgView_Audio;
		LinearLayout LinearLayout_Audio, linearLayout_Title, layout_Email, layout_Mobile, layout_Name, layoutdesc;

	}

}
