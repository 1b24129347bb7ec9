/*
 * Shows the user's avatar, nickname, sex and phone as read from AppDataManager, and sends a tap on
 * each row to its editor. The avatar row goes to AvatarPicker, whose result comes back through
 * onActivityResult. The nickname and phone rows open their own activities, and the sex row opens a
 * bottom dialog built here. While alive, the activity is registered as a Dispatcher: code 65536005
 * redraws every row from AppDataManager, and 65536006 shows a failure toast.
 */
package com.torvivo.xiaobutv.modules.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 个人资料: avatar, nickname, sex and phone rows, each opening its editor.
 */
public class UserInfoActivity extends ActivityBase implements View.OnClickListener, Dispatcher {

	private ImageView avatarView;
	private TextView nicknameView;
	private TextView sexView;
	private TextView phoneView;

	public static void start(Activity startingActivity) {
		startingActivity.startActivity(new Intent(startingActivity, UserInfoActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Registered here and unregistered in onDestroy, so dispatch messages reach the activity
		// only while it exists.
		AppDataManager.getInstance().register(this);
		setTitle(R.string.account_user_info);

		findViewById(R.id.avatar_layout).setOnClickListener(this);
		findViewById(R.id.nickname_layout).setOnClickListener(this);
		findViewById(R.id.sex_layout).setOnClickListener(this);
		findViewById(R.id.phone_layout).setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.user_avatar);
		nicknameView = (TextView) findViewById(R.id.user_nickname);
		sexView = (TextView) findViewById(R.id.user_sex);
		phoneView = (TextView) findViewById(R.id.user_phone_text);

		// Fills the rows once at start; later changes arrive through dispatch.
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
			case R.id.avatar_layout:
				AvatarPicker.pickImage(this);
				break;
			case R.id.nickname_layout:
				EditNicknameActivity.start(this);
				break;
			case R.id.sex_layout:
				showSexDialog();
				break;
			case R.id.phone_layout:
				ViewPhoneActivity.start(this);
				break;
			default:
				break;
		}
	}

	@Override
	public Object dispatch(int msgCode, Object... objs) {
		// A finishing activity answers true without touching its views.
		if (isFinishing()) {
			return true;
		}
		switch (msgCode) {
			case 65536005:
				bindUserInfo();
				return true;
			case 65536006:
				AppUtils.showToast(this, "修改信息失败");
				return true;
			default:
				break;
		}
		// Codes not handled here return Lock.lock instead of true.
		return Lock.lock;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to AvatarPicker; only a non-null bitmap replaces the avatar, so
		// results it returns null for leave the avatar unchanged.
		Bitmap bitmap = AvatarPicker.onActivityResult(this, requestCode, resultCode, data);
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		}
	}

	private void bindUserInfo() {
		UserAccount user = AppDataManager.getInstance().getUserInfo();
		// R.drawable.avatar is the placeholder for user.imageUrl.
		ImageLoader.withPlaceholder(R.drawable.avatar).load2(this, user.imageUrl, avatarView);
		nicknameView.setText(user.nickname);
		sexView.setText(user.getSexText());
		// TextUtils.isEmpty covers both null and "", so either shows the account_no_phone text
		// instead of a blank row.
		if (TextUtils.isEmpty(user.phone)) {
			phoneView.setText(R.string.account_no_phone);
		} else {
			phoneView.setText(user.phone);
		}
	}

	private void showSexDialog() {
		UserAccount user = AppDataManager.getInstance().getUserInfo();
		Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_info_sex, null);
		// Only sex 1 or 2 marks a row as checked; any other value opens the dialog with neither
		// mark visible.
		if (user.sex == 1) {
			view.findViewById(R.id.mail_checked).setVisibility(View.VISIBLE);
		} else if (user.sex == 2) {
			view.findViewById(R.id.femail_checked).setVisibility(View.VISIBLE);
		}
		// Both option listeners receive the same user object and dialog; the cancel listener gets
		// only the dialog.
		view.findViewById(R.id.manLayout).setOnClickListener(new FirstOptionClickListener(this, user, dialog));
		view.findViewById(R.id.womanLayout).setOnClickListener(new SecondOptionClickListener(this, user, dialog));
		view.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissClickListener(this, dialog));
		dialog.setContentView(view);
		// A touch outside the dialog cancels it, as the cancel button does.
		dialog.setCanceledOnTouchOutside(true);
		DialogUtils.setBottomStyle(dialog);
		dialog.show();
	}
}
