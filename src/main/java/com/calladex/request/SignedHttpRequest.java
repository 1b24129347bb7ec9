/*
 * Builds a GET URL from a base address plus query parameters, downloads the response body as one
 * string, and accepts it only if its first 32 characters equal the MD5 of the rest. Parameters
 * must be added before fetch, which reads the URL when it is called. A network or status failure
 * leaves the body empty, so the check fails and the result is null.
 */
package com.calladex.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.util.DrmLog;
import com.calladex.util.Md5Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Desc: http请求，结果验证
 */
public class SignedHttpRequest {

    protected Uri.Builder builder;

    /**
     * A null url starts an empty builder, so the URL holds only the added parameters.
     */
    public SignedHttpRequest(String url) {
        if (url != null) {
            builder = Uri.parse(url).buildUpon();
        } else {
            builder = new Uri.Builder();
        }
    }

    public void addParam(String name, String value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        // The first value wins: a name already present, including one from the base url, is
        // neither appended again nor replaced.
        if (builder.build().getQueryParameter(name) == null) {
            builder.appendQueryParameter(name, value);
        }
    }

    public String getUrl() {
        return builder.build().toString();
    }

    public String fetch() {
        StringBuilder sb = new StringBuilder();
        try {
            Log.i("wlc","【DRM】this.getUrl():" + getUrl());
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(getUrl()).openConnection();
            if (httpURLConnection != null) {
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setConnectTimeout(60000);
                httpURLConnection.setReadTimeout(60000);
            }
            httpURLConnection.connect();

            int responseCode = httpURLConnection.getResponseCode();
            // A non-200 code jumps to the catch and leaves sb empty.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http request failed ,response Code :" + responseCode);
            }
            InputStream in = httpURLConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            // readLine strips line breaks, so a multi-line body is joined without separators, and
            // the MD5 check covers this joined text.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verifyResult(sb.toString());
    }

    // The first 32 characters are the MD5 of the remaining content.
    protected String verifyResult(String result) {
        Log.i("wlc","===result key:"+result);
        try {
            boolean valid = false;
            if (result != null) {
                // Shorter strings, including the empty body left by a failed request, return null.
                if (result.length() >= 32) {
                    valid = true;
                }
            }
            if (valid) {
                String md5sum = result.substring(0, 32);
                String content = result.substring(32);
                DrmLog.log("DRMRequest", "MD5:" + md5sum);
                DrmLog.log("DRMRequest", "result MD5:" + Md5Util.md5(content));
                // The comparison is case-sensitive, so it only passes when Md5Util.md5 uses the
                // same letter case as the server's prefix.
                if (md5sum.equals(Md5Util.md5(content))) {
                    DrmLog.log("DRMRequest", "结果验证通过！");
                    return content;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
