/*
 * SurfaceView that plays a single URL or a list of segments through one XstmMediaPlayer, and
 * exposes play, pause, seek and layout through PlaybackControl. Small listener objects registered
 * on the player read and write this view's package-private fields (sizes, holder, the attached
 * controller and the app's own listeners) and forward events to them. A source is opened only when
 * both a source and a surface holder exist; a source set earlier is opened by
 * SurfaceCallback.surfaceCreated if the player is then Idle. After release() the player field is
 * null until initMediaPlayer runs again.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.util.LogUtil;
import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.video.player.playback.PlaybackControl;
import com.torvivo.xiaobutv.modules.room.video.player.playback.PlayerViewListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QihooVideoView extends SurfaceView implements PlaybackControl{
    /**
     * Log tag, also read by every listener class in this package.
     */
    String tag = "QihooVideoView";

    /* 播放地址 */
    private String dataSourceUrl = null;

    /*分段数据源 */
    private List<com.qihoo.qplayer.model.Segment> videoSources = null;

    /*视频宽度 */
    int videoWidth;

    /*视频高度 */
    int videoHeight;

    /**surface的宽度*/
    int surfaceWidth;

    /**surface的高度*/
    int surfaceHeight;
    /**
     * Set by SurfaceCallback when a surface is created and cleared when it is destroyed. openVideo
     * returns early while it is null.
     */
    SurfaceHolder surfaceHolder = null;

    /**
     * Created by initMediaPlayer and set to null by release(). play, pause, seekTo,
     * getCurrentPosition, getBufferredPosition and getStates dereference it without a null check,
     * so they need a live player.
     */
    com.qihoo.qplayer.XstmMediaPlayer mediaPlayer = null;
    /**
     * Set when the surface is destroyed and SurfacePolicy.detachOnSurfaceLoss() is true. The next
     * surfaceChanged whose sizes match clears it and starts a Paused or Prepared player.
     */
    boolean resumeOnSurface = false;
    /**
     * Receives hide, buffer and progress calls from the listener objects, and gets this view as
     * its player through attachMediaController.
     */
    PlayerViewListener mediaController = null;

    private Context context;

    /**CDN发包时协议头*/
    private Map<String, String> headers;

    /**
     * Start offset passed along with a segment list. setDataSource(List) and restart set it to 0.
     */
    private int sourceOffset;

    /**
     * App-supplied listeners. The internal callbacks below forward to them only when they are not
     * null.
     */
    QMediaPlayer.CompletionListener completionListener = null;
    QMediaPlayer.PreparedListener preparedListener = null;
    QMediaPlayer.ErrorListener errorListener = null;
    QMediaPlayer.BufferingUpdateListener bufferListener = null;
    QMediaPlayer.SeekCompleteListener seekCompleteListener = null;
    QMediaPlayer.InfoListener infoListener = null;

    //系统回调
    QMediaPlayer.VideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    private QMediaPlayer.SeekCompleteListener seekCompleteCallback = new SeekCompleteListener(this);
    QMediaPlayer.PreparedListener preparedCallback = new PreparedListener(this);
    private QMediaPlayer.CompletionListener completionCallback = new CompletionListener(this);
    private QMediaPlayer.ErrorListener errorCallback = new ErrorListener(this);
    private QMediaPlayer.BufferingUpdateListener bufferCallback = new BufferListener(this);
    private QMediaPlayer.InfoListener infoCallback = new InfoListener(this);
    private QMediaPlayer.PositionChangeListener positionCallback = new PositionListener(this);
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    /**
     * Last layout mode and scale given to setSpeed. layoutMode starts at 1.
     */
    private float scale = 0;
    private int layoutMode = 1;

    //是否已经释放
    private boolean released = false;

    /**
     * Both constructors run init and then initMediaPlayer; the two-argument form reaches them
     * through the three-argument one.
     */
    public QihooVideoView(Context context) {
        super(context);
        this.context = context;
        init();
        initMediaPlayer();
    }

    public QihooVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
        initMediaPlayer();
    }

    public QihooVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size only when the parent leaves a dimension
        // unspecified; otherwise the measure spec's size is used. So an unspecified parent
        // measures 0 until onVideoSizeChanged fills in the video size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        Logger.log(tag, "onMeasure:" + width+  "x" + height);
        setMeasuredDimension(width, height);
    }

    private void init() {
        videoWidth = 0;
        videoHeight = 0;
        // The callback is added before any surface exists so surfaceCreated is not missed. RGB_565
        // sets the surface pixel format.
        getHolder().addCallback(surfaceCallback);
        getHolder().setFormat(PixelFormat.RGB_565);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }
    /**
     * 用来设置播放数据
     *
     * @param url
     */
    public void setDataSource(String url){
        // The view is gone while the player is reset and reopened, and is made visible again at
        // the end.
        setVisibility(View.GONE);
        // reset2 must run before the new URL is stored because it clears both dataSourceUrl and
        // videoSources. With no player it clears nothing.
        reset2();
        dataSourceUrl = url;
        openVideo();

        requestLayout();
        invalidate();

        setVisibility(View.VISIBLE);
    }



    public void setDataSource(List<com.qihoo.qplayer.model.Segment> videoSource) {
        Logger.log(tag, "setDataSource - videoSource = " + videoSource);
        // The whole segment list plays from offset 0.
        setDataSourceWithOffset(videoSource, 0);
    }

    /**
     * 用来设置播放数据，拆分过的
     *
     * @param videoSource
     * @param offset
     */
    public void setDataSourceWithOffset(List<com.qihoo.qplayer.model.Segment> videoSource, int offset){
        Logger.log(tag, "setDataSource -  videoSource = " + videoSource + ", offset = " + offset);
        // reset2 comes first because it nulls videoSources. It never touches sourceOffset, so the
        // offset is always set here.
        reset2();
        videoSources = videoSource;
        sourceOffset = offset;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void initMediaPlayer(){
        Logger.log(tag, "initMeidaPlayer");
        // The player is created and wired only when none exists, so repeated calls from the
        // constructors and surfaceChanged keep the same player. 2 * 1024 * 1024 = 2,097,152 is the
        // cache limit passed to it.
        if(mediaPlayer == null){
            mediaPlayer = new com.qihoo.qplayer.XstmMediaPlayer(context);
            mediaPlayer.setMaxCacheSize(2 * 1024 * 1024L);
            mediaPlayer.setOnPreparedListener(preparedCallback);

            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

            mediaPlayer.setOnCompletionListener(completionCallback);
            mediaPlayer.setOnErrorListener(errorCallback);
            mediaPlayer.setOnBufferingUpdateListener(bufferCallback);
            mediaPlayer.setOnInfoListener(infoCallback);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteCallback);
            mediaPlayer.setOnPositionChangeListener(positionCallback);
        }
    }

    /**
     * 添加硬解标识
     */
    final void openVideo(){
        Logger.log(tag, "openVideo");
        // Without a surface the call is a no-op. surfaceCreated calls openVideo again when the
        // player is Idle.
        if(surfaceHolder == null){
            LogUtil.debug(tag, "openVideo", "mSurfaceHolder == null !");
            return;
        }
        // The call also returns when both sources are absent, for example after reset2 with no new
        // source.
        if(TextUtils.isEmpty(dataSourceUrl) && videoSources == null){
            LogUtil.debug(tag, "openVideo", "source data is empty !");
            return;
        }
        // Tell the music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        try {
            // A non-empty URL wins over segments. The segment list is copied in iteration order
            // into an array of exactly its size; for example, three segments fill indices 0 to 2.
            if (!TextUtils.isEmpty(dataSourceUrl)) {
                mediaPlayer.setDataSource(dataSourceUrl, headers);
            } else if (videoSources != null) {
                com.qihoo.qplayer.model.Segment[] segments = new com.qihoo.qplayer.model.Segment[videoSources.size()];
                Iterator<com.qihoo.qplayer.model.Segment> iterator = videoSources.iterator();
                int i1 = 0;
                while (iterator.hasNext()) {
                    com.qihoo.qplayer.model.Segment next = iterator.next();
                    segments[i1] = next;
                    i1 ++;
                }
                mediaPlayer.setDataSource(segments, sourceOffset, headers);
            } else {
                LogUtil.error(tag, "openVideo", "mVideoURL & mVideoSources is empty! ");
            }
            // Hardware decoding follows the app preference on every open. Preparation is
            // asynchronous and finishes in PreparedListener.
            mediaPlayer.enableHardDecode(App.getInstance().getPrefUtil2().isUseHardwareDecode());
            mediaPlayer.prepareAsync();
            attachMediaController();
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException stops the player and is reported through errorCallback
            // with code 5 and an empty extra, which hides the controls and reaches the app's error
            // listener. Other exceptions propagate to the caller.
            mediaPlayer.stop();
            errorCallback.onError(mediaPlayer, 5, "");
        }
    }

    public void setMediaController(PlayerViewListener controller) {
        LogUtil.debug(tag, "setMediaController", "......");
        // The controller may be null. When present its controls are hidden, and attaching then
        // hands it this view as its player.
        mediaController = controller;
        if(mediaController != null){
            mediaController.hideControls();
        }
        attachMediaController();
    }

    private void attachMediaController() {
        Logger.log(tag, "attachMediaController");
        // Nothing is attached unless both the player and the controller exist.
        if (mediaPlayer != null && mediaController != null) {
            mediaController.hideControls();
            mediaController.setMediaPlayer(this);

        }
    }
    /**
     * setOnCompletetionListener and setOnCompletionListener write the same field, so whichever is
     * called last wins.
     */
    public void setOnCompletetionListener(QMediaPlayer.CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(QMediaPlayer.InfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(QMediaPlayer.PreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnBufferListener(QMediaPlayer.BufferingUpdateListener listener) {
        bufferListener = listener;
    }

    public void setOnCompletionListener(QMediaPlayer.CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(QMediaPlayer.ErrorListener listener) {
        errorListener = listener;
    }

    public void release() {
        // Resets and releases the player and nulls the field. A later initMediaPlayer, such as the
        // one in surfaceChanged, creates a new player.
        releaseMediaPlayer(true);
    }

    private void releaseMediaPlayer(boolean clearTargetState) {
        LogUtil.debug(tag, "release", "...........");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void play() {
        Logger.log(tag,  "start");
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        Logger.log(tag,  "pause");
        // Only a playing player is paused; in any other state the call just logs.
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        LogUtil.debug(tag, "pause", "end ...........");
    }

    public void resume() {
        Logger.log(tag,  "resume");
        if(mediaPlayer != null) {
            Logger.log(tag,  "mMediaPlayer is not null!");
        } else {
            Logger.log(tag,  "mMediaPlayer is null");
        }
        // The view is hidden and shown again; the player itself is not touched.
        this.setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
        LogUtil.debug(tag, "resume", "end ...........");
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getBufferredPosition() {
        return mediaPlayer.getBufferredPosition();
    }

    @Override
    public void seekTo(int msec) {
        LogUtil.debug(tag, "seekTo", "...........");
        mediaPlayer.seekTo(msec);
    }


    public QMediaPlayer.PlayerState getStates() {
        return mediaPlayer.getState();
    }

    public void stop(){
        Logger.log(tag,  "stop");
        LogUtil.debug(tag, "stop", "...........");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void reset2(){
        Logger.log(tag,  "reset");
        // Both sources are cleared and the player reset only when a player exists; with no player
        // the sources are kept.
        if (mediaPlayer != null) {
            LogUtil.debug(tag, "reset", "reset(JAVA) start");
            videoSources = null;
            dataSourceUrl = null;
            mediaPlayer.reset();
            LogUtil.debug(tag, "reset", "reset(JAVA) end");
        }
    }

    /**
     * 用来重播
     */
    public void restart(){
        Logger.log(tag,  "restart");
        // setDataSource receives the current URL or list as an argument before reset2 nulls the
        // field, so the source survives the reset. A segment list restarts from offset 0, not from
        // sourceOffset.
        if (!TextUtils.isEmpty(dataSourceUrl)) {
            setDataSource(dataSourceUrl);
        } else if (videoSources != null) {
            setDataSource(videoSources);
        } else {
            LogUtil.error(this.getClass().getSimpleName(), "restart", "mXstm and mVideoSources is empty");
        }
    }

    // layoutMode: 0 按视频高度以2.5:1显示, 1 按2.5:1适配屏幕, 2 铺满屏幕
    @Override
    public void setSpeed(int layoutMode, float scale) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;
        // Example: a 1920x1080 screen gives a ratio of about 1.78.
        float screenRatio = (float)screen_width / screen_height;

        // The surface size fields are overwritten with the video size, which setFixedSize uses
        // below.
        surfaceWidth = videoWidth;
        surfaceHeight = videoHeight;

        // Mode 0 applies only while the video is smaller than the screen in both directions; for
        // example, 1280x720 gives 1800x720. A larger video in mode 0, or any mode other than 0, 1
        // or 2, leaves the layout params unchanged.
        if (layoutMode == 0 && surfaceWidth < screen_width && surfaceHeight < screen_height) {
            float fFull = 2.5f;
            lp.width = (int)(surfaceHeight * fFull);
            lp.height = surfaceHeight;
        }
        else if (layoutMode == 2) {
            lp.width = screen_width;
            lp.height = screen_height;
        }
        else if (layoutMode == 1){
            // On a 1920x1080 screen the ratio is below 2.5, so the width is 1920 and the height is
            // 1920 / 2.5 = 768. On a screen wider than 2.5:1, the height fills the screen and the
            // width becomes height times 2.5.
            lp.width = screenRatio < 2.5f ? screen_width: (int)(screen_height * 2.5f);
            lp.height = screenRatio > 2.5f ? screen_height: (int)(screen_width / 2.5f);
        }

        setLayoutParams(lp);
        getHolder().setFixedSize(surfaceWidth, surfaceHeight);
        LogUtil.debug(tag, "setVideoLayout", "lp.width = " + lp.width + ", lp.height = " + lp.height);

        Logger.log(tag, "lp.width = " + lp.width + ", lp.height = " + lp.height);
        // Both values are stored after the layout is applied; scale takes no part in the layout
        // itself.
        this.layoutMode = layoutMode;
        this.scale = scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log(tag, "w:" + w  + "|h:" + h + "|oldw:" + oldw + "|oldh:" + oldh);
        // Only logs; no fixed size is set here.
        if (surfaceHolder != null) {
            Logger.log(tag, "onSizeChanged---setFixedSize");
        }
    }

}
