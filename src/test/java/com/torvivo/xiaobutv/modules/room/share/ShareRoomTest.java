/*
 * Opens a private room made through the app's own managers and taps its three invite entries: the
 * member strip's plus, the player bar's strip and the manager's last grid cell. Each started
 * intent must carry the room's roomCover as invite_url. The first intent is then shown as
 * ShareRoomActivity and shared through WeChat. The second test starts the share screen with no
 * extras, picks a program by search in SelectProgramActivity and feeds that result back by hand.
 * Screens are built through controllers so each test can destroy what it opened.
 */
package com.torvivo.xiaobutv.modules.room.share;

import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.manager.RoomManagerActivity;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.HorizontalFriendLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Sharing a private room from its member strip, the player bar and the room manager, and picking a program to share from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareRoomTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theStripsPlusSharesThePrivateRoomsLinkAtOnce() throws Exception {
		logIn();
		ProgramInfo program = await(cb -> ProgramManager.getInstance().loadProgram(cb, 3));
		RoomInfo created = await(cb -> ProgramManager2.getInstance().fetchRoomByParams(cb, program));
		// kept to close it: a room left open stays on the app's singletons
		ActivityController<RoomActivity> opened = show(new Intent(start(), RoomActivity.class)
				.putExtra("chid", -1).putExtra("type", 1911).putExtra("roomid", created.roomId));
		RoomActivity room = opened.get();
		RecyclerView strip = (RecyclerView) room.findViewById(R.id.rv_horizontal);
		// One child means only the owner is in the strip, so the plus sits right after that cell.
		Start.settle(() -> strip.getVisibility() == View.VISIBLE && strip.getChildCount() == 1, 20000);
		// the "+" is drawn after the last member: draw the strip, then tap it there
		strip.draw(new Canvas(Bitmap.createBitmap(Math.max(1, strip.getWidth()), Math.max(1, strip.getHeight()), Bitmap.Config.ARGB_8888)));
		// The point is 10 px past the last member's right edge and half-way down the strip.
		float x = strip.getChildAt(0).getRight() + 10, y = strip.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The plus is drawn rather than being a child view, so the tap is sent as raw down and up
		// events 50 ms apart at that point.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Intent share = next();
		// The link the share screen gets is the room's roomCover value.
		assertEquals(created.roomCover, share.getStringExtra("invite_url"));
		// the player bar's strip and the room manager's invite cell start the same screen
		((HorizontalFriendLayout) room.findViewById(R.id.video_horizontal_friend)).notifyAddFriendClicked();
		assertEquals(created.roomCover, next().getStringExtra("invite_url"));
		room.findViewById(R.id.more_view).performClick();
		// Built with a controller instead of open() so it can be destroyed at the end.
		ActivityController<?> manager = Robolectric.buildActivity(RoomManagerActivity.class, next()).setup();
		RecyclerView grid = (RecyclerView) manager.get().findViewById(R.id.recyclerview);
		// The condition is never true, so 300 ms pass and the grid can bind its cells.
		Start.settle(() -> false, 300);
		// The last cell comes after the members and is the invite cell.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		Intent fromManager = next();
		assertEquals(created.roomCover, fromManager.getStringExtra("invite_url"));
		// The manager's intent also carries the program as a serializable extra.
		assertEquals(program.title, ((ProgramInfo) fromManager.getSerializableExtra("program_info")).title);
		// The share screen is shown from the strip's intent, the first one taken.
		ActivityController<ShareRoomActivity> shown = Robolectric.buildActivity(ShareRoomActivity.class, share).setup();
		ShareRoomActivity screen = shown.get();
		assertEquals(program.channelName, text(screen, R.id.title_channel));
		assertEquals(program.title, text(screen, R.id.title_program));

		screen.findViewById(R.id.mm_share).performClick();
		weChatAnswers(0);
		// Waits up to 3 s for the share screen to finish after WeChat reports success.
		Start.settle(screen::isFinishing, 3000);
		assertTrue(screen.isFinishing());
		// Screens are destroyed in reverse order of opening, so none is left on the app's
		// singletons for the next test.
		shown.destroy();
		manager.destroy();
		opened.destroy();
	}

	@Test
	public void aProgramPickedFromTheHotListOrASearchComesBackToTheShareScreen() throws Exception {
		// as the main screen's add button starts it: no program, no link
		ActivityController<ShareRoomActivity> shown = Robolectric.buildActivity(ShareRoomActivity.class, new Intent(start(), ShareRoomActivity.class)).setup();
		ShareRoomActivity screen = shown.get();
		// Tapping the program area starts the picker for a result; its record keeps the intent
		// that receiveResult needs later.
		screen.findViewById(R.id.program_info_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		SelectProgramActivity select = open(pick.intent);
		RecyclerView list = (RecyclerView) select.findViewById(R.id.recyclerview);
		// The hot list fills before any search is made.
		Start.settle(() -> list.getChildCount() > 0, 20000);
		assertTrue(list.getChildCount() > 0);

		select.findViewById(R.id.show_search_bar).performClick();
		// Channel 3's current program gives a title the backend knows, so the search has a row to
		// return.
		ProgramInfo wanted = await(cb -> ProgramManager.getInstance().loadProgram(cb, 3));
		((TextView) select.findViewById(R.id.search_key)).setText(wanted.title);
		select.findViewById(R.id.search_begin_search).performClick();
		// Waits until the first result row shows exactly that title.
		Start.settle(() -> list.getChildCount() > 0 && wanted.title.equals(
				((TextView) list.getChildAt(0).findViewById(R.id.program_title)).getText().toString()), 20000);
		list.getChildAt(0).performClick();
		// Picking a row finishes the picker at once, with RESULT_OK and a result intent.
		assertTrue(select.isFinishing());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// The system would pass the result back; here it is handed to the share screen directly,
		// and its program title must follow.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result);
		assertEquals(wanted.title, text(screen, R.id.title_program));
		shown.destroy();
	}
}
