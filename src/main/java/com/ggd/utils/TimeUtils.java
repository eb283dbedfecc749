/*
 * Formats the current time and parses or reformats time strings by pattern, always with the China
 * locale. On bad input these methods return fallback values instead of throwing ParseException.
 */
package com.ggd.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具
 */
public class TimeUtils {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 按 pattern 解析时间为毫秒，解析不了返回 0
     */
    public static long getString2Date_long(String date, String pattern) {
        try {
            // DateFormat.parse reads from the start of the string and may leave trailing text
            // unread.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 时间精确到时分："2021-03-05 08:30:00" -> "2021-03-05 08:30"；空时为 "--"，格式不对原样返回
     */
    public static String getHourMinuteTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "--";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // Parsing with the minute pattern stops before the seconds, so formatting the result
            // again drops them.
            return sdf.format(sdf.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
