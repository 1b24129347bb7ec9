package com.torvivo.xiaobutv.modules.room.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProbeInviteTest {
	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out; com.torvivo.xiaobutv.DebugSwitch.setEnabled(true);
		backend.Main.start("stubs/backend/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, RoomActivity.class);
		i.putExtra("chid", 3); i.putExtra("type", 1638);
		ActivityController<RoomActivity> c = Robolectric.buildActivity(RoomActivity.class, i).setup();
		RoomActivity room = c.get();
		Start.settle(() -> room.roomInfo != null && room.roomInfo.programInfo != null, 15000);
		System.out.println("PROBE room " + room.roomInfo.roomId + " prog " + room.roomInfo.programInfo);
		ViewPager pager = (ViewPager) room.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		Start.settle(() -> false, 500);
		View invite = room.findViewById(R.id.tv_invite);
		System.out.println("PROBE invite " + invite);
		invite.performClick();
		for (int n = 0; n < 6; n++) {
			Intent next = null;
			for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
				Start.settle(() -> false, 100);
				next = shadowOf(app).getNextStartedActivity();
			}
			System.out.println("PROBE next " + next + " " + (next == null ? "" : next.getExtras()) + " loggedin " + AppDataManager.getInstance().isLoggedIn());
			if (next == null) break;
			if (next.getComponent().getClassName().endsWith("WXEntryActivity")) {
				Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
			} else break;
		}
		System.out.println("PROBE finishing " + room.isFinishing());
	}
}
