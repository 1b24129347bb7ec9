/*
 * Hosts MineFragment alone in a bare FragmentActivity and checks how its header, menu list and
 * feedback badge follow the login state held by AppDataManager. AccountTestSupport starts the
 * backend before each test. show must run first in every test, because it sets the activity and
 * list fields that the helper methods read. The first test walks through logged out, logged in, a
 * nickname change, the menu and logout. The second logs in with a token the backend rejects and
 * waits for the forced logout and its toast.
 */
package com.torvivo.xiaobutv.modules.mine;

import static com.torvivo.xiaobutv.modules.account.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.modules.account.AccountTestSupport;
import com.torvivo.xiaobutv.modules.account.LoginProxyActivity;
import com.torvivo.xiaobutv.modules.account.UserInfoActivity;
import com.torvivo.xiaobutv.modules.setting.HistoryActivity;
import com.torvivo.xiaobutv.modules.setting.RssActivity;
import com.torvivo.xiaobutv.modules.setting.SettingActivity;
import com.torvivo.xiaobutv.modules.setting.UmengFeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab: header by login state, the menu, the feedback badge; and a token the stand-in no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	/**
	 * Set by show and read by nickname, uidShown and clickMenu; null until show runs.
	 */
	private FragmentActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startBackend();
	}

	private MineFragment show() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MineFragment fragment = new MineFragment();
		// commitNow attaches the fragment synchronously, so its views can be looked up on the next
		// line.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		list = (ListView) activity.findViewById(R.id.more_list);
		return fragment;
	}

	private String nickname() {
		return ((TextView) activity.findViewById(R.id.selfinfo_nickname)).getText().toString();
	}

	private boolean uidShown() {
		return activity.findViewById(R.id.selfinfo_uid_layout).getVisibility() == View.VISIBLE;
	}

	private String clickMenu(int position) {
		// Inflates the row at position and clicks it with that view, passing the position again as
		// the id; the started activity is then removed from the queue, so each call sees only its
		// own navigation.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void headerFollowsTheAccountAndTheMenuOpensEachScreen() throws Exception {
		// The new-reply flag is set before the fragment is shown, so row 6 is first drawn with its
		// badge visible.
		App.getInstance().getPrefUtil2().setFirstHasNewReply(true);
		MineFragment fragment = show();
		assertEquals("点击登录", nickname());
		assertFalse(uidShown());
		activity.findViewById(R.id.selfinfo).performClick();
		assertEquals(LoginProxyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		UserAccount user = AccountTestSupport.logIn("13800000101");
		// Login is reported asynchronously, so await polls until the uid row shows before the
		// header texts are read.
		await(this::uidShown);
		assertEquals(user.uid, ((TextView) activity.findViewById(R.id.selfinfo_uid)).getText().toString());
		assertEquals(user.nickname, nickname());
		// The header follows AppDataManager, so sendValue alone, with no new login, is expected to
		// change the shown nickname.
		AppDataManager.getInstance().sendValue("小明", 1);
		await(() -> nickname().equals("小明"));
		activity.findViewById(R.id.selfinfo).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Only menu positions 1, 2, 4 and 6 are clicked here.
		assertEquals(HistoryActivity.class.getName(), clickMenu(1));
		assertEquals(RssActivity.class.getName(), clickMenu(2));
		assertEquals(SettingActivity.class.getName(), clickMenu(4));
		View badge = list.getAdapter().getView(6, null, list).findViewById(R.id.more_ext_info);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// A one-element array lets the lambda record the callback, since a captured local must be
		// effectively final.
		boolean[] told = {false};
		fragment.setListener(() -> told[0] = true);
		assertEquals(UmengFeedBackActivity.class.getName(), clickMenu(6));
		assertTrue(told[0]);
		// Opening feedback clears the new-reply flag, so a freshly inflated row 6 must show its
		// badge as GONE.
		assertFalse(App.getInstance().getPrefUtil2().isFirstHasNewReply());
		badge = list.getAdapter().getView(6, null, list).findViewById(R.id.more_ext_info);
		assertEquals(View.GONE, badge.getVisibility());

		AppDataManager.getInstance().resetUser();
		await(() -> !uidShown());
		assertEquals("点击登录", nickname());
	}

	@Test
	public void anExpiredTokenLogsOutWithItsTip() throws Exception {
		show();
		// The token is replaced on the returned account after login, so later requests carry a
		// value the backend does not accept.
		AccountTestSupport.logIn("13800000102").token = "expired";
		await(this::uidShown);
		// The history screen asks the stand-in with the stale token, which answers errno 10011.
		Robolectric.buildActivity(HistoryActivity.class).setup();
		// The logout, the toast and the header change come after the history request answers, so
		// each is polled rather than asserted at once.
		await(() -> !AppDataManager.getInstance().isLoggedIn());
		await(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		await(() -> !uidShown());
	}
}
