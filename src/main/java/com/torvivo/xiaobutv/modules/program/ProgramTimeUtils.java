package com.torvivo.xiaobutv.modules.program;

import android.content.Context;

import com.torvivo.xiaobutv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time spans, counts and text for the program screens. Server times come as
 * "yyyy-MM-dd HH:mm:ss", the form the requests send.
 */
public class ProgramTimeUtils {

    public static final long ONE_HOUR = 3600000L;

    /** Hot list size for category 0: the leading rows plus a block per category. */
    public static final int HOT_PROGRAM_COUNT = 40;

    /** Span of one more-list slot; the slots are hourly. */
    public static final long WINDOW_MILLIS = ONE_HOUR;

    public static final int PAGE_SIZE = 50;

    public static final int DEFAULT_PERIOD = 20;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long todayBeginTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long todayEndTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(todayBeginTime());
        cal.add(Calendar.DATE, 1);
        return cal.getTimeInMillis() - 1;
    }

    /** "" for no viewers, so callers can hide the view. */
    public static String formatCount(Context context, int count) {
        return count > 0 ? context.getString(R.string.program_view_count, count) : "";
    }

    /** "HH:mm" today, "M月d日 HH:mm" on other days. */
    public static String formatTime(Context context, long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        String pattern = isSameDay(cal, now()) ? "HH:mm" : "M月d日 HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Status text: "直播中" once begun, else the begin time. */
    public static String format(Context context, long millis) {
        return millis <= now() ? "直播中" : formatTime(context, millis);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", else epoch seconds; 0 when neither fits. */
    public static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            try {
                return Long.parseLong(text.trim()) * 1000L;
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    private static boolean isSameDay(Calendar cal, long millis) {
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(millis);
        return cal.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
