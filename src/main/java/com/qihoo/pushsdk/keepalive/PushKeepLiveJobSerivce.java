/*
 * Each time the scheduled job fires, this service restarts the local push service using the init
 * parameters held by the shared KeepAliveManager. onStartJob fetches the manager into a static
 * field on first use and then runs doWorkJob on the calling thread. If no init parameters have
 * been stored yet, the job only logs.
 */
package com.qihoo.pushsdk.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.qihoo.pushsdk.local.LocalPushManager;
import com.qihoo.pushsdk.util.PushLogger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushKeepLiveJobSerivce extends JobService {

    private static final String TAG = "PushKeepLiveJobSerivce";

    private static KeepAliveManager keepAliveManager;

    @Override
    public boolean onStartJob(JobParameters jobParams) {
        PushLogger.log(TAG, "onStartJob");
        if (keepAliveManager == null) {
            keepAliveManager = KeepAliveManager.getInstance(getApplicationContext());
        }
        doWorkJob(jobParams);
        // Returning false marks the job finished at once, because all of its work ran
        // synchronously above.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParams) {
        PushLogger.log(TAG, "onStopJob");
        // Returning false asks the system not to reschedule an interrupted run.
        return false;
    }

    private void doWorkJob(JobParameters params) {
        PushLogger.log(TAG, "workJob");
        if (keepAliveManager.getPushInitParam() != null) {
            LocalPushManager.start(getApplicationContext(), keepAliveManager.getPushInitParam());
        } else {
            PushLogger.log(TAG, "workJob keepaliveManager.getPushInitParam() is null");
        }
    }
}
