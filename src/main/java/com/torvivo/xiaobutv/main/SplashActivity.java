/*
 * Classifies the launch intent, then either closes at once or starts background loads and hands
 * over to MainActivity. onNewIntent sets jumpToMain and schemeCode, and onCreate reads them. After
 * 4000 ms SplashJumpRunnable starts MainActivity with schemeCode, and another task is posted for
 * 5000 ms.
 */
package com.torvivo.xiaobutv.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.util.ApkChannelReader;

public class SplashActivity extends ActivityBase {

    private Handler handler = new Handler();
    private boolean jumpToMain = false;
    /**
     * Package-private so SplashJumpRunnable can pass it to MainActivity.start; empty unless
     * onNewIntent found a code.
     */
    String schemeCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called by hand because Android does not deliver the creating intent to onNewIntent.
        onNewIntent(getIntent());
        if (jumpToMain) {
            // When jumpToMain is set, no layout is set and no loads start; the activity finishes
            // at once.
            finish();
            applyNoTransition(this);
        } else {
            setContentView(R.layout.activity_splash);
            AppDataManager.getInstance().refreshSession();
            ProgramManager.getInstance().loadCategories((ListCallback) null);
            ChannelManager.getInstance().loadRecommended(null, 0, 0);
            loadConversation();
            handler.postDelayed(new SplashJumpRunnable(this), 4000);
            handler.postDelayed(new SplashFinishTask(this), 5000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every posted callback stops the delayed jump from starting MainActivity after
        // the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The empty body keeps the back key from closing the splash screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        jumpToMain = false;
        schemeCode = "";

        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
            schemeCode = ApkChannelReader.getExtChannel(this, 60 * 1000L);
            // Codes shorter than 10 characters are kept but not reported as share installs.
            if (!TextUtils.isEmpty(schemeCode) && schemeCode.length() >= 10) {
                EventTracker.reportEvent(this, EventTracker.installedFromShare);
            }
        } else if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Logger.info("SplashActivity", "uri=" + uri);
                String s = uri.getScheme();
                String h = uri.getHost();
                if ("appxb".equalsIgnoreCase(s) && "xiaobutv_run".equalsIgnoreCase(h)) {
                    jumpToMain = true;
                }

                // Both checks ignore case; the code is the last path segment, and as above only
                // codes of 10 or more characters are reported.
                if ("appxb".equalsIgnoreCase(s) && "xiaobutv".equalsIgnoreCase(h)) {
                    schemeCode = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(schemeCode) && schemeCode.length() >= 10) {
                        EventTracker.reportEvent(this, EventTracker.openedFromShare);
                    }
                }
            }
        }
    }

    private void loadConversation() {
        ProgramManager2.getInstance().getFeedbackAgent().getDefaultConversation().sync(new FeedbackItemCallback(this));
    }

}
