/*
 * Holds process-wide static settings: device and version fields filled once by init from
 * DeviceInfo and the display metrics, the log file paths, and buildQuery. buildQuery turns those
 * fields into the query string appended to request URLs. Until init runs, versionCode is 0,
 * versionName is empty and deviceId is null, so an earlier buildQuery call carries those values.
 */
package com.torvivo.xiaobutv;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DeviceInfo;

import java.io.File;

public class AppConfig {

    public static String startPage = "home";
    /**
     * Copied from startPage once, when the class loads, so a later change to startPage does not
     * move currentPage. Its value goes out as the c parameter.
     */
    public static String currentPage = startPage;

    public static int appUid = 0;
    public static int versionCode = 0;
    public static String osName = "android";
    public static String deviceId;
    public static String deviceModel;
    public static String userId = "";
    public static String versionName = "";
    /** 字符的编码格式 */
    public static String charset = "UTF-8";

    /**
     * 3F holds only until init replaces it with the real display density.
     */
    public static float screenDensity = 3F;

    /**
     * All four paths sit on external storage under torvivoTV/.log, and the folder and files are
     * not created here.
     */
    public static final File appDir = new File(Environment.getExternalStorageDirectory(), "torvivoTV");
    public static final File logDir = new File(appDir, ".log");
    public static final File logFile = new File(logDir, "logcat.txt");
    public static final File crashFile = new File(logDir, "crash.txt");

    public static void init(Context context){
        appUid = DeviceInfo.getUid(context);
        versionName = DeviceInfo.getVersionName(context);
        versionCode = DeviceInfo.getVersionCode(context);
        deviceId = DeviceInfo.getDeviceId2(context);
        deviceModel = DeviceInfo.getModel();
        screenDensity = context.getResources().getDisplayMetrics().density;
        // init also copies the screen size and density into DeviceInfo's static fields, so both
        // classes hold the same values.
        DeviceInfo.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        DeviceInfo.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        DeviceInfo.density = screenDensity;
    }

    /**
     * hasQ tells whether the URL already has a query string: true joins with "&", false starts
     * with "?". For example, buildQuery(false) gives
     * "?a=<versionCode>&b=104&c=home&ver=<version>&devid=...&sdk=...&model=...".
     */
    public static final String buildQuery(boolean hasQ) {
        StringBuilder query = new StringBuilder();

        if (hasQ) {
            query.append("").append("&");
        } else {
            query.append("").append("?");
        }
        query.append("a=").append(versionCode).append("&b=104").append("&c=").append(currentPage).append("&ver=").append(versionName);
        query.append("&devid=").append(deviceId);
        query.append("&sdk=").append(Build.VERSION.SDK_INT);
        // Only the model is URL-encoded, with charset (UTF-8), since it may contain spaces or
        // reserved characters; the other values are appended as they are.
        query.append("&model=").append(AppUtils.urlEncode(Build.MODEL, AppConfig.charset));

        return query.toString();
    }
}
