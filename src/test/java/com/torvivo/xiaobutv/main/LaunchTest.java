/*
 * Tests the launcher's deep links against the local backend. inviterRoom logs in another user,
 * creates a private room and takes its invite key from the Base64 invite URL. The first test opens
 * SplashActivity with a link carrying that key and expects it to hand the key to MainActivity and
 * finish. It then checks the invite dialog's room and inviter details. Opening the room while
 * logged out goes through LoginProxyActivity; its result is fed back to MainActivity, which then
 * starts RoomActivity for that room. The second test expects the run link to close the splash and
 * start nothing.
 */
package com.torvivo.xiaobutv.main;

import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.data;
import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.otherUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.modules.account.LoginProxyActivity;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's deep links and the invite they carry, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LaunchTest {

	/** Another user logs in and opens a private room on channel 1; returns the room and its invite key. */
	private static JSONObject inviterRoom() throws Exception {
		UserAccount user = otherUser("13900000009");
		// data hands the lambda a callback and yields the reply as a JSONObject; a checked
		// exception from the request is rethrown unchecked.
		JSONObject room = data(cb -> {
			try {
				ApiRequests.ChatRoomApi.createPriRoom(cb, 1, 0, 0, user);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// invite_url holds a Base64-encoded URL whose last path segment is the invite key that the
		// deep link carries.
		String url = new String(Base64.decode(room.getString("invite_url"), Base64.DEFAULT), "UTF-8");
		return room.put("key", Uri.parse(url).getLastPathSegment());
	}

	private static Intent view(String uri) {
		Application app = RuntimeEnvironment.getApplication();
		// An ACTION_VIEW intent aimed explicitly at SplashActivity, as a tapped link would reach
		// it.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, SplashActivity.class);
	}

	@Test
	public void inviteLinkShowsTheRoomAndOpenEntersItAfterLogin() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		JSONObject room = inviterRoom();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view("appxb://xiaobutv/" + room.getString("key"))).setup().get();
		// The splash may hand over after a delay: one wait of 500, then up to 60 polls of 100
		// until an activity has been started.
		Start.settle(() -> false, 500);
		Intent next = shadowOf(app).getNextStartedActivity();
		for (int i = 0; i < 60 && next == null; i++) {
			Start.settle(() -> false, 100);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(room.getString("key"), next.getStringExtra("key"));
		Start.settle(splash::isFinishing, 3000);
		assertTrue(splash.isFinishing());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = controller.get();
		Start.settle(() -> ShadowDialog.getLatestDialog() != null, 20000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(room.getString("program_name"), ((TextView) dialog.findViewById(R.id.program_title)).getText().toString());
		assertEquals(room.getString("channel_name"), ((TextView) dialog.findViewById(R.id.program_channel)).getText().toString());
		// The expected nickname ends in 0009, the last four digits of the inviter's phone
		// 13900000009.
		assertEquals("用户0009", ((TextView) dialog.findViewById(R.id.inviter_nick_name)).getText().toString());
		// Only checks that some time is shown, not its value.
		assertTrue(((TextView) dialog.findViewById(R.id.program_time)).length() > 0);

		// Logged out: "open" goes through login first.
		shadowOf(app).clearNextStartedActivities();
		dialog.findViewById(R.id.open_room).performClick();
		// Because no one is logged in, the click starts the login for a result on MainActivity.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginProxyActivity.class.getName(), login.getComponent().getClassName());
		LoginProxyActivity loginScreen = Robolectric.buildActivity(LoginProxyActivity.class, login).setup().get();
		EditText phone = (EditText) loginScreen.findViewById(R.id.edit_phone);
		EditText captcha = (EditText) loginScreen.findViewById(R.id.edit_captcha);
		// A phone other than the inviter's, so a second user logs in.
		phone.setText("13900000010");
		loginScreen.findViewById(R.id.get_captcha).performClick();
		// Waits for the six-digit captcha to appear in its field, then logs in with it.
		Start.settle(() -> captcha.length() == 6, 20000);
		loginScreen.findViewById(R.id.login_phone).performClick();
		Start.settle(loginScreen::isFinishing, 20000);
		// Hands the login screen's result back to MainActivity, as the system would on return.
		shadowOf(main).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());

		Intent entered = null;
		// Drains the queue and keeps the last RoomActivity intent, since other activities may be
		// started along the way.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			entered = RoomActivity.class.getName().equals(i.getComponent().getClassName()) ? i : entered;
		}
		assertEquals(room.getString("roomid"), entered.getExtras().get("roomid"));
	}

	@Test
	public void runLinkClosesTheSplashWithoutStartingAnything() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view("appxb://xiaobutv_run")).setup().get();
		// No polling here: after one wait of 200 the splash must already be finishing.
		Start.settle(() -> false, 200);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
