/*
 * Opens channel 3's public room, moves to its third tab and taps invite, then answers each WeChat
 * request the app sends. When logged out, the first answer is the sign-in and the second the
 * share. Success leaves one room for the user and opens it. A cancelled share leaves no room
 * behind, and a denied one shows a toast and keeps the public room open.
 */
package com.torvivo.xiaobutv.modules.room.share;

import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends from a public room's friends tab: a new private room shared through WeChat. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	private RoomActivity openChannelAndInvite() throws Exception {
		Intent intent = new Intent(start(), RoomActivity.class).putExtra("chid", 3).putExtra("type", 1638);
		RoomActivity room = open(intent);
		Start.settle(() -> room.roomInfo.programInfo != null, 20000);
		((ViewPager) room.findViewById(R.id.viewpager)).setCurrentItem(2);
		// 300 ms of looper time let the friends tab build its view before the invite tap.
		Start.settle(() -> false, 300);
		room.findViewById(R.id.tv_invite).performClick();
		return room;
	}

	private static JSONArray rooms(UserAccount user) throws Exception {
		return data(cb -> ApiRequests.ChatRoomApi.getRoomListByUid(cb, user)).getJSONArray("list");
	}

	@Test
	public void logsInCreatesTheRoomSharesItsLinkAndOpensIt() throws Exception {
		RoomActivity room = openChannelAndInvite();
		weChatAnswers(0); // the sign-in
		weChatAnswers(0); // the share
		// After a successful share the app starts the new private room; the intent is taken before
		// the backend is asked.
		Intent opened = next();

		JSONArray mine = rooms(com.torvivo.xiaobutv.core.callback2.AppDataManager.getInstance().getUserInfo());
		assertEquals(1, mine.length());
		assertEquals(RoomActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(mine.getJSONObject(0).getString("roomid"), opened.getStringExtra("roomid"));
		assertEquals(1911, opened.getIntExtra("type", 0));
		assertTrue(room.isFinishing());
	}

	@Test
	public void aCancelledShareDeletesTheRoomAndAFailedOneSaysSo() throws Exception {
		UserAccount user = logIn();
		RoomActivity room = openChannelAndInvite();
		// The user logged in first, so the only WeChat request here is the share.
		weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		// Gives the cancelled room's deletion a second to reach the backend before counting the
		// rooms.
		Start.settle(() -> false, 1000);
		assertEquals(0, rooms(user).length());

		room.findViewById(R.id.tv_invite).performClick();
		weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED);
		assertEquals("邀请好友失败", ShadowToast.getTextOfLatestToast());
		// After the failure no screen is started, and the public room stays up.
		assertNull(shadowOf(room.getApplication()).getNextStartedActivity());
		assertTrue(!room.isFinishing());
	}
}
