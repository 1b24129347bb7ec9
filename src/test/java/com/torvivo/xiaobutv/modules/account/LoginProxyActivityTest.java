/*
 * Walks through LoginProxyActivity's phone login. It checks the toasts for a missing phone and a
 * missing captcha, fetching a captcha into its field, and the refusal of a wrong code. A login
 * with the right code must finish the activity with RESULT_OK and open CheckNicknameActivity.
 */
package com.torvivo.xiaobutv.modules.account;

import static com.torvivo.xiaobutv.modules.account.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone login through LoginProxyActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginProxyActivityTest {

	/**
	 * Started before each test, so every test begins against the seed data.
	 */
	@Before
	public void startBackend() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
	}

	@Test
	public void logsInByPhoneWithTheCaptchaTheStandInSends() throws Exception {
		LoginProxyActivity activity = Robolectric.buildActivity(LoginProxyActivity.class).setup().get();
		EditText phone = (EditText) activity.findViewById(R.id.edit_phone);
		EditText captcha = (EditText) activity.findViewById(R.id.edit_captcha);

		// With both fields empty, the phone is asked for first.
		activity.findViewById(R.id.login_phone).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		activity.findViewById(R.id.login_phone).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.get_captcha).performClick();
		// The captcha arrives in its field; the wait also needs the phone field enabled again
		// before going on.
		await(() -> captcha.length() == 6 && phone.isEnabled());
		String code = captcha.getText().toString();

		// Picks a code sure to differ from the one sent: 111111 if the sent code is 000000, else
		// 000000.
		captcha.setText(code.equals("000000") ? "111111" : "000000");
		activity.findViewById(R.id.login_phone).performClick();
		await(() -> ShadowToast.showedToast("验证码错误"));
		// A refused code leaves the user logged out.
		assertTrue(!AppDataManager.getInstance().isLoggedIn());

		captcha.setText(code);
		activity.findViewById(R.id.login_phone).performClick();
		await(activity::isFinishing);
		assertTrue(AppDataManager.getInstance().isLoggedIn());
		// The logged-in account carries the phone that was entered.
		assertEquals("13800000000", AppDataManager.getInstance().getUserInfo().phone);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(65536001, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
		// The stand-in's new account has no sex yet, so the profile is completed next.
		assertEquals(CheckNicknameActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
