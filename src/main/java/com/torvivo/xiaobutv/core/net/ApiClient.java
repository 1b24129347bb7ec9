/*
 * Builds and sends requests to a fixed intf.php endpoint over HTTPS, on a host the caller gives,
 * using OkHttp. buildRequest puts the method name, the caller's key/value pairs, device fields
 * from AppConfig and a signature into the query string. It sends signParams and files as a
 * multipart form body and adds the user's token to the Cookie header. execute runs the call
 * synchronously and turns failures into ApiException. executeAsync enqueues the call when given a
 * callback and runs it synchronously when not. sign and buildCookie are public helpers that
 * buildRequest also uses.
 */
package com.torvivo.xiaobutv.core.net;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.text.TextUtils;

import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.core.bean.RawAttachment;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.param.ParamBuilder;
import com.torvivo.xiaobutv.core.param.ParamException;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.Md5Util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class ApiClient {

    /**
     * With a callback, the call is enqueued and null is returned at once; without one, it blocks
     * and returns the Response. Any exception while building or starting the call is wrapped in
     * IOException and passed to the callback's onFailure with a null Call, and the method returns
     * null.
     */
    protected static Response executeAsync(OkHttpClient client, String url, String method, UserAccount user,
                                     String[] kv, String[] signParams, RawAttachment[] files, String[] cookies, boolean isgetMethod, okhttp3.Callback callback) {
        try {
            if (callback != null) {
                client.newCall(buildRequest(url, method, user, kv, signParams, files, cookies, isgetMethod)).enqueue(callback);
            } else {
                Response httpResponse = client.newCall(buildRequest(url, method, user, kv, signParams, files, cookies, isgetMethod)).execute();
                return httpResponse;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(null, new IOException(e));
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocking variant: every exception from building the request or from network I/O, including a
     * malformed pair array, is rethrown as ApiException.
     */
    public static Response execute(OkHttpClient client, String url, String method, UserAccount user,
                             String[] kv, String[] signParams, RawAttachment[] files, String[] cookies, boolean isgetMethod) throws ApiException {
        try {
            Response httpResponse = client.newCall(buildRequest(url, method, user, kv, signParams, files, cookies, isgetMethod)).execute();
            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(e);
        }
    }

    /**
     * kv, signParams and cookies are flat pairs, with the key at an even index and its value at
     * the next one, so an odd length throws ArrayIndexOutOfBoundsException on the last key. kv
     * goes only into the query string, while signParams is both signed and sent in the body.
     */
    private static Request buildRequest(String url, String method, UserAccount user,
                                                     String[] kv, String[] signParams, RawAttachment[] files, String[] cookies, boolean isgetMethod) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("https").host(url).addPathSegment("intf.php");

        // A non-empty user token is added as one more cookie pair named token.
        if (user != null && !TextUtils.isEmpty(user.token)) {
            cookies = AppUtils.concatArrays(cookies, new String[]{"token", user.token});
        }
        String cookie = null;
        // No Cookie header is set when there are no pairs at all.
        if (cookies != null && cookies.length != 0) {
            cookie = buildCookie(cookies);
        }

        builder.addQueryParameter("method", method);
        if (kv != null) {
            for (int i = 0, kvLength = kv.length; i < kvLength; i += 2) {
                builder.addQueryParameter(kv[i], kv[i + 1]);
            }
        }

        builder.addQueryParameter("appid", "YOUR_APP_ID");
        builder.addQueryParameter("devname", AppConfig.deviceModel);
        builder.addQueryParameter("devid", AppConfig.deviceId);
        builder.addQueryParameter("v", AppConfig.versionName);
        builder.addQueryParameter("devtype", AppConfig.osName);
        // The signature covers only signParams and the token; kv and the device fields added above
        // are not part of it.
        builder.addQueryParameter("sign", sign(user != null ? user.token : null, signParams));

        HttpUrl httpUrl = builder.build();

        MultipartBody body = null;
        // A GET request gets no body even if signParams or files are given. For other methods,
        // each signParams pair becomes a text/plain part, and each file becomes a part whose field
        // name and file name are both files[i].name.
        if (!isgetMethod) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            MediaType contentType = MediaType.parse("text/plain; charset=utf-8");
            if (signParams != null) {
                for (int i = 0, length = signParams.length; i < length; i += 2) {
                    multipartBuilder.addFormDataPart(signParams[i], null, RequestBody.create(contentType, signParams[i + 1]));
                }
            }
            if (files != null) {
                for (int i = 0, length = files.length; i < length; ++i) {
                    multipartBuilder.addFormDataPart(files[i].name, files[i].name, RequestBody.create(MediaType.parse(files[i].mimeType), files[i].data));
                }
            }
            // With neither signParams nor files, body stays null, so no post is set below and the
            // request stays a plain GET even though isgetMethod is false.
            if (signParams != null || files != null) {
                body = multipartBuilder.build();
            }
        }

        Request.Builder requestBuilder = new Request.Builder();

        if (cookie != null) {
            requestBuilder.header("Cookie", cookie);
        }


        com.torvivo.xiaobutv.logging.Logger.debug("ApiBase", "httpUrl:" + httpUrl);
        requestBuilder.url(httpUrl);
        if (!isgetMethod && body != null) {
            requestBuilder.post(body);
        }
        return requestBuilder.build();
    }

    /**
     * MD5 of the parameters sorted by key, followed by the token.
     */
    public static String sign(String token, String[] kv) {
        // A null token is treated as an empty string, so requests without a user are still signed.
        if (token == null) {
            token = "";
        }
        // Null and empty arrays hash differently: null gives md5("[]" + token), while an empty
        // array gives md5(token).
        if (kv == null) {
            return Md5Util.md5("[]" + token);
        }
        try {
            ParamBuilder builder = new ParamBuilder();
            HashMap<String, String> params = new HashMap<>();
            // A repeated key keeps its last value, because later puts overwrite earlier ones in
            // the HashMap.
            for (int i = 0, length = kv.length; i < length; i += 2) {
                params.put(kv[i], kv[i + 1]);
            }
            if (params.isEmpty()) {
                return Md5Util.md5(token);
            }
            // Keys are sorted in String natural order, so for {"b","2","a","1"} the builder
            // receives (a,1) and then (b,2), whatever order the caller passed them in.
            Object[] keys = params.keySet().toArray();
            Arrays.sort(keys);
            for (Object key : keys) {
                builder.add((String) key, params.get(key));
            }
            final String sb = builder.toString();
            return Md5Util.md5(sb + token);
        } catch (ParamException e) {
            e.printStackTrace();
        }
        return Md5Util.md5(token);
    }


    /**
     * Joins flat key/value pairs into key=value; entries and URL-encodes each value as UTF-8 but
     * not the key. For {"token","a b"} the result is "token=a+b;", ending with a semicolon.
     */
    public static String buildCookie(String[] cookies) {
        StringBuilder ret = new StringBuilder("");
        for (int i = 0, length = cookies.length; i < length; i += 2) {
            final String key = cookies[i], value = cookies[i + 1];
            key.toLowerCase(Locale.US);
            try {
                ret.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).
                        append(";");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ret.toString();
    }


}
