/*
 * Checks the countdown text: under a minute only seconds show; from a minute on, two-digit minutes
 * are added; from an hour on, two-digit hours are added too.
 */
package com.torvivo.xiaobutv.modules.room;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

	@Test
	public void countdownsOfAWholeMinuteOrHourAndOfHalfADayReadInFull() {
		TimeFormatter formatter = TimeFormatter.getInstance();
		assertEquals("59秒", formatter.formatDuration(59000));
		assertEquals("01分00秒", formatter.formatDuration(60000));
		assertEquals("01时00分00秒", formatter.formatDuration(3600000));
		// 13 × 3,600,000 + 300,000 is 47,100,000 ms, and past twelve hours the hour count still
		// reads 13.
		assertEquals("13时05分00秒", formatter.formatDuration(13 * 3600000L + 300000));
	}
}
