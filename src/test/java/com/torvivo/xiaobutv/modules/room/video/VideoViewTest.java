/*
 * Exercises the room screen's VideoView under Robolectric, with a local backend started from a
 * seed file before each test. Each test opens a room and then alternates short real sleeps with
 * main-looper time in run() until the player is Started, its loading view is gone and its position
 * is past a mark. Only then does it drive one feature through the view tree and reflected fields.
 * The fields room and video are shared between open(), the tests and leave(), which tears the room
 * down after every test so its proxy gives up its port. setUp fakes Wi-Fi and a foreground
 * process; one test swaps in mobile data and restores the saved Wi-Fi info.
 */
package com.torvivo.xiaobutv.modules.room.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.qplayer.QMediaPlayer.PlayerState;
import com.qihoo.qplayer.XstmMediaPlayer;
import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.database.RssTable;
import com.torvivo.xiaobutv.core.prefs.AppPreferences;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;
import com.torvivo.xiaobutv.modules.room.video.danmu.switchs.SwitchButton;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.video.player.VideoProxyServer;
import com.torvivo.xiaobutv.modules.room.video.player.view.QihooVideoView;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The video jobs of a channel's room, through the room's VideoView, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
	/**
	 * Controller for the room under test, set by open() or directly by the private-room test; it
	 * stays null if a test fails before either.
	 */
	ActivityController<RoomActivity> room;
	VideoView video;

	@Before
	public void setUp() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		// The device is on Wi-Fi, at 127.0.0.1, and the app's process is the top one on the screen.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.1"));
		ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(),
				new String[] {app.getPackageName()});
		top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		top.processState = 2; // ActivityManager.PROCESS_STATE_TOP
		// With this single entry in the process list, a foreground check over the running
		// processes finds the app's own pid at foreground importance.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(top));
	}

	/**
	 * Runs after each test and may also be called by a test itself; the isDestroyed check keeps
	 * the second call from driving a destroyed room through the lifecycle again.
	 */
	@After
	public void leave() {
		// the room's proxy holds its port until the room is left
		if (room != null && !room.get().isDestroyed()) {
			// Pause, stop and destroy in this order, as the controller walks an activity down, so
			// each teardown handler of the room runs.
			room.pause().stop().destroy();
		}
	}

	/** Opens channel 1's room as a screen of the app does, and gives its player a surface as the window would. */
	void open() throws Exception {
		// A bare activity acts as the caller, so the intent that startByChannel fires can be taken
		// back from its shadow instead of being launched.
		Activity from = Robolectric.setupActivity(Activity.class);
		RoomActivity.startByChannel(from, 1);
		// getNextStartedActivity also removes the intent from the shadow's queue, so a second call
		// would not see it.
		room = com.torvivo.xiaobutv.modules.room.RoomTestSupport.show(shadowOf(from).getNextStartedActivity());
		video = (VideoView) room.get().findViewById(R.id.videoview);
		// The fake holder only stores its callbacks and never calls them itself, so the test must
		// raise them.
		surface(true);
	}

	/**
	 * Calls every callback the view registered on its fake holder: for a created surface,
	 * surfaceCreated and then surfaceChanged at 640x360, the order a real surface follows;
	 * otherwise only surfaceDestroyed.
	 */
	void surface(boolean created) {
		QihooVideoView view = video.getVideoView();
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				cb.surfaceCreated(holder);
				cb.surfaceChanged(holder, 4, 640, 360);
			} else {
				cb.surfaceDestroyed(holder);
			}
		}
	}

	/** Runs the main looper along with the real clock until done. */
	static void run(BooleanSupplier done, long ms) throws InterruptedException {
		// Each pass sleeps 10 ms of wall time so player, proxy and network threads progress, then
		// advances the main looper 10 ms so posted and delayed messages run. The loop stops at the
		// first passing check or after ms of wall time, about 2000 passes for 20000.
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// Checked once more after the loop, so a timeout fails here instead of letting the test go
		// on with the condition unmet.
		assertTrue(done.getAsBoolean());
	}

	/**
	 * True only while the loading view is hidden, the player reports Started and its position is
	 * past after; callers pass an earlier position plus a margin to prove playback moved on, not
	 * just started.
	 */
	boolean playing(int after) {
		return !video.isLoadingShown() && video.getVideoView().getStates() == PlayerState.Started
				&& video.getVideoView().getCurrentPosition() > after;
	}

	@Test
	public void playsTheLiveStreamThroughTheProxyPausesWithTheRoomAndReleasesOnLeave() throws Exception {
		// The friend manager's observer set is read by reflection and copied before the room
		// exists, so after leaving it can be compared with its state before the room.
		java.util.Set<?> observers = ReflectionHelpers.getField(FriendsManager.getInstance(), "observers");
		java.util.Set<Object> before = new java.util.HashSet<>(observers);
		open();
		View loading = video.findViewById(R.id.loading_layout);
		// Requiring 500 ms of position shows that media actually flowed through the proxy, not
		// only that the player reached Started.
		run(() -> playing(500), 20000);
		assertEquals(View.GONE, loading.getVisibility());
		assertFalse(video.isLoadingShown());

		// Pausing the room and then taking its surface away, as a trip to the background would;
		// the player must end up Paused, not released.
		room.pause();
		surface(false);
		assertEquals(PlayerState.Paused, video.getVideoView().getStates());
		// The surface comes back after resume; the position read next is the base the following
		// wait must exceed by 300 ms.
		room.resume();
		surface(true);
		int at = video.getVideoView().getCurrentPosition();
		run(() -> playing(at + 300), 10000);

		// Fetched before leaving because leaving clears the field, as the null check below shows.
		VideoProxyServer server = ReflectionHelpers.getField(video, "videoServer");
		// Called here so the teardown can be checked inside the test; the @After call then finds
		// the room destroyed and does nothing.
		leave();
		// the proxy's fetch pool ends, and the friend strips no longer hear the shared friend list
		assertTrue(((java.util.concurrent.ExecutorService) ReflectionHelpers.getField(server, "executor")).isShutdown());
		assertEquals(before, observers);
		// Both the view's proxy field and the inner player view's media player field are cleared
		// on leave.
		assertNull(ReflectionHelpers.getField(video, "videoServer"));
		assertNull(ReflectionHelpers.getField(video.getVideoView(), "mediaPlayer"));
	}

	@Test
	public void landscapeShowsChatAsDanmakuWithItsSettingsAndLocksTheBars() throws Exception {
		open();
		run(() -> playing(0), 20000);
		View danmu = video.findViewById(R.id.danmu);
		BarLayout bars = (BarLayout) video.findViewById(R.id.bar_layout);
		// In portrait the danmaku view is not shown, even once the stream plays.
		assertFalse(danmu.isShown());
		// The full-screen button only requests landscape; Robolectric does not rotate on its own,
		// so the qualifier and configuration change below deliver the rotation.
		video.findViewById(R.id.fl_full).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.get().getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		room.configurationChange();
		// These checks on views found before the change only pass if the room keeps its views
		// across it rather than being recreated.
		assertTrue(danmu.isShown());
		assertEquals(0x99000000, room.get().getWindow().getStatusBarColor());
		assertEquals(View.VISIBLE, video.findViewById(R.id.tv_station).getVisibility());

		FriendItem chat = new FriendItem();
		chat.messageContent = "好看";
		// A chat update handed to the room becomes exactly one item in the danmaku view's items
		// list.
		room.get().onUserUpdated(chat);
		assertEquals(1, ((java.util.List<?>) ReflectionHelpers.getField(danmu, "items")).size());
		((SwitchButton) video.findViewById(R.id.sb_danmu)).setChecked(false);
		// Unchecking the danmaku switch hides the view and checking it shows it again, with no
		// looper time needed in between.
		assertFalse(danmu.isShown());
		((SwitchButton) video.findViewById(R.id.sb_danmu)).setChecked(true);
		assertTrue(danmu.isShown());

		// smaller, more transparent, at the top: live, and saved where SettingActivity reads them
		video.findViewById(R.id.tv_setting).performClick();
		((SeekBar) video.findViewById(R.id.seekbar_danmu_size)).setProgress(20);
		((SeekBar) video.findViewById(R.id.seekbar_danmu_transparent)).setProgress(40);
		// The size and transparency bars and the top radio button each take effect at once on the
		// danmaku config and layout height.
		video.findViewById(R.id.rb_danmu_top).performClick();
		DanmakuContext config = ReflectionHelpers.getField(danmu, "config");
		// Size progress 20 gives a text scale of 1.2 and transparency progress 40 gives 0.4.
		assertEquals(1.2f, config.scaleTextSize, 0.001f);
		assertEquals(0.4f, config.transparency, 0.001f);
		assertEquals(room.get().getResources().getDimensionPixelOffset(R.dimen.video_setting_danmu_top_height), danmu.getLayoutParams().height);
		// The stored preferences hold the raw progress values, 20 and 40, and 0 for the top
		// position.
		AppPreferences prefs = App.getInstance().getPrefUtil2();
		assertEquals(20, prefs.getDanmakuTextSize());
		assertEquals(40, prefs.getDanmakuTextAlpha());
		assertEquals(0, prefs.getDanmakuTextSite());

		// a tap closes the setting slide, the next hides the bars, the next shows them; 7 s later they hide
		bars.performClick();
		// The first tap is used up by closing the setting slide.
		assertFalse(bars.rightSlideShowing);
		// The 800 ms idle runs whatever the previous tap posted before the next tap arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		bars.performClick();
		assertTrue(bars.barsHidden);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		bars.performClick();
		assertFalse(bars.barsHidden);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(bars.barsHidden);

		// locked: bars stay hidden and back asks to unlock instead of leaving
		bars.performClick();
		// The tap before this brings the hidden bars back; pressing the lock then leaves them
		// hidden.
		video.findViewById(R.id.iv_lock).performClick();
		assertTrue(bars.barsHidden);
		room.get().onBackPressed();
		assertEquals(room.get().getString(R.string.please_unlock), ShadowToast.getTextOfLatestToast());
		assertFalse(room.get().isFinishing());
	}

	/**
	 * Waits up to 5 s until the right slide is showing and its list has at least one row; the
	 * program menu and the channel list both fill this same RecyclerView.
	 */
	RecyclerView list() throws Exception {
		RecyclerView list = (RecyclerView) video.findViewById(R.id.rv_progress_list);
		run(() -> list.getChildCount() > 0 && ((BarLayout) video.findViewById(R.id.bar_layout)).rightSlideShowing, 5000);
		return list;
	}

	@Test
	public void theChannelListSwitchesChannelAndTheProgramMenuReservesWithTheProgramsIds() throws Exception {
		open();
		BarLayout bars = (BarLayout) video.findViewById(R.id.bar_layout);
		// Waits for the bar's program list to load and for its selected index to move past 0.
		run(() -> bars.progressListView.rooms != null && bars.selectedIndex > 0, 20000);

		video.findViewById(R.id.tv_program_list).performClick();
		RecyclerView list = list();
		// Finds the first program in list order whose begin time is not before now; the seed must
		// list such a program, or the loop runs past the end of the list.
		int pos = 0;
		while (bars.progressListView.rooms.get(pos).beginTime < System.currentTimeMillis()) {
			pos++;
		}
		ProgramInfo next = bars.progressListView.rooms.get(pos);
		// The scroll and a 100 ms idle let the list lay out a holder for pos, which
		// findViewHolderForAdapterPosition needs.
		list.scrollToPosition(pos);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TextView reserve = (TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_status);
		// Reservations are stored under this key built from the program's channel and program ids,
		// which is what loadRssIds returns.
		String key = AppUtils.toRangeString(next.channelId, next.programId);
		reserve.performClick();
		// The button text changes at once while the database row is written later, hence the
		// polling on the table.
		assertEquals(room.get().getString(R.string.common_reserved), reserve.getText().toString());
		run(() -> RssTable.loadRssIds(App.getInstance().getDatabase().getReadableDatabase()).contains(key), 5000);
		// A second tap on the same button cancels, and the key leaves the table.
		reserve.performClick();
		run(() -> !RssTable.loadRssIds(App.getInstance().getDatabase().getReadableDatabase()).contains(key), 5000);
		// Tapping the menu button again closes the slide before the station list is opened.
		video.findViewById(R.id.tv_program_list).performClick();

		// the recommended channels; a pull-to-refresh adds only the ones not yet listed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		video.findViewById(R.id.tv_station).performClick();
		list = list();
		// The refresh reloads the recommended channels; since all are already listed, none are
		// added and the count stays the same.
		int channels = bars.progressListView.getItemCount();
		bars.onRefresh();
		// refreshLayout is polled for a second; the half-second real sleep and idle then let the
		// background load finish and its result reach the list.
		run(() -> bars.refreshLayout != null, 1000);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(channels, bars.progressListView.getItemCount());
		// the list may still stand where the program menu was scrolled
		View row = list.getChildAt(1);
		// The channel is looked up by the row's adapter position, since child 1 need not be
		// adapter position 1 after the earlier scroll.
		int chid = bars.progressListView.getChannel(list.getChildAdapterPosition(row)).id;
		row.performClick();
		// Tapping the row switches the room, so its current program moves to that channel, and the
		// slide closes.
		run(() -> RoomActivity.getCurrentProgram(room.get().roomInfo).channelId == chid, 10000);
		assertFalse(bars.rightSlideShowing);
	}

	@Test
	public void waitsForAProgramGoesLiveOnTapAndRestartsWithHardwareDecode() throws Exception {
		open();
		run(() -> playing(0), 20000);
		// A begin time an hour ahead shows the waiting layout; after one second of looper time its
		// countdown text starts with the distance-to-start prefix.
		video.playProgram(System.currentTimeMillis() + 3600000, room.get(), room.get());
		TextView timer = (TextView) video.findViewById(R.id.tv_distance_start_time);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(timer.getText().toString(), timer.getText().toString().startsWith(room.get().getString(R.string.room_distance_start)));
		// A begin time of -1 switches the same layout to the finished text straight away.
		video.playProgram(-1, room.get(), room.get());
		assertEquals("节目已经播放完成", timer.getText().toString());
		// Tapping the current program leaves the waiting layout and the stream plays again.
		video.findViewById(R.id.tv_current_program).performClick();
		assertEquals(View.GONE, video.findViewById(R.id.wait_play).getVisibility());
		run(() -> playing(300), 20000);

		video.findViewById(R.id.tv_setting).performClick();
		// Choosing hardware decode saves the preference at once; the player then restarts, and the
		// wait covers both new playback and the media player reporting hard decoding.
		video.findViewById(R.id.rb_hardware_solutions).performClick();
		assertTrue(App.getInstance().getPrefUtil2().isUseHardwareDecode());
		run(() -> playing(300) && ((XstmMediaPlayer) ReflectionHelpers.getField(video.getVideoView(), "mediaPlayer")).isHardDecoding(), 20000);
	}
	@Test
	public void onMobileDataThePromptComesFirstAndAStreamErrorRestartsFiveTimesThenOffersRetry() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi info set up before the test is kept so it can be put back before the retry.
		NetworkInfo wifi = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		open();
		View error = video.findViewById(R.id.error_layout);
		TextView replay = (TextView) video.findViewById(R.id.tv_replay);
		// On mobile data the error layout comes up with the traffic prompt before any playback,
		// its button reading continue.
		run(() -> error.getVisibility() == View.VISIBLE, 20000);
		assertEquals(room.get().getString(R.string.net_traffic_prompt, "继续播放"), ((TextView) video.findViewById(R.id.tv_error_msg)).getText().toString());
		assertEquals(room.get().getString(R.string.common_continue), replay.getText().toString());
		// Continuing starts playback despite the mobile connection.
		replay.performClick();
		run(() -> playing(300), 20000);

		// the proxy goes away: five silent restarts, then the error layout offers a retry
		((VideoProxyServer) ReflectionHelpers.getField(video, "videoServer")).stop();
		// With the proxy stopped the stream fails; the view restarts it silently until its error
		// count reaches 6, five restarts plus the failure that finally shows the layout.
		run(() -> error.getVisibility() == View.VISIBLE, 30000);
		assertEquals(6, video.errorCount);
		assertEquals(room.get().getString(R.string.common_retry), replay.getText().toString());
		// back on Wi-Fi with a proxy again, retry plays
		shadowOf(net).setActiveNetworkInfo(wifi);
		// The stopped proxy is replaced: the old one is released, a new one started and then given
		// the current program's streams, so the retry has something to fetch from.
		video.releaseVideoServer();
		video.startVideoServer();
		((VideoProxyServer) ReflectionHelpers.getField(video, "videoServer")).setStreamInfo(RoomActivity.getCurrentProgram(room.get().roomInfo).streams);
		replay.performClick();
		// Success needs playback and the error layout gone at the same time.
		run(() -> playing(300) && error.getVisibility() == View.GONE, 20000);
	}

	/**
	 * Sends down, two moves and up straight to the view's onTouchEvent, skipping dispatch and
	 * interception; the events are 50 ms apart and the halfway move gives the gesture an
	 * intermediate step.
	 */
	static void drag(View v, float x, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void volumeAndBrightnessFollowTheSlidersAndDragsAndTheMuteButtonSilences() throws Exception {
		open();
		run(() -> playing(0), 20000);
		AudioManager audio = (AudioManager) room.get().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		((SeekBar) video.findViewById(R.id.seekbar_volume)).setProgress(2);
		// Volume bar progress maps one to one onto the music stream volume: 2 gives 2.
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		((SeekBar) video.findViewById(R.id.seekbar_bright)).setProgress(51);
		// Brightness bar progress 51 shows up as a window brightness of 0.2.
		assertEquals(0.2f, room.get().getWindow().getAttributes().screenBrightness, 0.001f);

		// a drag up by half the screen's height: on the right half the volume rises by half its range, on the left the brightness by 0.5
		BarLayout bars = (BarLayout) video.findViewById(R.id.bar_layout);
		android.view.Display screen = room.get().getWindowManager().getDefaultDisplay();
		// Drags start 10 px above the screen's bottom edge and rise by half the screen height; x
		// at width minus 10 is on the right half, x at 10 on the left.
		float bottom = screen.getHeight() - 10;
		drag(bars, screen.getWidth() - 10, bottom, bottom - screen.getHeight() / 2f);
		// Half the volume range is added with integer division; with a maximum of 15, for example,
		// the volume goes from 2 to 9.
		int raised = 2 + max / 2;
		assertEquals(raised, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		drag(bars, 10, bottom, bottom - screen.getHeight() / 2f);
		// The left drag adds 0.5 to the 0.2 brightness set above, giving 0.7.
		assertEquals(0.7f, room.get().getWindow().getAttributes().screenBrightness, 0.01f);

		// while playing, the mute button silences and brings the volume back
		View mute = video.findViewById(R.id.iv_pause);
		long t = SystemClock.uptimeMillis();
		// The mute reacts to a dispatched ACTION_DOWN alone, with no up event or click; the first
		// press drops the volume to 0, the second brings back the raised value.
		mute.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		mute.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(raised, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
	@Test
	public void aPrivateRoomInLandscapeShowsItsMembersAndSendsChatFromTheBar() throws Exception {
		com.torvivo.xiaobutv.modules.room.RoomTestSupport.logIn();
		ProgramInfo program = com.torvivo.xiaobutv.modules.room.RoomTestSupport.await(
				cb -> com.torvivo.xiaobutv.core.callback2.ProgramManager.getInstance().loadProgram(cb, 3));
		String roomId = com.torvivo.xiaobutv.modules.room.RoomTestSupport.<com.torvivo.xiaobutv.modules.room.RoomInfo>await(
				cb -> com.torvivo.xiaobutv.core.callback2.ProgramManager2.getInstance().fetchRoomByParams(cb, program)).roomId;
		// The room is opened by room id with channel -1, not through startByChannel.
		room = com.torvivo.xiaobutv.modules.room.RoomTestSupport.show(new android.content.Intent(RuntimeEnvironment.getApplication(), RoomActivity.class)
				.putExtra("chid", -1).putExtra("type", 1911).putExtra("roomid", roomId));
		video = (VideoView) room.get().findViewById(R.id.videoview);
		// No playback wait here; the test only needs the room's program info before rotating.
		run(() -> room.get().roomInfo.programInfo != null, 20000);
		video.findViewById(R.id.fl_full).performClick();
		RuntimeEnvironment.setQualifiers("+land");
		room.configurationChange();

		// the member strip: shown, listing the room's members; a join adds one
		View strip = video.findViewById(R.id.video_horizontal_friend);
		assertEquals(View.VISIBLE, strip.getVisibility());
		RecyclerView members = (RecyclerView) strip.findViewById(R.id.rv_horizontal);
		run(() -> members.getAdapter().getItemCount() == 1, 20000);
		FriendItem guest = new FriendItem();
		guest.uid = "guest";
		guest.name = "来宾";
		// A join reported to the room adds a row at once, with no looper time needed.
		room.get().onUserJoin(guest);
		assertEquals(2, members.getAdapter().getItemCount());

		// the keyboard's height is kept and lifts the bar when the input is tapped; the text goes to the room's chat
		BarLayout bars = (BarLayout) video.findViewById(R.id.bar_layout);
		// A 600 px keyboard reported in landscape is saved as the landscape keyboard height.
		video.onKeyboardVisibilityChanged(true, 600);
		assertEquals(600, App.getInstance().getPrefUtil2().getLandscapeSoftHeight(room.get()));
		android.widget.EditText input = (android.widget.EditText) video.findViewById(R.id.et_input);
		input.performClick();
		// Tapping the input lifts the bottom bar by the saved height less the bar's softkeyHeight,
		// and the member strip hides.
		assertEquals(600 - bars.softkeyHeight, ((android.view.ViewGroup.MarginLayoutParams) video.findViewById(R.id.bottom).getLayoutParams()).bottomMargin);
		assertEquals(View.GONE, strip.getVisibility());
		input.setText("横屏好");
		video.findViewById(R.id.tv_input_send).performClick();
		// Sending empties the input right away; delivery is checked through the room's chat rows.
		assertEquals("", input.getText().toString());
		// The rows are reached by reflection through the room's chat detail and its adapter.
		java.util.List<FriendItem> rows = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(room.get(), "chatDetail"), "adapter"), "messages");
		// Waits for a row with the sent text whose status has reached 2.
		run(() -> rows.stream().anyMatch(r -> "横屏好".equals(r.messageContent) && r.messageStatus == 2), 20000);
		// Hiding the keyboard drops the margin back to 0 and shows the strip again.
		video.onKeyboardVisibilityChanged(false, 0);
		assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) video.findViewById(R.id.bottom).getLayoutParams()).bottomMargin);
		assertEquals(View.VISIBLE, strip.getVisibility());
	}
}
