/*
 * Binds a list of NotificationT2C records to notification cards in a list view. getView inflates a
 * new card for each position, tints unread entries, fills the text fields and, for entries with
 * audio, wires the audio strip to CreateRecordingDialog, which opens a playback dialog fragment.
 * The age label comes from two helpers that both read timestamps as "yyyy-MM-dd HH:mm:ss" in UTC:
 * get_count_of_daysago gives whole local calendar days, and only when that is "0" does
 * timedifference supply an hours, minutes or seconds phrase. Opening the playback dialog needs the
 * adapter's context to be an AppCompatActivity.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrovex.homeminister.Fragments.PlayBack_Fragment;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.NotificationT2C;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AdapterNotificationList extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * Shared across calls and overwritten at the start of every getView, so it only ever refers to
     * the row currently being built.
     */
    ViewHolder holder;
    /**
     * The initializer is replaced in the constructor, so the adapter reads the caller's own list
     * and reflects later changes to it on the next redraw.
     */
    ArrayList<NotificationT2C> arr_notifications = new ArrayList<NotificationT2C>();
    private DisplayImageOptions options;
    /**
     * Scratch value from the latest getView call, holding the day count as text, for example "0",
     * "1" or "5".
     */
    String cmntsdaysago, notificationtype = "";

    public AdapterNotificationList(ArrayList<NotificationT2C> arr_notifications, Context context) {
        this.arr_notifications = arr_notifications;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arr_notifications.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position index itself rather than the NotificationT2C record; the record
        // is read directly from arr_notifications.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so nothing set for an
        // earlier row, such as a hidden audio strip, can carry over and no view state has to be
        // reset.
        holder = new ViewHolder();
        View vi = inflater.inflate(R.layout.item_notification_list, null);
        holder.txtView_HrsAgo = (FontTextView) vi.findViewById(R.id.txtView_HrsAgo);
        holder.txtView_NotificationHeading = (FontTextView) vi.findViewById(R.id.txtView_NotificationHeading);
        holder.txtView_BusinessName = (FontTextView) vi.findViewById(R.id.txtView_BusinessName);
        holder.txtView_Status = (FontTextView) vi.findViewById(R.id.txtView_Status);
        holder.txtView_AddedByName = (FontTextView) vi.findViewById(R.id.txtView_AddedByName);
        holder.txtView_MobileNo = (FontTextView) vi.findViewById(R.id.txtView_MobileNo);
        holder.txtView_CommentsCount = (FontTextView) vi.findViewById(R.id.txtView_CommentsCount);
        holder.circularImageView = (CircleImageView) vi.findViewById(R.id.profile_image);
        holder.cardView = (CardView) vi.findViewById(R.id.cardView);
        holder.ll_Audio = (LinearLayout) vi.findViewById(R.id.ll_Audio);
        holder.ll_Status = (LinearLayout) vi.findViewById(R.id.ll_Status);
        holder.ll_AddedBy = (LinearLayout) vi.findViewById(R.id.ll_AddedBy);

        // Only a case-insensitive "False" marks the card as unread; any other value, including an
        // empty string, gives the white background.
        if(arr_notifications.get(position).getIsRead().equalsIgnoreCase("False")){
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.unreadnotif));
        }
        else
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));

        holder.txtView_NotificationHeading.setText(arr_notifications.get(position).getNotificationText());
        holder.txtView_BusinessName.setText(arr_notifications.get(position).getBusinessName());

        // Only entries whose audio flag is "True" get a click handler; every other entry hides the
        // audio strip entirely.
        if(arr_notifications.get(position).getHasAudio().equalsIgnoreCase("True")){
            holder.ll_Audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateRecordingDialog(position);
                }
            });
        }
        else{
            holder.ll_Audio.setVisibility(View.GONE);
        }

        holder.txtView_AddedByName.setText(arr_notifications.get(position).getAddedByName());
        String commentCount = arr_notifications.get(position).getTotalReplyCount();
        // The reply count is shown verbatim inside parentheses, so "3" appears as "(3)".
        holder.txtView_CommentsCount.setText("(" + commentCount + ")");

        // With an empty date the age label is never set and keeps whatever text the layout gives
        // it.
        if (!arr_notifications.get(position).getNotificationDate().equals("")) {
            cmntsdaysago = get_count_of_daysago(arr_notifications.get(position).getNotificationDate());
            // A day count of "0" switches to the finer hour/minute/second wording, "1" reads
            // "yesterday", and, for example, "4" reads "4 days ago".
            if (cmntsdaysago.equals("0")) {
                String str = timedifference(arr_notifications.get(position).getNotificationDate());
                holder.txtView_HrsAgo.setText(str);
            } else if (cmntsdaysago.equals("1")) {
                holder.txtView_HrsAgo.setText("yesterday");
            } else {
                holder.txtView_HrsAgo.setText(cmntsdaysago + " days ago");
            }
        }

        String profileImgUrl = arr_notifications.get(position).getProfileImage();
        // An empty image name leaves the layout's default picture in place instead of requesting
        // an image.
        if(!profileImgUrl.equals("")){
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The address is the configured base, then the fixed "Profile_Images/" folder, then
            // the stored file name.
            imageLoader.displayImage(Constant.ProfileImage + "Profile_Images/" + profileImgUrl, holder.circularImageView, options);
        }

        return vi;
    }

    class ViewHolder {
        FontTextView txtView_HrsAgo, txtView_NotificationHeading, txtView_BusinessName, txtView_Status, txtView_AddedByName, txtView_MobileNo, txtView_CommentsCount;
        CircleImageView circularImageView;
        CardView cardView;
        LinearLayout ll_Audio, ll_Status, ll_AddedBy;
    }

    /**
     * Starts playback of an entry's audio file, or shows a "File not found" toast when the entry
     * stores no audio path.
     */
    private void CreateRecordingDialog(int position) {
        if (arr_notifications.get(position).getAudioFilePath().equals("")) {
            Toast.makeText(context, "File not found", Toast.LENGTH_LONG).show();
        } else {
            try {
                // The regex "\\\\" matches a single backslash, so a stored path such as "a\b.mp3"
                // becomes "a/b.mp3" before the base address is prepended.
                String myUri = arr_notifications.get(position).getAudioFilePath().replaceAll("\\\\", "/");
                myUri = Constant.AudioFile + myUri;

                System.out.println("myUri == " + myUri);
                PlayBack_Fragment playback = new PlayBack_Fragment().newInstance(myUri);
                // The cast requires an AppCompatActivity context; a ClassCastException or any
                // other failure is caught below and only printed, so no dialog appears.
                FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager()
                        .beginTransaction();
                playback.show(ft, "dialog_playback");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the number of whole local calendar days between the given UTC time and now, as text. A
     * time later than now counts as "0".
     */
    public String get_count_of_daysago(String Created_date_String) {
        // Callers must pass a string matching the pattern; on a ParseException the date stays null
        // and the equals check below throws a NullPointerException.
        Date Created_convertedDate = null, todayWithZeroTime = null;
        Calendar c_cal = Calendar.getInstance();
        Calendar e_cal = Calendar.getInstance();
        int c_year = 0, c_month = 0, c_day = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            System.out.println("Created date==" + Created_date_String.toString());
            Created_convertedDate = dateFormat.parse(Created_date_String);
            Date today = new Date();
            // The format-then-parse round trip drops the milliseconds, so "today" here is the
            // current instant to the second, not midnight.
            todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An exact match to the second short-circuits to "0" before any calendar work.
        if (Created_convertedDate.equals(todayWithZeroTime)) {

            return "0";
        } else {

            // A creation time after now is clamped to now, so both calendars get the same day and
            // the count comes out 0.
            if (Created_convertedDate.before(todayWithZeroTime)) {

                c_cal.setTime(Created_convertedDate);
                c_year = c_cal.get(Calendar.YEAR);
                c_month = c_cal.get(Calendar.MONTH);
                c_day = c_cal.get(Calendar.DAY_OF_MONTH);
            } else {

                c_cal.setTime(todayWithZeroTime);
                c_year = c_cal.get(Calendar.YEAR);
                c_month = c_cal.get(Calendar.MONTH);
                c_day = c_cal.get(Calendar.DAY_OF_MONTH);
            }

            e_cal.setTime(todayWithZeroTime);
            int e_year = e_cal.get(Calendar.YEAR);
            int e_month = e_cal.get(Calendar.MONTH);
            int e_day = e_cal.get(Calendar.DAY_OF_MONTH);

            // clear() wipes the time fields, so each calendar is set to local midnight of its day
            // and only the day boundaries count.
            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();

            date1.clear();
            date1.set(c_year, c_month, c_day);
            date2.clear();
            date2.set(e_year, e_month, e_day);
            // Get msec from each, and subtract.
            long diff = date2.getTimeInMillis() - date1.getTimeInMillis();
            // Rounding absorbs a daylight-saving hour, so the span still counts whole calendar days.
            float dayCount = diff / (60 * 60 * 1000 * 24f);

            // A notice created at 23:50 local yesterday and read at 00:10 today spans one
            // midnight, giving "1" after only twenty minutes.
            return ("" + Math.round(dayCount));

        }

    }

    public String timedifference(String strc_date) {
        String strresponse = "";
        String currentDateandTime = "";
        long different;
        long elapsedSeconds = 0;
        long elapsedMinutes = 0;
        long elapsedHours = 0;
        long elapsedDays = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Now is rendered in the device's zone and parsed back below with the same formatter,
        // which drops the milliseconds.
        currentDateandTime = dateFormat.format(Calendar.getInstance().getTime());

        try {
            // COnverting string date to default timezone.....
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = null;
            try {

                // If this parse fails, parsed stays null, formatting it throws, the outer catch
                // absorbs that and all elapsed values stay 0, so the result is "0 seconds ago".
                parsed = sourceFormat.parse(strc_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            TimeZone tz = TimeZone.getDefault();

            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            destFormat.setTimeZone(tz);

            // The UTC time is rewritten as local wall-clock text so that it and "now" are compared
            // in the same zone.
            strc_date = destFormat.format(parsed);

            Date comment_date = dateFormat.parse(strc_date);
            Date current_date = dateFormat.parse(currentDateandTime);
            System.out.println("comment_date=" + comment_date + "current_date=" + current_date);

            // COnverting string date to default timezone ends here.....
            // getting time difference
            different = current_date.getTime() - comment_date.getTime();

            // The difference is split into clock units; for example 3725 seconds gives 5 seconds,
            // 2 minutes and 1 hour, while whole days are computed but never used in the wording.
            long elapsedsec = TimeUnit.MILLISECONDS.toSeconds(different);
            elapsedSeconds = elapsedsec % 60;
            long elapsedminutes = elapsedsec / 60;
            elapsedMinutes = elapsedminutes % 60;
            long elapsedhoures = elapsedminutes / 60;
            elapsedHours = elapsedhoures % 24;

            long elapseddays = elapsedhoures / 24;
            elapsedDays = elapseddays;
            System.out.println("currentDateandTime= " + currentDateandTime +
                    "  seconds= " + elapsedSeconds + "  minutes= " + elapsedMinutes + " hours= " + elapsedHours +
                    " days= " + elapsedDays);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The most significant nonzero unit wins: 3725 seconds reads "an hour ago", 125 seconds
        // reads "2 minutes ago" and 40 seconds reads "40 seconds ago"; hours wrap at 24, so 25
        // hours would read "an hour ago".
        if (elapsedHours != 0) {
            if (elapsedHours == 1) {
                strresponse = "an hour ago";
            } else {
                strresponse = elapsedHours + " hours ago";
            }

        }
        if ((elapsedHours == 0) && (elapsedMinutes == 0)) {
            if (elapsedSeconds == 1) {
                strresponse = elapsedSeconds + " second ago";
            } else {
                strresponse = elapsedSeconds + " seconds ago";
            }
        }
        if ((elapsedHours == 0) && (elapsedMinutes != 0)) {
            if (elapsedMinutes == 1) {
                strresponse = "a minute ago";
            } else {
                strresponse = elapsedMinutes + " minutes ago";
            }
        }
        return strresponse;
    }
}
