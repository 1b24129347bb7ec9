package com.torvivo.xiaobutv.modules.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Room tests' host part: the backend stand-in, the screens the app starts, WeChat's answers, a second user. */
public class RoomTestSupport {

	public static Application start() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		// WeChat's handle keeps the first context it got: the application of an earlier test
		java.lang.reflect.Field handle = com.torvivo.xiaobutv.core.callback2.WeChatHelper.class.getDeclaredField("instance");
		handle.setAccessible(true);
		handle.set(null, null);
		return RuntimeEnvironment.getApplication();
	}

	/** The next activity the app starts (within 20 s of looper time), or null. */
	public static Intent next() throws InterruptedException {
		Intent[] next = new Intent[1];
		Start.settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
		return next[0];
	}

	/** The screen that show() starts. */
	public static <T extends Activity> T open(Intent intent) throws Exception {
		return (T) show(intent).get();
	}

	/**
	 * Starts the screen as the system does: created, started, resumed and its window laid out, so
	 * its tabs and their views exist before its first request. Then 300 ms of looper time pass at
	 * once: its own delayed setup (the request at 100 ms, the player bar at 200 ms) runs before the
	 * stand-in's replies, which come in real time.
	 */
	public static <T extends Activity> ActivityController<T> show(Intent intent) throws Exception {
		ActivityController<T> screen = (ActivityController<T>) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return screen;
	}

	/** Waits for the request the app hands to WeChat and lets WeChat answer it with errCode. */
	public static void weChatAnswers(int errCode) throws Exception {
		Intent request = next();
		if (!request.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity")) {
			throw new AssertionError("not a WeChat answer: " + request);
		}
		request.putExtra("wxapi_errcode", errCode);
		open(request);
	}

	/** Logs the app's user in through WeChat, as the sign-in screen does. */
	public static UserAccount logIn() throws Exception {
		start();
		AppDataManager.getInstance().fetchUser(null);
		weChatAnswers(0);
		Start.settle(() -> AppDataManager.getInstance().isLoggedIn(), 20000);
		return AppDataManager.getInstance().getUserInfo();
	}

	/** Waits for the app's call to reach the stand-in and come back. */
	public static <T> T await(Consumer<ValueCallback<T>> request) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		request.accept(new ValueCallback<T>() {
			public void onValue(T value) { result.complete(value); }
			public void onError(ApiException e) { result.completeExceptionally(e); }
		});
		Start.settle(result::isDone, 20000);
		return result.get(1, TimeUnit.SECONDS);
	}

	/** A second user in the stand-in: logged in by phone with the app's own request code. */
	public static UserAccount otherUser(String phone) throws Exception {
		Category captcha = ResponseParser.UserParser.parseCaptcha(call(cb -> ApiRequests.UserApi.getCaptcha(cb, phone)));
		UserAccount user = new UserAccount();
		ResponseParser.UserParser.parseUserInfo(call(cb -> ApiRequests.UserApi.loginByPhone(cb, phone, captcha.id, captcha.name)), user);
		return user;
	}

	public static JSONObject data(Consumer<Callback> request) throws Exception {
		return ResponseParser.parseObject(call(request), true);
	}

	public static Response call(Consumer<Callback> request) throws Exception {
		CompletableFuture<Response> result = new CompletableFuture<>();
		request.accept(new Callback() {
			public void onFailure(Call call, IOException e) { result.completeExceptionally(e); }
			public void onResponse(Call call, Response response) { result.complete(response); }
		});
		return result.get(30, TimeUnit.SECONDS);
	}
}
