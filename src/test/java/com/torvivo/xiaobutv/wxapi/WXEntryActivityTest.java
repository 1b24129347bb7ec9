/*
 * Checks the WeChat login path in Robolectric. WeChatHelper.login is expected to start
 * WXEntryActivity, and creating that activity from the started intent must hand an auth code to
 * onSuccess and finish the activity. The StringBuilder records which callback ran, so a failure or
 * a cancel shows up in the assertion message.
 */
package com.torvivo.xiaobutv.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.torvivo.xiaobutv.core.callback2.WeChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatLoginHandsTheAuthCodeToTheListenerThroughWXEntryActivity() {
        Application app = RuntimeEnvironment.getApplication();
        final StringBuilder result = new StringBuilder();
        WeChatHelper.getInstance(app).login(new WeChatHelper.LoginListener() {
            @Override
            public void onSuccess(String code) {
                result.append("ok:").append(code);
            }

            @Override
            public void onFailure(int code, String message) {
                result.append("fail");
            }

            @Override
            public void onCancel() {
                result.append("cancel");
            }
        });

        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The activity is only created, not resumed, so the code must reach the listener by the
        // end of create() at the latest.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();

        // The result must be ok: followed by eight or more letters, digits or underscores, and the
        // builder's text is the message if it is not.
        assertTrue(result.toString(), result.toString().matches("ok:\\w{8,}"));
        assertTrue(activity.isFinishing());
    }
}
