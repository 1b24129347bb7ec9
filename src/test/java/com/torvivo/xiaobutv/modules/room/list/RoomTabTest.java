/*
 * Drives the main screen's third tab against the seeded backend. The logged-in test creates a room
 * through the app's own managers. It then checks the tab's row, the intent a tap starts, a rename
 * done outside the tab reaching the row, and a long-press quit emptying the list. The logged-out
 * test only lets time pass and checks the empty view.
 */
package com.torvivo.xiaobutv.modules.room.list;

import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.main.MainActivity;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The room tab: empty when logged out; the user's rooms, opened with a tap, reloaded on a rename, and quitting one with a long press. */
@RunWith(RobolectricTestRunner.class)
public class RoomTabTest {

	@Test
	public void listsMyRoomOpensItFollowsItsRenameAndQuitsItOnALongPress() throws Exception {
		logIn();
		// This is channel 3's current program. Its title and channel name feed the row check
		// below, and the room made from it is the one the tab must list.
		ProgramInfo program = await(cb -> ProgramManager.getInstance().loadProgram(cb, 3));
		RoomInfo created = await(cb -> ProgramManager2.getInstance().fetchRoomByParams(cb, program));
		MainActivity main = open(new Intent(start(), MainActivity.class));
		((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(2).performClick();
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
		TextView[] name = new TextView[1];
		// Waits for exactly one laid-out row whose name view exists; the one-slot array carries
		// that view out of the lambda.
		Start.settle(() -> list.getChildCount() == 1 && (name[0] = (TextView) list.getChildAt(0).findViewById(R.id.room_name)) != null, 20000);
		assertEquals(created.content, name[0].getText().toString());
		// The row's second line joins the program title and the channel name with a slash.
		assertEquals(program.title + "/" + program.channelName, ((TextView) list.getChildAt(0).findViewById(R.id.room_program)).getText().toString());

		// a tap opens the room by its id, as a private room
		list.getChildAt(0).performClick();
		Intent opened = next();
		assertEquals(RoomActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(created.roomId, opened.getStringExtra("roomid"));
		assertEquals(1911, opened.getIntExtra("type", 0));

		// The rename goes to the backend with a null callback and no screen involved, so the row
		// changes only if the tab reloads by itself.
		ProgramManager2.getInstance().submitData(null, com.torvivo.xiaobutv.core.callback2.AppDataManager.getInstance().getUserInfo(),
				created.roomId, "周末看球");
		// Polls the row's text until it reads the new name, for up to 20 s.
		Start.settle(() -> list.getChildCount() == 1 && "周末看球".equals(((TextView) list.getChildAt(0).findViewById(R.id.room_name)).getText().toString()), 20000);
		assertEquals("周末看球", ((TextView) list.getChildAt(0).findViewById(R.id.room_name)).getText().toString());

		list.getChildAt(0).performLongClick();
		// The long press opens a confirm dialog, and only its OK button does the quit.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		Start.settle(() -> list.getChildCount() == 0, 20000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void loggedOutTheTabShowsTheEmptyState() throws Exception {
		MainActivity main = open(new Intent(start(), MainActivity.class));
		((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(2).performClick();
		// The condition is never true, so this just lets 500 ms pass; a late load would have time
		// to show rows before the empty view is checked.
		Start.settle(() -> false, 500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_data).getVisibility());
	}
}
