/*
 * Converts between device-local time and UTC text in the "yyyy-MM-dd HH:mm:ss" pattern. The
 * getTime overloads set fields on one shared Calendar and pass its millisecond value to
 * getGMTTimeString. The getLocal methods reverse this: each parses a UTC string and reprints it in
 * the device's default zone, returning an empty string when parsing fails.
 */
package com.drabeto.utils;

import android.annotation.SuppressLint;

import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class UTC {
    /**
     * Created once in the default zone; fields a getTime call leaves unset keep earlier values.
     */
    static Calendar calDate = Calendar.getInstance();
    static long millisecond;
    static String date;
    static String Time;

    public UTC() {
        // getGMTTimeString sets the same zone itself.
        GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Month is zero-based as in Calendar, so 0 is January. Hour, minute, second and millisecond
     * carry over from the calendar's creation or the last six-argument call.
     */
    public static String getTime(int year, int month, int day) {
        calDate.set(Calendar.YEAR, year);
        calDate.set(Calendar.MONTH, month);
        calDate.set(Calendar.DAY_OF_MONTH, day);

        millisecond = calDate.getTimeInMillis();
        return UTC.getGMTTimeString(millisecond);
    }

    public static String getTime(int year, int month, int day, int hour, int min, int sec) {
        calDate.set(Calendar.YEAR, year);
        calDate.set(Calendar.MONTH, month);
        calDate.set(Calendar.DAY_OF_MONTH, day);
        calDate.set(Calendar.HOUR_OF_DAY, hour);
        calDate.set(Calendar.MINUTE, min);
        calDate.set(Calendar.SECOND, sec);

        millisecond = calDate.getTimeInMillis();
        return UTC.getGMTTimeString(millisecond);
    }


    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Formats the instant in UTC, so the offset is the one in force on that date (DST included).
     * In UTC+05:30, a local 10:00 gives 04:30.
     */
    public static String getGMTTimeString(long millisecond) {
        GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        return GMTTimeFormatter.format(millisecond);
    }

    /**
     * An input of 10:00:00 read as UTC on a device in UTC+05:30 prints 03:30 PM, preceded by day,
     * month name and year.
     */
    public static String getLocal(String date) {

        String s;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dt = sdf.parse(date);
            Calendar cl = Calendar.getInstance();

            TimeZone z = cl.getTimeZone();
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
            sdf2.setTimeZone(z);
            s = sdf2.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }


        return s;
    }

    /**
     * Same conversion printed as "hh:mm:ss", a 12-hour clock without AM/PM, so 15:30:00 UTC in a
     * UTC zone gives 03:30:00.
     */
    public static String getLocalTime(String date) {

        String s;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dt = sdf.parse(date);
            Calendar cl = Calendar.getInstance();

            TimeZone z = cl.getTimeZone();
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm:ss");
            sdf2.setTimeZone(z);
            s = sdf2.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }


        return s;
    }

    /**
     * Same pattern in and out, so only the zone shifts: 10:00:00 UTC becomes 15:30:00 in
     * UTC+05:30.
     */
    public static String getLocalSpecificFormat(String date) {

        String s;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dt = sdf.parse(date);
            Calendar cl = Calendar.getInstance();

            TimeZone z = cl.getTimeZone();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf2.setTimeZone(z);
            s = sdf2.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }


        return s;
    }

    /**
     * The deprecated java.sql.Time constructor builds the time in the default zone and formatting
     * uses that zone too, so 14 and 5 give "2:05 PM".
     */
    public static String get12HrTime(int hr, int min) {
        Time tme = new Time(hr, min, 0);//seconds by default set to zero
        Format formatter;
        formatter = new SimpleDateFormat("h:mm a");
        return formatter.format(tme);
    }
}
