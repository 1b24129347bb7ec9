/*
 * Starts PushKeepLiveJobSerivce under Robolectric and checks two things: a job start returns false
 * from onStartJob, and it logs under LocalPushManager that local push started for the app's
 * package.
 */
package com.qihoo.pushsdk.keepalive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushKeepLiveJobSerivceTest {

	@Test
	public void jobStartsTheLocalPushForTheApp() {
		assertFalse(Robolectric.setupService(PushKeepLiveJobSerivce.class).onStartJob(null));
		assertTrue(ShadowLog.getLogsForTag("LocalPushManager").stream()
				.anyMatch(log -> log.msg.equals("local push started for com.torvivo.xiaobutv")));
	}
}
