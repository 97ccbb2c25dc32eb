/*
 * Converts dates to and from text in one fixed US-locale pattern with a numeric time-zone offset.
 * It also gives day-level helpers: midnight today, the same moment one day back, and a check for
 * whether a date falls on yesterday's calendar day.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class DateUtils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMATTER = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
        }
    };

    /**
     * Null or empty text gives null, while text that cannot be parsed gives the caller's fallback.
     */
    public static Date stringToDate(String dateString, Date exceptionFallback) {
        Date dateValue;
        if (StringUtils.isEmpty(dateString)) {
            dateValue = null;
        } else {
            try {
                dateValue = DATE_FORMATTER.get().parse(dateString);
            } catch (ParseException e) {
                dateValue = exceptionFallback;
            }
        }
        return dateValue;
    }

    public static String dateToString(Date date) {
        return DATE_FORMATTER.get().format(date);
    }

    public static Date today() {
        // Truncates the current time to local midnight.
        return org.apache.commons.lang.time.DateUtils.truncate(new Date(), Calendar.DATE);
    }

    public static Date yesterday() {
        // The same clock time one calendar day earlier, not truncated; wasYesterday compares only
        // the day.
        return org.apache.commons.lang.time.DateUtils.addDays(new Date(), -1);
    }

    public static boolean wasYesterday(Date date) {
        // Commons Lang isSameDay throws IllegalArgumentException on a null date.
        return org.apache.commons.lang.time.DateUtils.isSameDay(date, yesterday());
    }
}
