/*
 * Formats the current time or a given millisecond timestamp into date and time strings with
 * SimpleDateFormat. The getNow* methods, getTime and getDate fix the zone at GMT+08, while
 * getNormalFormat and the longTo* methods use the device zone, so the two groups can disagree for
 * the same instant. Every call builds its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.selvenor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间日期格式化
 */
public class TimeFormatUtil {

    /**
     * @return :yyyy年MM月dd日 / MM月dd日 / hh:mi
     */
    public static String getNormalFormat(String pattern) {
        // pattern is a SimpleDateFormat pattern; an invalid one throws IllegalArgumentException.
        // Unlike the other getNow methods, this uses the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * @return :yyyy-MM-dd
     */
    public static String getNowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        // With the fixed zone, an instant at 20:00 UTC already counts as the next calendar day
        // here, whatever zone the device uses.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        return sdf.format(date);
    }

    public static String getNowYear() {
        // Four-digit year, taken in GMT+08.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy",Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        return sdf.format(date);
    }

    public static String getNowMonth() {
        // Two-digit month, zero-padded, so March prints as "03".
        SimpleDateFormat sdf = new SimpleDateFormat("MM",Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        return sdf.format(date);
    }

    public static String getNowDay() {
        // Two-digit day of the month, zero-padded, in GMT+08.
        SimpleDateFormat sdf = new SimpleDateFormat("dd",Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * 获取当前年月日时分秒
     */
    public static String getTime() {

        // HH is the 24-hour clock, so a mid-afternoon hour prints as 15, not 03.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * 将毫秒时间戳转为字符串
     */
    public static String longToDate(long timeMillis) {
        // timeMillis is milliseconds since the epoch. No zone is set, so output uses the device zone
        // and can differ from getTime() for the same instant.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        Date date = new Date(timeMillis);
        return sdf.format(date);
    }

    public static String longToChineseDateTime(long timeMillis) {
        // Minute precision with no seconds, in the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd号 HH:mm",Locale.getDefault());
        Date date = new Date(timeMillis);
        return sdf.format(date);
    }

    public static String longToDateYMD(long timeMillis) {
        // Same text shape as getNowDate, but for the given instant and in the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        Date date = new Date(timeMillis);
        return sdf.format(date);
    }

    /**
     * 获取当前年月日
     */
    public static String getDate() {

        // Underscores separate the fields: four-digit year, two-digit month and two-digit day
        // joined by "_".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd",Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        return sdf.format(date);
    }
}
