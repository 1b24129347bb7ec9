/*
 * Formats log messages as class`method`message, optionally followed by a stack trace, and writes
 * them to the Android log under the tag "myhc". Each public entry point compares the message's
 * level with the static level. print assembles the text, and output drops everything when enabled
 * is false and otherwise routes by level. The log methods split long text into pieces.
 */
package com.qihoo.qplayer.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LogUtil {
	
	/**
	 * The threshold is compared by ordinal (ERROR 0, WARN 1, DEBUG 2). A message is printed when
	 * this ordinal is at least the message's, so DEBUG prints all three kinds and ERROR prints
	 * only errors.
	 */
	private static LogLevel level = LogLevel.DEBUG;
	private static boolean enabled = true;

	public enum LogLevel {
		ERROR, WARN, DEBUG
	}

	public static void debug(String clsName, String methodName, String msg) {
		debug(clsName, methodName, msg, null);
	}

	public static void debug(String clsName, String methodName, Exception ex) {
		debug(clsName, methodName, "", ex);
	}

	public static void debug(String clsName, String methodName, String msg,
			Exception ex) {
		if (level.ordinal() >= LogLevel.DEBUG.ordinal()) {
			print(LogLevel.DEBUG, clsName, methodName, msg, ex);
		}
	}

	public static void warn(String clsName, String methodName, String msg) {
		warn(clsName, methodName, msg, null);
	}

	public static void warn(String clsName, String methodName, String msg,
			Exception ex) {
		if (level.ordinal() >= LogLevel.WARN.ordinal()) {
			print(LogLevel.WARN, clsName, methodName, msg, ex);
		}
	}
	
	public static void error(String clsName, String methodName, String msg) {
		if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
			print(LogLevel.ERROR, clsName, methodName, msg, null);
		}
	}

	public static void error(String clsName, String methodName, String msg,
			Exception ex) {
		if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
			print(LogLevel.ERROR, clsName, methodName, msg, ex);
		}
	}
	public static void error(String clsName, String methodName, Exception ex) {
		if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
			print(LogLevel.ERROR, clsName, methodName, "", ex);
		}
	}
	
	private static void print(LogLevel level, String clsName,
			String methodName, String msg, Exception ex) {
		if (ex != null) {
			if(!TextUtils.isEmpty(msg)){
				// A message and a stack trace are joined with CRLF; with no message, the trace
				// stands alone.
				msg += "\r\n" + stackTraceToString(ex);
			}else{
				msg = stackTraceToString(ex);
			}
		}
		// Null class or method names become empty text, so both backticks stay in place.
		String content = String.format("%s`%s`%s", clsName == null ? "" : clsName, methodName == null ? ""
				: methodName, msg);
		output(level, content);
	}

	private static void output(LogLevel level, String content) {
		if (!enabled) {
			return;
		}
		switch (level) {
		case DEBUG:
			logDebug(content);
			break;
		case WARN:
			logWarn(content);
			break;
		case ERROR:
			logError(content);
			break;
		}
	}

	/**
	 * Splits text longer than 2000 characters into 2000-character pieces and logs each one
	 * separately. Example: 4500 characters give times 2 and pieces 0-2000, 2000-4000 and
	 * 4000-4500, with the last piece taken to the end of the text.
	 */
	public static void logDebug(String content) {
		if(content.length() > 2000)
		{
			int times = content.length() / 2000;
			for(int i = 0; i <= times; i++)
			{
				if((i+1)*2000 >= content.length())
				{
					Log.d("myhc", content.substring(2000*i));
				}
				else
				{
				
					Log.d("myhc", content.substring(2000*i,(i+1)*2000));
				}
			}	
		}  
		else
		{
			Log.d("myhc", content);
		}
	}
	
	/**
	 * Uses the same splitting as logDebug, at warn priority.
	 */
	public static void logWarn(String content) {
		if(content.length() > 2000)
		{
			int times = content.length() / 2000;
			for(int i = 0; i <= times; i++)
			{
				if((i+1)*2000 >= content.length())
				{
					Log.w("myhc", content.substring(2000*i));
				}
				else
				{
				
					Log.w("myhc", content.substring(2000*i,(i+1)*2000));
				}
			}	
		}  
		else
		{
			Log.w("myhc", content);
		}
	}
	
	/**
	 * Uses the same splitting as logDebug, at error priority.
	 */
	public static void logError(String content) {
		if(content.length() > 2000)
		{
			int times = content.length() / 2000;
			for(int i = 0; i <= times; i++)
			{
				if((i+1)*2000 >= content.length())
				{
					Log.e("myhc", content.substring(2000*i));
				}
				else
				{
				
					Log.e("myhc", content.substring(2000*i,(i+1)*2000));
				}
			}	
		}  
		else
		{
			Log.e("myhc", content);
		}		
	}

	/**
	 * Captures the printStackTrace output in memory and returns it as a string in the platform
	 * default charset.
	 */
	private static String stackTraceToString(Exception ex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		ex.printStackTrace(ps);
		String exString = baos.toString();
		return exString;
	}
}
