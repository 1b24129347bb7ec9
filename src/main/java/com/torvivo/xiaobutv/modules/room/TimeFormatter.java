/*
 * Formats elapsed durations as hour, minute and second labels, and formats timestamps relative to
 * local midnight as today, yesterday or month-day. A single eagerly created instance is shared
 * through getInstance. formatDuration treats a millisecond count as a Date in the shared static
 * formats, pinned to GMT. formatTime recomputes midnight from the current clock on every call, in
 * the instance's reused Calendar.
 */
package com.torvivo.xiaobutv.modules.room;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化
 */
public class TimeFormatter {

    private static final String tag = TimeFormatter.class.getSimpleName();

    public final static SimpleDateFormat secondFormat = new SimpleDateFormat("ss秒", Locale.getDefault());
    public final static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm分ss秒",
            Locale.getDefault());
    public final static SimpleDateFormat hourFormat = new SimpleDateFormat("HH时mm分ss秒",
            Locale.getDefault());

    private static TimeFormatter instance = new TimeFormatter();

    /**
     * Returns the instance built at class load, so every caller shares its midnight Calendar.
     */
    public static TimeFormatter getInstance() {
        return instance;
    }

    /**
     * The field initializer for midnight runs before this body even though it is declared below.
     * The boundary is truncated to 00:00:00.000 here and refreshed on each formatTime call.
     */
    private TimeFormatter() {
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
    }

    private Calendar midnight = new GregorianCalendar();

    /**
     * 格式化时间
     */
    public String formatDuration(long duration) {
        String durationStr = null;
        if (duration < 60 * 1000) {
            // GMT is set so that a count like 5000 ms prints as "05" seconds instead of being
            // shifted by the local zone offset.
            secondFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            durationStr = secondFormat.format(duration);
        } else if (duration < 60 * 60 * 1000) {
            minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            durationStr = minuteFormat.format(duration);
        } else {
            minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Hours come from integer division rather than the HH pattern, so 25 hours prints as
            // 25 rather than wrapping. Example: 3,725,000 ms gives "01时" plus minuteFormat's
            // "02分05秒".
            durationStr = String.format(Locale.getDefault(), "%02d时", duration / (60 * 60 * 1000))
                    + minuteFormat.format(duration);
        }
        return durationStr;
    }

    /**
     * 按今天、昨天或月日格式化时间
     *
     * @param date 时间
     */
    public String formatTime(Date date) {
        // Truncating now to 00:00:00.000 gives today's boundary, and one day is subtracted from it
        // for yesterday's.
        midnight.setTimeInMillis(System.currentTimeMillis());
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Date today = new Date(midnight.getTimeInMillis());
        Date yesterday = new Date(midnight.getTimeInMillis() - ONE_DAY_MILLIS);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // after() is strict, so a date exactly at today's midnight falls into the yesterday
        // branch. Later times, including future ones, print as HH:mm.
        if (date.after(today)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } else if (date.after(yesterday)) {
            return new SimpleDateFormat("昨天 HH:mm", Locale.getDefault()).format(date);
        } else {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
    }

    /**
     * 86,400,000 ms, which fits in an int before widening to long.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

}
