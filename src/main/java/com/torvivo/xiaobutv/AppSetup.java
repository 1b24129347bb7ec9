package com.torvivo.xiaobutv;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Start-up settings made before the rest of App.onCreate: logging is on in a debuggable build.
 */
public class AppSetup {

    public static void init(Application application) {
        DebugSwitch.setEnabled((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
