/*
 * The activity is its own click listener and its own FullCallback, so every login path ends in
 * onValue, onError or onComplete. Each path that sends a login request shows a progress dialog
 * first, and each of those endings dismisses it. dismissProgress also clears all pending handler
 * messages, which cancels the WeChat timeout. A phone login is refused until captchaResult is set.
 */
package com.torvivo.xiaobutv.modules.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback.FullCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;

/**
 * 登录: phone + captcha, or WeChat. On success the caller gets RESULT_OK with "result" = 65536001,
 * and a profile without a phone, nickname, avatar or sex is completed next.
 */
public class LoginProxyActivity extends ActivityBase implements View.OnClickListener, FullCallback<UserAccount> {

	EditText phoneEdit;
	EditText captchaEdit;
	/**
	 * Result of the captcha request; its name is sent along with the phone login.
	 */
	Category captchaResult;

	private Dialog progressDialog;
	/**
	 * Created on the thread that builds the activity, so the WeChat timeout runs on the main
	 * thread.
	 */
	private Handler handler = new Handler();

	public static void start(Activity startingActivity) {
		startingActivity.startActivity(new Intent(startingActivity, LoginProxyActivity.class));
	}

	public static void startForResult(Activity startingActivity, int requestCode) {
		startingActivity.startActivityForResult(new Intent(startingActivity, LoginProxyActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.mobile_login);

		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		captchaEdit = (EditText) findViewById(R.id.edit_captcha);
		findViewById(R.id.get_captcha).setOnClickListener(this);
		findViewById(R.id.login_phone).setOnClickListener(this);
		findViewById(R.id.login_wechat).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Also removes a pending timeout, so it cannot fire on a destroyed activity.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString();
		switch (v.getId()) {
			case R.id.get_captcha:
				if (TextUtils.isEmpty(phone)) {
					AppUtils.showToastRes(this, R.string.mobile_null);
				} else {
					// Locked while the captcha for this number is being requested.
					phoneEdit.setEnabled(false);
					AppDataManager.getInstance().fetchBean(new CaptchaRequestCallback(this), phone);
				}
				break;
			case R.id.login_phone: {
				String captcha = captchaEdit.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					AppUtils.showToastRes(this, R.string.mobile_null);
				} else if (!AppUtils.isPhoneNumber(phone)) {
					AppUtils.showToastRes(this, R.string.mobile_error);
				} else if (TextUtils.isEmpty(captcha) || captchaResult == null) {
					// Shown when either the typed captcha or the captcha request result is
					// missing.
					AppUtils.showToastRes(this, R.string.captcha_null);
				} else {
					showProgress();
					AppDataManager.getInstance().updateUser(this, phone, captcha, captchaResult.name);
				}
				break;
			}
			case R.id.login_wechat:
				showProgress();
				// WeChat may never answer (its app closed); the progress then goes away by itself.
				handler.postDelayed(new LoginRetryRunnable(this), 30000);
				AppDataManager.getInstance().fetchUser(this);
				break;
			default:
				break;
		}
	}

	@Override
	public void onValue(UserAccount user) {
		dismissProgress();
		// Set before any profile screen opens; the caller receives it when this activity finishes.
		setResult(RESULT_OK, new Intent().putExtra("result", 65536001));
		// A missing phone is checked first, and nickname, avatar and sex are checked only once a
		// phone exists, so at most one completion screen opens.
		if (TextUtils.isEmpty(user.phone)) {
			startActivity(new Intent(this, CheckPhoneActivity.class));
		} else if (TextUtils.isEmpty(user.nickname) || TextUtils.isEmpty(user.imageUrl) || user.sex == 0) {
			startActivity(new Intent(this, CheckNicknameActivity.class));
		}
		finish();
	}

	@Override
	public void onError(ApiException exception) {
		dismissProgress();
		// The server's reason is preferred, and the generic message covers an empty one.
		if (!TextUtils.isEmpty(exception.reason)) {
			AppUtils.showToast(this, exception.reason);
		} else {
			AppUtils.showToastRes(this, R.string.account_login_failed);
		}
	}

	/**
	 * The WeChat login was cancelled.
	 */
	@Override
	public void onComplete() {
		dismissProgress();
	}

	private void showProgress() {
		// Any earlier dialog is dismissed first, so repeated taps never stack dialogs; this also
		// drops a pending timeout.
		dismissProgress();
		progressDialog = DialogUtils.createProgressDialog(this, getString(R.string.account_logining), null);
		progressDialog.show();
	}

	void dismissProgress() {
		// A null token removes every callback and message queued on this handler.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
