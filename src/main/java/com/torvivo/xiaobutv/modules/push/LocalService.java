/*
 * Runs subscription reminders as a chain of single alarms on the worker thread of an
 * IntentService. Each incoming intent carries an int "type". A notify intent is fired by the alarm
 * itself and posts a notification for the stored item named by its "id" extra. Cancel and delete
 * intents clear or cancel the tracked alarm. Each of these three types then calls scheduleAlarm,
 * which loads the next item from RssTable and arms one RTC_WAKEUP alarm that comes back to this
 * service as a notify intent. The static currentAlarmId links an armed alarm to a later cancel.
 */
package com.torvivo.xiaobutv.modules.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.Resolution;
import com.torvivo.xiaobutv.core.database.RssTable;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

public class LocalService extends IntentService{

    /**
     * Label of the item the pending alarm was armed for. cancelAlarm rebuilds its PendingIntent
     * from this label, so a different label cancels nothing. Being static it is shared across
     * instances, but it is lost when the process restarts.
     */
    private static String currentAlarmId = "";
    /**
     * Assigned in onStartCommand, which runs before onHandleIntent handles the intent on the
     * worker thread, so showNotification and cancelAlarm can use it.
     */
    private Context context;
    /**
     * Values of the "type" extra. Any other value, including the default of -1 when the extra is
     * missing, is ignored by onHandleIntent.
     */
    public static int TYPE_NOTIFY = 1002;
    public static int TYPE_CANCEL = 1003;
    public static int TYPE_DELETE = 1004;

    public LocalService(String name) {
        super(name);
    }
    public LocalService(){
        super("localService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = App.getInstance();
        Logger.info("LocalService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        Log.d("LocalService", "in----type---"+type);
        if(type==TYPE_NOTIFY){
            showNotification(intent);
            scheduleAlarm();
        }else if(type == TYPE_CANCEL){
            currentAlarmId = "";
            scheduleAlarm();
        }else if(type == TYPE_DELETE){
            // Cancels the alarm tracked by currentAlarmId, then scheduleAlarm arms a new one from
            // the current table contents.
            cancelAlarm(context);
            scheduleAlarm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("LocalService", "onDestroy");
    }

    /**
     * Sends a delete intent, so the service cancels the tracked alarm and re-arms it from
     * RssTable.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LocalService.class);
        intent.putExtra("type", TYPE_DELETE);
        context.startService(intent);
    }

    /**
     * 启动闹钟
     */
    protected static void scheduleAlarm(){
        // Because it is static and uses App.getInstance(), it runs without the service's context
        // field.
        AlarmManager mAlarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        Resolution rss = RssTable.loadNextRss(App.getInstance().getDatabase().getReadableDatabase());
        if (rss != null) {
            // Only the next item is armed. The chain continues because the notify intent this
            // alarm delivers calls scheduleAlarm again.
            PendingIntent sender = createPendingIntent(App.getInstance(), rss.getLabel());
            currentAlarmId = rss.getLabel();
            // rss.bitrate is used as the trigger time, in wall-clock milliseconds as RTC_WAKEUP
            // expects. Setting an equal PendingIntent again replaces the earlier alarm.
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, rss.bitrate, sender);
        } else {
            // When there is nothing to schedule, no alarm is armed and currentAlarmId keeps its
            // previous value.
            Logger.info("LocalService", "no");
        }
    }

    public static void cancelAlarm(Context context){
        Logger.info("LocalService", "do delete");
        AlarmManager mAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel matches an equal PendingIntent: the same request code (the label's
        // hash) and an intent that is equal apart from its extras.
        PendingIntent sender = createPendingIntent(context, currentAlarmId);
        mAlarmManager.cancel(sender);
    }

    private static PendingIntent createPendingIntent(Context context, String id) {
        Intent intent = new Intent(context, LocalService.class);
        intent.putExtra("id", id);
        intent.putExtra("type", TYPE_NOTIFY);
        // The request code id.hashCode() gives distinct labels separate PendingIntents unless
        // their hashes collide, because extras alone do not tell them apart. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one.
        PendingIntent sender = PendingIntent.getService(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return sender;
    }

    private void showNotification(Intent intent){
        Log.d("LocalService", "notify");
        String id = intent.getStringExtra("id");
        // If loadRssById returns null, for example because the item is gone, no notification is
        // shown.
        Resolution rss = RssTable.loadRssById(App.getInstance().getDatabase().getReadableDatabase(), id);
        if(rss != null){
            Notification notification = buildNotification(rss);
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // rss.width is the notification id, so a later notification with the same width
            // replaces the earlier one instead of stacking.
            manager.notify(rss.width, notification);
        }
    }

    /**
     * 创建通知
     */
    private Notification buildNotification(Resolution rss) {
        Log.d("LocalService", "getNotify");
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("节目《" + rss.url + "》已经开始啦");
        builder.setContentText("点击立即观看");
        builder.setTicker("订阅提醒");
        builder.setAutoCancel(true);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(R.drawable.ic_launcher);
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra("chid", rss.width);
        intent.putExtra("from", "notification");
        // The current time cast to int as request code, together with FLAG_CANCEL_CURRENT, gives
        // each notification a fresh PendingIntent, so a later notification does not overwrite its
        // chid extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }
}
