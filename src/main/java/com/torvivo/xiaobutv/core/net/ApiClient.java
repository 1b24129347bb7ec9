package com.torvivo.xiaobutv.core.net;

import a.ac;
import a.af;
import a.ag;
import a.ah;
import a.am;
import a.ao;
import a.aq;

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

/**
 * Builds requests to the "intf.php" endpoint at the given host. Every String[] argument is a flat
 * list of key/value pairs, so an odd length throws.
 */
public class ApiClient {

    /**
     * With a callback, this always returns null and the outcome arrives through the callback,
     * including build failures wrapped as IOException. Without one, it returns the response, or
     * null on any failure.
     */
    protected static aq executeAsync(ah client, String url, String method, UserAccount user,
                                     String[] kv, String[] signParams, RawAttachment[] files, String[] cookies, boolean isgetMethod, a.k callback) {
        try {
            if (callback != null) {
                client.a(buildRequest(url, method, user, kv, signParams, files, cookies, isgetMethod)).a(callback);
            } else {
                aq httpResponse = client.a(buildRequest(url, method, user, kv, signParams, files, cookies, isgetMethod)).a();
                return httpResponse;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.a(null, new IOException(e));
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike executeAsync, any failure is rethrown as ApiException rather than returning null.
     */
    public static aq execute(ah client, String url, String method, UserAccount user,
                             String[] kv, String[] signParams, RawAttachment[] files, String[] cookies, boolean isgetMethod) throws ApiException {
        try {
            aq httpResponse = client.a(buildRequest(url, method, user, kv, signParams, files, cookies, isgetMethod)).a();
            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(e);
        }
    }

    private static am buildRequest(String url, String method, UserAccount user,
                                                     String[] kv, String[] signParams, RawAttachment[] files, String[] cookies, boolean isgetMethod) {
        ac.a_2 builder = new ac.a_2();
        builder.a("https").b(url).c("intf.php");

        // The session token travels as a "token" cookie and is also the signing secret in sign().
        if (user != null && !TextUtils.isEmpty(user.token)) {
            cookies = AppUtils.concatArrays(cookies, new String[]{"token", user.token});
        }
        String cookie = null;
        if (cookies != null && cookies.length != 0) {
            cookie = buildCookie(cookies);
        }

        builder.a("method", method);
        if (kv != null) {
            // kv goes into the URL query only. It is not part of the signature.
            for (int i = 0, kvLength = kv.length; i < kvLength; i += 2) {
                builder.a(kv[i], kv[i + 1]);
            }
        }

        builder.a("appid", "YOUR_APP_ID");
        builder.a("devname", AppConfig.macAddress);
        builder.a("devid", AppConfig.deviceId);
        builder.a("v", AppConfig.versionName);
        builder.a("devtype", AppConfig.osName);
        // Only signParams are signed, and the same pairs are sent as the multipart body, so both
        // must come from the same array.
        builder.a("sign", sign(user != null ? user.token : null, signParams));

        ac httpUrl = builder.c();

        ag body = null;
        if (!isgetMethod) {
            ag.a_2 multipartBuilder = new ag.a_2();
            multipartBuilder.a(ag.e);
            af contentType = af.a("text/plain;\u00a0charset=utf-8");
            if (signParams != null) {
                for (int i = 0, length = signParams.length; i < length; i += 2) {
                    multipartBuilder.a(signParams[i], null, ao.a(contentType, signParams[i + 1]));
                }
            }
            if (files != null) {
                for (int i = 0, length = files.length; i < length; ++i) {
                    multipartBuilder.a(files[i].name, files[i].mimeType, ao.a(contentType, files[i].data));
                }
            }
            // With both signParams and files null, no body is attached even for a non-GET request.
            if (signParams != null || files != null) {
                body = multipartBuilder.a();
            }
        }

        am.a_2 requestBuilder = new am.a_2();

        if (cookie != null) {
            requestBuilder.b("Cookie", cookie);
        }


        com.torvivo.xiaobutv.logging.Logger.debug("ApiBase", "httpUrl:" + httpUrl);
        requestBuilder.a(httpUrl);
        if (!isgetMethod && body != null) {
            requestBuilder.a(body);
        }
        return requestBuilder.a();
    }

    /**
     * MD5 of the parameters sorted by key, followed by the token.
     */
    public static String sign(String token, String[] kv) {
        if (token == null) {
            token = "";
        }
        if (kv == null) {
            return Md5Util.md5("[]" + token);
        }
        try {
            ParamBuilder builder = new ParamBuilder();
            HashMap<String, String> params = new HashMap<>();
            for (int i = 0, length = kv.length; i < length; i += 2) {
                params.put(kv[i], kv[i + 1]);
            }
            if (params.isEmpty()) {
                return Md5Util.md5(token);
            }
            Object[] keys = params.keySet().toArray();
            // Sorting makes the signature independent of the order of the pairs. For example,
            // {"b","2","a","1"} is added as a, then b.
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


    public static String buildCookie(String[] cookies) {
        StringBuilder ret = new StringBuilder("");
        // Each pair becomes key=value; with the value URL-encoded. For example, {"token","a b"}
        // gives "token=a+b;".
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
