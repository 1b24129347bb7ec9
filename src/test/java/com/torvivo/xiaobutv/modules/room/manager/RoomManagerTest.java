/*
 * Builds a private room with two members through the app's own request code, then opens the room
 * and its manager screen. It plays the owner's actions in order: kick the guest, rename, quit.
 * Each step is checked on screen and again by asking the backend through data(), so a view change
 * alone cannot pass. The steps share the room, FriendsManager's member list and the manager
 * activity. Because of that the order matters: the kick must leave one member before the rename,
 * and the quit ends both screens.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The private room's manager, reached from the player bar: members, kick, rename, quit. */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerTest {

	@Test
	public void theOwnerKicksAGuestRenamesTheRoomAndQuits() throws Exception {
		logIn();
		ProgramInfo program = await(cb -> ProgramManager.getInstance().loadProgram(cb, 3));
		RoomInfo created = await(cb -> ProgramManager2.getInstance().fetchRoomByParams(cb, program));
		// A second account is logged in by phone, and checkInRoom adds it to the room as type
		// 1911. The room therefore has two members before any screen opens.
		UserAccount guest = otherUser("13900000077");
		data(cb -> ApiRequests.ChatRoomApi.checkInRoom(cb, guest, created.roomId, 1911));

		RoomActivity room = open(new Intent(start(), RoomActivity.class).putExtra("chid", -1).putExtra("type", 1911)
				.putExtra("roomid", created.roomId));
		// FriendsManager is a singleton the screens share; a count of 2 means the member list,
		// owner and guest, has loaded.
		Start.settle(() -> FriendsManager.getInstance().getCount() == 2, 20000);
		// voice talk: the conference's id reached the stand-in and the join opened the member strip
		Start.settle(() -> room.findViewById(R.id.rv_horizontal).getVisibility() == View.VISIBLE, 20000);
		assertEquals(View.VISIBLE, room.findViewById(R.id.rv_horizontal).getVisibility());
		// Asks the backend for the guest's first room; a nonzero talkid there is the conference id
		// the room's join stored.
		assertTrue(data(cb -> ApiRequests.ChatRoomApi.getRoomListByUid(cb, guest)).getJSONArray("list").getJSONObject(0).getInt("talkid") != 0);
		room.findViewById(R.id.more_view).performClick();
		RoomManagerActivity manager = open(next());
		RecyclerView grid = (RecyclerView) manager.findViewById(R.id.recyclerview);
		// The condition is never true, so 300 ms pass and the grid can bind its cells.
		Start.settle(() -> false, 300);
		assertEquals(3, grid.getAdapter().getItemCount()); // owner, guest, invite cell
		// Member order is not fixed, so the guest's cell is taken from FriendsManager. If friend 0
		// is the guest the cell is 0, otherwise 1, and the grid is assumed to follow that order.
		int guestCell = FriendsManager.getInstance().getFriend(0).uid.equals(guest.uid) ? 0 : 1;
		// VISIBLE is 0, so != 0 means the owner's own cell shows no kick mark.
		assertTrue(grid.getChildAt(1 - guestCell).findViewById(R.id.circle_error).getVisibility() != 0);
		grid.getChildAt(guestCell).findViewById(R.id.circle_error).performClick();
		Start.settle(() -> FriendsManager.getInstance().getCount() == 1, 20000);
		// The room's members, asked of the backend as the owner, must now be the owner alone.
		JSONArray members = data(cb -> ApiRequests.ChatRoomApi.getUserByRoom(cb, com.torvivo.xiaobutv.core.callback2.AppDataManager.getInstance().getUserInfo(), created.roomId)).getJSONArray("list");
		assertEquals(1, members.length());

		manager.findViewById(R.id.ll_edit_name).performClick();
		// The rename screen is started for a result; receiveResult hands back the new name in the
		// "result" extra, as that screen would.
		Intent edit = shadowOf(manager).getNextStartedActivityForResult().intent;
		shadowOf(manager).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result", "周末看球"));
		Start.settle(() -> "周末看球".equals(((TextView) manager.findViewById(R.id.tv_name)).getText().toString()), 20000);
		// The owner's first room on the backend must carry the new name, not just the manager's
		// title view.
		JSONArray mine = data(cb -> ApiRequests.ChatRoomApi.getRoomListByUid(cb, com.torvivo.xiaobutv.core.callback2.AppDataManager.getInstance().getUserInfo())).getJSONArray("list");
		assertEquals("周末看球", mine.getJSONObject(0).getString("name"));

		manager.findViewById(R.id.tv_quit_room).performClick();
		// OK in the confirm dialog quits, and both the room and its manager must finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		Start.settle(room::isFinishing, 20000);
		assertTrue(room.isFinishing());
		assertTrue(manager.isFinishing());
	}
}
