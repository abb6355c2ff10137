/*
 * Converts between Date and text in one fixed pattern, always in UTC, and returns null instead of
 * throwing for null or unreadable input.
 */
package com.lanvenix.android.siamgold.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateParser {

    public final static String dateFormat = "yyyy-MM-dd HH:mm:ss.SSSZ";
    public static final TimeZone utc = TimeZone.getTimeZone("UTC");

    public static String dateToString(Date date) {
        if(date == null) {
            return null;
        }
        // A new SimpleDateFormat is made per call, because that class keeps mutable state and is
        // not thread-safe.
        DateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(utc);
        return sdf.format(date);
    }

    public static Date stringToDate(String date) {
        try {
            DateFormat sdf = new SimpleDateFormat(dateFormat);
            sdf.setTimeZone(utc);
            // The Z field accepts offsets such as +0700, so text written in another zone still
            // parses to the right instant.
            return sdf.parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
