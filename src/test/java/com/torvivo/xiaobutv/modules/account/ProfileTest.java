/*
 * Tests finishing and editing a profile against the local backend. logInByWeChat goes from
 * LoginProxyActivity's WeChat button through WXEntryActivity to CheckPhoneActivity. The first test
 * checks that backing out of that screen logs the user out and that a captcha binds a phone. The
 * second makes CheckNicknameActivity refuse to finish until an avatar, a sex and a nickname are
 * set, feeding in the gallery pick and crop results. The third edits nickname, sex and phone from
 * UserInfoActivity through the screens it starts.
 */
package com.torvivo.xiaobutv.modules.account;

import static com.torvivo.xiaobutv.modules.account.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.WeChatHelper;
import com.torvivo.xiaobutv.wxapi.WXEntryActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finishing the profile after a login, and editing it from UserInfoActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Each test gets a fresh backend and a WeChatHelper built against its own application.
	 */
	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startBackend();
		forgetWeChat();
	}

	/** WeChatHelper keeps the first Context it gets; each test has its own application. */
	@After
	public void forgetWeChat() throws Exception {
		Field instance = WeChatHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * The account AppDataManager holds right now; tests read it and sometimes change it directly.
	 */
	private static UserAccount user() {
		return AppDataManager.getInstance().getUserInfo();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fills in the phone, asks for a captcha and waits until the six-digit code is in its field;
	 * the caller then submits.
	 */
	private static void fillCaptcha(Activity activity, String phone) throws Exception {
		EditText captcha = (EditText) activity.findViewById(R.id.edit_captcha);
		((EditText) activity.findViewById(R.id.edit_phone)).setText(phone);
		activity.findViewById(R.id.get_captcha).performClick();
		await(() -> captcha.length() == 6);
	}

	/** LoginProxyActivity's WeChat button, through the WeChat stand-in and WXEntryActivity. */
	private static void logInByWeChat() throws Exception {
		LoginProxyActivity login = Robolectric.buildActivity(LoginProxyActivity.class).setup().get();
		login.findViewById(R.id.login_wechat).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// The button starts an activity on the application; creating WXEntryActivity from that
		// intent is enough for the login screen to finish, as the wait below requires.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
		await(login::isFinishing);
		assertEquals(65536001, shadowOf(login).getResultIntent().getIntExtra("result", 0));
		// A WeChat login goes on to CheckPhoneActivity to bind a phone.
		assertEquals(CheckPhoneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weChatLoginBindsAPhoneOrIsUndoneByBack() throws Exception {
		logInByWeChat();
		// Backing out of the phone check undoes the WeChat login.
		Robolectric.buildActivity(CheckPhoneActivity.class).setup().get().onBackPressed();
		assertFalse(AppDataManager.getInstance().isLoggedIn());

		logInByWeChat();
		CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
		// The confirm button stays disabled until a captcha is filled in.
		assertFalse(check.findViewById(R.id.mobile_check).isEnabled());
		fillCaptcha(check, "13800000201");
		assertTrue(check.findViewById(R.id.mobile_check).isEnabled());
		check.findViewById(R.id.mobile_check).performClick();
		await(check::isFinishing);
		assertEquals("13800000201", user().phone);
	}

	@Test
	public void checkNicknameNeedsAvatarSexAndNickname() throws Exception {
		AccountTestSupport.logIn("13800000202");
		// The stand-in gives every new account a default avatar; this one is taken to have none.
		user().imageUrl = "";
		CheckNicknameActivity activity = Robolectric.buildActivity(CheckNicknameActivity.class).setup().get();
		// Checked in order: avatar first, then sex, then nickname, each with its own toast.
		activity.findViewById(R.id.check_finish).performClick();
		assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());

		// Pick from the gallery, crop with android-crop, then the cropped file is uploaded.
		activity.findViewById(R.id.selfinfo_avatar).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// An empty temp file is returned as the picked image; only its Uri goes on to the crop
		// step.
		File picked = File.createTempFile("picked", ".png");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// No crop activity runs here, so the test writes the crop output itself: a 600 x 600 PNG
		// at AvatarPicker.imageUri, which the upload then takes.
		try (FileOutputStream out = new FileOutputStream(AvatarPicker.imageUri.getPath())) {
			Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The upload is done once the account's imageUrl is an http address.
		await(() -> user().imageUrl != null && user().imageUrl.startsWith("http"));
		// The upload's reply sends the profile once more (ApplyCallback); let that finish, as a user's pause would.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();

		activity.findViewById(R.id.check_finish).performClick();
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.sex_select).performClick();
		// The man option shows 男 here and is saved as sex 1, as the last assertion checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.manLayout).performClick();
		assertEquals("男", text(activity, R.id.sex_select));
		((EditText) activity.findViewById(R.id.edit_nickname)).setText("");
		activity.findViewById(R.id.check_finish).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.edit_nickname)).setText("小明");
		activity.findViewById(R.id.check_finish).performClick();
		// Finishing saves the profile: the activity finishes and the account takes the nickname.
		await(() -> activity.isFinishing() && "小明".equals(user().nickname));
		assertEquals(1, user().sex);
	}

	@Test
	public void userInfoEditsNicknameSexAndPhone() throws Exception {
		AccountTestSupport.logIn("13800000203");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The screen shows the phone used to log in.
		assertEquals("13800000203", text(info, R.id.user_phone_text));

		info.findViewById(R.id.nickname_layout).performClick();
		// Each edit screen is built from the intent the previous screen started, since Robolectric
		// only records started activities.
		EditNicknameActivity edit = Robolectric.buildActivity(EditNicknameActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.edit_info)).setText("小红");
		edit.findViewById(R.id.save_info).performClick();
		await(edit::isFinishing);
		// Once the edit finishes, the info screen already shows the new nickname.
		assertEquals("小红", text(info, R.id.user_nickname));

		info.findViewById(R.id.sex_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.womanLayout).performClick();
		// The sex label changes only after a wait, so it is polled rather than read at once.
		await(() -> "女".equals(text(info, R.id.user_sex)));

		info.findViewById(R.id.phone_layout).performClick();
		ViewPhoneActivity view = Robolectric.buildActivity(ViewPhoneActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		view.findViewById(R.id.change_phone).performClick();
		EditPhoneActivity phone = Robolectric.buildActivity(EditPhoneActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
		fillCaptcha(phone, "13800000204");
		phone.findViewById(R.id.button_confirm_edit_phone).performClick();
		// Confirming the new phone closes both the edit screen and the phone view.
		await(() -> phone.isFinishing() && view.isFinishing());
		assertEquals("13800000204", text(info, R.id.user_phone_text));
		// The phone change leaves the nickname set earlier untouched.
		assertEquals("小红", user().nickname);
	}
}
