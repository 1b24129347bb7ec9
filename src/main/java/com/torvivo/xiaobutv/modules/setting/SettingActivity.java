/*
 * Builds the settings screen. It reads danmaku text size, opacity and the hardware-decode flag
 * from AppPreferences, shows them on a sample text, two SeekBars and a checkbox, and attaches
 * listener classes that write changes back. It also shows the version, shows the logout row only
 * when logged in, and routes row taps to logout confirmation, the about screen and the update
 * check. updateManager is created on the first check and is read by UpgradeCheckListener.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.prefs.AppPreferences;
import com.torvivo.xiaobutv.download.UpdateManager;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DeviceInfo;
import com.torvivo.xiaobutv.util.DialogUtils;

public class SettingActivity extends ActivityBase implements View.OnClickListener {
	/**
	 * Package-private so UpgradeCheckListener can reach it; it stays null until checkUpdate first
	 * runs.
	 */
	UpdateManager updateManager;

	public static void start(Activity context) {
		Intent intent = new Intent(context, SettingActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(R.string.settting_title);
		AppPreferences setting = getSettingsManager();
		int alpha = setting.getDanmakuTextAlpha();
		boolean useHardwareDecode = setting.isUseHardwareDecode();
		boolean canSleep = setting.isAutoSleep();

		TextView text1 = (TextView) findViewById(R.id.text_sample);
		// Same formula as TextSizeChangeListener: the stored size 0..200 maps to 12..36. For
		// example, 50 gives (0.5 + 1) * 12 = 18.
		text1.setTextSize((setting.getDanmakuTextSize() / 100f + 1f) * 12);

		text1.setAlpha(setting.getDanmakuTextAlpha() / 100f);
		SeekBar seekbar1 = (SeekBar) findViewById(R.id.text_size);
		// A max of 200 lets the size factor range from 1 to 3.
		seekbar1.setMax(200);
		seekbar1.setProgress(setting.getDanmakuTextSize());
		// The listener is attached after setProgress, so setting the initial value writes nothing
		// back to preferences.
		seekbar1.setOnSeekBarChangeListener(new TextSizeChangeListener(this, setting, text1));

		this.findViewById(R.id.check_update_layout).setOnClickListener(new CheckUpdateClickListener(this));
		SeekBar seekbar2 = (SeekBar) findViewById(R.id.text_alpha);
		seekbar2.setMax(100);
		// getPrefUtil2 here is the same source getSettingsManager returns, so this equals the
		// alpha read above.
		seekbar2.setProgress(App.getInstance().getPrefUtil2().getDanmakuTextAlpha());
		seekbar2.setOnSeekBarChangeListener(new AlphaChangeListener(this, text1, setting));

		TextView versionText = (TextView) findViewById(R.id.version_info);
		// Version text comes from DeviceInfo here, while AboutActivity formats
		// AppConfig.versionName with a suffix.
		versionText.setText(getResources().getString(R.string.settting_current_ver, DeviceInfo.getVersionName(this)));

		CheckBox chkHardwareDecode = (CheckBox) findViewById(R.id.switch_use_hardware_decode);
		if (useHardwareDecode) {
			chkHardwareDecode.setChecked(true);
		} else {
			chkHardwareDecode.setChecked(false);
		}
		// Attached after the initial setChecked, so loading the stored flag does not re-save it.
		chkHardwareDecode.setOnCheckedChangeListener(new HardwareDecodeListener(this, setting));


		View logoutLayout = findViewById(R.id.logout_layout);
		// Visibility is decided once in onCreate and is not updated if the login state changes
		// while this screen stays open.
		if (AppDataManager.getInstance().isLoggedIn()) {
			AppUtils.setViewVisibility(View.VISIBLE, logoutLayout);
		} else {
			AppUtils.setViewVisibility(View.GONE, logoutLayout);
		}
		logoutLayout.setOnClickListener(this);
		findViewById(R.id.about_me_layout).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//登出
			case R.id.logout_layout:
				confirmLogout();
				break;
			//关于信息
			case R.id.about_me_layout:
				AboutActivity.start(this);
				break;
			default:
				break;
		}
	}

	private void confirmLogout() {
		final String message = getString(R.string.tip_logout);
		// Both dialog buttons go to LogoutDialogListener, which acts only on the positive one.
		DialogUtils.createDialog(this, null, message, R.string.common_ok, R.string.common_cancel, new LogoutDialogListener(this), true, true).show();
	}

	private AppPreferences getSettingsManager() {
		return App.getInstance().getPrefUtil2();
	}

	/**
	 * One UpdateManager is reused across taps. While it reports a download in progress, only a
	 * toast is shown; otherwise a check is started with type 1, the only type UpgradeCheckListener
	 * handles.
	 */
	final void checkUpdate() {
		if (updateManager == null) {
			updateManager = new UpdateManager(this);
		}
		boolean processing = updateManager.isDownloading();
		if (!processing) {
			updateManager.checkUpdate(new UpgradeCheckListener(this), true, 1);
		} else {
			AppUtils.showToastRes(this, R.string.upgrade_processing);
		}
	}
}
