/*
 * Checks the main screen's tab bar and title bar against the local backend. It covers a badge on
 * the fourth tab set from preferences, the search button, and each tab's title and which title
 * buttons it shows. It also covers clearing the badge by opening feedback from the mine tab's
 * menu, and the two back presses needed to quit.
 */
package com.torvivo.xiaobutv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.modules.room.share.ShareRoomActivity;
import com.torvivo.xiaobutv.modules.search.SearchActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs and title buttons, the mine tab's badge and double back to quit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainScreenTest {

	@Test
	public void tabsButtonsBadgeAndDoubleBack() throws Exception {
		// Setting the new-reply flag before the activity is built makes the fourth tab show its
		// badge.
		backend.Main.start("stubs/backend/seed.json");
		((App) RuntimeEnvironment.getApplication()).getPrefUtil2().setFirstHasNewReply(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainTabBar tabs = (MainTabBar) main.findViewById(R.id.main_tab);
		TextView title = (TextView) main.findViewById(R.id.title_text);
		View badge = tabs.getChildAt(3).findViewById(R.id.main_tab_new);
		assertTrue(badge.isShown());

		main.findViewById(R.id.btn_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		String[] titles = {"频道", "房间", "我的", main.getString(R.string.app_name)};
		for (int i = 0; i < 4; i++) {
			// Visits tabs 1, 2, 3 and then 0: for i = 3, (3 + 1) % 4 = 0, the first tab, whose
			// title is the app name.
			tabs.getChildAt((i + 1) % 4).performClick();
			Start.settle(() -> false, 200);
			assertEquals(titles[i], title.getText().toString());
			// Only the rooms tab (i = 1, tab 2) shows the add button, and only the first tab (i =
			// 3) shows search.
			assertEquals(i == 1, main.findViewById(R.id.btn_add).isShown());
			assertEquals(i == 3, main.findViewById(R.id.btn_search).isShown());
			if (i == 1) {
				main.findViewById(R.id.btn_add).performClick();
				assertEquals(ShareRoomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}

		tabs.getChildAt(3).performClick();
		Start.settle(() -> false, 200);
		ListView menu = (ListView) main.findViewById(R.id.more_list);
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Finds the menu row whose texts include the feedback label and clicks it at its
			// adapter position.
			if (Start.texts(menu.getChildAt(i), new ArrayList<String>()).toString().contains(main.getString(R.string.mine_feedback))) {
				menu.performItemClick(menu.getChildAt(i), menu.getFirstVisiblePosition() + i, 0);
			}
		}
		// Opening feedback clears the badge.
		assertFalse(badge.isShown());

		main.onBackPressed();
		assertEquals(main.getString(R.string.msg_quit), ShadowToast.getTextOfLatestToast());
		// Waiting 2100 lets the first press lapse, so the next press only warns again and the one
		// after it quits.
		Start.settle(() -> false, 2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
