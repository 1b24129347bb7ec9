/*
 * Changes the account phone number through a captcha check, using the same request flow as phone
 * verification but without the profile header. onCreate registers the activity with
 * AppDataManager, and onDestroy unregisters it. Requesting a captcha locks the number field and
 * calls fetchBean with an EditCaptchaCallback. Confirming validates the fields and then calls
 * sendTriple. dispatch closes the activity after a success once the account holds a phone.
 */
package com.torvivo.xiaobutv.modules.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.Lock;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.util.AppUtils;

/**
 * 修改手机号
 */
public class EditPhoneActivity extends ActivityBase implements View.OnClickListener, Dispatcher {
	
	EditText phoneEdit;
	EditText captchaEdit;
	/**
	 * Must be non-null before confirming. This class never assigns it.
	 */
	Category verifyInfo;
	
	public static void start(Activity startingActivity) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(startingActivity, EditPhoneActivity.class);
		intent.putExtras(bundle);
		startingActivity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_phone);
		AppDataManager.getInstance().register(this);
		setTitle(R.string.user_phone);
		
		View getCaptchaButton = findViewById(R.id.get_captcha);
		if (getCaptchaButton != null) {
			getCaptchaButton.setOnClickListener(this);
		}
		
		View okButton = findViewById(R.id.button_confirm_edit_phone);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}
		
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		captchaEdit = (EditText) findViewById(R.id.edit_captcha);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppDataManager.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_captcha: {
				String phone = "";
				if (phoneEdit != null) {
					phone = phoneEdit.getText().toString();
				}
				if (!TextUtils.isEmpty(phone)) {
					// The field stays locked after the request, so the captcha and the number
					// submitted later refer to the same phone.
					phoneEdit.setEnabled(false);
					AppDataManager.getInstance().fetchBean(new EditCaptchaCallback(this), phone);
				}
				else {
					AppUtils.showToastRes(this, R.string.mobile_null);
				}
				break;
			}
			case R.id.button_confirm_edit_phone: {
				String phone = "";
				String captcha = "";
				if (captchaEdit != null) {
					captcha = captchaEdit.getText().toString();
				}
				if (phoneEdit != null) {
					phone = phoneEdit.getText().toString();
				}
				// Checks run in order: empty, then format, then captcha and verifyInfo. Only the
				// first failure is shown.
				if (TextUtils.isEmpty(phone)) {
					AppUtils.showToastRes(this, R.string.mobile_null);
				}
				else if (!AppUtils.isPhoneNumber(phone)) {
					AppUtils.showToastRes(this, R.string.mobile_error);
				}
				else if (TextUtils.isEmpty(captcha) || verifyInfo == null) {
					AppUtils.showToastRes(this, R.string.captcha_null);
				}
				else {
					AppDataManager.getInstance().sendTriple(phone, captcha, verifyInfo.name);
				}
				break;
			}
			default:
				break;
		}
	}

    @Override
	public Object dispatch(int msgCode, Object... objs) {
		
		if (this.isFinishing()) {
			return true;
		}
		
		switch (msgCode) {
		// update succeeded
		case 65536005:
			AppUtils.showToast(EditPhoneActivity.this, "修改信息成功");
			// A success closes the activity only if the account's phone is non-empty afterwards.
			if (!TextUtils.isEmpty(AppDataManager.getInstance().getUserInfo().phone)) {
				this.finish();
			}
			return true;
		// update failed
		case 65536006:
			AppUtils.showToast(EditPhoneActivity.this, "修改信息失败");
			return true;
		default:
			break;
		}
		return Lock.lock;
	}

}
