/*
 * Counts calls within a 16-second window kept in static fields.
 */
package com.qihoo.qplayer.util;

public class RateLimiter {
	private static int count = 0;
	private static long deadline = 0L;

	/**
	 * The first call, or a call after the deadline, opens a window and returns true. The fourth
	 * call inside a window returns false and clears the window, so the next call opens a fresh
	 * one.
	 */
	public static boolean tryAcquire() {
		long currentTime = System.currentTimeMillis();
		if (currentTime < deadline) {
			count++;
			if (count > 3) {
				count = 0;
				deadline = 0L;
				return false;
			}
		} else {
			deadline = currentTime + 16000;
			count = 1;
			return true;
		}
		return true;
	}
}
