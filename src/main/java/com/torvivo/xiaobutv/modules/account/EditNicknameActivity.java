/*
 * Lets the user change the account nickname. onCreate registers the activity with AppDataManager
 * and fills the field, and onDestroy unregisters it. Save sends the nickname through sendValue
 * together with the account's current sex. dispatch closes the activity on success and shows a
 * toast on failure.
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
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.Lock;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.util.AppUtils;

public class EditNicknameActivity extends ActivityBase implements View.OnClickListener, Dispatcher {
	
	private EditText nicknameEdit;
	
	public static void start(Activity startingActivity) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(startingActivity, EditNicknameActivity.class);
		// The bundle is empty, so the activity needs no extras.
		intent.putExtras(bundle);
		startingActivity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eidt_nickname);
		AppDataManager.getInstance().register(this);
		setTitle(R.string.edit_nickname);
		
		View saveButton = findViewById(R.id.save_info);
		if (saveButton != null) {
			saveButton.setOnClickListener(this);
		}
		
		nicknameEdit = (EditText) findViewById(R.id.edit_info);
		
        bindNickname();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppDataManager.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save_info:
				String nickname = null;
				if (nicknameEdit != null) {
					nickname = nicknameEdit.getText().toString();
				}
				// The empty check also covers null, which occurs when the field is missing from
				// the layout.
				if (!TextUtils.isEmpty(nickname)) {
					UserAccount user = AppDataManager.getInstance().getUserInfo();
					// Passing the stored sex keeps it unchanged while only the nickname is
					// updated.
					AppDataManager.getInstance().sendValue(nickname, user.sex);
				}
				else {
					AppUtils.showToastRes(this, R.string.user_nickname_null);
				}
			// save_info falls through to here. default only breaks.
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
			// Success closes the activity without a toast.
			finish();
			return true;
		// update failed
		case 65536006:
			AppUtils.showToast(EditNicknameActivity.this, "修改信息失败");
			return true;
		default:
			break;
		}
		return Lock.lock;
	}
	
	public void bindNickname() {
		UserAccount user = AppDataManager.getInstance().getUserInfo();
		// An empty stored nickname leaves the field blank. Otherwise the cursor is placed at the
		// end of the text.
		if (nicknameEdit != null && !TextUtils.isEmpty(user.nickname)) {
			nicknameEdit.setText(user.nickname);
			nicknameEdit.setSelection(user.nickname.length());
		}
	}

}
