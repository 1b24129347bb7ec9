/*
 * Service that hosts a local HTTP server on port 49781, started in onCreate and stopped in
 * onDestroy. onStartCommand returns START_STICKY_COMPATIBILITY, so the system may recreate the
 * service after killing it. onDestroy also starts the service again through the App instance, so
 * it keeps itself running, and onBind throws.
 */
package com.torvivo.xiaobutv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvivo.xiaobutv.modules.server.HttpHandler;

import java.io.IOException;

public class TorvivoService extends Service {

    /**
     * 本地web服务器
     */
    private HttpHandler httpServer = new HttpHandler(49781);

    public TorvivoService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // A failed start is only printed, and the service stays up without the server.
            httpServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        httpServer.stop();

        try{
            // 服务销毁时重新启动自身
            Intent intent = new Intent(App.getInstance(), TorvivoService.class);
            App.getInstance().startService(intent);
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }
}
