/*
 * Turns second counts into text for playback, remaining time and durations, and converts between
 * dates and strings. The second-based methods split the count with integer division and remainder.
 * SimpleDateFormat handles the pattern-based methods in the default locale.
 */
package com.example.yougusdk.utils;

import com.selvenor.utils.TimeFormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */

public class TimeFormatUtils extends TimeFormatUtil {
    //播放时间 mm:ss
    public static String getMusicPlayFormat(int time){
            // Minutes are not capped at 60: 125 gives "02:05" and 3725 gives "62:05".
            int sec = time % 60;
            int min = time / 60;
            String secStr = "";
            if (min < 10) {
                secStr = "0" + min;
            }else {
                secStr = "" + min;
            }
            secStr += ":"; // ->01:
            if (sec < 10) {
                secStr += "0" + sec;
            }else {
                secStr += "" + sec;
            }
            return secStr;
    }

    //剩余时间用
    public static String getRemainTimeFormat(int time) {
        // Produces the same output as getMusicPlayFormat; for example, 59 gives "00:59".
        int sec = time % 60;
        int min = time / 60;
        String secStr = "";
        if (min < 10) {
            secStr = "0" + min;
        }else {
            secStr = "" + min;
        }
        secStr += ":"; // ->01:
        if (sec < 10) {
            secStr += "0" + sec;
        }else {
            secStr += "" + sec;
        }
        return secStr;
    }

    public static String formatTime(int time){
        StringBuilder sb = new StringBuilder();
        // No zero padding is applied, so 125 gives 2′5″.
        sb.append(time / 60).append("′").append(time % 60).append("″");
        return sb.toString();
    }

    public static String format_time(int time){
        StringBuilder sb = new StringBuilder();
        // Same layout with ASCII marks: 125 gives 2'5".
        sb.append(time / 60).append("\'").append(time % 60).append("\"");
        return sb.toString();
    }

    public static String formatTimeWithHour(int time){
        int hour = 0;
        int minute = 0;
        int sec = 0;
        int remainderHour = 0;
        // Only counts above 3600 get an hour part: 3725 gives 1h2m5s and 3605 gives 1h0m5s.
        // Exactly 3600 takes the other branch and gives 0h60m0s.
        if(time > 3600){
            hour = time / 3600;
            remainderHour = time % 3600;
            if(remainderHour != 0){
                if(remainderHour >= 60){
                    minute = remainderHour / 60;
                    sec = remainderHour % 60;
                    if(sec == 0){
                        sec = 0;
                    }
                }else{
                    sec = remainderHour;
                }
            }
        }else{
            minute = time / 60;
            sec = time % 60;
            if(sec == 0){
                sec = 0;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(hour).append("h").append(minute).append("m").append(sec).append("s");
        return sb.toString();
    }

    public static String formatDate(int year, int month, int day){
        String monthStr = "";
        String dayStr = "";
        monthStr += month;
        dayStr += day;
        // Month and day are zero-padded to two digits but the year is not; month 3 and day 7 give
        // "03" and "07".
        if(month < 10){
            monthStr = "0" + monthStr;
        }
        if(day < 10){
            dayStr = "0" + dayStr;
        }
        return year + "-" + monthStr + "-" + dayStr;
    }

    public static String formatDate(Date date, String pattern){
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static long formatDate2Long(String date){
        // Parses in the default time zone. On a ParseException the stack trace is printed and 0 is
        // returned.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long currDate = 0;
        try {
            currDate = dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDate;
    }

}
