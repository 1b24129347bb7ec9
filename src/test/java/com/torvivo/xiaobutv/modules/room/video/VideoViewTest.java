package com.torvivo.xiaobutv.modules.room.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		com.torvivo.xiaobutv.DebugSwitch.setEnabled(true);
		backend.Main.start("stubs/backend/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		// on Wi-Fi, at 127.0.0.1
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm.getConnectionInfo()).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
		// the app's process is the top one, as for an app on the screen
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		p.processState = 2;
		shadowOf(am).setProcesses(Collections.singletonList(p));
	}

	@Test
	public void playsTheChannelThroughTheProxy() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		android.app.Activity from = Robolectric.setupActivity(android.app.Activity.class);
		RoomActivity.startByChannel(from, 1);
		ActivityController<RoomActivity> c = Robolectric.buildActivity(RoomActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		VideoView v = (VideoView) c.get().findViewById(com.torvivo.xiaobutv.R.id.videoview);
		BarLayout bar = (BarLayout) v.findViewById(com.torvivo.xiaobutv.R.id.bar_layout);
		System.out.println("XX clock " + android.os.SystemClock.uptimeMillis()+ " " + bar.progressListView);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		System.out.println("XX clock " + android.os.SystemClock.uptimeMillis()+ " " + bar.progressListView);
		Start.settle(() -> v.isLoadingShown() && v.getVideoView().getCurrentPosition() > 500, 20000);
		System.out.println("loading hidden=" + v.isLoadingShown() + " pos=" + v.getVideoView().getCurrentPosition());
		assertTrue(v.isLoadingShown());
	}
}
