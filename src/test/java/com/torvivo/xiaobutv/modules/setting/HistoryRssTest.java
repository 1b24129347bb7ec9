/*
 * Robolectric tests of the watch-history and subscription screens, run against the backend that
 * AccountTestSupport.startBackend starts before each test. Each test records one entry while
 * logged out and checks that the screen lists it and that tapping the row starts RoomActivity. It
 * then logs in, adds a second entry through the manager, and waits until the screen shows both.
 * Rows are read by forcing a layout of the RecyclerView and taking one TextView from each child.
 * The await helper polls conditions because the managers answer through callbacks.
 */
package com.torvivo.xiaobutv.modules.setting;

import static com.torvivo.xiaobutv.modules.BrowseSteps.pullDown;
import static com.torvivo.xiaobutv.modules.account.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.Range;
import com.torvivo.xiaobutv.core.bean.Resolution;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.modules.account.AccountTestSupport;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Watch history and subscriptions: local while logged out, pushed to the stand-in after login. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRssTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startBackend();
	}

	/** The texts of the given view in each row the list shows. */
	private static List<String> rows(Activity activity, int id) {
		// Measuring and laying out onto a fixed 480 by 4000 pixel area makes the list create its
		// child views now. Only children that fit are counted, so rows beyond that height would be
		// missing from the result.
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}

	/**
	 * Clicks the child at the given position and returns the class of the activity that click
	 * started. If nothing was started, getNextStartedActivity gives null and the getComponent call
	 * throws.
	 */
	private static String opened(Activity activity, int row) {
		((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(row).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void historyIsKeptLocallyAndUploadedAfterLogin() throws Exception {
		// What RoomActivity records when a channel plays.
		ChannelManager.getInstance().addHistory((DoneCallback) null, new Range(1, 0));
		// setup() drives the activity through create, start and resume, so its list loading has
		// begun when get() returns.
		ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
		HistoryActivity history = screen.get();
		// The list fills asynchronously, so poll until exactly the one local entry shows.
		await(() -> rows(history, R.id.channel_name).equals(List.of("综合一台")));
		assertEquals(RoomActivity.class.getName(), opened(history, 0));

		AccountTestSupport.logIn("13800000301");
		// A one-element array gives the anonymous callback a flag it can set and the await lambda
		// can read.
		boolean[] added = {false};
		ChannelManager.getInstance().addHistory(new DoneCallback() {
			@Override
			public void onDone() {
				added[0] = true;
			}

			@Override
			public void onError(ApiException e) {
				// Rethrowing turns a backend error into an exception instead of a flag that is
				// never set.
				throw e;
			}
		}, new Range(2, 0));
		await(() -> added[0]);
		// Logged in, the list comes from the stand-in: the local entry was uploaded on login.
		pullDown(history.findViewById(R.id.swipe_refresh));
		await(() -> rows(history, R.id.channel_name).size() == 2);
		// Sorting first keeps the check independent of the order in which the rows come back.
		assertEquals(List.of("综合一台", "综合二台"), rows(history, R.id.channel_name).stream().sorted().toList());
	}

	/**
	 * Loads one channel's programme page and returns the first entry whose begin time is after
	 * now. findFirst().get() throws NoSuchElementException if the page holds nothing later, so the
	 * schedule must contain an upcoming programme.
	 */
	private static ProgramInfo upcoming(int chid) throws Exception {
		AtomicReference<ArrayList<ProgramInfo>> page = new AtomicReference<>();
		ProgramManager.getInstance().loadProgramPage(new ListCallback<ProgramInfo>() {
			@Override
			public void onList(ArrayList<ProgramInfo> list) {
				page.set(list);
			}

			@Override
			public void onError(ApiException e) {
				throw e;
			}
		}, chid);
		await(() -> page.get() != null);
		// now is taken after the page arrives, so a programme that starts while loading is
		// skipped.
		long now = System.currentTimeMillis();
		return page.get().stream().filter(p -> p.beginTime > now).findFirst().get();
	}

	/** What the room's reserve button does; logged in, waits for the stand-in's answer. */
	private static void subscribe(ProgramInfo p, boolean loggedIn) throws Exception {
		// done starts true when logged out, so the wait ends at once and the test never depends on
		// onDone firing for a subscription that stays local.
		boolean[] done = {!loggedIn};
		ProgramManager.getInstance().addRss(new DoneCallback() {
			@Override
			public void onDone() {
				done[0] = true;
			}

			@Override
			public void onError(ApiException e) {
				throw e;
			}
		}, new Resolution(p.channelId, p.programId, p.beginTime, p.title));
		await(() -> done[0]);
	}

	@Test
	public void subscriptionsAreListedPushedAfterLoginAndRemoved() throws Exception {
		ProgramInfo first = upcoming(1), second = upcoming(2);
		subscribe(first, false);
		ActivityController<RssActivity> screen = Robolectric.buildActivity(RssActivity.class).setup();
		RssActivity rss = screen.get();
		await(() -> rows(rss, R.id.channel_name).equals(List.of("综合一台")));
		// The program_name column must show the name of the programme picked by upcoming(1).
		assertEquals(List.of(first.name), rows(rss, R.id.program_name));
		assertEquals(RoomActivity.class.getName(), opened(rss, 0));

		AccountTestSupport.logIn("13800000302");
		subscribe(second, true);
		// The test relies on this pause and resume cycle to make the screen load its list again,
		// so the subscription added after login appears.
		screen.pause().resume();
		await(() -> rows(rss, R.id.channel_name).size() == 2);

		// Remove the first row; the stand-in drops it too, so a refresh keeps it away.
		RecyclerView list = (RecyclerView) rss.findViewById(R.id.recyclerview);
		// The row is found by its channel name because the test does not fix the order after the
		// reload.
		list.getChildAt(rows(rss, R.id.channel_name).indexOf("综合一台")).findViewById(R.id.rss_remove).performClick();
		// The adapter drops the row at once, before any reply from the backend.
		assertEquals(1, list.getAdapter().getItemCount());
		// The half-second sleep gives the removal request time to reach the backend before the
		// refresh asks for the list.
		Thread.sleep(500);
		RecyclerViewRefreshLayout pull = (RecyclerViewRefreshLayout) rss.findViewById(R.id.swipe_refresh);
		pullDown(pull);
		// isRefreshing must be true right after pullDown, which shows the pull started a load. The
		// wait then lasts until that load has finished.
		assertTrue(pull.isRefreshing());
		await(() -> !pull.isRefreshing());
		assertEquals(List.of("综合二台"), rows(rss, R.id.channel_name));
	}
}
