/*
 * Drives the update check against the local backend started from the seed file. The first test
 * clicks the settings screen's check row and expects the checking dialog, then the no-update toast
 * with the dialog closed. A direct checkUpdate call then reports the signature error. The second
 * test fetches the same reply over HTTP itself and hands its parsed info to handleCheckResult. It
 * confirms the download and waits for the install intent and the finished notification. It then
 * repeats the download with a wrong md5 and expects the retry dialog instead of an install.
 */
package com.torvivo.xiaobutv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.modules.setting.SettingActivity;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check from the settings screen, and the download and install behind the reply's signature check. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UpdateManagerTest {

	@Test
	public void checkReachesTheStandInAndItsUnsignedReplyIsRefused() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.check_update_layout).performClick();
		assertEquals(settings.getString(R.string.upgrade_checking),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		String noUpdate = settings.getString(R.string.upgrade_no_update_found);
		// Start.settle gets the toast condition and a bound of 20000; the assertion after it is
		// what fails the test if the toast never came.
		Start.settle(() -> ShadowToast.showedToast(noUpdate), 20000);
		assertTrue(ShadowToast.showedToast(noUpdate));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		StringBuilder error = new StringBuilder();
		// A second manager on the same activity; the listener records either outcome in the
		// builder, so the wait below ends on whichever comes first.
		new UpdateManager(settings).checkUpdate(new UpdateListener() {
			@Override
			public void onUpdate(PromoInfo info, boolean forUpgrade, int requestId) {
				error.append("accepted");
			}

			@Override
			public void onError(int requestId, String errMsg) {
				error.append(errMsg);
			}
		}, false, 0);
		Start.settle(() -> error.length() > 0, 20000);
		// The refusal names the signature error, not a network or parse error.
		assertEquals("err:upgrade_err_sign", error.toString());
	}

	@Test
	public void handedUpdateInfoDownloadsChecksAndInstalls() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		// The reply is fetched directly, so it can be parsed without the check that refused it
		// above.
		String reply = new OkHttpClient().newCall(new Request.Builder()
				.url("http://api.update-service.example/intf.php?method=Setting.getApkUpdateConfig&manaul").build())
				.execute().body().string();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		UpdateManager manager = new UpdateManager(screen);

		// handleCheckResult shows the upgrade dialog, whose OK button starts the download.
		manager.handleCheckResult(screen, UpdateManager.parseUpdateInfo(reply), false, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		if (warning.findViewById(R.id.progress_bar) == null) {
			warning.findViewById(R.id.btnOK).performClick(); // on mobile data the traffic warning asks first
		}
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.findViewById(R.id.progress_bar) != null);
		Intent install = null;
		// Polls for up to 30 s of wall time, one settle of 100 at a time, and keeps the first
		// activity started on the application.
		for (long end = System.currentTimeMillis() + 30000; install == null && System.currentTimeMillis() < end; ) {
			Start.settle(() -> false, 100);
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// 100 * 1024 = 102400 bytes, so a truncated or empty file fails.
		assertTrue(apk.length() > 100 * 1024);
		assertTrue(!progress.isShowing());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 100 must carry the downloaded title.
		assertEquals(app.getString(R.string.upgrade_downloaded),
				shadowOf(shadowOf(notifications).getNotification(100)).getContentTitle());

		// A package whose md5 is not the one announced is not installed: the retry dialog says so.
		PromoInfo tampered = UpdateManager.parseUpdateInfo(reply);
		// Thirty-two hex digits, the length of an md5, but not the one of the served package.
		tampered.md5 = "0123456789abcdef0123456789abcdef";
		manager.downloadApk(tampered);
		if (ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar) == null) {
			ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		}
		// Waits until the latest dialog is no longer the progress dialog, that is, until another
		// dialog has replaced it after the download.
		Start.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar) == null, 30000);
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom);
		assertEquals(app.getString(R.string.upgrade_file_check), ((TextView) content.getChildAt(0)).getText().toString());
		// The install intent above was already taken from the queue, so any activity found here
		// would come from the tampered download.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
