/*
 * Checks a remote endpoint for a newer build, decides whether to offer it, and then downloads and
 * installs the APK. checkUpdate sends an OkHttp request. Its callback verifies and parses the JSON
 * into PromoInfo and posts the result back through this manager's Handler. handleCheckResult
 * compares the version code and name, and for automatic checks it applies a 24-hour repeat gate
 * and a percentage rollout before showUpdateDialog. DownloadTask writes the package to a fixed
 * file on external storage, reports progress, and checks MD5 and package name before launching the
 * installer.
 */
package com.torvivo.xiaobutv.download;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.net.NetworkMonitor;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DeviceInfo;
import com.torvivo.xiaobutv.util.DialogUtils;
import com.torvivo.xiaobutv.util.Md5Util;
import com.torvivo.xiaobutv.util.SafeAsyncTask;
import com.torvivo.xiaobutv.widget.NetworkWarningDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级管理
 */
public class UpdateManager {
    /**
     * The directory that holds the downloaded package. downloadApk names the file update.apk
     * inside it, and deleteOldApk removes matching files from here.
     */
    private static final String APK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.app-update/";

    /**
     * The Handler is bound to the thread that constructs the manager, so postTask lets OkHttp
     * callbacks, which run on a background thread, hand work back to that thread. Constructing the
     * manager on a thread without a looper throws.
     */
    private Handler handler = new Handler();

    private Dialog checkingDialog;
    private Dialog confirmDialog;
    private NotificationCompat.Builder notificationBuilder;
    Context context;
    private NotificationManager notificationManager;
    public PromoInfo updateInfo;

    /**
     * The field is static, so isDownloading sees a running task from any manager instance.
     * handleResult sets it to null once the installer is started.
     */
    static DownloadTask downloadTask;

    /**
     * Compares dotted numeric version names one segment at a time.
     */
    public static class VersionComparer {

        /**
         * 版本号比较
         * @param version1
         * @param version2
         * @return 正数  version1大于version2
         *      负数  version1小于version2（解析失败时为-1）
         *       0  version1等于version2
         */
        public static int compareVersions(String version1, String version2) {
            int comparisonResult = 0;
            try {
                String[] version1Array = version1.split("\\.");
                String[] version2Array = version2.split("\\.");

                // Only the segments both versions share are compared, and the first unequal pair
                // decides. For example, "1.10.2" against "1.9" gives 1 = 1, then 10 > 9, so the
                // result is positive.
                for (int i = 0; i < version1Array.length && i < version2Array.length; i++) {
                    Integer v1 = Integer.valueOf(version1Array[i]);
                    Integer v2 = Integer.valueOf(version2Array[i]);

                    int diff = v1.compareTo(v2);
                    comparisonResult = diff;
                    if (diff != 0) {
                        break;
                    }
                }
                // When the shared prefix is equal, the segment count decides. For example, "1.2.0"
                // against "1.2" gives 3 - 2 = 1, so "1.2" counts as older.
                if (comparisonResult == 0) {
                    comparisonResult = version1Array.length - version2Array.length;
                }
            } catch (Exception e) {
                // A null input, or a segment that is not an integer such as "2-beta", lands here.
                // The result then reads as version1 being older.
                comparisonResult = -1;
            }

            return comparisonResult;
        }

