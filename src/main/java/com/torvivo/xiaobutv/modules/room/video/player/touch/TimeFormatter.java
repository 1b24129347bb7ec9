package com.torvivo.xiaobutv.modules.room.video.player.touch;

import java.util.Locale;

/**
 * Formats a play position or duration for the player controls.
 */
public class TimeFormatter {

    /**
     * Milliseconds as mm:ss, or HH:mm:ss from one hour up; 83000 gives "01:23".
     */
    public static String format(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
