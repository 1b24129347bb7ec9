/*
 * Checks what App sets up when it starts: the crash handler, the first started service and its
 * local HTTP responder, log upload, analytics records, reminder alarms and notifications, and push
 * registration. analytics reads back every message logged under the MobclickAgent tag. The
 * reminder test follows a chain: a saved subscription row, then LocalService, then the scheduled
 * alarm, then the same service started with the fired intent, then a notification whose intent
 * opens RoomActivity.
 */
package com.torvivo.xiaobutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyvabex.cloud.juspush.MiPush;
import com.cyvabex.cloud.lemon.MtcCli;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.core.bean.Resolution;
import com.torvivo.xiaobutv.core.database.RssTable;
import com.torvivo.xiaobutv.modules.push.LocalService;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.setting.SettingActivity;
import com.torvivo.xiaobutv.util.CrashHandler;

import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The shell's services and SDK glue as App starts them on a new install. */
@RunWith(RobolectricTestRunner.class)
public class ShellServicesTest {
	/**
	 * The cast holds because the manifest names App as the application class.
	 */
	private final App app = (App) RuntimeEnvironment.getApplication();

	private static String analytics() {
		StringBuilder out = new StringBuilder();
		// One message per line, so a contains check can match any single record.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			out.append(item.msg).append('\n');
		}
		return out.toString();
	}

	@Test
	public void startOnANewInstallRunsItsServicesAndTheVersionProbe() throws Exception {
		// App's start has already replaced the default uncaught-exception handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// TorvivoService must be the first service App starts.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TorvivoService.class.getName(), started.getComponent().getClassName());

		ServiceController<TorvivoService> service = Robolectric.buildService(TorvivoService.class, started).create();
		// Creating the service opens a responder on this port. Given callback=f, it answers as
		// JSONP, wrapping the quoted version name in f(...).
		try (InputStream in = new URL("http://127.0.0.1:49781/?callback=f").openStream()) {
			// The \A delimiter makes next return the whole reply.
			assertEquals("f(\"" + AppConfig.versionName + "\")", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			// Destroyed in finally so the port is freed even when the assertion fails.
			service.destroy();
		}
	}

	@Test
	public void crashIsWrittenAndALargeLogIsUploadedThenDeleted() throws Exception {
		StringBuilder delivered = new StringBuilder();
		// Installed before init so CrashHandler captures it as the handler to pass crashes on to;
		// the delivered check proves that it does.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> delivered.append(e.getMessage())); // the system's handler
		CrashHandler handler = new CrashHandler();
		handler.init(app);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertEquals("boom", delivered.toString());
		// The crash message is also written to crashFile.
		assertTrue(new String(Files.readAllBytes(AppConfig.crashFile.toPath()), StandardCharsets.UTF_8).contains("boom"));

		AppConfig.logFile.getParentFile().mkdirs();
		try (FileWriter log = new FileWriter(AppConfig.logFile)) {
			for (int i = 0; i < 200; i++) {
				log.write("line " + i + " of the log written by the app's writer\n");
			}
		}
		// run is called directly on this thread. Afterwards the log contents must appear under the
		// analytics tag and the file must be gone.
		new LogReporter(app).run();
		assertTrue(analytics().contains("line 199 of the log"));
		assertFalse(AppConfig.logFile.exists());
	}

	@Test
	public void screensAndEventsReachTheAnalyticsStandIn() {
		// setup resumes the activity and pause pauses it, which produces one session resume and
		// one session pause record named after the activity class.
		Robolectric.buildActivity(SettingActivity.class).setup().pause();
		EventTracker.reportEvent(app, EventTracker.openXiaobutv);
		String log = analytics();
		assertTrue(log, log.contains("session resume " + SettingActivity.class.getName()));
		assertTrue(log, log.contains("session pause " + SettingActivity.class.getName()));
		assertTrue(log, log.contains("event open_xiaobutv"));
	}

	@Test
	public void reminderAlarmFiresTheNotificationThatOpensTheRoom() throws Exception {
		Resolution rss = new Resolution();
		// The Resolution fields carry the subscription: bitrate is the start time one minute
		// ahead, url is the program name, width is channel 7 and height is program 42.
		rss.bitrate = System.currentTimeMillis() + 60000;
		rss.url = "晚间新闻";
		rss.width = 7;
		rss.height = 42;
		RssTable.saveRss(app.getDatabase().getWritableDatabase(), rss);
		LocalService.start(app);
		Intent start = shadowOf(app).getNextStartedService();
		// Skips services App started earlier until the LocalService intent comes up.
		while (!LocalService.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(app).getNextStartedService();
		}
		// startCommand with flags 0 and start id 1.
		Robolectric.buildService(LocalService.class, start).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Runs the main looper for up to 5 s until an alarm is scheduled.
		Start.settle(() -> alarms.peekNextScheduledAlarm() != null, 5000);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm fires exactly at the subscription's start time.
		assertEquals(rss.bitrate, alarm.triggerAtTime);

		// The intent saved in the alarm's PendingIntent is delivered to a new LocalService
		// instance, as firing the alarm would.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(LocalService.class, fired).create().startCommand(0, 2);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id equals the channel id, 7.
		Start.settle(() -> shadowOf(notifications).getNotification(7) != null, 5000);
		// The title embeds the saved program name.
		assertEquals("节目《晚间新闻》已经开始啦", shadowOf(shadowOf(notifications).getNotification(7)).getContentTitle());
		Intent room = shadowOf(shadowOf(notifications).getNotification(7).contentIntent).getSavedIntent();
		assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
		// The room intent carries the channel id as chid.
		assertEquals(7, room.getIntExtra("chid", 0));
	}

	@Test
	public void miPushStartHandsTheRegistrationToTheCallSdk() throws Exception {
		Application context = app;
		// setCallPushParm runs before start.
		MiPush.setCallPushParm();
		MiPush.start(context, "app-id", "app-key");
		// The condition is always false, so this just runs the main looper for 200 ms while
		// registration proceeds.
		Start.settle(() -> false, 200);
		// pushParms is a private static field of MtcCli and is read through reflection.
		Field field = MtcCli.class.getDeclaredField("pushParms");
		field.setAccessible(true);
		// String.valueOf turns a null field into "null", so the asserts below fail showing that
		// text instead of throwing.
		String parms = String.valueOf(field.get(null));
		// Both push parameter keys must appear in the stored value.
		assertTrue(parms, parms.contains("\"Notify.MiPush.RegId\""));
		assertTrue(parms, parms.contains("\"Notify.MiPush.Invite.Payload\""));
	}
}
