/*
 * Shows the about screen. It sets the layout and title, fills the version label from
 * AppConfig.versionName plus a fixed ".104" suffix, and opens the bundled agreement page in
 * WebViewActivity when the declaration row is tapped. The app icon is wired to the same click
 * handler, but its id reaches the default branch, which takes no action.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.webview.WebViewActivity;

public class AboutActivity extends ActivityBase implements View.OnClickListener{
    private Handler handler;
    private TextView versionView;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        handler = new Handler();
        setTitle(R.string.settting_about_me);
        initViews();
    }

    private void initViews() {
        versionView = (TextView) findViewById(R.id.current_version);
        // The current_version view is looked up by id and may be null if the layout lacks it; in
        // that case the label is skipped rather than throwing.
        if(null != versionView){
            // The suffix is appended after formatting, so it follows whatever the format string
            // produces; for a versionName of "2.3", the version part reads "2.3.104".
            versionView.setText(getString(R.string.settting_current_ver, AppConfig.versionName)+".104");
        }
        findViewById(R.id.app_icon).setOnClickListener(this);
        findViewById(R.id.declaration_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //应用声明
            case R.id.declaration_layout:
                // The page is loaded from the app's assets folder through a file URL, and the
                // about-screen title is reused as the web view title.
                WebViewActivity.start(AboutActivity.this, "file:///android_asset/agreement_mobile.htm", false, getString(R.string.settting_about_me), false);
                break;
            default:
                break;
        }
    }
}
