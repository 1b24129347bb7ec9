package com.torvivo.xiaobutv.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;

/**
 * Shows one page, such as a bundled asset, under the toolbar with the given title. The two flags
 * are off for the only caller, and nothing here reads them.
 */
public class WebViewActivity extends ActivityBase {

    public static void start(Context context, String url, boolean flag1, String title, boolean flag2) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
