/*
 * Converts timestamp strings between the server's UTC text and display text in the device's time
 * zone, plus one conversion from local time back to UTC text. The two static methods parse a full
 * "yyyy-MM-dd HH:mm:ss.SSS" value, while the instance methods first drop the last four characters
 * and then cut the formatted result at fixed character offsets. Parse failures are printed and
 * turned into an empty string, except in LocaleToUTCformat, which rethrows.
 */
package com.calrovex.homeminister.classes;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormatingDate {


    /**
     * Parses the input as UTC. A malformed value is caught and the method returns "".
     */
    public static String get_AMPM_time_forDeadlineDate(String date_str) {
        String converted_date = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = sdf.parse(date_str);
            // No zone or locale is set on this formatter, so the output uses the device's zone and
            // language, and the clock time shown is local.
            SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM yyyy | hh:mm a");
            converted_date = sdf_.format(dt);

        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Date exception " + e.toString());
        }

        return converted_date;


    }

    /**
     * Same parse as the method above, but it keeps only day, month name and year; the local day
     * shown can differ from the UTC day near midnight.
     */
    public static String get_simple_date(String date_str) {
        String converted_date = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = sdf.parse(date_str);
            SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM yyyy");
            converted_date = sdf_.format(dt);

        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Date exception " + e.toString());
        }

        return converted_date;


    }

    @SuppressLint("SimpleDateFormat")
    public String UTCformat(String dateStr) {
        String date = dateStr;

        // Drops the last four characters, such as the ".SSS" millisecond part, so the shorter
        // pattern can parse the rest; an input shorter than four characters throws here, before
        // the try.
        String finalStr = date.substring(0, date.length() - 4);
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date parsed = null;

        System.out.println("finalStr = " + finalStr);
        try {
            parsed = sourceFormat.parse(finalStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        TimeZone tz = TimeZone.getDefault();

        SimpleDateFormat destFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm  a");
        destFormat.setTimeZone(tz);

        String s = destFormat.format(parsed);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String CurrentDate = sdf.format(c.getTime());
        Log.e("test", "Today Date" + CurrentDate);

        // The offsets assume a three-letter month and a two-letter AM/PM marker: "dd-MMM-yyyy"
        // fills indices 0–10, index 11 is a space, and "hh:mm  a" with its double space fills
        // 12–20.
        String apiDate = s.substring(0, 11);

        String apiTime = s.substring(12, 21);

        // Returns only the time when the converted date equals today's date on the device, and
        // otherwise only the date.
        if (CurrentDate.equals(apiDate)) {

            return apiTime;
        }

        return s.substring(0, 11);
    }

    @SuppressLint("SimpleDateFormat")
    public String UTCformatForMessage(String dateStr) {
        String date = dateStr;

        String finalStr = date.substring(0, date.length() - 4);
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date parsed = null;
        try {
            parsed = sourceFormat.parse(finalStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        TimeZone tz = TimeZone.getDefault();

        SimpleDateFormat destFormat = new SimpleDateFormat("dd-MMM-yy hh:mm  a");
        destFormat.setTimeZone(tz);

        String s = destFormat.format(parsed);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
        String CurrentDate = sdf.format(c.getTime());
        Log.e("test", "Today Date" + CurrentDate);

        // With the two-digit year the date fills indices 0–8, index 9 is a space, and the time
        // fills 10–18.
        String apiDate = s.substring(0, 9);

        String apiTime = s.substring(10, 19);

        if (CurrentDate.equals(apiDate)) {

            s = apiTime;
        }
        // Inserts a line break nine characters before the end. For a full 19-character value that
        // is index 10, giving date, space, newline, time. A today-only value of nine characters
        // gets the break at index 0, so it starts with a newline.
        String finalText = new StringBuilder(s)
                .insert(s.length() - 9, "\n")
                .toString();
        return finalText;
    }

    @SuppressLint("SimpleDateFormat")
    public String LocaleToUTCformat(String dateStr) throws ParseException {

        Date initDate = null;
        try {
            // The input uses slashes and is read in the device's default zone. The output uses
            // dashes and UTC, which is the shape the other methods parse.
            initDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Rethrown, so callers must handle an unparseable value; this method never returns "".
            throw e;
        }


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formatted = dateFormat.format(initDate);

        System.out.println("formatted= " + formatted);
        return formatted;
    }


}
