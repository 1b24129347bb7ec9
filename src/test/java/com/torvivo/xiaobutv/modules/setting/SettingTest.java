/*
 * Robolectric tests of the settings, about and both feedback screens, with a backend started and a
 * user logged in for each test. The first test moves the danmaku sliders and the decoder switch,
 * and checks both the preview text and the values saved in AppPreferences. It then checks the
 * update-check toast and the about page's link to the bundled agreement, and that logging out
 * happens only through the dialog's OK button. The second test sends a chat-style feedback message
 * and checks the reply list and the contact fields set on the feedback agent. It then submits the
 * form screen and checks its toasts and the contact it stores.
 */
package com.torvivo.xiaobutv.modules.setting;

import static com.torvivo.xiaobutv.modules.BrowseSteps.pullDown;
import static com.torvivo.xiaobutv.modules.account.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.core.prefs.AppPreferences;
import com.torvivo.xiaobutv.modules.account.AccountTestSupport;
import com.torvivo.xiaobutv.webview.WebViewActivity;
import com.umeng.fb.model.Reply;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (danmaku preview, decoder, update check, logout), about, and both feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startBackend();
	}

	@Test
	public void settingsAreSavedForThePlayerAndLogOutAsksFirst() throws Exception {
		AccountTestSupport.logIn("13800000401");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The same AppPreferences instance the screen writes to is read back after each control
		// change.
		AppPreferences prefs = App.getInstance().getPrefUtil2();
		TextView preview = (TextView) setting.findViewById(R.id.text_sample);
		// Size progress 0..200 scales a 12 sp preview up to 36 sp (density 1 here), stored for the player.
		((SeekBar) setting.findViewById(R.id.text_size)).setProgress(200);
		// getTextSize returns pixels, and with density 1 a full slider gives 36. The 0.5 tolerance
		// absorbs rounding of the scaled size.
		assertEquals(36f, preview.getTextSize(), 0.5f);
		assertEquals(200, prefs.getDanmakuTextSize());
		((SeekBar) setting.findViewById(R.id.text_alpha)).setProgress(40);
		// Alpha progress maps to a fraction of 100: 40 gives 0.4 on the preview and is stored
		// unchanged as 40.
		assertEquals(0.4f, preview.getAlpha(), 0.01f);
		assertEquals(40, prefs.getDanmakuTextAlpha());
		CheckBox decode = (CheckBox) setting.findViewById(R.id.switch_use_hardware_decode);
		decode.performClick();
		// The stored flag is compared with the box's own state, so the test passes whatever the
		// switch's default was.
		assertEquals(decode.isChecked(), prefs.isUseHardwareDecode());

		// The stand-in's update reply carries no signature the app accepts.
		setting.findViewById(R.id.check_update_layout).performClick();
		// The update answer arrives asynchronously, so poll the latest toast until it carries the
		// up-to-date text.
		await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		setting.findViewById(R.id.about_me_layout).performClick();
		// AboutActivity is built from the intent the click started, so it sees the same extras a
		// real launch would.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.current_version)).getText().toString().startsWith("当前版本"));
		about.findViewById(R.id.declaration_layout).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The declaration row opens WebViewActivity with the bundled asset page passed in the url
		// extra.
		assertEquals("file:///android_asset/agreement_mobile.htm", page.getStringExtra("url"));

		assertEquals(View.VISIBLE, setting.findViewById(R.id.logout_layout).getVisibility());
		setting.findViewById(R.id.logout_layout).performClick();
		// Cancelling the first confirmation must leave the user logged in; only OK on the second
		// dialog logs out and finishes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(AppDataManager.getInstance().isLoggedIn());
		setting.findViewById(R.id.logout_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertFalse(AppDataManager.getInstance().isLoggedIn());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void feedbackIsSentWithTheUserAsContact() throws Exception {
		UserAccount user = AccountTestSupport.logIn("13800000402");
		UmengFeedBackActivity chat = Robolectric.buildActivity(UmengFeedBackActivity.class).setup().get();
		// A default prompt is already in the list at index 0 before anything is sent.
		assertEquals("有什么意见或建议，请告诉我们", chat.replies.get(0).content);
		// before is the index where the sent message is expected to land.
		int before = chat.replies.size();
		((EditText) chat.findViewById(R.id.fb_send_content)).setText("你好");
		chat.findViewById(R.id.fb_send_btn).performClick();
		// Sending is asynchronous, so wait for exactly one more reply.
		await(() -> chat.replies.size() == before + 1);
		assertEquals("你好", chat.replies.get(before).content);
		assertEquals(Reply.TYPE_USER_REPLY, chat.replies.get(before).type);
		// The agent's contact map is expected to hold the uid under uid and the nickname under
		// plain.
		Map<String, String> contact = ProgramManager2.getInstance().getFeedbackAgent().getUserInfo().getContact();
		assertEquals(user.uid, contact.get("uid"));
		assertEquals(user.nickname, contact.get("plain"));
		pullDown(chat.findViewById(R.id.fb_reply_refresh));
		// After a pull the count is still before + 1 and index 0 is a developer reply, so
		// reloading neither duplicates the sent message nor loses the prompt.
		await(() -> chat.replies.size() == before + 1 && chat.replies.get(0).type.equals(Reply.TYPE_DEV_REPLY));

		FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Submitting with no contact must show the toast that asks for one.
		shadowOf(form).clickMenuItem(R.id.action_submit);
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.feedback_contact_edit)).setText("a@b.example");
		((EditText) form.findViewById(R.id.feedback_content_edit)).setText("建议");
		shadowOf(form).clickMenuItem(R.id.action_submit);
		// With both fields filled, the form shows its success toast and then finishes, which is
		// awaited because finishing comes later.
		assertEquals("反馈已提交，谢谢", ShadowToast.getTextOfLatestToast());
		await(form::isFinishing);
		// The form stores its contact under email in the same agent, and its content is expected
		// at index before of the default conversation's reply list.
		contact = ProgramManager2.getInstance().getFeedbackAgent().getUserInfo().getContact();
		assertEquals("a@b.example", contact.get("email"));
		assertEquals("建议", ProgramManager2.getInstance().getFeedbackAgent().getDefaultConversation().getReplyList()
				.get(before).content);
	}
}
