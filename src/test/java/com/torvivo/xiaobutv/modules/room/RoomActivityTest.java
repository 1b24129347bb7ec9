package com.torvivo.xiaobutv.modules.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.net.ApiRequests;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The room jobs of RoomActivity against the backend stand-in and its MIOP push server. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
	Application app;

	@Before
	public void startBackend() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		app = RuntimeEnvironment.getApplication();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		com.torvivo.xiaobutv.DebugSwitch.setEnabled(true);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs a RoomActivity.startBy... call from a screen and builds the room it starts. */
	ActivityController<RoomActivity> open(Consumer<Activity> start) {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		start.accept(screen);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ActivityController<RoomActivity> room = Robolectric.buildActivity(RoomActivity.class, intent).create();
		// the player's bars set up 200 ms after inflation, long before a real server answers
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		return room.start().postCreate(null).resume().visible();
	}

	/** What the room shows: "id: text" of each visible text view. */
	static String screen(Activity a) {
		return String.join("\n", com.torvivo.xiaobutv.Start.texts(a.getWindow().getDecorView(), new java.util.ArrayList<String>()));
	}

	@Test
	public void entersThePublicRoomOfAChannel() throws Exception {
		RoomActivity room = open(a -> RoomActivity.startByChannel(a, 3)).get();
		waitFor(() -> room.roomInfo.programInfo != null);
		waitFor(() -> false);
		System.out.println("SCREEN\n" + screen(room));
	}
}
