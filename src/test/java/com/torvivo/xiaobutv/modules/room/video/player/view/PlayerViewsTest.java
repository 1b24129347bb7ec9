package com.torvivo.xiaobutv.modules.room.video.player.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.qplayer.QMediaPlayer.PlayerState;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.modules.room.video.heart.HeartAnimator;
import com.torvivo.xiaobutv.modules.room.video.heart.HeartLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The player SDK's reusable views over a QihooVideoView that plays a stream segment of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {

	/**
	 * Alternates 10 ms of real sleep with 10 ms of looper time for up to 15 s, so the player's
	 * threads and main-thread callbacks both progress; fails if done is still false.
	 */
	static void run(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void playerView2DrivesTheVideoViewPlayPauseSeekBufferingAndZoom() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		Activity a = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(a);
		QihooVideoView video = new QihooVideoView(a);
		PlayerView2 controls = new PlayerView2(a, null);
		root.addView(video, new FrameLayout.LayoutParams(640, 360));
		root.addView(controls);
		a.setContentView(root);
		video.setMediaController(controls);
		SurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
		// The fake holder never calls its callbacks itself, so they are raised here in the order a
		// real surface uses.
		for (SurfaceHolder.Callback cb : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 4, 640, 360);
		}
		// Names the segment by the Unix second five seconds ago, written in hex.
		video.setDataSource(String.format("http://pp1.media.example/live/c1/sd/%x.pp", System.currentTimeMillis() / 1000 - 5));
		// Prepared alone is not enough; the wait also covers the controls showing their bottom
		// bar.
		run(() -> video.getStates() == PlayerState.Prepared && controls.bottomControl.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, controls.loadingView.getVisibility());

		controls.playButton.performClick();
		run(() -> video.getStates() == PlayerState.Started);
		controls.playButton.performClick();
		assertEquals(PlayerState.Paused, video.getStates());

		// a user's drag on the bar seeks the player; a programmatic change does not
		boolean[] sought = new boolean[1];
		video.seekCompleteListener = mp -> sought[0] = true;
		controls.setDuration(60000);
		// A programmatic setProgress followed by stop-tracking does not seek, checked after 100
		// ms; a user change to 20000 ms updates the time text to 00:20 and the next stop-tracking
		// seeks.
		controls.progressBar.setProgress(30000);
		controls.onStopTrackingTouch(controls.progressBar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(!sought[0]);
		controls.onProgressChanged(controls.progressBar, 20000, true);
		assertEquals("00:20", controls.currentTimeText.getText().toString());
		controls.onStopTrackingTouch(controls.progressBar);
		run(() -> sought[0]);

		// buffering: the loading text keeps the highest percent until the buffer is full
		TextView buffer = (TextView) controls.findViewById(R.id.bufferTextView);
		controls.setBufferPercent(0);
		// The text reads loading at 0%, then keeps the highest percent seen, so 30 after 40 still
		// shows 40; the loading view hides only at 100.
		assertEquals(a.getString(R.string.video_loading), buffer.getText().toString());
		controls.setBufferPercent(40);
		controls.setBufferPercent(30);
		assertEquals(a.getString(R.string.already_download) + "  40%", buffer.getText().toString());
		assertEquals(View.VISIBLE, controls.loadingView.getVisibility());
		controls.setBufferPercent(100);
		assertEquals(View.GONE, controls.loadingView.getVisibility());

		// the zoom button cycles the layout modes on a 1280x800 screen: 2.5:1 fitted to it, filling it, 2.5:1 at the video's height
		controls.zoomButton.performClick();
		// On a 1280x800 screen the first mode gives 1280x512, since 1280 / 2.5 = 512; the second
		// fills the 800 height; the third is 2.5 times the 360 video height, 900 wide.
		assertEquals(1280, video.getLayoutParams().width);
		assertEquals(512, video.getLayoutParams().height);
		controls.zoomButton.performClick();
		assertEquals(800, video.getLayoutParams().height);
		controls.zoomButton.performClick();
		assertEquals(900, video.getLayoutParams().width);
		assertEquals(360, video.getLayoutParams().height);

		// PlayerView hands its play button to the same control
		PlayerView plain = new PlayerView(a, null);
		// PlayerView takes the video view as its command receiver rather than as a media
		// controller.
		plain.setUserCommandReceiver(video);
		plain.playButton.performClick();
		run(() -> video.getStates() == PlayerState.Started);
		video.release();
	}

	@Test
	public void heartLayoutReadsItsAttributesAndFallsBackToTheDefaults() {
		Activity a = Robolectric.setupActivity(Activity.class);
		// Only three attributes are set; the other two config values must equal the app's default
		// dimen and integer resources.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.initX, "12px")
				.addAttribute(R.attr.animLength, "300px").addAttribute(R.attr.anim_duration, "900").build();
		HeartAnimator.AnimatorConfig config = ReflectionHelpers.getField(new HeartLayout(a, attrs).getAnimator(), "config");
		assertEquals(12, config.initX);
		assertEquals(300, config.length);
		assertEquals(900, config.duration);
		assertEquals(a.getResources().getDimensionPixelOffset(R.dimen.heart_anim_length_rand), config.lengthRand);
		assertEquals(a.getResources().getInteger(R.integer.heart_anim_bezier_factor), config.bezierFactor);
	}
}
