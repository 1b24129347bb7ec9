/*
 * Drives the channel tab of MainActivity end to end under Robolectric. It starts the backend from
 * a seed file, records channel 5 in the watch history, opens the second main tab and polls until
 * both the channel list and the category rail have loaded. It then checks the history header, a
 * rail tap that scrolls to a category, a channel tap that starts RoomActivity, and a
 * pull-to-refresh cycle. The steps share one activity and run in this order, since each relies on
 * the list state the previous one left.
 */
package com.torvivo.xiaobutv.modules.channel;

import static com.torvivo.xiaobutv.modules.BrowseSteps.pullDown;
import static com.torvivo.xiaobutv.modules.BrowseSteps.tap;
import static com.torvivo.xiaobutv.modules.BrowseSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.Range;
import com.torvivo.xiaobutv.core.bean.Region;
import com.torvivo.xiaobutv.core.database.HistoryTable;
import com.torvivo.xiaobutv.main.MainActivity;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel tab from the main screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

	/**
	 * Builds a throwaway header holder and binds it for the given adapter position, so the header
	 * text can be read whether or not the RecyclerView has laid that header out.
	 */
	private static String header(ChannelFragment tab, int position) {
		RecyclerView.ViewHolder holder = tab.channelAdapter.createHeaderViewHolder(tab.recyclerView);
		tab.channelAdapter.bindHeaderViewHolder(holder, position);
		return ((TextView) holder.itemView.findViewById(R.id.header_title)).getText().toString();
	}

	@Test
	public void channelsUnderCategoriesFollowTheRailAndOpenTheirRoom() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		// channel 5 was watched before: it leads the list under "recent"
		HistoryTable.saveHistory(new Range(5, 0), App.getInstance().getDatabase().getWritableDatabase());
		// The history row is written before the activity is built, so the tab's first load can
		// already see it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
		// The fragment at index 1 is taken as the channel tab, matching the tab child clicked just
		// above.
		ChannelFragment tab = (ChannelFragment) main.getSupportFragmentManager().getFragments().get(1);
		until(() -> tab.channelAdapter.getItemCount() > 0 && tab.tagAdapter.getItemCount() > 0);
		assertEquals(5, ((ChannelItem) tab.channelAdapter.getItem(0)).id);
		assertEquals("最近观看", header(tab, 0));

		// a tap on a category in the rail brings its first channel to the top, under its name
		RecyclerView rail = (RecyclerView) main.findViewById(R.id.recyclerview_tag);
		// The Region at adapter position 2 is read before the tap, so the expected code and label
		// come from the same item as rail child 2 while the rail is at its start.
		Region sports = (Region) tab.tagAdapter.getItem(2);
		tap(rail, rail.getChildAt(2));
		assertEquals(2, tab.tagAdapter.selectedPosition);
		// After the tap, the first visible row should be the category's first channel, and both
		// its tagId and its section header must match the tapped Region.
		int top = tab.channelLayoutManager.findFirstVisibleItemPosition();
		ChannelItem first = (ChannelItem) tab.channelAdapter.getItem(top);
		assertEquals(sports.code, first.tagId);
		assertEquals(sports.label, header(tab, top));

		// a tap on the channel opens its room
		tab.recyclerView.findViewHolderForAdapterPosition(top).itemView.performClick();
		// getNextStartedActivity removes and returns the intent the click recorded; the channel id
		// travels in the int extra chid, and 0 is read if it is absent.
		Intent room = shadowOf(main).getNextStartedActivity();
		assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(first.id, room.getIntExtra("chid", 0));

		// a pull from the top reloads the channels
		tab.recyclerView.scrollToPosition(0);
		// Idling 100 ms lets the scroll to position 0 settle, so pullDown acts on a list already
		// at its top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pullDown(tab.refreshLayout);
		assertTrue(tab.refreshLayout.isRefreshing());
		// The spinner must be on right after the pull; a second of looper time lets the reload
		// run, and until then waits for the spinner to go off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		until(() -> !tab.refreshLayout.isRefreshing());
	}
}
