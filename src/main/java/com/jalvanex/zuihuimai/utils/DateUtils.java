package com.jalvanex.zuihuimai.utils;

import android.text.TextUtils;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the app. The servers send local China time (GMT+8) as "yyyy-MM-ddTHH:mm:ss" (a
 * fraction of a second, an offset or a space instead of the "T" are accepted too); their
 * texts are shown in that same zone. Times of the device itself (millis) use the device zone.
 */
public class DateUtils {

    private static final TimeZone SERVER_ZONE = TimeZone.getTimeZone("GMT+08:00");
    private static final DateTimeFormatter SERVER_PARSER =
            ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.forOffsetHours(8));

    /** Millis of a server time text; 0 when it is empty or unreadable. */
    public static long getServerDateMillis(String serverDate) {
        try {
            return parseServerDate(serverDate);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A server time text in the given pattern (China time); "" when it is empty or unreadable. */
    public static String getServerFormatDate(String serverDate, String pattern) {
        try {
            return format(parseServerDate(serverDate), pattern, SERVER_ZONE);
        } catch (Exception e) {
            return "";
        }
    }

    /** A server time text as "yyyy-MM-dd HH:mm:ss"; "" when it is empty or unreadable. */
    public static String getDateString(String serverDate) {
        return getServerFormatDate(serverDate, "yyyy-MM-dd HH:mm:ss");
    }

    /** Millis of "yyyy-MM-dd HH:mm:ss" or of any server time text (China time); 0 when unreadable. */
    public static long convertMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            sdf.setTimeZone(SERVER_ZONE);
            sdf.setLenient(false);
            return sdf.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return getServerDateMillis(date);
        }
    }

    /** [year, month (1-12), day] of a server time text. */
    public static int[] getDateArray(String serverDate) {
        Calendar calendar = Calendar.getInstance(SERVER_ZONE);
        calendar.setTimeInMillis(parseServerDate(serverDate));
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** Millis of a "yyyyMMddHHmmss" stamp; -1 when unreadable. */
    public static long getTimeStamp(String stamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            sdf.setTimeZone(SERVER_ZONE);
            return sdf.parse(stamp).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getFormatDate(long millis, String pattern) {
        return format(millis, pattern, TimeZone.getDefault());
    }

    /** The day of millis as "yyyy-MM-dd". */
    public static String getDate(long millis) {
        return getFormatDate(millis, "yyyy-MM-dd");
    }

    /** True for a real calendar date written "yyyy-MM-dd". */
    public static boolean isDateStringValid(String date) {
        if (TextUtils.isEmpty(date) || !date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return false;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            sdf.setLenient(false);
            sdf.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Millis of the start of a "yyyy-MM-dd" day; -1 when unreadable. */
    public static long dateToLong(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isSameDayOfMillis(long millis1, long millis2) {
        return getDate(millis1).equals(getDate(millis2));
    }

    public static boolean isToday(long millis) {
        return isSameDayOfMillis(millis, System.currentTimeMillis());
    }

    public static boolean isYesterday(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDayOfMillis(millis, calendar.getTimeInMillis());
    }

    /**
     * How long ago an item was updated: "刚刚", "N分钟前", "N小时前", then "M月d日" (with the year
     * when it is not this year). Takes a server time text (China time) or millis as text.
     */
    public static String getUpdateDate(String date) {
        try {
            if (date != null && date.trim().matches("\\d{10,}")) {
                return getUpdateText(Long.parseLong(date.trim()));
            }
            return getUpdateText(parseServerDate(date));
        } catch (Exception e) {
            return "";
        }
    }

    /** As getUpdateDate, for a time text that carries its own offset (e.g. +0800). */
    public static String getUpdateDateNotGMT8(String date) {
        try {
            return getUpdateText(ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseMillis(date.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String getUpdateText(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        boolean thisYear = getFormatDate(millis, "yyyy").equals(getFormatDate(System.currentTimeMillis(), "yyyy"));
        return getFormatDate(millis, thisYear ? "M月d日" : "yyyy年M月d日");
    }

    private static long parseServerDate(String serverDate) {
        if (TextUtils.isEmpty(serverDate)) {
            throw new IllegalArgumentException("empty date");
        }
        String s = serverDate.trim();
        if (s.length() > 10 && s.charAt(10) == ' ') {
            s = s.substring(0, 10) + 'T' + s.substring(11);
        }
        return SERVER_PARSER.parseMillis(s);
    }

    private static String format(long millis, String pattern, TimeZone zone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setTimeZone(zone);
        return sdf.format(new Date(millis));
    }
}
