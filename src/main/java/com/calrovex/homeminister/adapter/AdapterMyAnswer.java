/*
 * Renders each MyAnswer as one list row built from the question-row layout, showing who posted it,
 * the question text, a count taken from getRatingCount and a local date. Whether `val` is null
 * picks the poster text: the person's nickname or full name, or the provider name. getView turns
 * the stored date with get_AMPM_time_forDeadlineDate, reading it as UTC and printing it in the
 * device zone. format_date handles a second, 12-hour input form and applies the zone offset
 * itself.
 */
package com.calrovex.homeminister.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrovex.homeminister.ProfileViewActivity;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.MyAnswer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterMyAnswer extends BaseAdapter {
    Context context;
    ArrayList<MyAnswer> arrayMyAnswers;
    LayoutInflater inflater;
    /**
     * Only null versus non-null matters here; the three-argument constructor sets it, which makes
     * every row show the provider name.
     */
    String val = null;

    public class Holder {
        TextView txt_Answer, txt_PostedBy, txt_DateAndTime, txt_AnswerCount;
    }

    public AdapterMyAnswer(Context context, ArrayList<MyAnswer> arrayMyAnswers) {
        this.context = context;
        this.arrayMyAnswers = arrayMyAnswers;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AdapterMyAnswer(Context context, ArrayList<MyAnswer> arrayMyAnswers, String val) {
        this.context = context;
        this.arrayMyAnswers = arrayMyAnswers;
        this.val = val;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return arrayMyAnswers.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        final Holder holder = new Holder();
        final LabelText labelText = new LabelText(context);

        View rowView;
        rowView = inflater.inflate(R.layout.layout_myquestion_view, null);

        holder.txt_Answer = (TextView) rowView.findViewById(R.id.txt_MyQuestion);
        holder.txt_PostedBy = (TextView) rowView.findViewById(R.id.txt_PostedBy);
        holder.txt_DateAndTime = (TextView) rowView.findViewById(R.id.txt_DateAndTime);
        holder.txt_AnswerCount = (TextView) rowView.findViewById(R.id.txt_AnswerCount);

        String name = arrayMyAnswers.get(position).getFirstName() + " " + arrayMyAnswers.get(position).getLastName();
        if (val == null) {
            // The nickname must be non-null; when it is empty the full name is shown and becomes a
            // link to that profile, otherwise the nickname is shown with no click action.
            if (arrayMyAnswers.get(position).getNickName().equals("")) {
                holder.txt_PostedBy.setText(labelText.getLabel("#By#") + " : " + name);
                holder.txt_PostedBy.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.txt_PostedBy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context, ProfileViewActivity.class);
                        // `position` is captured as final, so each row's listener opens the
                        // profile of its own item.
                        intent.putExtra("ProfileId", arrayMyAnswers.get(position).getProfileId());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.txt_PostedBy.setText(labelText.getLabel("#By#") + " : " + arrayMyAnswers.get(position).getNickName());
            }
        } else {
            holder.txt_PostedBy.setText(labelText.getLabel("#By#") + " : " + arrayMyAnswers.get(position).getProviderName());
        }

        holder.txt_AnswerCount.setText(labelText.getLabel("#Answers#") + " (" + arrayMyAnswers.get(position).getRatingCount() + ")");

        holder.txt_Answer.setText(arrayMyAnswers.get(position).getQuestionText());

        String mDate = get_AMPM_time_forDeadlineDate(arrayMyAnswers.get(position).getQuestionDate());
        holder.txt_DateAndTime.setText(mDate);
        return rowView;
    }

    /**
     * Expects text like "03/15/2020 02:30:00 PM": the last three characters (space plus marker)
     * are cut off, and input shorter than three characters throws before the try is reached.
     */
    public String format_date(String strDat) {
        String pm = "p.m";
        String am = "a.m";

        boolean isPm = strDat.endsWith("PM");
        String s = strDat.substring(0, strDat.length() - 3);
        SimpleDateFormat formaterFrom = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        SimpleDateFormat formaterTo = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        try {
            String defaultTimeZoneId = TimeZone.getDefault().toString();
            // getOffset includes daylight saving for the parsed date. A zone at UTC+5:30 gives
            // 19800000 ms, which is 330 minutes.
            int mRawOffset = TimeZone.getDefault().getOffset(formaterFrom.parse(s).getTime());
            // Integer division drops leftover seconds, so only whole minutes of offset are added.
            int totalMinut = mRawOffset / 1000 / 60;
            formaterTo.setTimeZone(TimeZone.getDefault());
            Date mDate = formaterFrom.parse(s);
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            // Adding offset to deal with GMT time
            cal.add(Calendar.MINUTE, totalMinut);
            // The hh field read without a marker gives a morning hour, so PM inputs get twelve
            // hours back; "02:30:00 PM" at UTC+5:30 becomes 02:30 + 330 minutes + 12 hours =
            // 20:00.
            if (isPm) {
                cal.add(Calendar.HOUR, 12);
            }
            mDate = cal.getTime();
            s = formaterTo.format(mDate);
            // The last two characters are the locale's AM/PM marker; when it is neither AM nor PM
            // the text is left as formatted.
            String amPm = s.substring(s.length() - 2);
            if (amPm.equalsIgnoreCase("PM")) {
                s = s.substring(0, s.length() - 2) + pm + "";
            } else if (amPm.equalsIgnoreCase("AM")) {
                s = s.substring(0, s.length() - 2) + am + "";
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        // If parsing fails, the input without its marker is returned unchanged.
        return s;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss.SSS" as UTC and formats with the default zone; "2020-03-15
     * 14:30:00.000" at UTC+5:30 gives "15 Mar 2020 08:00 PM", and unparseable text gives "".
     */
    public String get_AMPM_time_forDeadlineDate(String strDate) {

        try {
            SimpleDateFormat sdfnew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            sdfnew.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = sdfnew.parse(strDate);

            SimpleDateFormat sdfnewformate = new SimpleDateFormat("dd MMM yyyy hh:mm a");

            String dateStr = sdfnewformate.format(dt);
            return dateStr;
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Date exception " + e.toString());
        }
        return "";
    }
}
