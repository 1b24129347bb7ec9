/*
 * Player control overlay with a title bar and a bottom bar holding the play button, seek bar, time
 * labels and a hardware-decoding checkbox. It inflates its layout into itself and wires touch and
 * click handling to PlayerTouchListener and PlayerClickListener. User seeks go to the
 * PlaybackControl set through setUserCommandReceiver. Showing the bars starts the five-second
 * auto-hide from BaseControlView, and each seek restarts it.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivo.xiaobutv.modules.room.video.player.playback.PlaybackControl;
import com.qihoo.qplayer.util.LogUtil;
import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.modules.room.video.player.touch.TimeFormatter;
import com.torvivo.xiaobutv.modules.room.video.player.touch.ViewHitTester;
import com.torvivo.xiaobutv.modules.room.video.player.view.callback.PlayerControlCallback;

public class PlayerView extends BaseControlView implements
		SeekBar.OnSeekBarChangeListener{
	protected View titleControl;
	protected View bottomControl;
	protected final int stateNone = -3;
	protected CheckBox playButton;
	protected TextView currentTimeText = null;
	private TextView totalTimeText = null;
	protected SeekBar progressBar;
	protected View loadingView;
	private TextView bufferText;
	protected View errorView;
	ImageView backImage;
	TextView titleText;
	CheckBox hardDecodeBox;

	private boolean tracking;
    private int duration;
    PlaybackControl commandReceiver;
    PlayerControlCallback playViewCallback;

    public void setPlayViewCallBackListener(
			PlayerControlCallback playViewCallback) {
		this.playViewCallback = playViewCallback;
	}

	public void setUserCommandReceiver(PlaybackControl commandReceiver) {
		this.commandReceiver = commandReceiver;
	}
    private Context context2;

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Field initializers run after the super constructor and before the constructor body, so both
	 * listeners exist when initView uses them.
	 */
	private OnTouchListener touchListener = new PlayerTouchListener(this);
	private OnClickListener clickListener = new PlayerClickListener(this);

    /**
     * Runs after BaseControlView's own private initView; because both are private, neither
     * replaces the other.
     */
    private void initView(Context context) {

		this.context2 = context;
		setBackgroundColor(context.getResources().getColor(
				android.R.color.transparent));
		// When a root is given, inflate attaches the layout and returns the root, so the touch
		// listener goes on this view.
		LayoutInflater.from(context).inflate(R.layout.widget_player_view_layout, this)
                .setOnTouchListener(touchListener);

		errorView = findViewById(R.id.errorPage);
		titleControl = findViewById(R.id.player_title_control);
		backImage = (ImageView) findViewById(R.id.playerBackImage);
		titleText = (TextView) findViewById(R.id.playervideotitle);
		hardDecodeBox = (CheckBox) findViewById(R.id.open_harddecode_checkbox);
		bottomControl = findViewById(R.id.player_bottom_control);
		playButton = (CheckBox) findViewById(R.id.playerplaybutton);
		currentTimeText = (TextView) findViewById(R.id.playercurrentplaytime);
		totalTimeText = (TextView) findViewById(R.id.playertotalplaytime);
		progressBar = (SeekBar) findViewById(R.id.playerplayprogressseekbar);
		loadingView = findViewById(R.id.loadingPage);
		bufferText = (TextView) findViewById(R.id.bufferTextView);

        playButton.setOnClickListener(clickListener);
        progressBar.setOnSeekBarChangeListener(this);
        backImage.setOnTouchListener(touchListener);
        backImage.setOnClickListener(clickListener);
        titleText.setOnTouchListener(touchListener);
        titleText.setOnClickListener(clickListener);
		// The hardware-decoding option is shown only above API 10 and on models other than the two
		// listed; elsewhere it is removed from the layout.
		if (Build.VERSION.SDK_INT > 10
				&& !Build.MODEL.equalsIgnoreCase("M040")
				&& !Build.MODEL.equalsIgnoreCase("M045")) {
			hardDecodeBox.setChecked(App.getInstance()
					.getPrefUtil2().isUseHardwareDecode());
			hardDecodeBox.setOnClickListener(clickListener);
		} else {
			hardDecodeBox.setVisibility(View.GONE);
		}
	}

	public void setHardDecode(boolean isHardDecode) {
		// Only a false argument acts, and only while the stored preference is true: the checkbox
		// is disabled and the preference is saved as false. Passing true changes nothing.
		if (!isHardDecode) {
			if (App.getInstance().getPrefUtil2()
					.isUseHardwareDecode()) {
				hardDecodeBox.setEnabled(false);
				App.getInstance().getPrefUtil2()
						.setUseHardwareDecode(false);
			}
		}
	}

	boolean hitTest(float x, float y) {

		// True when the point lies in either bar; the coordinates are compared with screen
		// positions.
		return ViewHitTester.isPointInView(x, y, titleControl)
				|| ViewHitTester.isPointInView(x, y, bottomControl);
	}

	protected boolean isControlsVisible() {
		// Both bars must be visible; hideControls makes them INVISIBLE, so they keep their layout
		// space.
		return titleControl.getVisibility() == View.VISIBLE
				&& bottomControl.getVisibility() == View.VISIBLE;
	}

	void setControlsPressed(boolean pressed) {
		titleText.setPressed(pressed);
		backImage.setPressed(pressed);
	}

	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	public void setDuration(int progress) {

		LogUtil.debug("PlayerView", "setDuration", "progress = " + progress);

		duration = progress;
		// The seek bar's range equals this value, so progress sent to seekTo is in the same units.
		progressBar.setMax(duration);
		String formatText = TimeFormatter.format(duration);
		totalTimeText.setText(formatText);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Set on every change, so it holds whether the latest change came from the user;
		// onStopTrackingTouch passes it on.
		tracking = fromUser;
		if (fromUser) {
			currentTimeText.setText(TimeFormatter.format(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// No auto-hide while the thumb is held.
		cancelHide();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekTo(seekBar.getProgress(), tracking);
	}

	protected void seekTo(int progress, boolean fromUser) {
		if (fromUser) {
			if (commandReceiver != null) {
				commandReceiver.seekTo(progress);
			}
		}
		// Cancelling first keeps a single pending hide message, so the five seconds count from
		// this seek.
		cancelHide();
		scheduleHide();
	}

	public void showControls() {
		// Clears the pressed state left on the title and back image by earlier touches.
		setControlsPressed(false);
		titleControl.setVisibility(View.VISIBLE);
		bottomControl.setVisibility(View.VISIBLE);
		scheduleHide();
	}

	@Override
	public void hideControls() {
        titleControl.setVisibility(View.INVISIBLE);
        bottomControl.setVisibility(View.INVISIBLE);
        cancelHide();
	}

	public void setViewEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        progressBar.setEnabled(enabled);
	}

	private void setPlayerCheckView(boolean isChecked) {
		LogUtil.debug("PlayerView", "setPlayerCheckView", ".............");
		if (isChecked != playButton.isChecked()) {
			LogUtil.debug("PlayerView", "setPlayerCheckView", "isCheck = "
					+ isChecked);
			LogUtil.debug("PlayerView", "setPlayerCheckView", "isChecked = "
					+ playButton.isChecked());
			playButton.setEnabled(true);
			playButton.setChecked(isChecked);
		}
	}
}
