/*
 * Turns a Date or a server timestamp string into calendar fields and zero-padded strings for
 * display. Both constructors funnel into setTime, which fills every field once, and the format
 * methods only join those stored strings. If the string cannot be parsed, every field keeps its
 * default: ints are 0, strings are null and the time counts as expired.
 */
package com.jalvanex.zuihuimai.entity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 从时间戳创建正确时间字符串用于界面展示
 */

public class Time {
    int year;
    int month;
    int day;
    int hour;
    int min;
    int sec;
    String yearStr;
    String secStr;
    String hourStr;
    String minStr;
    String monthStr;
    String dayStr;

    long timeStamp;

    public Time(Date date) {
        setTime(date);
    }

    public Time(String dataTime) {
        try {
            // Drops everything from the first dot, so "2017-05-31T17:11:29.313" becomes
            // "2017-05-31T17:11:29" and matches the pattern below.
            if (dataTime.contains(".")) {
                int index = dataTime.indexOf(".");
                dataTime = dataTime.substring(0, index);
            }

            // Parses in the device's default time zone; a null string or a parse failure is caught
            // and leaves the object unset.
            setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dataTime));
        } catch (Exception e) {

        }
    }

    private void setTime(Date date) {
        // A null Date passed to Time(Date) throws NullPointerException here, since that
        // constructor does not catch it.
        timeStamp = date.getTime();
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date());
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January becomes 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        sec = calendar.get(Calendar.SECOND);


        yearStr = "0000" + year;
        // Keeps the last four digits: 2017 gives "00002017" and then "2017", while year 5 gives
        // "0005".
        yearStr = yearStr.substring(yearStr.length() - 4);


        // Adds a leading zero below 10, so month 2 becomes "02" and 11 stays "11".
        monthStr = month < 10 ? "0" + month : month + "";
        dayStr = day < 10 ? "0" + day : day + "";
        hourStr = hour < 10 ? "0" + hour : hour + "";
        minStr = min < 10 ? "0" + min : min + "";
        secStr = sec < 10 ? "0" + sec : sec + "";
    }

    /**
     * 输出年月日时分，如2021.02.01 10:30
     *
     * @return yyyy.MM.dd HH:mm
     */
    public String getTimeYMDHMS() {
        return yearStr + "." + monthStr
                + "." + dayStr
                + " " + hourStr
                + ":" + minStr;
    }

    /**
     * 输出年月日，如2021-02-01
     *
     * @return yyyy-MM-dd
     */
    public String getYYYYMMDD() {
        return yearStr + "-" + monthStr
                + "-" + dayStr;
    }

    /**
     * 输出时分如10:30
     *
     * @return 10:30
     */
    public String getHHMM() {
        return hourStr + ":" + minStr;
    }

    public boolean isExpiredTime() {
        // Compares against the clock at call time, so the same instance can go from false to true
        // later.
        return timeStamp < System.currentTimeMillis();
    }

    public long getTimeStamp() {
        return timeStamp;
    }


    public int getDay() {
        return day;
    }

    public String getDayStr() {
        return dayStr;
    }

    public int getHour() {
        return hour;
    }

    public String getHourStr() {
        return hourStr;
    }

    public int getMin() {
        return min;
    }

    public String getMinStr() {
        return minStr;
    }

    public int getMonth() {
        return month;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public int getSec() {
        return sec;
    }

    public String getSecStr() {
        return secStr;
    }


    public int getYear() {
        return year;
    }

    public String getYearStr() {
        return yearStr;
    }
}
