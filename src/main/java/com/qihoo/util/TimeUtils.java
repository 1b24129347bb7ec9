/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone.
 */
package com.qihoo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	
	
	public static String formatTime(long time){
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		Date curDate = new Date(time);
	 return format.format(curDate);
	}
	
	public static String formatCurrentTime(){
	return formatTime(System.currentTimeMillis());
	}
}
