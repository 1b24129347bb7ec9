/*
 * Application entry point that, in onCreate, fills the static AppConfig values and sets up image
 * loading, crash handling, the video player, API clients and the data managers. It then starts
 * TorvivoService, settles the analytics channel and hands the log upload to a LogReporter thread.
 * The static instance is set first because getInstance, getDatabase and getPrefUtil2 build their
 * objects lazily from it. readLogFile is the reading half of the log upload, and LogReporter calls
 * it from its own thread.
 */
package com.torvivo.xiaobutv;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.qihoo.qplayer.PlayerInitializer;
import com.umeng.analytics.AnalyticsConfig;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.core.database.DatabaseHelper;
import com.torvivo.xiaobutv.core.net.NetworkMonitor;
import com.torvivo.xiaobutv.core.prefs.AppPreferences;
import com.torvivo.xiaobutv.util.ApkChannelReader;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.CrashHandler;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class App extends Application {

    private static App instance;

    private DatabaseHelper database;
    private AppPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AppConfig.init must run before anything that reads its statics; setAppVersionName below
        // stores AppConfig.versionName, which stays empty until this call.
        AppConfig.init(this);

        AppSetup.init(this);
        ImageLoader.withDefaultPlaceholder().init(this);

        //添加CrashHandler
        CrashHandler crashHandler = new CrashHandler();
        crashHandler.init(this);

        // The player checks only warn with a toast, and startup continues either way.
        if (!PlayerInitializer.isAvailable()) {
            AppUtils.showToast(this.getApplicationContext(), "该手机不支持视频播放");
        }
        if (!PlayerInitializer.initialize(this.getApplicationContext())) {
            AppUtils.showToast(this.getApplicationContext(), "load fail ");
        }

        ApiRequests.initClients();
        // The API host is a setting (string resource); a hosts file points the name at the server.
        ApiRequests.baseUrl = ApiRequests.userBaseUrl = getString(R.string.api_host);
        AppDataManager.getInstance().init(this);
        ProgramManager.getInstance().setApplication(this);
        ChannelManager.getInstance().setApplication(this);
        ProgramManager2.getInstance().setApplication(this);
        NetworkMonitor.getInstance().register(this);
        ProgramManager.getInstance().loadRss(null);
        LoginDelegate.init(this, getString(R.string.CyvaBexCloud_AppKey));
        LoginDelegate.setAutoLogin(false);
        startService(new Intent(this, TorvivoService.class));

        // 统计初始化
        String channel = getPrefUtil2().getAppChannelName();
        // A stored channel wins, and the APK is read only when none is saved. Whatever is found is
        // saved, so later launches skip the read.
        if (TextUtils.isEmpty(channel)) {
            channel = ApkChannelReader.getExtChannel(this, 0L);
            if (!TextUtils.isEmpty(channel)) {
                // A channel name of ten characters or more becomes "share"; for example, a
                // 12-character value is stored and reported as "share", while a 6-character one is
                // kept.
                if (channel.length() >= 10) {
                    channel = "share";
                }
            }
            if (!TextUtils.isEmpty(channel)) {
                getPrefUtil2().setAppChannelName(channel);
                Logger.log("App","getPrefUtil().setAppChannelName " + channel);
            }
        }
        // An empty channel leaves the analytics channel unset.
        if (!TextUtils.isEmpty(channel)) {
            AnalyticsConfig.setChannel(channel);
            Logger.log("App","AnalyticsConfig.setChannel " + channel);
        }

        getPrefUtil2().setAppVersionName(AppConfig.versionName);

        // Runs last and on its own thread, so reading and reporting the log file does not hold up
        // startup.
        uploadCrashLog();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NetworkMonitor.getInstance().unregister(this);
    }

    public static App getInstance() {
        return instance;
    }

    public DatabaseHelper getDatabase() {
        // Built on first use with the name torvivo_.db and schema version 1. It passes the static
        // instance, so onCreate must already have run.
        if (database == null) {
            database = new DatabaseHelper(instance, "torvivo_.db", null, 1);
        }
        return database;
    }

    public AppPreferences getPrefUtil2() {
        // Built on first use under the name torvivo_common; as with getDatabase, the static
        // instance must already be set.
        if (prefs == null) {
            prefs = new AppPreferences(instance, "torvivo_common");
        }
        return prefs;
    }

    private void uploadCrashLog() {
        LogReporter reporter = new LogReporter(this);
        new Thread(reporter).start();
    }


    /**
     * Returns at most 500 lines of AppConfig.logFile, each followed by "\n". A missing or
     * unreadable file gives an empty string, or whatever was read before the error.
     */
    public String readLogFile(){
        String logString="";
        File logFile = AppConfig.logFile;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logFile));
            String tempString = null;
            int count=1;
            while ((tempString = reader.readLine()) != null && count<=500) {
                logString=logString+tempString;
                logString=logString+"\n";
                count++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return logString;
    }

}
