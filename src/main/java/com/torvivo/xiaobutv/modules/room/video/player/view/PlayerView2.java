/*
 * Same control overlay as PlayerView, plus a zoom button and the PlayerViewListener callbacks
 * through which the player reports buffering and position. Buffer reports drive a loading view
 * with a percentage text, and playback progress moves the seek bar unless the user is dragging it.
 * hidePrepareView switches from the loading state to visible controls. User seeks go to the
 * PlaybackControl received in setMediaPlayer, and the five-second auto-hide from BaseControlView
 * starts when controls are shown and restarts after each seek.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.qplayer.util.LogUtil;
import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.modules.room.video.player.playback.PlaybackControl;
import com.torvivo.xiaobutv.modules.room.video.player.playback.PlayerViewListener;
import com.torvivo.xiaobutv.modules.room.video.player.touch.TimeFormatter;
import com.torvivo.xiaobutv.modules.room.video.player.touch.ViewHitTester;
import com.torvivo.xiaobutv.modules.room.video.player.view.callback.PlayerControlCallback;

public class PlayerView2 extends BaseControlView implements
        SeekBar.OnSeekBarChangeListener, PlayerViewListener {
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
    Button zoomButton;
    int bufferStage = 0;
    /**
     * Highest percentage shown during the current buffering round: 0 after a zero report, and
     * stateNone (-3) once buffering reached 100.
     */
    protected int bufferPercent;

    private boolean tracking;
    private int duration;
    PlaybackControl mediaPlayer;
    PlayerControlCallback playViewCallback;

    public void setPlayViewCallBackListener(
            PlayerControlCallback playViewCallback) {
        this.playViewCallback = playViewCallback;
    }

    @Override
    public void setMediaPlayer(PlaybackControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    private Context context3;

    public PlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    /**
     * Initialized after the super constructor returns and before initView runs, so the listeners
     * are ready for wiring.
     */
    private OnTouchListener touchListener = new PlayerView2TouchListener(this);
    private OnClickListener clickListener = new PlayerView2ClickListener(this);

    /**
     * Separate from BaseControlView's private initView, which has already run.
     */
    private void initView(Context context) {

        this.context3 = context;
        setBackgroundColor(context.getResources().getColor(
                android.R.color.transparent));
        // inflate with a root returns that root, so the touch listener is set on this view.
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
        zoomButton = (Button) findViewById(R.id.zoom_btn);
        // The zoom button shares the click listener with the other controls.
        zoomButton.setOnClickListener(clickListener);
        // Hardware decoding is offered only above API 10 and on models other than the two listed;
        // otherwise the checkbox is GONE.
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
        // Acts only for false while the preference is true: it locks the checkbox and stores
        // false. True is ignored.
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

        return ViewHitTester.isPointInView(x, y, titleControl)
                || ViewHitTester.isPointInView(x, y, bottomControl);
    }

    protected boolean isControlsVisible() {
        // Both bars must be VISIBLE; after hideControls they are INVISIBLE and still take up
        // layout space.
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
        // setBufferProgress ignores reports until this sets a positive duration.
        progressBar.setMax(duration);
        String formatText = TimeFormatter.format(duration);
        totalTimeText.setText(formatText);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Records that the user changed the position during this touch. onStopTrackingTouch
        // passes it on, so only user drags reach mediaPlayer.
        if (fromUser) {
            tracking = true;
            currentTimeText.setText(TimeFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelHide();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTo(seekBar.getProgress(), tracking);
        // Cleared after each release so the next drag starts fresh and progress updates resume.
        tracking = false;
    }

    protected void seekTo(int progress, boolean fromUser) {
        if (fromUser) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
            }
        }
        // Restarting the hide timer keeps at most one pending hide message from this path.
        cancelHide();
        scheduleHide();
    }

    @Override
    public void setBufferProgress(final int progressValue, final int secondaryValue) {
        // Ignored until progress is above 0 and a duration is set, so a zero report never resets
        // the bar. Also ignored while the user drags the bar.
        if (progressValue > 0 && !tracking) {
            if (progressBar != null && duration > 0) {
                updateProgress(progressValue, secondaryValue);// 修改播放进度
            }
        }
    }

    /**
     * Primary progress is the playback position and secondary progress the buffered position, both
     * in seek bar units.
     */
    protected void updateProgress(int progress, final int bufferProgress) {
        progressBar.setProgress(progress);
        progressBar.setSecondaryProgress(bufferProgress);
        currentTimeText.setText(TimeFormatter.format(progress));
    }

    protected void showLoading() {
        // Showing loading always hides the error page.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        errorView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * For a nonzero argument the text shows the stored bufferPercent rather than the argument; for
     * example, reports of 40 then 30 both display 40%.
     */
    private void updateBufferText(final int percentage) {
        if (percentage == 0) {
            bufferText.setText(context3.getString(R.string.video_loading));
        } else {
            bufferText.setText(context3.getString(R.string.already_download) + "  "
                    + bufferPercent + "%");
        }
    }

    /**
     * Pressed state from earlier touches is cleared before the bars appear.
     */
    public void showControls() {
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
        // Covers only the play button and seek bar; the title, back image and checkbox stay as
        // they are.
        playButton.setEnabled(enabled);
        progressBar.setEnabled(enabled);
    }

    @Override
    public void hidePrepareView() {
        LogUtil.debug("PlayerView", "hidePrepareView", ".......................");
        // Re-enables play and seek, clears the background and hides loading and error, then shows
        // the bars, which starts the five-second auto-hide.
        setViewEnabled(true);
        setBackgroundColor(context3.getResources().getColor(
                android.R.color.transparent));
        hideLoading();
        showControls();
    }

    @Override
    public void setBufferPercent(int percent) {
        // Example: 100 hides loading and sets -3; a later 20 shows loading and stores 20 because
        // -3 is smaller; 0 resets to 0 and shows the loading text.
        if (percent >= 100) {
            bufferPercent = stateNone;
            hideLoading();
        } else if (percent == 0) {
            bufferPercent = 0;
            bufferText.setText(R.string.video_loading);
            updateBufferText(0);
            showLoading();
        } else {
            showLoading();
            // Within one buffering round the stored value never goes down.
            if (bufferPercent < percent) {
                bufferPercent = percent;
            }
            updateBufferText(percent);
        }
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
