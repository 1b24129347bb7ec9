package com.torvivo.xiaobutv.main;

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
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.account.LoginProxyActivity;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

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

	private static Response call(Consumer<Callback> request) throws Exception {
		CompletableFuture<Response> result = new CompletableFuture<>();
		request.accept(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				result.completeExceptionally(e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				result.complete(response);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	/** Another user logs in and opens a private room on channel 1; returns the room and its invite key. */
	private static JSONObject inviterRoom() throws Exception {
		Category captcha = ResponseParser.UserParser.parseCaptcha(call(cb -> ApiRequests.UserApi.getCaptcha(cb, "13900000009")));
		UserAccount user = new UserAccount();
		ResponseParser.UserParser.parseUserInfo(call(cb -> ApiRequests.UserApi.loginByPhone(cb, "13900000009", captcha.id, captcha.name)), user);
		JSONObject room = ResponseParser.parseObject(call(cb -> {
			try {
				ApiRequests.ChatRoomApi.createPriRoom(cb, 1, 0, 0, user);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}), true);
		String url = new String(Base64.decode(room.getString("invite_url"), Base64.DEFAULT), "UTF-8");
		return room.put("key", Uri.parse(url).getLastPathSegment());
	}

	private static Intent view(String uri) {
		Application app = RuntimeEnvironment.getApplication();
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, SplashActivity.class);
	}

	@Test
	public void inviteLinkShowsTheRoomAndOpenEntersItAfterLogin() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		JSONObject room = inviterRoom();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view("appxb://xiaobutv/" + room.getString("key"))).setup().get();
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
		assertEquals("用户0009", ((TextView) dialog.findViewById(R.id.inviter_nick_name)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.program_time)).length() > 0);

		// Logged out: "open" goes through login first.
		shadowOf(app).clearNextStartedActivities();
		dialog.findViewById(R.id.open_room).performClick();
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginProxyActivity.class.getName(), login.getComponent().getClassName());
		LoginProxyActivity loginScreen = Robolectric.buildActivity(LoginProxyActivity.class, login).setup().get();
		EditText phone = (EditText) loginScreen.findViewById(R.id.edit_phone);
		EditText captcha = (EditText) loginScreen.findViewById(R.id.edit_captcha);
		phone.setText("13900000010");
		loginScreen.findViewById(R.id.get_captcha).performClick();
		Start.settle(() -> captcha.length() == 6, 20000);
		loginScreen.findViewById(R.id.login_phone).performClick();
		Start.settle(loginScreen::isFinishing, 20000);
		shadowOf(main).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());

		Intent entered = null;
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
		Start.settle(() -> false, 200);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
