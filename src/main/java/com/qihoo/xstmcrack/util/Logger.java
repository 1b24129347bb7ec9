/*
 * Writes tagged messages to the Android log under the tag "crack", filtered by a static level and
 * a static on/off switch. Each public method compares level with its own severity, then hands off
 * to log, which adds any stack trace and formats the text, and then to write, which picks the Log
 * call.
 */
package com.qihoo.xstmcrack.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Logger {
	public static void debug(String target, String event, String message) {
		debug(target, event, message, null);
	}

	public static void debug(String target, String event, Exception exception) {
		debug(target, event, "", exception);
	}

	public static void debug(String target, String event, String message, Exception exception) {
		// The ordinals are ERROR=0, WARN=1, DEBUG=2, so with level DEBUG all three severities pass
		// and with level ERROR only errors do.
		if (level.ordinal() >= LogLevel.DEBUG.ordinal()) {
			log(LogLevel.DEBUG, target, event, message, exception);
		}
	}

	public static void warn(String target, String event, String message) {
		warn(target, event, message, null);
	}

	public static void warn(String target, String event, String message, Exception exception) {
		if (level.ordinal() >= LogLevel.WARN.ordinal()) {
			log(LogLevel.WARN, target, event, message, exception);
		}
	}

	public static void error(String target, String event, String message) {
		if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
			log(LogLevel.ERROR, target, event, message, null);
		}
	}

	public static void error(String target, String event, Exception exception) {
		if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
			log(LogLevel.ERROR, target, event, "", exception);
		}
	}

	/**
	 * The stack trace follows the message after a CRLF. The output reads target`event`message,
	 * with null target or event shown as empty.
	 */
	private static void log(LogLevel type, String target, String event, String message, Exception exception) {
		if (exception != null) {
			if (!TextUtils.isEmpty(message)) {
				message = message + "\r\n" + stackTraceOf(exception);
			} else {
				message = stackTraceOf(exception);
			}
		}
		String text = String.format("%s`%s`%s", target == null ? "" : target, event == null ? "" : event, message);
		write(type, text);
	}

	private static String stackTraceOf(Exception exception) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		exception.printStackTrace(new PrintStream(os));
		return os.toString();
	}

	private static void write(LogLevel type, String message) {
		// When enabled is false nothing is written, whatever the level.
		if (enabled) {
			switch (type) {
			case DEBUG:
				Log.d("crack", message);
				break;
			case WARN:
				Log.w("crack", message);
				break;
			case ERROR:
				Log.e("crack", message);
				break;
			default:
				break;
			}
		}
	}

	public enum LogLevel {
		ERROR, WARN, DEBUG
	};

	private static LogLevel level = LogLevel.DEBUG;
	private static boolean enabled = true;

}
