/*
 * Runs RoomActivity as other screens start it, through its static startBy methods, against a
 * backend and push server that RoomTestSupport starts before each test. Every room built through
 * open is kept in opened and destroyed in closeRooms, so registrations on shared singletons do not
 * reach the next test. The helpers act as a second user through ChatRoomApi calls, read chat rows
 * and members by reflection, and poll with waitFor. The tests cover public and private rooms,
 * channel switching and kicks, chat input and login, program timing, subscriptions, and lifecycle,
 * orientation and back handling.
 */
package com.torvivo.xiaobutv.modules.room;

import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.data;
import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.logIn;
import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.otherUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.database.HistoryTable;
import com.torvivo.xiaobutv.core.net.ApiRequests.ChatRoomApi;
import com.torvivo.xiaobutv.core.net.ApiRequests.ProgramApi;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The room jobs of RoomActivity, as the app starts it, against the backend stand-in and its MIOP push server. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
	Application app;

	@Before
	public void startBackend() throws Exception {
		app = RoomTestSupport.start();
	}

	/** Rooms left open would stay registered with the app's singletons (sender, push handler) for the next test. */
	@After
	public void closeRooms() {
		// Destroying runs each room's teardown; clear then empties the static list, which would
		// otherwise keep controllers from earlier tests.
		for (ActivityController<RoomActivity> room : opened) {
			room.destroy();
		}
		opened.clear();
	}

	/**
	 * Static, so it is shared by all tests in the class; closeRooms empties it after each one.
	 */
	static final List<ActivityController<RoomActivity>> opened = new ArrayList<>();

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// settle waits up to 20000 ms for done; the assert then fails the test if done never
		// became true.
		Start.settle(done, 20000);
		assertTrue(done.getAsBoolean());
	}

	/** Runs a RoomActivity.startBy... call from a screen and builds the room it starts. */
	static ActivityController<RoomActivity> open(Consumer<Activity> start) throws Exception {
		ActivityController<RoomActivity> room = RoomTestSupport.show(roomIntent(start));
		opened.add(room);
		return room;
	}

	/** The chat rows, index 0 the newest (drawn at the bottom). */
	@SuppressWarnings("unchecked")
	static List<FriendItem> rows(RoomActivity room) {
		// Reflection reads the private adapter of chatDetail and then its messages field, which
		// returns the list itself, so later reads see rows added since.
		return (List<FriendItem>) field(field(room.chatDetail, "adapter"), "messages");
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field fails the test rather than being declared as a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ProgramInfo current(int chid) throws Exception {
		return ResponseParser.ProgramParser.parseProgramInfos(data(cb -> ProgramApi.getCurrentProgramInfo(cb, chid)));
	}

	/** A second user of the stand-in checks in to a room and says something there. */
	static UserAccount say(UserAccount user, String roomId, int type, String text) throws Exception {
		// Checking in stores the room's shareUrl in user.extra; the public-room test compares the
		// logged-in user's extra with the room's shareUrl.
		user.extra = ResponseParser.RoomParser.parseRoomConnection(data(cb -> ChatRoomApi.checkInRoom(cb, user, roomId, type))).shareUrl;
		// A null text only checks in, which is how createdBy uses it for the owner.
		if (text != null) {
			FriendItem m = new FriendItem();
			m.localMessageId = 1;
			m.messageContent = text;
			data(cb -> ChatRoomApi.sendMessageInRoom(cb, user, m, roomId));
		}
		return user;
	}

	static FriendItem row(RoomActivity room, String text) {
		// Returns the first row whose text matches, or null; callers wait for a non-null result
		// before reading fields.
		for (FriendItem row : rows(room)) {
			if (text.equals(row.messageContent)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void publicRoomOfAChannelLoadsProgramHistoryAndPush() throws Exception {
		// The public room of channel 3 is looked up first, so another user can post there before
		// the room opens and the history is not empty.
		String p3 = data(cb -> ChatRoomApi.getPubRoomByChid(cb, 3)).getString("roomid");
		UserAccount other = say(otherUser("13900000901"), p3, 1638, "早上好");
		RoomActivity room = open(a -> RoomActivity.startByChannel(a, 3)).get();
		waitFor(() -> room.roomInfo.programInfo != null && !rows(room).isEmpty());

		ProgramInfo live = current(3);
		assertEquals(p3, room.roomInfo.roomId);
		assertEquals(room.roomInfo.shareUrl, AppDataManager.getInstance().getUserInfo().extra);
		assertEquals(live.title, text(room, R.id.tv_title_ex));
		assertEquals("新闻频道", text(room, R.id.tv_channel));
		assertTrue(text(room, R.id.tv_begin_time).endsWith(com.torvivo.xiaobutv.modules.program.ProgramTimeUtils.formatTime(room, live.beginTime)));
		assertEquals("订阅", text(room, R.id.btn_subscribe));
		assertTrue(HistoryTable.loadHistoryCids(App.getInstance().getDatabase().getReadableDatabase()).contains(3));
		// history: spacer, welcome, then the messages (reverse layout: the last row is drawn on top)
		List<FriendItem> rows = rows(room);
		assertEquals("早上好", rows.get(rows.size() - 1).messageContent);
		assertEquals(4, rows.get(rows.size() - 2).type);
		assertEquals(3, rows.get(0).type);

		// the push server hands another member's message to the chat
		say(other, p3, 1638, "大家好");
		waitFor(() -> row(room, "大家好") != null);
	}

	static String createdBy(UserAccount owner, ProgramInfo live) throws Exception {
		String roomId = ResponseParser.RoomParser.parseRoom(data(cb -> {
			try {
				// createPriRoom can throw a checked exception, which the lambda cannot pass on, so
				// it is rethrown as an AssertionError.
				ChatRoomApi.createPriRoom(cb, 3, live.programId, live.id, owner);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		})).roomId;
		// The owner then checks in to the new room without posting anything.
		say(owner, roomId, 1911, null);
		return roomId;
	}

	@Test
	public void privateRoomByIdThroughLoginWithGuideMembersSwitchAndKick() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// When logged out, opening a room by id starts the login screen instead of a room.
		RoomActivity.startByRoomId(screen, "r1", false);
		assertEquals("com.torvivo.xiaobutv.modules.account.LoginProxyActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		UserAccount me = logIn();
		UserAccount owner = otherUser("13900000902");
		ProgramInfo live = current(3);
		String roomId = createdBy(owner, live);
		ActivityController<RoomActivity> controller = open(a -> RoomActivity.startByRoomId(a, roomId, false));
		RoomActivity room = controller.get();
		// A set userId means the room has finished its own check-in as this user.
		waitFor(() -> room.roomInfo.programInfo != null && room.roomInfo.userId != null);
		assertEquals(me.uid, room.roomInfo.userId);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		@SuppressWarnings("unchecked")
		List<FriendItem> members = (List<FriendItem>) field(FriendsManager.getInstance(), "friends");
		waitFor(() -> members != null && members.size() == 2);
		assertEquals(owner.uid, members.get(0).uid);
		assertEquals(1, members.get(0).role);
		assertEquals(1, members.get(1).status);

		// the owner switches the room to channel 5: this member hears it and reloads
		data(cb -> ChatRoomApi.switchChannel(cb, owner, roomId, 3, 5));
		waitFor(() -> room.roomInfo.channelId == 5);
		waitFor(() -> text(room, R.id.tv_channel).equals("电影频道"));
		// this member picks channel 4 in the player's list: the stand-in switches, the room reloads
		room.onIndexSelected(4);
		waitFor(() -> text(room, R.id.tv_channel).equals("体育频道"));

		// an invite to another private room opens in the same (single task) room screen
		String second = createdBy(owner, live);
		// newIntent goes to the same controller, so room still refers to the same activity, now on
		// the second room id.
		controller.newIntent(roomIntent(a -> RoomActivity.startByRoomId(a, second, false)));
		waitFor(() -> second.equals(room.roomInfo.roomId) && room.roomInfo.programInfo != null);

		// kicked by the owner, the room closes
		data(cb -> ChatRoomApi.kickUser(cb, owner, second, me.uid));
		// The kick arrives through push, so isFinishing is polled.
		waitFor(room::isFinishing);
	}

	@Test
	public void chatInputIsCheckedThenLoginSendsTheTypedTextAndEmojiShow() throws Exception {
		RoomActivity room = open(a -> RoomActivity.startByChannel(a, 2)).get();
		waitFor(() -> room.roomInfo.programInfo != null && !rows(room).isEmpty());
		EditText input = (EditText) room.findViewById(R.id.et_send);
		View send = room.findViewById(R.id.fl_send);
		// An empty input is refused with a toast before any login check.
		send.performClick();
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		// new char[141] holds NUL chars that are all replaced by one character, which is one over
		// the 140 limit, so the toast reports an excess of 1.
		input.setText(new String(new char[141]).replace('\0', '好'));
		send.performClick();
		assertEquals("字数超过 140 字限制（超出 1 字）", ShadowToast.getTextOfLatestToast());

		// logged out: the prompt leads through login, then the typed text goes out
		input.setText("大家好");
		send.performClick();
		ViewGroup prompt = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> login = new ArrayList<>();
		prompt.findViewsWithText(login, "登录", View.FIND_VIEWS_WITH_TEXT);
		// The login button is found by its text, and the last match is the one clicked.
		login.get(login.size() - 1).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(room).getNextStartedActivityForResult();
		// The room asks for login with request code 1000 and waits for its result.
		assertEquals(1000, asked.requestCode);
		logIn();
		// The result is delivered only after logIn, so the room returns with an account and sends
		// the kept text; the wait is for status 2 and an emptied input.
		shadowOf(room).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("result", 65536001));
		waitFor(() -> row(room, "大家好") != null && row(room, "大家好").messageStatus == 2);
		assertEquals("", input.getText().toString());
		// the re-entry after login kept the video; the next program or channel plays again
		waitFor(() -> !room.roomInfo.locked);

		// a message the stand-in refuses is marked failed by its local id; resending sends it again
		input.setText("  ");
		send.performClick();
		// The refused message is expected to reach status 3.
		waitFor(() -> row(room, "  ").messageStatus == 3);
		FriendItem failed = row(room, "  ");
		long firstId = failed.localMessageId;
		// With isResend set, a direct onMessageSend must give the row a new localMessageId without
		// adding a second copy of it, as the count of 1 below checks.
		failed.isResend = true;
		((com.torvivo.xiaobutv.modules.room.softkey.MessageSendListener) room.chatDetail).onMessageSend(failed);
		assertTrue(failed.localMessageId != firstId);
		waitFor(() -> failed.messageStatus == 3 && rows(room).stream().filter(r -> r == failed).count() == 1);

		// the emoji panel puts a code drawn as an image into the input
		room.findViewById(R.id.iv_expression).performClick();
		// 300 ms of looper time let the panel and its grid lay out before child 0 is clicked.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) room.findViewById(R.id.rv_expression_data);
		grid.getChildAt(0).performClick();
		assertTrue(input.getText().toString().startsWith("&*#("));
		// Exactly one ImageSpan means the inserted code is drawn as a single image.
		assertEquals(1, input.getText().getSpans(0, input.length(), android.text.style.ImageSpan.class).length);
		// the keyboard's height is kept for the panel
		room.backHandler.onSoftKeyboardChanged(true, 900, android.content.res.Configuration.ORIENTATION_PORTRAIT);
		// After a 900 px keyboard is reported, the stored portrait height must come out strictly
		// below 900.
		assertTrue(App.getInstance().getPrefUtil2().getPortraitSoftHeight(room) < 900);
	}

	@Test
	public void aPrivateRoomOpenedByAnInviteFromAPublicRoomSendsAndHearsItsChat() throws Exception {
		UserAccount me = logIn();
		ActivityController<RoomActivity> publicRoom = open(a -> RoomActivity.startByChannel(a, 3));
		waitFor(() -> publicRoom.get().roomInfo.programInfo != null);
		((android.support.v4.view.ViewPager) publicRoom.get().findViewById(R.id.viewpager)).setCurrentItem(2);
		// A condition that never holds makes settle just let 300 ms pass for the pager switch.
		Start.settle(() -> false, 300);
		publicRoom.get().findViewById(R.id.tv_invite).performClick();
		// as Android does: WeChat's answer pauses the room, which finishes; the private room comes up, then the first one is destroyed
		publicRoom.pause();
		RoomTestSupport.weChatAnswers(0);
		ActivityController<RoomActivity> controller = RoomTestSupport.show(RoomTestSupport.next());
		opened.add(controller);
		// The public room leaves opened before it is destroyed here, so closeRooms does not
		// destroy it a second time.
		opened.remove(publicRoom);
		publicRoom.stop().destroy();
		RoomActivity room = controller.get();
		waitFor(() -> room.roomInfo.programInfo != null && room.roomInfo.userId != null);
		// 1911 is the same type value that createdBy checks in with.
		assertEquals(1911, room.roomInfo.roomType);

		((EditText) room.findViewById(R.id.et_send)).setText("我开的房间");
		room.findViewById(R.id.fl_send).performClick();
		waitFor(() -> row(room, "我开的房间") != null && row(room, "我开的房间").messageStatus == 2);
		String roomId = room.roomInfo.roomId;
		// Fetching up to 20 messages back confirms that the text is stored on the backend, not
		// only shown in the room.
		assertTrue(data(cb -> ChatRoomApi.getMessageInRoom(cb, me, roomId, 1911, 0, 20)).getJSONArray("msg").toString().contains("我开的房间"));
		say(otherUser("13900000903"), roomId, 1911, "我也来了");
		waitFor(() -> row(room, "我也来了") != null);
	}

	static Intent roomIntent(Consumer<Activity> start) {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		start.accept(screen);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void waitingThenLiveThenReplayFollowTheProgramsBeginTime() throws Exception {
		// Moving the id and the begin time one hour on from channel 4's current program gives a
		// program that has not yet begun.
		ProgramInfo next = current(4);
		next.id += 1000;
		next.beginTime += 3600000;
		ActivityController<RoomActivity> controller = open(a -> RoomActivity.startByProgram(a, next, true));
		RoomActivity room = controller.get();
		waitFor(() -> room.roomInfo.programInfo != null);
		// Opened with wait true for a program that has not begun, the room starts finished, with
		// nothing playing.
		assertTrue(room.roomInfo.finished);
		assertEquals(RoomInfo.PlayState.PLAY_NO, room.roomInfo.playState);

		// the countdown's end loads the channel again; refresh goes back to live
		ProgramInfo before = room.roomInfo.programInfo;
		// onCountdownFinish reloads the channel and replaces programInfo with a new object, which
		// the reference check detects.
		room.onCountdownFinish();
		waitFor(() -> room.roomInfo.programInfo != before);
		room.refresh();
		assertFalse(room.roomInfo.finished);
		assertEquals(RoomInfo.PlayState.PLAY_ING, room.roomInfo.playState);

		// an earlier program of the channel opened into the same room is a replay, its subscription checked again
		ProgramInfo earlier = current(4);
		earlier.id -= 1000;
		earlier.beginTime -= 3600000;
		// The subscription row is saved first, so the replay's check can show the subscribed label
		// after the room reloads.
		com.torvivo.xiaobutv.core.database.RssTable.saveRss(App.getInstance().getDatabase().getWritableDatabase(),
				new com.torvivo.xiaobutv.core.bean.Resolution(4, earlier.programId, earlier.beginTime, earlier.title));
		controller.newIntent(roomIntent(a -> RoomActivity.startByProgram(a, earlier, false)));
		waitFor(() -> room.roomInfo.programInfo != null && room.roomInfo.playState == RoomInfo.PlayState.PLAY_FINSH);
		assertTrue(room.roomInfo.finished);
		waitFor(() -> "已订阅".equals(text(room, R.id.btn_subscribe)));
	}

	@Test
	public void subscribeTogglesWithTheCountAndReachesTableAndStandIn() throws Exception {
		UserAccount me = logIn();
		RoomActivity room = open(a -> RoomActivity.startByChannel(a, 5)).get();
		waitFor(() -> room.roomInfo.programInfo != null);
		// The count is read before the first click; the shown count must rise by one and then
		// return to it.
		int count = room.roomInfo.programInfo.subscribeCount;
		View button = room.findViewById(R.id.btn_subscribe);
		button.performClick();
		assertEquals("已订阅", text(room, R.id.btn_subscribe));
		assertEquals(room.getString(R.string.program_view_count, count + 1), text(room, R.id.tv_num));
		// The backend's list is polled for one entry, then the local table is expected to hold one
		// as well.
		waitFor(() -> com.torvivo.xiaobutv.core.net.ApiRequests.RssApi.getRssProgramIds(me).size() == 1);
		assertEquals(1, com.torvivo.xiaobutv.core.database.RssTable.loadRssIds(App.getInstance().getDatabase().getReadableDatabase()).size());

		button.performClick();
		assertEquals("订阅", text(room, R.id.btn_subscribe));
		assertEquals(room.getString(R.string.program_view_count, count), text(room, R.id.tv_num));
		waitFor(() -> com.torvivo.xiaobutv.core.net.ApiRequests.RssApi.getRssProgramIds(me).isEmpty());
		assertTrue(com.torvivo.xiaobutv.core.database.RssTable.loadRssIds(App.getInstance().getDatabase().getReadableDatabase()).isEmpty());
	}

	@Test
	public void roomChromeWakeLockErrorsBackAndCloseBroadcast() throws Exception {
		ActivityController<RoomActivity> controller = open(a -> RoomActivity.startByChannel(a, 6));
		RoomActivity room = controller.get();
		waitFor(() -> room.roomInfo.programInfo != null);
		// The latest wake lock must be held while resumed, released on pause and held again on
		// resume.
		assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());

		// landscape lets the video fill the room and hides the input; portrait gives it back
		android.content.res.Configuration land = new android.content.res.Configuration(room.getResources().getConfiguration());
		land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		room.onConfigurationChanged(land);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, room.videoView.getLayoutParams().height);
		assertEquals(View.GONE, room.softkeyLayout.getVisibility());
		android.content.res.Configuration port = new android.content.res.Configuration(land);
		port.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
		room.onConfigurationChanged(port);
		assertEquals(room.getResources().getDimensionPixelOffset(R.dimen.video_h), room.videoView.getLayoutParams().height);

		// back closes the keyboard first, then the room
		room.backHandler.onSoftKeyboardChanged(true, 900, android.content.res.Configuration.ORIENTATION_PORTRAIT);
		room.onBackPressed();
		assertFalse(room.isFinishing());
		room.backHandler.onSoftKeyboardChanged(false, 0, android.content.res.Configuration.ORIENTATION_PORTRAIT);
		assertFalse(room.videoView.handleBackPressed());
		room.onBackPressed();
		assertTrue(room.isFinishing());

		// a room error shows at most 20 characters of its reason
		room.showRoomError(new com.torvivo.xiaobutv.core.error.ApiException(1, "房间已经关闭了请稍后再试一次吧谢谢您的耐心等待好吗"));
		assertEquals(room.getString(R.string.room_fail_ex, "房间已经关闭了请稍后再试一次吧谢谢您的耐"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLocalBroadcastWithKey1ClosesTheRoom() throws Exception {
		RoomActivity room = open(a -> RoomActivity.startByChannel(a, 7)).get();
		android.os.Bundle close = new android.os.Bundle();
		// The value 1 under broadcastreceiver_common_key is what makes the room finish, which is
		// polled for below.
		close.putInt("broadcastreceiver_common_key", 1);
		room.sendLocalMessage(close);
		waitFor(room::isFinishing);
	}
}
