/*
 * Hosts a room's video: a QihooVideoView reads from a local VideoProxyServer on port 45612 and is
 * overlaid with danmaku, loading, wait-play, error and bar layouts. setData either gives the
 * current program's streams to the proxy and points the player at an http URL on the device's
 * local IP and that port, or shows the wait-play overlay when the room is not playing. The player
 * callback classes in this package reach back into the package-private fields videoView,
 * errorLayout, bufferProgress and errorCount. NetworkMonitor changes and BarLayout callbacks
 * restart, stop or reconfigure playback. Expected order: initViews, then initData, then
 * startVideoServer before setData, and destroyView at the end.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qihoo.qplayer.QMediaPlayer;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.base.BaseFrameLayout;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ApiCallback;
import com.torvivo.xiaobutv.core.net.NetworkMonitor;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.modules.room.softkey.ChatSender;
import com.torvivo.xiaobutv.modules.room.softkey.MessageSendListener;
import com.torvivo.xiaobutv.modules.room.talk.FriendListBinder;
import com.torvivo.xiaobutv.modules.room.video.danmu.DanmakuController;
import com.torvivo.xiaobutv.modules.room.video.player.VideoProxyServer;
import com.torvivo.xiaobutv.modules.room.video.player.playback.PlayerViewListener;
import com.torvivo.xiaobutv.modules.room.video.player.view.QihooVideoView;
import com.torvivo.xiaobutv.util.AppUtils;

import java.io.IOException;
import java.util.Collection;

import master.flame.danmaku.ui.widget.DanmakuView;

public class VideoView extends BaseFrameLayout implements ApiCallback, MessageSendListener,
        BarLayout.BarListener, PlayStateListener {

    public static final String TAG = VideoView.class.getSimpleName();

    /**
     * Implemented by the host; onCyvaBexShow, onCyvaBexHide and getCyvaBex forward to it, so
     * setOnViewChangeListener must be called before the bar can trigger them.
     */
    public interface ViewChangeListener {
        void onTypeReset();
        FriendListBinder getCyvaBex2();

        void onShowBar();
    }

    /**
     * Package-private so that VideoPreparedListener can call play on it.
     */
    QihooVideoView videoView;
    private VideoProxyServer videoServer;
    private DanmakuController danmuController;
    private WaitPlayLayout waitPlayLayout;
    private VideoLodingLayout loadingLayout;
    /**
     * Package-private so that VideoErrorListener can show it after repeated errors.
     */
    VideoErrorLayout errorLayout;
    private BarLayout barLayout;
    private FrameLayout frameLayout;

    private IndexSelectListener onLoadListener;
    private Hideable backListener;
    private ViewChangeListener viewChangeListener;

    // isLoading true不显示加载条 false显示加载条
    private boolean isLoading = false;
    /**
     * The last buffer percent reported to VideoControllerListener, which compares against it and
     * then overwrites it.
     */
    int bufferProgress;

    /**
     * The number of player errors counted by VideoErrorListener; setData and onReplay reset it to
     * 0.
     */
    int errorCount = 0;
    /**
     * Set by startVideoServer; destroyView measures from it to decide whether to report the
     * over-three-minutes event.
     */
    private long lastPlayTime = 0;
    /**
     * Counts startLoading2 calls; every fourth call reports a laggy-playback event and resets it.
     */
    private int loadingCount = 0;

    /**
     * Each listener is built once per VideoView and attached again every time setData initializes
     * the player.
     */
    private QMediaPlayer.PreparedListener preparedListener = new VideoPreparedListener(this);

    private QMediaPlayer.CompletionListener completionListener = new VideoCompletionListener(this);

    private QMediaPlayer.ErrorListener errorListener = new VideoErrorListener(this);

    private PlayerViewListener controllerListener = new VideoControllerListener(this);

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showDanmu(FriendItem item) {
        // danmuController is created in initData, so this must not run before that.
        danmuController.addDanmaku(item.messageContent);
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Switches the requested orientation between portrait and landscape; the full-screen event is
     * reported only on the switch to landscape.
     */
    public void toggleOrientation() {
        if (isLandscape()) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            EventTracker.reportEvent(context, EventTracker.playWithFullScreen);
        }
    }

    public void setOnLoadListener(IndexSelectListener onIndexSelectListener) {
        this.onLoadListener = onIndexSelectListener;
    }

    public void setOnBackListener(Hideable hideable) {
        this.backListener = hideable;
    }

    /**
     * Delegates to the wait-play overlay, where a currentTime of -1 shows the ended message and
     * any other value starts its countdown.
     */
    public void playProgram(long currentTime, RefreshListener
            refreshListener, final CountdownFinishListener finishListener) {
        waitPlayLayout.showPlayProgress(currentTime, refreshListener, finishListener);
    }

    /**
     * Creates the proxy lazily on port 45612, the same port getDefVideoPath puts into the player
     * URL, so the two values must stay equal.
     */
    private void initVideoServer() {
        if (null == videoServer) {
            videoServer = new VideoProxyServer(45612);
        }
    }

    /**
     * A failed start is only logged, and lastPlayTime is set either way.
     */
    public void startVideoServer() {
        initVideoServer();
        try {
            videoServer.start();
            EventTracker.reportEvent(context, EventTracker.playVideo);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Logger.warn(TAG, "videoServer create failed");
        }
        lastPlayTime = System.currentTimeMillis();
    }

    /**
     * Does nothing until initViews has found the player view.
     */
    public void pausePlayback() {
        if (null != videoView) {
            videoView.pause();
            barLayout.onPause();
        }
    }

    public void resumePlayback() {
        if (null != videoView) {
            videoView.resume();
            barLayout.onResume();
        }
    }

    public void onKeyboardVisibilityChanged(boolean isOpen, int keyboardHeight) {
        barLayout.onVisibilityChanged(isOpen, keyboardHeight);
    }

    public void onOrientationChanged(int orientation) {
        // Danmaku is shown only in landscape.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info(TAG, "Heng Ping");
            danmuController.show();
        } else {
            Logger.info(TAG, "Shu Ping");
            danmuController.hide();
        }
        setWindow(orientation);
        barLayout.setOrientationMode(orientation);
    }

    /**
     * Called from onOrientationChanged after the danmaku visibility has been switched.
     */
    private void setWindow(int orientation) {
        Window window = ((Activity) context).getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏窗口，内容布局延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 21) {
                // Alpha 0x99 is 153 of 255, a black status bar about 60% opaque over the landscape
                // video.
                window.setStatusBarColor(0x99000000);
            }
            barLayout.hideSystemUI();
        } else {
            // flag为0，恢复窗口，显示状态栏和虚拟导航栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(0xff000000); // 1f, 0, 0, 0
            }
        }
    }

    /**
     * Stops before release and then drops the proxy; after this setData fails its videoServer
     * check until startVideoServer runs again.
     */
    public void releasePlayer() {
        if (null != videoView) {
            videoView.stop();
            videoView.release();
        }
        releaseVideoServer();
    }

    /**
     * Nulls the field so that the next startVideoServer builds a fresh server through
     * initVideoServer.
     */
    public void releaseVideoServer() {
        if (null != videoServer) {
            videoServer.stop();

            videoServer = null;
        }
    }

    public void destroyView() {
        // Undoes the NetworkMonitor registration made in initData.
        NetworkMonitor.getInstance().removeListener(this);
        releasePlayer();
        barLayout.release();
        long now = System.currentTimeMillis();
        // 3 * 60 * 1000 = 180000 ms. If startVideoServer never ran, lastPlayTime is still 0 and
        // the difference always exceeds this.
        if (now - lastPlayTime > 3 * 60 * 1000) {  // 大于3min
            EventTracker.reportEvent(context, EventTracker.playVideoOver3mins);
        }
    }

    public void setVideoPath(String path) {
        videoView.setDataSource(path);
    }

    /**
     * Builds the proxy URL from the local IP and port 45612, matching initVideoServer.
     */
    public String getDefVideoPath() {
        return "http://" + VideoProxyServer.getLocalIp(context) + ":45612";
    }

    /**
     * A locked room returns before anything changes, including errorCount and the bar. For a
     * playing room the steps keep a fixed order: streams go to the proxy, the player is
     * initialized, listeners are attached, and only on a ready network is the data source set.
     */
    public void setData(RoomInfo info) {
        if (info.locked) {
            Logger.info(TAG, "is login return");
            return;
        }
        errorCount = 0;
        if (info.playState == RoomInfo.PlayState.PLAY_ING) {
            AppUtils.setViewVisibility(View.GONE, waitPlayLayout);

            ProgramInfo programInfo = RoomActivity.getCurrentProgram(info);
            if (null == programInfo.streams) {
                Logger.error("serious_error", "programItem.videoUrlItem == null");
                return;
            }

            // Needs startVideoServer to have run. This return, like the streams check, skips
            // barLayout.setData and refreshBar as well.
            if (null == videoServer) {
                Logger.error("serious_error", "videoServer == null");
                return;
            }

            videoServer.setStreamInfo(programInfo.streams);
            videoView.initMediaPlayer();
            videoView.setMediaController(controllerListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnCompletetionListener(completionListener);
            videoView.setOnErrorListener(errorListener);

            if (checkNetworkReady()) {
                setVideoPath(getDefVideoPath());
            }
        } else {
            Logger.info(TAG, "is show wait-play");
            AppUtils.setViewVisibility(View.VISIBLE, waitPlayLayout);
            // channelName is passed along, but WaitPlayLayout shows only the program title.
            waitPlayLayout.setCurrentProgram(info.programInfo.channelName, info.programInfo.title);
            // 等待界面隐藏加载条
            stopLoading2();
            isLoading = false;
        }
        // Reached for both playing and waiting rooms; refreshBar then brings the bars back if they
        // are hidden.
        barLayout.setData(info);
        refreshBar();
    }

    public void setOnViewChangeListener(ViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    /**
     * Forwards to the same BarLayout.onVisibilityChanged that onKeyboardVisibilityChanged uses.
     */
    public void setBarProgress(boolean useDefault, int limit) {
        barLayout.onVisibilityChanged(useDefault, limit);
    }

    public void setPlayerType(int roomType) {
        barLayout.setPlayerType(roomType);
    }

    public boolean handleBackPressed() {
        return barLayout.handleBackPressed();
    }

    public void refreshBar() {
        barLayout.showBarsIfHidden();
    }

    public void setDanmuList(Collection<FriendItem> items) {
        barLayout.setFriendList(items);
    }

    public void insertDanmu(int index, FriendItem item) {
        barLayout.addFriend(index, item);
    }

    /**
     * Shows the animated loader, if it is hidden, before stopping the player.
     */
    public void pausePlayer() {
        loadIfNeeded(true);
        videoView.stop();
    }

    public void onDataReady(ApiException e) {
        AppUtils.showToast(context, e.reason);
    }

    /**
     * isLoading is true while the loader is hidden, so this starts the loader only when it is not
     * already shown.
     */
    void loadIfNeeded(boolean needAnim) {
        if (isLoading) {
            startLoading2(needAnim);
        }
    }

    /**
     * Every call counts, including the one in initData. For example, the 4th call reports
     * laggyOnPlaying and resets the count to 0, so the next report comes on the 8th call. Setting
     * isLoading to false marks the loader as shown.
     */
    public void startLoading2(boolean needAnim) {
        loadingCount++;
        if (loadingCount >= 4) {
            loadingCount = 0;
            EventTracker.reportEvent(context, EventTracker.laggyOnPlaying);
        }
        isLoading = false;
        Logger.info(TAG, "startLoading()");
        AppUtils.setViewVisibility(View.VISIBLE, loadingLayout);
        loadingLayout.startLoading(needAnim);
    }

    final void stopLoading2() {
        // 播放器不显示加载条
        if (!isLoading) {
            Logger.info(TAG, "stopLoading()");
            isLoading = true;
            AppUtils.setViewVisibility(View.GONE, loadingLayout);
            loadingLayout.stopLoading();
        }
    }

    /**
     * Used by VideoErrorListener, onRetry, onDanmuRefresh and Wi-Fi reconnects; it also hides any
     * error layout that is showing.
     */
    void restartPlayer(boolean needAnim) {
        videoView.restart();
        loadIfNeeded(needAnim);
        AppUtils.setViewVisibility(View.GONE, errorLayout);
    }

    /**
     * 发送消息回调
     */
    @Override
    public void onMessageSend(FriendItem item) {
        Logger.info(TAG, "onSend:" + item.messageContent);
    }

    /**
     * On a connected non-mobile network the player restarts only when it is Wi-Fi, and any other
     * such network type changes nothing. A mobile or missing connection stops the player and shows
     * error 1001 or 1000, the same codes checkNetworkReady uses.
     */
    @Override
    public void onResult(Context context, String oldNetworkType, String newNetworkType) {
        Logger.info(TAG, "onNetworkChange-oldNetworkType:" + oldNetworkType + "|newNetworkType:" + newNetworkType);
        if (NetworkMonitor.isConnected(context) && !NetworkMonitor.isMobileNetwork(context)) {
            if (NetworkMonitor.isWifi(context)) {
                restartPlayer(true);
            }
        } else {
            videoView.stop();
            if (NetworkMonitor.isMobileNetwork(context)) {
                // 3g or 4g
                errorLayout.showError(1001);
            } else {
                errorLayout.showError(1000);
            }
            AppUtils.setViewVisibility(View.VISIBLE, errorLayout);
        }
    }

    @Override
    public QihooVideoView getVideoView() {
        return videoView;
    }

    /**
     * Inverts isLoading, because that flag is true while the loader is hidden.
     */
    @Override
    public boolean isLoadingShown() {
        return !isLoading;
    }

    /**
     * setOnLoadListener must have been called before any program change arrives.
     */
    @Override
    public void onProgramChanged(ChannelItem channelItem) {
        onLoadListener.onIndexSelected(channelItem.id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout;
    }


    @Override
    public void onContinueOnMobileNetwork() {
        // Requires only a connection. Unlike onReplay, a mobile network still reloads.
        if (NetworkMonitor.isConnected(context)) {
            String videoUrl = getDefVideoPath();
            AppUtils.setViewVisibility(View.GONE, errorLayout);
            startLoading2(true);
            setVideoPath(videoUrl);
        }
    }

    /**
     * Reloads only on a connected non-mobile network, but resets errorCount in every case, so the
     * errors that follow go back to restarting the player.
     */
    @Override
    public void onReplay() {
        if (NetworkMonitor.isConnected(context) && !NetworkMonitor.isMobileNetwork(context)) {
            String videoUrl = getDefVideoPath();
            AppUtils.setViewVisibility(View.GONE, errorLayout);
            startLoading2(true);
            setVideoPath(videoUrl);
        }
        errorCount = 0;
    }

    /**
     * Both values are scaled for danmaku: volume 50 gives transparency 0.5, and brightness 100
     * gives text scale 1.0.
     */
    @Override
    public void setVolumeAndBrightness(int volume, int brightness) {
        danmuController.setTransparency(volume/100.0f);
        danmuController.setTextScale(brightness/100.0f);
    }

    @Override
    protected void initViews() {
        Logger.info(TAG, "initView()");
        videoView = (QihooVideoView) findViewById(R.id.qihoovideo);
        loadingLayout = (VideoLodingLayout) findViewById(R.id.loading_layout);
        waitPlayLayout = (WaitPlayLayout) findViewById(R.id.wait_play);
        errorLayout = (VideoErrorLayout) findViewById(R.id.error_layout);
        barLayout = (BarLayout) findViewById(R.id.bar_layout);
        frameLayout = (FrameLayout) findViewById(R.id.fl_layout);
    }

    /**
     * Uses barLayout and errorLayout, so initViews must have run first. It registers with
     * ChatSender and NetworkMonitor and ends with an animated startLoading2, so the loader shows
     * until stopLoading2 runs.
     */
    @Override
    protected void initData() {
        ChatSender.getInstance(context).addSendListener(this);
        NetworkMonitor.getInstance().addListener(this);
        barLayout.setOnBarChangeListener(this);
        // Created here, not in initViews, so every danmaku call depends on initData having
        // run.
        danmuController = new DanmakuController(context, (DanmakuView) findViewById(R.id.danmu));
        AppUtils.setViewVisibility(View.GONE, waitPlayLayout);
        AppUtils.setViewVisibility(View.GONE, errorLayout);
        errorLayout.setOnClickContinue(this);
        startLoading2(true);
    }

    @Override
    public void onDanmuRefresh() {
        restartPlayer(true);
    }

    @Override
    public void setBufferProgress(int alpha) {
        // For example, an alpha of 80 becomes a transparency of 0.8.
        danmuController.setTransparency(alpha/100.0f);
    }

    @Override
    public void setDanmuAlpha(int size) {
        // For example, a size of 150 becomes a text scale of 1.5.
        danmuController.setTextScale(size/100.0f);
    }

    /**
     * onDanmuPause, onDanmuResume and onDanmuStop select the top-bar, full-screen and bottom-bar
     * danmaku layouts respectively.
     */
    @Override
    public void onDanmuPause() {
        danmuController.setTopBarLayout();
    }

    @Override
    public void onDanmuResume() {
        danmuController.setFullScreenLayout();
    }

    @Override
    public void onDanmuStop() {
        danmuController.setBottomBarLayout();
    }

    @Override
    public void onBackPressed() {
        // setOnBackListener must have been called first.
        backListener.hide();
    }

    @Override
    public void onFullScreenToggle() {
        toggleOrientation();
    }

    @Override
    public void onRetry() {
        restartPlayer(true);
    }

    @Override
    public void setDanmuVisible(boolean use) {
        if (use) {
            danmuController.show();
        } else {
            danmuController.hide();
        }
    }

    @Override
    public void onOrientationSwitch() {
        toggleOrientation();
    }

    @Override
    public void onCyvaBexShow() {
        viewChangeListener.onShowBar();
    }

    @Override
    public void onCyvaBexHide() {
        viewChangeListener.onTypeReset();
    }

    @Override
    public FriendListBinder getCyvaBex() {
        return viewChangeListener.getCyvaBex2();
    }

    /**
     * Only a connected non-mobile network counts as ready. Code 1001 marks mobile data and 1000
     * marks no connection, and the error layout is hidden or shown to match.
     */
    private boolean checkNetworkReady() {
        if (NetworkMonitor.isConnected(context) && !NetworkMonitor.isMobileNetwork(context)) {
            AppUtils.setViewVisibility(View.GONE, errorLayout);
            return true;
        } else {
            if (NetworkMonitor.isMobileNetwork(context)) {
                errorLayout.showError(1001);
            } else {
                errorLayout.showError(1000);
            }
            AppUtils.setViewVisibility(View.VISIBLE, errorLayout);
            return false;
        }
    }
}
