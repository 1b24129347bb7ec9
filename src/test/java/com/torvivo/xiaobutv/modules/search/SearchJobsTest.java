package com.torvivo.xiaobutv.modules.search;

import static com.torvivo.xiaobutv.modules.BrowseSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.main.MainActivity;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search from the program tab and from the channel tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private SearchActivity open(View button) {
		button.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The intent the main screen fired decides the search type, which each test checks first.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static void search(SearchActivity search, String key) throws InterruptedException {
		search.searchKey.setText(key);
		search.findViewById(R.id.search_begin_search).performClick();
		// The loading layout going away marks the end of a search, whether it ended in rows, no
		// data or an error.
		until(() -> search.findViewById(R.id.widget_base_loading_layout).getVisibility() != View.VISIBLE);
	}

	private static boolean shown(SearchActivity search, int id) {
		return search.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Opens the first result and returns the room it starts. */
	private static Intent openFirst(SearchActivity search) throws InterruptedException {
		RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerview);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		// The row's line label reads 节目 for a program search and 频道 otherwise, and its type text
		// must not be empty.
		assertEquals(Category2.TYPE_PROGRAM == search.searchType ? "节目" : "频道", ((TextView) row.findViewById(R.id.search_line)).getText());
		assertFalse(((TextView) row.findViewById(R.id.search_type)).getText().toString().isEmpty());
		row.performClick();
		// The room is started after the tap, so the test waits until an intent is queued before
		// taking it.
		until(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent room = shadowOf(search).getNextStartedActivity();
		assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
		return room;
	}

	@Test
	public void programsFromTheGuideWithEmptyNoResultErrorAndRetryStates() throws Exception {
		SearchActivity search = open(main.findViewById(R.id.btn_search));
		assertEquals(Category2.TYPE_PROGRAM, search.searchType);
		// Before any search only the default hint shows.
		assertTrue(shown(search, R.id.default_no_data));

		search(search, "新闻");
		assertTrue(shown(search, R.id.recyclerview));
		// the hint goes away when the rows come
		assertFalse(shown(search, R.id.default_no_data));
		Category2 first = (Category2) search.adapter.getItem(0);
		for (int i = 0; i < search.adapter.getItemCount(); i++) {
			Category2 result = (Category2) search.adapter.getItem(i);
			// Every result must be a program whose title contains the key.
			assertTrue(result.type == Category2.TYPE_PROGRAM && result.title.contains("新闻"));
		}
		Intent room = openFirst(search);
		ProgramInfo program = (ProgramInfo) room.getSerializableExtra("programItem");
		// The room receives the first result as a program, matched by title and begin time.
		assertEquals(first.title, program.title);
		assertEquals(first.beginTime, program.beginTime);

		search(search, "无此节目");
		assertTrue(shown(search, R.id.widget_base_nodata_layout));

		// the backend out of reach: an error, then a retry that finds the programs
		String host = ApiRequests.baseUrl;
		ApiRequests.baseUrl = "unreachable.invalid";
		search(search, "新闻");
		ApiRequests.baseUrl = host;
		assertTrue(shown(search, R.id.widget_base_error_layout));
		search.findViewById(R.id.widget_base_error_retry).performClick();
		until(() -> shown(search, R.id.recyclerview) && search.adapter.getItemCount() > 0);

		// Clearing the key empties the field, brings back the hint and hides the clear button.
		search.findViewById(R.id.search_clear_key).performClick();
		assertEquals("", search.searchKey.getText().toString());
		assertTrue(shown(search, R.id.default_no_data));
		assertEquals(View.GONE, search.clearButton.getVisibility());
	}

	@Test
	public void channelsFromTheChannelTab() throws Exception {
		((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
		// The channel tab is selected first; its own search button opens a channel search.
		SearchActivity search = open(main.findViewById(R.id.search));
		assertEquals(Category2.TYPE_CHANNEL, search.searchType);
		search(search, "新闻");
		Category2 channel = (Category2) search.adapter.getItem(0);
		assertEquals(Category2.TYPE_CHANNEL, channel.type);
		assertTrue(channel.title.contains("新闻"));
		// The room intent carries the first channel's id as chid.
		assertEquals(channel.id, openFirst(search).getIntExtra("chid", 0));
	}
}