        /**
         * 比较大小
         * @param minSupVersion 第一个版本号
         * @param currentVersion 第二个版本号
         * @return true  第一个版本号大于第二个版本号
         *         false 第一个版本号不大于第二个版本号
         */
        public static boolean isNewerVersion(String minSupVersion, String currentVersion) {
            // The comparison is strictly greater, so equal versions and parse failures both return
            // false.
            return compareVersions(minSupVersion, currentVersion) > 0;
        }
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public UpdateManager(Context context) {
        this.context = context;
        // The NotificationManager is used to post and cancel the download notification with id
        // 100.
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 检查更新
     *
     * @param showToast
     */
    public void checkUpdate(UpdateListener listener, boolean showToast, final int checkMode) {
        if (showToast) {
            // Only a visible check shows the progress dialog. The response callback dismisses it
            // on success and on failure.
            showCheckingDialog();
        }
        OkHttpClient client = new OkHttpClient();
        // After the shared query, checkMode 0 appends the automatic flag and any other value
        // appends the manual one.
        String url = "http://api.update-service.example/intf.php?method=Setting.getApkUpdateConfig" + AppConfig.buildQuery(true);

        if (checkMode == 0) {
            url += "&auto";
        } else {
            url += "&manaul";
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();

        // The callback carries the listener, showToast and checkMode to the response handler.
        // enqueue returns at once, and the result arrives on an OkHttp thread.
        UpdateResponseCallback callback = new UpdateResponseCallback(this, listener, showToast, checkMode);
        client.newCall(request).enqueue(callback);
    }

    public void postTask(Runnable r) {
        // The runnable goes to the handler created in the constructor. If the handler were null,
        // nothing would run.
        if (handler != null) {
            handler.post(r);
        }
    }

    /**
     * This runs on the handler thread after parsing. A null info means the check yielded nothing,
     * and on a visible check it is shown only as a no-network toast.
     */
    public void handleCheckResult(Context context, PromoInfo updateInfo, boolean showToast, int checkMode) {
        try {
            if (updateInfo == null) {
                if (showToast) {
                    AppUtils.showToastRes(context, R.string.upgrade_no_network);
                }
            } else {
                // Reads the installed versionCode for comparison. A NameNotFoundException raised
                // here is only logged.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                int verCode = packageInfo.versionCode;
                // Null fields become empty strings. An empty versionName then fails the test
                // below, so a response without verName never offers an update.
                if (TextUtils.isEmpty(updateInfo.versionName)) {
                    updateInfo.versionName = "";
                }
                if (TextUtils.isEmpty(updateInfo.md5)) {
                    updateInfo.md5 = "";
                }
                // An update is offered only when the server versionCode is at least the installed
                // one, the versionName is non-empty, and the versionName is strictly newer. For
                // example, 120/"2.3.1" against installed 118/"2.3.0" passes, while an equal name
                // fails even with a higher code.
                String currentVersionName = DeviceInfo.getVersionName(context);
                //比较版本号 通过比较版本号来确认是否有新版本
                //1.服务器versionCode是否不小于当前versionCode 2.服务器版本名是否高于当前版本名

                if (updateInfo.versionCode >= verCode && !TextUtils.isEmpty(updateInfo.versionName) && VersionComparer.isNewerVersion(updateInfo.versionName, currentVersionName)) {
                    // 手动检查或强制更新时，直接显示
                    if (checkMode == 1 || updateInfo.forceUpdate > 0) {
                        // Manual checks (mode 1) and forced updates skip both the repeat gate and
                        // the rollout percentage.
                        showUpdateDialog(updateInfo);
                    } else {
                        // 非手动检查，根据上次检查的版本号和时间决定是否显示对话框
                        // 版本号和上次检查的一致时，间隔超过24小时才显示
                        long curTime = System.currentTimeMillis();
                        // On the automatic path, a stored value of 0 means nothing has been
                        // recorded yet, so the info goes straight to the rollout check.
                        int lastCheckVersion = App.getInstance().getPrefUtil2().getUpdateLastShowVersion();
                        if (lastCheckVersion != 0) {
                            if (updateInfo.versionCode == lastCheckVersion) {
                                // When the same version was recorded before, it is offered again
                                // only after more than 86,400,000 ms since the recorded time.
                                // Otherwise the check ends silently.
                                if (curTime - App.getInstance().getPrefUtil2().getUpdateLastShowTime() > 24 * 60 * 60 * 1000 || updateInfo.forceUpdate > 0) {
                                    handleUpdateInfo(updateInfo);
                                }
                            } else {
                                // A version that differs from the one last recorded skips the time
                                // gate.
                                handleUpdateInfo(updateInfo);
                            }
                        } else {
                            handleUpdateInfo(updateInfo);
                        }
                    }
                } else {
                    if (showToast) {
                        // When no newer version is found, only a visible check tells the user.
                        AppUtils.showToast(context, context.getString(R.string.upgrade_no_update_found));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the download loop on the background thread. A value of 100 replaces the progress
     * notification with a tappable one that opens the file with the package installer. Lower
     * values move the progress bar, and values above 100 are ignored.
     */
    private void showDownloadProgress(int percentDone, File file) {
        if (percentDone <= 100) {
            if (percentDone == 100) {
                // 下载完毕后，变换通知形式
                notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.upgrade_downloaded));
                notificationBuilder.setAutoCancel(true);
                Uri uri = Uri.fromFile(file);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent, 0);
                notificationBuilder.setContentIntent(pendingIntent);
            } else {
                notificationBuilder.setProgress(100, percentDone, false);
            }
            // This uses the same id 100 as the downloading notification, so it replaces that
            // notification in place.
            notificationManager.notify(100, notificationBuilder.build());
        }
    }

    /**
     * Stores the version and time that the 24-hour gate in handleCheckResult reads back.
     */
    private void recordCheckTime(PromoInfo info) {
        long timeNow = System.currentTimeMillis();
        App.getInstance().getPrefUtil2().setUpdateLastShowVersion(info.versionCode);
        App.getInstance().getPrefUtil2().setUpdateLastShowTime(timeNow);
    }

    public void handleUpdateInfo(PromoInfo updateInfo2) {
        // Draws a number from 1 to 100. A rate of 100 or more always shows the dialog, and a rate
        // of 0 or below never does. For example, rate 30 shows the dialog when the draw is 1 to
        // 30. A miss is still recorded, so the same version waits 24 hours before its next draw.
        int randomUserRate = new Random().nextInt(100) + 1;
        if (updateInfo2.rate > 0 && (updateInfo2.rate >= 100 || updateInfo2.rate >= randomUserRate)) {
            //灰度调整 如果updateInfo2.rate >= randomUserRate则显示更新
            showUpdateDialog(updateInfo2);
        } else {
            // 灰度未命中时，记录当前版本以及检查时间
            recordCheckTime(updateInfo2);
        }
    }

    @SuppressLint("InflateParams")
    public void showUpdateDialog(final PromoInfo updateInfo) {
        // The record is written before the dialog shows, so the 24-hour gate starts from this
        // display.
        recordCheckTime(updateInfo);

        // Only one confirm dialog is kept at a time, so an earlier one that is still visible is
        // closed first.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        String title = "检测到更新版本 " + updateInfo.versionName;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_confirm, null);

        TextView content = (TextView) contentView.findViewById(R.id.textVersionInfo);
        content.setText(updateInfo.description);

        // Forced updates pass 0 instead of the later label. The user's choice is handled by
        // ConfirmClickListener, and cancelling by CancelListener.
        int cancelLabel = updateInfo.forceUpdate > 0 ? 0 : R.string.upgrade_later;
        confirmDialog = DialogUtils.createViewDialog(context, title, contentView, R.string.upgrade_right_now, cancelLabel, new ConfirmClickListener(this, updateInfo));
        confirmDialog.setOnCancelListener(new CancelListener(this, updateInfo));
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    public void showCheckingDialog() {
        checkingDialog = DialogUtils.createProgressDialog(context, context.getString(R.string.upgrade_checking), null);
        checkingDialog.show();
    }

    public void dismissCheckingDialog() {
        if (checkingDialog != null) {
            checkingDialog.dismiss();
        }
    }

    public void downloadApk(final PromoInfo updateInfo) {
        File apkDir = new File(APK_DIR);
        File apk = new File(apkDir, "update.apk");
        // Creates the directory if it is missing. If it neither exists nor can be created, an SD
        // error toast is shown and no dialog is built. Otherwise the NetworkWarningDialog gets an
        // ExecuteCallback holding the info and the target file.
        if (apkDir.exists() || apkDir.mkdirs()) {
            new NetworkWarningDialog(context, R.string.upgrade, R.string.upgrade_confirm, new ExecuteCallback(this, updateInfo, apk));
        } else {
            AppUtils.showToastRes(context, R.string.upgrade_err_sd);
        }
    }

    /**
     * Deletes every file in the update directory whose name contains update.apk. It runs on cancel
     * and on error results, so a partial download is removed then.
     */
    private void deleteOldApk(){
        File apkDir = new File(APK_DIR);
        if(apkDir.exists()){
            File[] files = apkDir.listFiles();
            if(files != null){
                for(File file : files){
                    String fileName = file.getName();
                    if(fileName.contains("update.apk")){
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns true only while the static task is in the RUNNING state. A missing, pending or
     * finished task returns false.
     */
    public boolean isDownloading() {
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return true;
        }
        return false;
    }

    /**
     * Downloads the APK in the background. The params are the URL followed by the destination
     * path. The String result is either that path or an err: code, which handleResult maps to a
     * dialog. The views are built in onPreExecute and updated through publishProgress, and the
     * notification is updated through the outer builder.
     */
    class DownloadTask extends SafeAsyncTask {
        final UpdateManager manager = UpdateManager.this;
        PromoInfo info;
        private Context context;
        private Dialog progressDialog;
        private ProgressBar progressBar;
        private TextView percentText;
        private TextView sizeText;

        /**
         * totalBytes is the content length, which must fall within the size bounds in download.
         * downloadedBytes grows as each chunk is written.
         */
        private int totalBytes;
        private int downloadedBytes;

        @Override
        protected Object doInBackground(Object[] params) {
            return download((String[]) params);
        }

        @Override
        protected void onCancelled(Object result) {
            handleCancel((String) result);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }

        /**
         * @param context
         * @param info
         */
        public DownloadTask(Context context, PromoInfo info) {
            this.info = info;
            this.context = context;
        }

        protected String download(String... params) {
            String downloadUrl = params[0];
            String destination = params[1];
            File file = new File(destination);
            try {
                // An existing file whose MD5 matches the expected value is reused without a
                // request. An empty md5 never matches, so such a file is deleted and fetched
                // again. An error while hashing is only logged, and the download goes ahead.
                if (file.exists() && !TextUtils.isEmpty(info.md5) && info.md5.equals(Md5Util.md5File(file))) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return destination;
                } else {
                    file.delete(); // 删除已有文件
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 在通知栏显示下载进度
            notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.upgrade_downloading_title)).setContentText(context.getString(R.string.upgrade_downloading)).setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0));
            notificationManager.notify(100, notificationBuilder.build());

            InputStream in = null;
            OutputStream out = null;
            try {
                // Create a URL for the desired page
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                // getContentLength returns -1 when the length is unknown, and -1 fails the lower
                // bound below.
                totalBytes = connection.getContentLength();
                // The accepted range is 102,401 through 52,428,800 bytes. Anything outside it
                // returns the size error before a single byte is read.
                if (totalBytes <= 100 * 1024) {
                    //可能由于链接有问题，该文件的尺寸小于100K也不正确
                    return "err:upgrade_err_apk_size";
                }
                if (totalBytes > 50 * 1024 * 1024) {
                    //可能由于链接有问题， 该文件的尺寸超过50M也不正确
                    return "err:upgrade_err_apk_size";
                }
                // open the stream
                in = connection.getInputStream();
                out = new FileOutputStream(file);
                byte[] data = new byte[1024];
                int count;
                // Reads until the end of the stream. A cancel breaks out of the loop and leaves
                // the partial file for handleCancel to delete.
                while ((count = in.read(data)) > 0) {
                    if (isCancelled()) {
                        break;
                    }
                    downloadedBytes += count;
                    out.write(data, 0, count);
                    // The value is widened to long before multiplying, because 52,428,800 × 100
                    // would overflow an int. For example, 3,145,728 of 10,485,760 bytes gives 30.
                    int percentDone = (int) ((long) downloadedBytes * 100 / totalBytes);
                    // Reports are limited to percents divisible by 5, but every 1 KB chunk that
                    // lands within such a percent reports again.
                    if (percentDone % 5 == 0 || percentDone == 100) {
                        showDownloadProgress(percentDone, file);
                        publishProgress(new Integer[]{percentDone, downloadedBytes, totalBytes}); // 更新对话框的进度信息
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Error codes carry the err: prefix so handleResult can tell them apart from a
                // file path.
                return "err:upgrade_err_network";
            } catch (Exception e) {
                e.printStackTrace();
                return "err:upgrade_err_unknow";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This line is also reached after a cancel break, in which case a partial file sits at
            // the returned path.
            return destination;
        }

        /**
         * Removes the notification and the partial file, and ignores the result.
         */
        protected void handleCancel(String result) {
            notificationManager.cancel(100);
            deleteOldApk();
        }

        protected void handleResult(String result) {
            // Every error clears the notification, the progress dialog and the file before a retry
            // dialog appears. Network errors and unknown errors share the generic message, while
            // size errors show the file-check HTML.
            if (TextUtils.isEmpty(result) || result.startsWith("err:")) { // 异常处理
                cancelDownload();
                if ("err:upgrade_err_network".equals(result)){ // 网络问题
                    this.showErrorText(info, context.getString(R.string.common_error_unkown));
                } else if ("err:upgrade_err_apk_size".equals(result)) { // apk尺寸不符... 文件大小不对
                    this.showErrorHtml(info, Html.fromHtml(context.getString(R.string.upgrade_file_check)));
                } else {
                    this.showErrorText(info, context.getString(R.string.common_error_unkown));
                }
            } else if (!isCancelled()) {
                // 安装下载好的文件
                File file = new File(result);
                // Only a success that was not cancelled reaches the installer. The static
                // reference is then cleared, so isDownloading reports false.
                installApk(context, file, info);
                downloadTask = null;
            }
        }

        /**
         * 安装下载好的apk文件
         *
         * @param context
         * @param file
         * @param info
         */
        private void installApk(Context context, File file, PromoInfo info) {
            // Both checks must pass before the installer starts: the MD5 must equal the server
            // value, and an empty md5 always fails; the archive's package name must equal this
            // app's. Any failure or read error shows the file-check retry dialog and leaves the
            // file in place.
            try {
                // check md5
                if (TextUtils.isEmpty(info.md5) || !info.md5.equals(Md5Util.md5File(file))) { // md5 测试
                    this.showErrorHtml(info, Html.fromHtml(context.getString(R.string.upgrade_file_check)));
                    return;
                }
                if (!this.isSamePackage(context, file)) { // 安装包包名测试
                    this.showErrorHtml(info, Html.fromHtml(context.getString(R.string.upgrade_file_check)));
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.showErrorHtml(info, Html.fromHtml(context.getString(R.string.upgrade_file_check)));
                return;
            }
            // install it
            Intent intent = new Intent();
            // The NEW_TASK flag lets startActivity work even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

        /**
         * 判断安装包的包名是否与当前应用相同
         *
         * @param context
         * @param file
         * @return
         */
        private boolean isSamePackage(Context context, File file) {
            PackageManager pm = context.getPackageManager();
            // Parses the archive without installing it. A null result means the file is not a
            // readable package, which counts as a mismatch.
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String pkgName = info.applicationInfo.packageName;
                return pkgName.equals(this.context.getPackageName());
            }
            return false;
        }

        /**
         * Runs on the UI thread with the percent, downloaded bytes and total bytes from download.
         * Reaching 100 closes the progress dialog.
         */
        protected void updateProgress(Integer... values) {
            Integer percent = values[0];
            Integer current = values[1];
            Integer total = values[2];
            if (percent != null && current != null && total != null) {
                progressBar.setProgress(percent);
                percentText.setText(context.getString(R.string.upgrade_progress_percent, percent) + "%");
                String size = AppUtils.formatFileSize(current) + " / " + AppUtils.formatFileSize(total);
                sizeText.setText(size);
                if (percent >= 100) {
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * Shared cleanup for error results in handleResult.
         */
        private void cancelDownload() {
            notificationManager.cancel(100);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            deleteOldApk();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is built before the background work starts, so download and
            // updateProgress can use its views.
            View progressView = View.inflate(context, R.layout.dialog_update_progress, null);
            this.percentText = (TextView) progressView.findViewById(R.id.upgrade_progress_percent);
            this.progressBar = (ProgressBar) progressView.findViewById(R.id.progress_bar);
            this.sizeText = (TextView) progressView.findViewById(R.id.file_size);

            // Forced updates pass 0 instead of the dismiss label. The upgrade_cancel button goes
            // through CancelClickListener.
            int dismissLabel = info.forceUpdate > 0 ? 0: R.string.upgrade_dlg_dismiss;
            progressDialog = DialogUtils.createViewDialog(context, context.getString(R.string.upgrade_dlg_updating_title), progressView, dismissLabel, R.string.upgrade_cancel, new CancelClickListener(this));
            progressDialog.show();
        }

        private void showRetryDialog(final PromoInfo info, TextView contentView){
            // The retry and cancel buttons are handled by DialogClickListener, which holds this
            // task and the info.
            Dialog dialog = DialogUtils.createViewDialog(context, context.getString(R.string.upgrade_err_title), contentView, R.string.common_retry, R.string.common_cancel, new DialogClickListener(this, info));
            dialog.show();
        }

        private void showErrorText(final PromoInfo info, String message){
            // context is cast to Activity, so the task must be built with an Activity. When that
            // Activity is finishing, a toast takes the place of the dialog.
            if(!((Activity) context).isFinishing()){
                TextView contentView = (TextView) View.inflate(context, R.layout.dialog_update_info, null);
                contentView.setText(message);

                this.showRetryDialog(info, contentView);
            }else{
                AppUtils.showToast(context, message);
            }
        }

        private void showErrorHtml(final PromoInfo info, Spanned message){
            if(!((Activity) context).isFinishing()) {
                TextView contentView = (TextView) View.inflate(context, R.layout.dialog_update_info, null);
                contentView.setText(message);
                // LinkMovementMethod makes links inside the HTML message clickable.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

                this.showRetryDialog(info, contentView);
            }else{
                AppUtils.showToast(context, message.toString());
            }
        }
    };

    public static boolean isAllowedToUpdate(Context context, PromoInfo info) {
        // Updating is allowed on Wi-Fi, or on other networks when the server sets notify3g to any
        // value other than 0.
        return NetworkMonitor.isWifi(context) || info.notify3g != 0;
    }

    public PromoInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(PromoInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Missing keys keep PromoInfo's own defaults, except rate, which defaults to 100 so a response
     * without it reaches every user. A key with the wrong value type throws JSONException, which
     * UpdateResponseCallback turns into an ApiException.
     */
    protected static PromoInfo parseUpdateInfo(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        PromoInfo info = new PromoInfo();
        if (jo.has("verCode")) {
            info.versionCode = jo.getInt("verCode");
        }
        if (jo.has("verName")) {
            info.versionName = jo.getString("verName");
        }
        if (jo.has("minVerCode")) {
            info.minVersionCode = jo.getInt("minVerCode");
        }
        if (jo.has("md5")) {
            info.md5 = jo.getString("md5");
        }
        if (jo.has("url")) {
            info.url = jo.getString("url");
        }
        if (jo.has("description")) {
            info.description = jo.getString("description");
        }
        if (jo.has("notify3g")) {
            //是否在3g网络情况下提示更新
            info.notify3g = jo.getInt("notify3g");
        }
        if(jo.has("rate")){
            //灰度比率
            info.rate = jo.getInt("rate");
        }else{
            info.rate = 100;
        }
        if(jo.has("forceUpdate")){
            info.forceUpdate = jo.getInt("forceUpdate");
        }
        return info;
    }
}
