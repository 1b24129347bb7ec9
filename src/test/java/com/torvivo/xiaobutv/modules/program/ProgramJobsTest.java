/*
 * Exercises the program guide tab of MainActivity and the screens it leads to: the per-category
 * ProgramDetailFragment pages, a program's RoomActivity and ProgramMoreListActivity. Each test
 * builds a fresh MainActivity on a freshly started backend, then loaded waits until page 0 has its
 * list and banner and no pending requests. The helpers page, row and shown reach into the guide's
 * fragments and adapter rows, and scroll a row into view before its child views are read. The
 * second test passes the more-list intent on to moreList, which builds that activity and checks
 * its slots, tabs and back handling.
 */
package com.torvivo.xiaobutv.modules.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torvivo.xiaobutv.modules.BrowseSteps.pullDown;
import static com.torvivo.xiaobutv.modules.BrowseSteps.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.ModeConfig;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.main.MainActivity;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The program guide tab, a program's room and the more-list, from the main screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProgramJobsTest {
	/**
	 * Rebuilt in start before each test; page reads the guide fragment from it.
	 */
	private MainActivity main;

	@Before
	public void start() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Page 0 with today's groups and the next days. */
	private ProgramDetailFragment loaded() throws InterruptedException {
		// A load counts as complete when the page is added, has no pending requests, has a
		// non-empty list and holds more than one banner item, which the auto-slide check needs in
		// order to move to item 1.
		until(() -> page(0).isAdded() && page(0).pendingRequestCount == 0 && page(0).programList.size() > 0
				&& page(0).bannerAdapter.getCount() > 1);
		ProgramDetailFragment page = page(0);
		// the pager's own call when a page shows: late in the day the next days join the list only on a reload
		page.refreshIfEmpty();
		// refreshIfEmpty may issue more requests, so the wait runs again until none are pending.
		until(() -> page.pendingRequestCount == 0);
		return page;
	}

	private ProgramDetailFragment page(int index) {
		ProgramFragment guide = (ProgramFragment) main.getSupportFragmentManager().getFragments().get(0);
		// If the pager has not created that page yet, a new detached fragment is returned instead
		// of null, so conditions in until read isAdded as false and keep polling.
		return guide.fragments.size() > index ? (ProgramDetailFragment) guide.fragments.get(index) : new ProgramDetailFragment();
	}

	/** Index of the first adapter row that passes, or -1. */
	private static int row(ProgramGroupAdapter adapter, java.util.function.Predicate<Object> test) {
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Null rows are skipped before the predicate runs, so predicates may cast without a
			// null check.
			if (adapter.getItem(i) != null && test.test(adapter.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	private static View shown(RecyclerView list, int position, int id) {
		((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	@Test
	public void guideShowsCategoriesBannerGroupsAndDays() throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabView_program_tab)).getChildAt(0);
		ProgramDetailFragment page = loaded();
		// Seven category tabs are expected from the seed data.
		assertEquals(7, tabs.getChildCount());
		TextView bannerName = (TextView) page.getView().findViewById(R.id.banner_program_name);
		assertEquals(page.bannerAdapter.getItem(0).title, bannerName.getText().toString());
		// the banner slides on by itself every 5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds of looper time move the banner from item 0 to item 1, and the name label
		// must follow.
		assertEquals(1, page.bannerPager.getCurrentItem());
		assertEquals(page.bannerAdapter.getItem(1).title, bannerName.getText().toString());
		int hot = row(page.listAdapter, item -> item instanceof ProgramInfo);
		assertFalse(((TextView) shown(page.recyclerView, hot, R.id.program_title)).getText().toString().isEmpty());

		// a pull on the list reloads it
		page.recyclerView.scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		pullDown(page.pullRefreshView);
		// Right after the pull two requests are counted, and the count falls back to 0 once both
		// answer.
		assertEquals(2, page.pendingRequestCount);
		until(() -> page.pendingRequestCount == 0);

		// the second weekday tab scrolls the list to tomorrow's groups
		((ViewGroup) page.timeTabView.getChildAt(0)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, page.fixTimeTabView.getSelectPos());
		int first = ((LinearLayoutManager) page.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		// The first fully visible row after the jump may not begin before day 1 starts, and
		// fixTimeTabLayout is expected to be visible after the scroll.
		assertTrue(page.listAdapter.getItem(first).timestamp >= page.weekDays.get(1).dayTimestamp);
		assertEquals(View.VISIBLE, page.fixTimeTabLayout.getVisibility());

		// another category: its page lists only that category's programs
		tabs.getChildAt(3).performClick();
		// The wait checks page 3's own request count and groups, not page 0's.
		until(() -> page(3).isAdded() && page(3).pendingRequestCount == 0 && page(3).listAdapter.getGroupCount() > 0);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		ProgramGroupAdapter sports = page(3).listAdapter;
		// A result of -1 means that no ProgramInfo row on page 3 has a category other than 3.
		assertEquals(-1, row(sports, item -> item instanceof ProgramInfo && ((ProgramInfo) item).categoryId != 3));
	}

	@Test
	public void cardBannerAndMoreOpenRoomsAndTheMoreList() throws Exception {
		ProgramDetailFragment page = loaded();
		int hot = row(page.listAdapter, item -> item instanceof ProgramInfo);
		// The click goes to the row's program_item_click view, not the whole row.
		shown(page.recyclerView, hot, R.id.program_item_click).performClick();
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent room = shadowOf(main).getNextStartedActivity();
		assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(((ProgramInfo) page.listAdapter.getItem(hot)).id, ((ProgramInfo) room.getSerializableExtra("programItem")).id);
		// A program opened from the list carries wait false; the default of true makes a missing
		// extra fail.
		assertFalse(room.getBooleanExtra("wait", true));

		page.bannerPager.getChildAt(0).performClick();
		room = shadowOf(main).getNextStartedActivity();
		ProgramInfo banner = (ProgramInfo) room.getSerializableExtra("programItem");
		// For a banner item, wait must equal whether the program begins after now, so the check
		// holds however the seed times fall.
		assertEquals(banner.beginTime > System.currentTimeMillis(), room.getBooleanExtra("wait", false));

		// "more" under an hourly group opens the more-list at that hour
		int more = row(page.listAdapter, item -> item.getClass() == ModeConfig.class
				&& ((ModeConfig) item).mode == ModeConfig.MODE_TERTIARY && ((ModeConfig) item).timestamp != 0);
		// The row found is exactly a ModeConfig (getClass, so subclasses are skipped) in tertiary
		// mode with a non-zero timestamp, and that timestamp must reach the more-list as
		// begin_time.
		shown(page.recyclerView, more, R.id.more_program).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(ProgramMoreListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(page.listAdapter.getItem(more).timestamp, list.getLongExtra("begin_time", 0));
		moreList(list);
	}

	private void moreList(Intent intent) throws Exception {
		ActivityController<ProgramMoreListActivity> controller = Robolectric.buildActivity(ProgramMoreListActivity.class, intent).setup();
		ProgramMoreListActivity activity = controller.get();
		// Both the first rows and the category tags must be in before the tab count is compared
		// with tags.
		until(() -> activity.listFragment.adapter.getItemCount() > 0 && activity.tags != null);
		assertEquals(activity.tags.size(), ((ViewGroup) activity.tagTabView.getChildAt(0)).getChildCount());
		// Kept to detect the reload: the later wait compares by reference until row 0 is a
		// different object.
		ProgramInfo firstSlot = (ProgramInfo) activity.listFragment.adapter.getItem(0);

		// a slot a window ahead lists that hour's programs (nearer ones, the hot list); a row opens its room, waiting
		ViewGroup slots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabView_time)).getChildAt(0);
		assertEquals(5, slots.getChildCount());
		// Starting at slot 1, the loop skips every slot that begins within WINDOW_MILLIS of now,
		// so later lands on the first slot that lists that hour's programs.
		int later = 1;
		while (activity.timeSlots.get(later).startTime < ProgramTimeUtils.now() + ProgramTimeUtils.WINDOW_MILLIS) {
			later++;
		}
		slots.getChildAt(later).performClick();
		until(() -> activity.listFragment.adapter.getItemCount() > 0 && activity.listFragment.adapter.getItem(0) != firstSlot);
		ProgramInfo next = (ProgramInfo) activity.listFragment.adapter.getItem(0);
		// Both times are cut to whole seconds, so a program that starts within the slot's first
		// second passes even when its millisecond part is smaller.
		assertTrue(next.beginTime / 1000 >= activity.timeSlots.get(later).startTime / 1000);
		RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerview);
		rows.findViewHolderForAdapterPosition(0).itemView.performClick();
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent room = shadowOf(activity).getNextStartedActivity();
		assertEquals(next.id, ((ProgramInfo) room.getSerializableExtra("programItem")).id);
		// Rows from a later slot open the room with wait true.
		assertTrue(room.getBooleanExtra("wait", false));

		// another category tab lists that category (or shows no data where none begins in that hour)
		((ViewGroup) activity.tagTabView.getChildAt(0)).getChildAt(3).performClick();
		View noData = activity.listFragment.getView().findViewById(R.id.widget_base_nodata_layout);
		// The wait ends either on a new first row or on the no-data view, since a category may
		// have nothing beginning in that hour.
		until(() -> activity.listFragment.adapter.getItemCount() > 0 && activity.listFragment.adapter.getItem(0) != next
				|| noData.getVisibility() == View.VISIBLE);
		// The loop runs only while no-data is hidden, and it checks that every row has the
		// category code of tag 3.
		for (int i = 0; noData.getVisibility() != View.VISIBLE && i < activity.listFragment.adapter.getItemCount(); i++) {
			assertEquals(activity.tags.get(3).code, ((ProgramInfo) activity.listFragment.adapter.getItem(i)).categoryId);
		}

		// back closes the search bar first
		activity.findViewById(R.id.show_search_bar).performClick();
		// The first back press only hides the search bar and leaves the activity open; the second
		// finishes it.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.searchBar.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
