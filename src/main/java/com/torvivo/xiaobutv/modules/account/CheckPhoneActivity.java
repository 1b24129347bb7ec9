/*
 * Verifies a phone number for the current account and shows the account's avatar and nickname as a
 * header. The captcha button sends the typed number through fetchBean with a CaptchaCallback. The
 * check button sends phone, captcha and verifyInfo.name through sendTriple. Results return through
 * dispatch, and success closes the activity once the account holds a phone. The header background
 * is set after layout: AvatarLayoutListener passes the avatar to applyBlurredBackground, which
 * scales it down, blurs it and fades it. Pressing back without a stored phone resets the user.
 */
package com.torvivo.xiaobutv.modules.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.Lock;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class CheckPhoneActivity extends ActivityBase implements View.OnClickListener, Dispatcher {
	
	private TextView nicknameView;
	private ImageView backgroundView;
	private ImageView avatarView;
	
	EditText phoneEdit;
	EditText captchaEdit;
	/**
	 * Must be non-null before the check button submits anything. This class never assigns it.
	 */
	Category verifyInfo;
	View checkButton;
	
	/**
	 * Built at field initialisation with this activity and attached to the captcha field in
	 * onCreate.
	 */
	private TextWatcher captchaWatcher = new PhoneCaptchaWatcher(this);

	// lets the layout listener set the blurred background
	static void applyBlurredBackground(CheckPhoneActivity activity, Bitmap bitmap) {
		// Static access point for the private blur routine, used by the layout listener.
		activity.setBlurredBackground(bitmap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone);
		AppDataManager.getInstance().register(this);
		setTitle(R.string.phone_check);
		
		View getCaptchaButton = findViewById(R.id.get_captcha);
		if (getCaptchaButton != null) {
			getCaptchaButton.setOnClickListener(this);
		}
		
		checkButton = findViewById(R.id.mobile_check);
		if (checkButton != null) {
			checkButton.setOnClickListener(this);
			// Starts disabled, and nothing in this class enables it.
			checkButton.setEnabled(false);
		}
		
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		captchaEdit = (EditText) findViewById(R.id.edit_captcha);
		// The watcher is attached before bindUserInfo runs.
		captchaEdit.addTextChangedListener(captchaWatcher);
		
		avatarView = (ImageView) findViewById(R.id.selfinfo_avatar);
		backgroundView = (ImageView) findViewById(R.id.avatar_background);
		nicknameView = (TextView) findViewById(R.id.nickname);
		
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
			case R.id.get_captcha: {
				String phone = "";
				if (phoneEdit != null) {
					phone = phoneEdit.getText().toString();
				}
				if (!TextUtils.isEmpty(phone)) {
					// Locks the number once a captcha is requested, so the number sent later
					// matches the one the captcha went to. This class never unlocks it.
					phoneEdit.setEnabled(false);
					AppDataManager.getInstance().fetchBean(new CaptchaCallback(this), phone);
				}
				else {
					AppUtils.showToastRes(this, R.string.mobile_null);
				}
				break;
			}
			case R.id.mobile_check: {
				String phone = "";
				String captcha = "";
				if (captchaEdit != null) {
					captcha = captchaEdit.getText().toString();
				}
				if (phoneEdit != null) {
					phone = phoneEdit.getText().toString();
				}
				// Checks run in order: empty number, then format through AppUtils.isPhoneNumber,
				// then captcha and verifyInfo. Each failure shows its own toast.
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
					// The third value is the name of the Category that was received for the
					// captcha request.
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
			AppUtils.showToast(CheckPhoneActivity.this, "修改信息成功");
			// Finishes only when the account now holds a phone. A success that leaves phone empty
			// keeps the activity open.
			if (!TextUtils.isEmpty(AppDataManager.getInstance().getUserInfo().phone)) {
				finish();
			}
			return true;
		// update failed
		case 65536006:
			AppUtils.showToast(CheckPhoneActivity.this, "修改信息失败");
			return true;
		default:
			break;
		}
		return Lock.lock;
	}
	
	public void bindUserInfo() {
		UserAccount user = AppDataManager.getInstance().getUserInfo();

		if (nicknameView != null && !TextUtils.isEmpty(user.nickname)) {
			nicknameView.setText(user.nickname);
		}

		if (avatarView != null) {
			ImageLoader.withPlaceholder(R.drawable.avatar).load2(this, user.imageUrl, avatarView);
		}
		
		if (backgroundView != null) {
			// The listener receives the user so it can work from the avatar after the background
			// view has been laid out. Each call to bindUserInfo adds another listener.
			backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new AvatarLayoutListener(this, user));
		}
	}

	private void setBlurredBackground(Bitmap avatarBitmap) {
		// background
		try {
			// Scales the full avatar into a 120×120 bitmap with bitmap filtering. That bitmap is
			// blurred with radius 10 and shown at half opacity.
			int w = 120;
			Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(avatarBitmap, new Rect(0, 0, avatarBitmap.getWidth(), avatarBitmap.getHeight()),
				new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
			bitmap = FastBlur.blur(bitmap, 10, true);
			backgroundView.setImageBitmap(bitmap);
			backgroundView.setAlpha(0.5f);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public boolean isProfileComplete() {
		UserAccount user = AppDataManager.getInstance().getUserInfo();
		// Here completion means only that the account holds a phone number.
		return !TextUtils.isEmpty(user.phone);
	}
	
	@Override
	public void onBackPressed() {
		
		// Backing out before a phone is stored resets the user in AppDataManager.
		if (!isProfileComplete()) {
			AppDataManager.getInstance().resetUser();
		}
		
		super.onBackPressed();
	}
}
