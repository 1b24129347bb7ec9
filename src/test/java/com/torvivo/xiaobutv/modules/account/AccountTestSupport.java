package com.torvivo.xiaobutv.modules.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.error.ApiException;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared by the account, mine and setting tests: the stand-in, waiting, and a phone login through AppDataManager. */
public final class AccountTestSupport {
	private AccountTestSupport() {
	}

	public static void startBackend() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
	}

	/** Runs the main looper, its clock moving with the wait, until done holds (at most 15 s). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Asks for a captcha and logs in with it, as LoginProxyActivity does. */
	public static UserAccount logIn(String phone) throws Exception {
		AtomicReference<Object> result = new AtomicReference<>();
		ValueCallback<Object> callback = new ValueCallback<Object>() {
			@Override
			public void onValue(Object value) {
				result.set(value);
			}

			@Override
			public void onError(ApiException exception) {
				result.set(exception);
			}
		};
		AppDataManager.getInstance().fetchBean((ValueCallback) callback, phone);
		await(() -> result.get() != null);
		Category captcha = (Category) result.getAndSet(null);
		AppDataManager.getInstance().updateUser((ValueCallback) callback, phone, captcha.id, captcha.name);
		await(() -> result.get() != null);
		assertTrue(AppDataManager.getInstance().isLoggedIn());
		return AppDataManager.getInstance().getUserInfo();
	}
}
