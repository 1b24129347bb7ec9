/*
 * Completes a new account profile by collecting an avatar, a sex and a nickname. onCreate
 * registers the activity with the AppDataManager singleton as a Dispatcher, and onDestroy removes
 * it. The finish button checks the stored avatar URL, the sex field and the typed nickname, then
 * calls sendValue. The outcome returns through dispatch as message codes 65536005 or 65536006.
 * After a success the fields are rebound, and the activity closes once isProfileComplete holds.
 * Pressing back before that resets the user held by AppDataManager.
 */
package com.torvivo.xiaobutv.modules.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.Lock;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class CheckNicknameActivity extends ActivityBase  implements View.OnClickListener, Dispatcher {
	
	TextView sexText;
	private ImageView avatarView;
	private EditText nicknameEdit;
	
	/**
	 * Set to true only after sendValue has been called with a non-empty nickname.
	 * isProfileComplete needs it, so a success message that arrives before the user presses finish
	 * neither closes the activity nor protects the account from reset on back.
	 */
	private boolean saveRequested = false;
	
	// 0 = not selected, 1 = man, 2 = woman
	int sex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_nickname);
		// Registering lets dispatch receive the update results. The unregister call in onDestroy
		// must stay paired with it.
		AppDataManager.getInstance().register(this);
		setTitle(R.string.mobile_login);
		
		View finishButton = findViewById(R.id.check_finish);
		if (finishButton != null) {
			finishButton.setOnClickListener(this);
		}
		
		avatarView = (ImageView) findViewById(R.id.selfinfo_avatar);
		if (avatarView != null) {
			avatarView.setOnClickListener(this);
		}
		
		sexText = (TextView) findViewById(R.id.sex_select);
		if (sexText != null) {
			sexText.setOnClickListener(this);
		}
		
		nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
		
        // Besides filling the views, this copies user.sex into the sex field, which the finish
        // check and the dialog's preselection both read.
        bindUserInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppDataManager.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.selfinfo_avatar:
				AvatarPicker.pickImage(this);
				break;
			case R.id.sex_select:
				// 性别
				showSexDialog();
				break;
			case R.id.check_finish:
				UserAccount user = AppDataManager.getInstance().getUserInfo();
				// Checks the account's stored imageUrl, not the bitmap shown in avatarView, so a
				// picked image only counts once it is saved on the account.
				if (TextUtils.isEmpty(user.imageUrl)) {
					AppUtils.showToastRes(this, R.string.need_avatar);
					return;
				}
				
				if(sex == 0){
					AppUtils.showToastRes(this, R.string.user_sex_null);
					return;
				}
				
				String nickname = "";
				if (nicknameEdit != null) {
					nickname = nicknameEdit.getText().toString();
				}
				if (!TextUtils.isEmpty(nickname)) {
					// Always 1 or 2 here, because sex 0 was rejected above.
					int sendValue = sex;
					AppDataManager.getInstance().sendValue(nickname, sendValue);
					saveRequested = true;
				}
				else {
					AppUtils.showToastRes(this, R.string.user_nickname_null);
				}
			// check_finish falls through to here. default only breaks, so nothing extra runs.
			default:
				break;
		}
	}
	
    @Override
	public Object dispatch(int msgCode, Object... objs) {
		
		// A finishing activity reports the message as handled without touching its views.
		if (this.isFinishing()) {
			return true;
		}
		
		switch (msgCode) {
		// update succeeded
		case 65536005:
			bindUserInfo();
			// The toast below shows whether or not the activity closes. For example, a success
			// with avatar and nickname set but saveRequested still false keeps the activity open.
			if (isProfileComplete()) {
				finish();
			}
			AppUtils.showToast(CheckNicknameActivity.this, "修改信息成功");
			return true;
		// update failed
		case 65536006:
			AppUtils.showToast(CheckNicknameActivity.this, "修改信息失败");
			return true;
		default:
			break;
		}
		// Unhandled codes return the shared Lock.lock value instead of true.
		return Lock.lock;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AvatarPicker returns null when there is no image for this result, and the view is then
		// left as it was.
		Bitmap bitmap = AvatarPicker.onActivityResult(this, requestCode, resultCode, data);
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		}
	}
	
	public void bindUserInfo() {
		UserAccount user = AppDataManager.getInstance().getUserInfo();
		
		// An empty stored nickname leaves whatever the user typed. Otherwise the cursor is placed
		// after the last character.
		if (nicknameEdit != null && !TextUtils.isEmpty(user.nickname)) {
			nicknameEdit.setText(user.nickname);
			nicknameEdit.setSelection(user.nickname.length());
		}

		if (avatarView != null) {
	        ImageLoader.withPlaceholder(R.drawable.avatar).load2(this, user.imageUrl, avatarView);
		}
		
		// Each bind overwrites any choice made in the sex dialog with the account's value.
		sex = user.sex;
		
		if(sexText != null){
			if(user.sex == 2){
				sexText.setText(R.string.user_info_sex_woman);
			}else if(user.sex == 1){
				sexText.setText(R.string.user_info_sex_man);
			}else{
				sexText.setText(R.string.user_sex_select);
			}
			
		}
	}
	
	public boolean isProfileComplete() {
		UserAccount user = AppDataManager.getInstance().getUserInfo();
		// An avatar and a nickname on the account are not enough without saveRequested. Until
		// finish has sent the nickname, back still resets the user.
		return !TextUtils.isEmpty(user.imageUrl) && !TextUtils.isEmpty(user.nickname) && saveRequested;
	}
	
	private void showSexDialog() {

		final Dialog dialog = new Dialog(this, R.style.dialog);
		View addr_picker = LayoutInflater.from(this).inflate(R.layout.dialog_user_info_sex, null);

		// 0 means no check mark is shown. Generated resource ids are positive, so the test against
		// 0 below separates "unset" from a real id.
		int visibleId = 0;
		if(sex == 1)visibleId = R.id.mail_checked;
		else if(sex == 2)visibleId = R.id.femail_checked;

		if(visibleId > 0){
			View visibleView = addr_picker.findViewById(visibleId);
			if(visibleView != null)
				visibleView.setVisibility(View.VISIBLE);
		}

		// The man, woman and cancel rows each get a listener that holds this activity and the
		// dialog.
		addr_picker.findViewById(R.id.manLayout).setOnClickListener(
				new ManSexClickListener(this, dialog));
		addr_picker.findViewById(R.id.womanLayout).setOnClickListener(
				new WomanSexClickListener(this, dialog));
		addr_picker.findViewById(R.id.btn_cancel).setOnClickListener(
				new DialogDismissClickListener(this, dialog));

		dialog.setContentView(addr_picker);
		// Tapping outside closes the dialog without changing sex.
		dialog.setCanceledOnTouchOutside(true);

		DialogUtils.setBottomStyle(dialog);

		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		
		// Leaving with an incomplete profile discards the partly filled user in AppDataManager
		// before the activity closes.
		if (!isProfileComplete()) {
			AppDataManager.getInstance().resetUser();
		}
		
		super.onBackPressed();
	}

}
