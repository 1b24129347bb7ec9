/*
 * Wraps a native playback engine in a Java state machine whose current value is mStates, a
 * PlayerState. Clients call setDataSource, prepareAsync, start, pause, seekTo, stop, reset and
 * release; each checks mStates, throws IllegalStateException where the move is not allowed, and
 * forwards to NativePlayer through the underscore wrappers at the end. Native events come back
 * through the callback registered in _setup, go through postEventFromNative onto EventHandler's
 * looper, and reach prepared, completion, seekComplete, stopComplete and error, which update
 * mStates and notify listeners. Native stop is asynchronous: mIsStoping, mNeedStop and
 * mNeedRelease hold back prepare, stop and release until MSG_MEDIA_STOP_COMPLETE or MEDIA_PREPARED
 * arrives.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.qihoo.qplayer.cache.MediaPlayerCachePool;
import com.qihoo.qplayer.engine.NativePlayer;
import com.qihoo.qplayer.util.AgreementUtil;
import com.qihoo.qplayer.util.LogUtil;
import com.qihoo.qplayer.util.NetworkUtil;
import com.qihoo.qplayer.util.RateLimiter;
import com.qihoo.qplayer.model.Segment;
import com.qihoo.qplayer.model.VideoInfo;

public class QMediaPlayer {

	private final int SDK_VERSION = Build.VERSION.SDK_INT; // Build.VERSION.SDK_INT

	// /////Listener定义开始//////
	public enum PlayerState {
		/**
		 * Values of mStates; End is set by release just before the native player is freed.
		 */
		Idle, Initialized, Preparing, Prepared, Started, Paused, Stopped, PlaybackCompleted, Error, End
	}

	/**
	 * Percent is 0 on MEDIA_BUFFING_BEGIN, 100 on MEDIA_BUFFING_END and below 100 for
	 * MEDIA_BUFFERING_UPDATE; bufferingUpdate suppresses every call while the state is Error.
	 */
	public interface BufferingUpdateListener {
		void onBufferingUpdate(QMediaPlayer p, int percent);
	}

	/**
	 * Fired by completion only when the player was Started, after the state becomes
	 * PlaybackCompleted.
	 */
	public interface CompletionListener {
		void onCompletion(QMediaPlayer p);
	}

	/**
	 * what is 1 for a failed prepare, 2 for a stream error, 3 for network jitter that is not
	 * tolerated and 5 for other codes; object is 0 except in the code-5 case.
	 */
	public interface ErrorListener {
		void onError(QMediaPlayer p, int what, Object object);
	}

	public interface InfoListener {
		void onInfo(QMediaPlayer p, Object object);
	}

	public interface PreparedListener {
		void onPrepared(QMediaPlayer p);
	}

	/**
	 * Fired once when the last queued seek finishes, not for each seekTo call.
	 */
	public interface SeekCompleteListener {
		void onSeekComplete(QMediaPlayer p);
	}

	/**
	 * width and height come straight from arg1 and arg2 of MEDIA_SET_VIDEO_SIZE.
	 */
	public interface VideoSizeChangedListener {
		void onVideoSizeChanged(QMediaPlayer p, int width, int height);
	}

	/**
	 * Called from each position tick, every INTERVAL milliseconds while playing, with
	 * getCurrentPosition and the native buffered position.
	 */
	public interface PositionChangeListener {
		void onPositionChange(QMediaPlayer p, int position, int bufferredPosition);
	}

	/**
	 * Receives arg1 of MSG_DOWNLOADING_PLAY_ERROR unchanged.
	 */
	public interface DownloadingPlayErrorListener {
		void onDownloadingPlayError(int errorType);
	}

	// /////Listener定义结束//////

	private static final String CLASS_NAME = "QMediaPlayer";
	public static final String MediaPlayer_Version = "2.4.0";
	public static final String SO_VERSION = "4.6.3";

	// /////Message定义开始//////
	private static final int MEDIA_INFO = 200;
	/**
	 * Event codes that arrive as Message.what from the native side; EventHandler switches on them.
	 */
	private static final int MEDIA_NOP = 0;
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_TIMED_TEXT = 99;
	private static final int MEDIA_ERROR = 100;
	
	/**
	 * Audio, buffering and stream events; their extra data travels in arg1 and arg2.
	 */
	private static final int MEDIA_AUDIO_OPEN = 1004;
	private static final int MEDIA_BUFFING_BEGIN = 1005;
	private static final int MEDIA_BUFFING_END = 1006;
	private static final int MEDIA_STREAM_END = 1007;
	private static final int MEDIA_STREAM_ERROR = 1009;

	/**
	 * Codes for network jitter, the end of an asynchronous native stop and a downloading-play
	 * error.
	 */
	private static final int MSG_MEDIA_NETWORK_JITTER = 1012;
	private static final int MSG_MEDIA_STOP_COMPLETE = 1013;
	private static final int MSG_DOWNLOADING_PLAY_ERROR = 1014;
	// /////Message定义结束///////

	// /////播放器状态定义开始//////
	protected PlayerState mStates;
	/**
	 * Public methods only check and change mStates.
	 */
	protected PlayerState mTargetStates;
	// /////播放器状态定义结束///////

	// /////播放器对外接口回调定义开始//////
	protected SeekCompleteListener mOnSeekCompleteListener;
	/**
	 * Set through the setters; release nulls seven of these, but leaves mOnPositionChangeListener
	 * and mOnDownloadingPlayError in place.
	 */
	protected ErrorListener mOnErrorListener;
	protected BufferingUpdateListener mOnBufferingUpdateListener;
	protected CompletionListener mOnCompletionListener;
	protected PositionChangeListener mOnPositionChangeListener;
	protected PreparedListener mOnPreparedListener;
	protected VideoSizeChangedListener mOnVideoSizeChangedListener;
	protected InfoListener mOnInfoListener;
	protected DownloadingPlayErrorListener mOnDownloadingPlayError;
	// /////播放器对外接口回调定义结束///////

	// /////播放器文件信息相关///////
	protected String mPath;
	/**
	 * Used only when mPath is empty; internalPrepareAsync prefers mPath when both are set.
	 */
	private Segment[] mSegments;
	/**
	 * Replaced only by a non-null headers argument, and reset leaves it as it is, so one map can
	 * carry over to the next source.
	 */
	private Map<String, String> mHeaders;
	/**
	 * Index of the first segment to play, checked by setDataSource to lie in 0..segments.length-1.
	 */
	private int mOffset;
	// /////播放器文件信息相关///////
	
	/** 用于Native 代码访问Java 对象(播放器native引用) */
	private int mNativeContext; // accessed by native methods
	/**
	 * True from the first native seek until seekComplete finds no pending seek; while true
	 * getCurrentPosition returns mSeekMsec.
	 */
	private boolean mIsSeeking = false;
	/**
	 * At most one extra seek is queued: later seekTo calls overwrite mSeekMsec, so only the newest
	 * target is sought.
	 */
	private boolean mNeedSeekAgain;
	/**
	 * Native position read right after issuing a seek; a later native reading equal to it is
	 * treated as stale and replaced by mSeekMsec.
	 */
	private int mSeekLastPos;
	private int mSeekMsec;
	/**
	 * Created before the native player so events posted during setup have a queue to go to; null
	 * only when no looper exists.
	 */
	private EventHandler mEventHandler;
	protected boolean mIsStoping = false; // begin stopping

	/**
	 * Set when stop is called during Preparing; prepared runs the real stop, and prepareAsync
	 * returns silently while it is set.
	 */
	protected boolean mNeedStop = false; 
	/**
	 * Set when release must wait for a running stop; stopComplete then calls release again.
	 */
	protected boolean mNeedRelease = false; 

	// 必须还未SurfaceCreate，外部需要先于setDisplay调用设置
	private static int mSurfaceImageFormat = 0;
	/**
	 * Built on MEDIA_AUDIO_OPEN and handed to the native side; released when replaced and in the
	 * native-release branch of release.
	 */
	private AudioTrack mAudio = null;

	protected Context mContext;
	/**
	 * Incremented by every constructor to give each instance its own mTag for log lines.
	 */
	private static int staticCount = 0;
	protected int mTag = 0;
	// 用于保存硬解配置
	private boolean mEnableHardDecode = false;
	
	//用于保存边下边播配置
	private boolean mDownloadingPlay = false;//默认不开启边下边播功能


	/**
	 * The OpenGL parameter is 1 when enableOpenGL is true and the device matches neither the
	 * manufacturer nor the model in the condition, otherwise 0; it is set before _setup creates
	 * the native player.
	 */
	@Deprecated
	public QMediaPlayer(Context context, boolean enableOpenGL) {

        LogUtil.debug("QMediaPlayer", "QMediaPlayer", "enableOpenGL = " + enableOpenGL);

		mTag = staticCount++;
		LogUtil.debug("QMediaPlayer", "QMediaPlayer", " Tag =  " + mTag);

		// postEventFromNative drops events while mEventHandler is null, so the handler has to
		// exist before _setup registers the callback.
		createEventHandler(); // must before create native player
        if (enableOpenGL) {
            if (("motorola".equals(Build.MANUFACTURER))
                    || (Build.MODEL.equals("X909"))) {
                _setParams("openGL", 0);
            } else {
                _setParams("openGL", 1);
            }
        } else {
            _setParams("openGL", 0);
        }
		LogUtil.debug("QMediaPlayer", "QMediaPlayer", "will call C setup .........");
		_setup(new WeakReference<QMediaPlayer>(this));

		mContext = context.getApplicationContext();
		mStates = PlayerState.Idle;

		QMediaPlayer.setSurfaceImageFormat(4);
	}

	/**
	 * The Object parameter is never read, and unlike the other constructors no OpenGL parameter is
	 * sent.
	 */
	@Deprecated
	public QMediaPlayer(Context context, Object disableOpenGL) {

		mTag = staticCount++;
		LogUtil.debug("QMediaPlayer", "QMediaPlayer", " Tag =  " + mTag);

		createEventHandler(); // must before create native player

		_setup(new WeakReference<QMediaPlayer>(this));

		mContext = context.getApplicationContext();

		mStates = PlayerState.Idle;

		QMediaPlayer.setSurfaceImageFormat(4);
	}

    // Create a MediaPlayer
    public QMediaPlayer(Context context) {

        LogUtil.debug("QMediaPlayer", "QMediaPlayer", "......");

        mTag = staticCount++;
        LogUtil.debug("QMediaPlayer", "QMediaPlayer", " Tag = " + mTag);

        createEventHandler(); // must before create native player

        // Same device rule as enableOpenGL: OpenGL is turned off for one manufacturer and one
        // model and on everywhere else.
        if (    ("motorola".equals(Build.MANUFACTURER))
            || (Build.MODEL.equals("X909"))) {
            _setParams("openGL", 0);
        } else {
            _setParams("openGL", 1);//true
        }

        LogUtil.debug("QMediaPlayer", "QMediaPlayer", "will call C setup ......... Tag = " + mTag);
        _setup(new WeakReference<QMediaPlayer>(this));

        mContext = context.getApplicationContext();
        mStates = PlayerState.Idle;

        QMediaPlayer.setSurfaceImageFormat(4);
    }

	/**
	 * Static one-time setup of the native library with empty ua, qua and cache name strings plus
	 * the SDK level; it needs no player instance.
	 */
	public static void staticInit() {
		int version = Build.VERSION.SDK_INT;
		LogUtil.debug("QMediaPlayer", "static", "version = " + version);
		_init("", "", "", version);
	}

	/**
	 * Native events are handled on the looper picked here: the creating thread's when it has one,
	 * else the main thread's, so listener callbacks run there too.
	 */
	private void createEventHandler() {
		// Create handler based on the current thread's looper or the main thread's looper.

		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			LogUtil.debug("QMediaPlayer", "createEventHandler", "Use current Thread Looper... Tag = " + mTag);
			mEventHandler = new EventHandler(looper, this);
		} else if ((looper = Looper.getMainLooper()) != null) {
			LogUtil.debug("QMediaPlayer", "createEventHandler", "Use Main Thread Looper... Tag = " + mTag);
			mEventHandler = new EventHandler(looper, this);
		} else {
			LogUtil.error("QMediaPlayer", "createEventHandler", "create mEventHandler from null Tag = " + mTag);
			mEventHandler = null;
		}
	}

	/**
	 * 判断底层页面播放器的硬解状态，可以在start之后调用，其他时机可能不准确（只有start之后，底层才会置硬解标志）
	 * 
	 * @return：true,硬解；false,非硬解
	 */
	public boolean isHardDecoding() {
		LogUtil.debug("QMediaPlayer", "isHardDecoding", "begin........... Tag = " + mTag);
		boolean isUseHardWare = _isUseHardware(); // 获取底层是否在硬解
		LogUtil.debug("QMediaPlayer", "isHardDecoding", "isUseHardWare = " + isUseHardWare);
		LogUtil.debug("QMediaPlayer", "isHardDecoding", "end........... Tag = " + mTag);
		return isUseHardWare;
	}

	/**
	 * 设置是否使用硬解播放（用于支持硬解的手机和版本）
	 * 注意:接口调用需要在prepare/start之前调用
	 * @param enable: true，开启硬解；false,关闭硬解
	 */
	public void enableHardDecode(boolean enable) {
		LogUtil.debug("QMediaPlayer", "enableHardDecode", "begin........... Tag = " + mTag);
		// Only stored; the native hardware parameter is written in internalPrepareAsync, so calls
		// after prepare do not affect the current stream.
		mEnableHardDecode = enable;
		LogUtil.debug("QMediaPlayer", "enableHardDecode", "end........... Tag = " + mTag);
	}

    /**
     * Lets subclasses switch OpenGL after construction; the device exclusion still wins when e is
     * true.
     */
    protected void enableOpenGL(boolean e) {
        LogUtil.debug("QMediaPlayer", "enableOpenGL", "...........");
        if (e) {
            if (    ("motorola".equals(Build.MANUFACTURER))
                    || (Build.MODEL.equals("X909"))) {
                _setParams("openGL", 0);
            } else {
                _setParams("openGL", 1);//true
            }
        } else {
            _setParams("openGL", 0);//false
        }

    }

	/**
	 * 设置是否开启边下边播功能
	 */
	public void enableDownloadingPlay(boolean enable) {
        LogUtil.debug("QMediaPlayer", "enableDownloadingPlayer", "begin........... Tag = " + mTag);
        mDownloadingPlay = enable;
        LogUtil.debug("QMediaPlayer", "enableDownloadingPlayer", "end........... Tag = " + mTag);
    }

	/**
	 * A null holder or a holder without a surface is ignored, leaving any surface already set in
	 * place.
	 */
	public void setDisplay(SurfaceHolder surfaceHolder) {
		boolean isNull = surfaceHolder == null;
		LogUtil.debug("QMediaPlayer", "setDisplay", "surfaceHolder is null = " + isNull + " Tag = " + mTag);

		if (surfaceHolder == null || surfaceHolder.getSurface() == null) {
			return;
		}

		LogUtil.debug("QMediaPlayer", "setDisplay", "will call C _setVideoSurface Tag = " + mTag);
		_setVideoSurface(surfaceHolder.getSurface());
	}

	/**
	 * A null surface is ignored rather than detaching; detachDisplay is the way to drop the
	 * surface.
	 */
	public void setSurface(Surface surface) {
		boolean isNull = surface == null;
		LogUtil.debug("QMediaPlayer", "setSurface", "surface is null = " + isNull + " Tag = " + mTag);

		if (null == surface) {
			return;
		}

		LogUtil.debug("QMediaPlayer", "setSurface", "will call C _setVideoSurface Tag = " + mTag);
		_setVideoSurface(surface);
	}

	/**
	 * 设置播放器数据源
	 * 
	 * @param context
	 *            :上下文环境
	 * @param uri
	 *            : 数据源的uri格式
	 * @throws java.lang.IllegalArgumentException
	 *             :参数错误 ，java.lang.IllegalStateException：状态错误
	 */
	public void setDataSource(Context context, Uri uri) throws IllegalArgumentException, IllegalStateException {
		LogUtil.debug("QMediaPlayer", "setDataSource", "uri = " + uri + " Tag = " + mTag);
		setDataSource(context, uri, null);
	}

	/**
	 * 设置播放器数据源
	 * 
	 * @param context
	 *            :上下文环境
	 * @param uri
	 *            : 数据源的uri格式
	 * @param headers
	 *            :网络数据源的http请求头
	 * @throws java.lang.IllegalArgumentException
	 *             :参数错误，java.lang.IllegalStateException：状态错误
	 */
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IllegalArgumentException, IllegalStateException {
		LogUtil.debug("QMediaPlayer", "setDataSource", "uri = " + uri + " headers = " + headers + " Tag = " + mTag);

		String scheme = uri.getScheme();
		if (scheme != null && !scheme.equals("file")) {
			setDataSource(uri.toString(), headers);
		} else {
			setDataSource(uri.getPath());
		}
	}

	public void setDataSource(String path) throws IllegalArgumentException, IllegalStateException {
		LogUtil.debug("QMediaPlayer", "setDataSource", "path = " + path + " Tag = " + mTag);
		setDataSource(path, null);
	}

	public void setDataSource(Segment[] segments, int offset) throws IllegalArgumentException, IllegalStateException {
		LogUtil.debug("QMediaPlayer", "setDataSource", "segments = " + segments[0] + " offset = " + offset + " Tag = " + mTag);
		setDataSource(segments, offset, null);
	}

	public void setDataSource(Segment[] segments) throws IllegalArgumentException, IllegalStateException {
		LogUtil.debug("QMediaPlayer", "setDataSource", "segments = " + segments + " Tag = " + mTag);
		setDataSource(segments, 0, null);
	}

	/*
	 * IllegalArgumentException: thrown if path is empty.
	 * IllegalStateException: player current state not Idle.
	 */
	public void setDataSource(String path, Map<String, String> headers) throws IllegalArgumentException, IllegalStateException {
		// An empty path is rejected before the state check, so it throws IllegalArgumentException
		// even in a wrong state; only Idle moves to Initialized.
		LogUtil.debug("QMediaPlayer", "setDataSource", "path = " + path + " headers = " + headers + " Tag = " + mTag);

		if (TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException();
		}

		if (mStates != PlayerState.Idle) {
			LogUtil.error("QMediaPlayer", "setDataSource", new IllegalStateException(mStates.toString()) + " Tag = " + mTag);
			throw new IllegalStateException(mStates.toString());
		}

		Uri myUri = Uri.parse(path);
		// A file URI is stored as its plain path; every other string is kept exactly as given.
		mPath = ("file".equals(myUri.getScheme())) ? myUri.getPath() : path;
		if (headers != null) {
			mHeaders = headers;
		}

		mStates = PlayerState.Initialized;
	}

	@SuppressWarnings("deprecation")
	public void setDataSource(Segment[] segments, int offset, Map<String, String> headers) throws IllegalArgumentException, IllegalStateException {
		LogUtil.debug("QMediaPlayer", "setDataSource", "segments = " + segments + ", offset = " + offset + ", headers = " + headers + " Tag = " + mTag);

		// For three segments, offsets 0 to 2 pass; offset 3 fails because 3 - 1 < 3, and -1 fails
		// the lower bound.
		if (segments == null || segments.length <= 0) {
			throw new IllegalArgumentException("segments illegal");
		} else if (segments.length - 1 < offset || offset < 0) {
			throw new IllegalArgumentException("offset illegalArgument");
		}

		if (mStates != PlayerState.Idle) {
			LogUtil.debug("QMediaPlayer", "setDataSource", new IllegalStateException(mStates.toString()));
			throw new IllegalStateException(mStates.toString());
		}

		// The array is kept by reference, so it is read again at prepare time when the JSON is
		// built.
		mSegments = segments;
		mOffset = offset;

		if (headers != null) {
			mHeaders = headers;
		}

		mStates = PlayerState.Initialized;
	}

	/**
	 * prepareAsync 前设置 是否开启硬解播放
	 */
	protected void internalSetHardDecode() {
		LogUtil.debug("QMediaPlayer", "internalSetHardDeocde", "begin.... Tag = " + mTag);

		LogUtil.debug("QMediaPlayer", "internalSetHardDeocde", "mEnableHardDecode = " + mEnableHardDecode + " Tag = " + mTag);
		if (mEnableHardDecode) {
			// 非硬解白名单机型，不开启硬解
			if ("samsung".equals(Build.MANUFACTURER) && Build.MODEL.equals("SM-G9008V")) {
				LogUtil.debug("QMediaPlayer", "internalSetHardDeocde", "will disable hardDecode. Tag = " + mTag);
				_setParams("hardware", 0); // 关闭硬解
			} else {
				LogUtil.debug("QMediaPlayer", "internalSetHardDeocde", "will open hardDecode. Tag = " + mTag);
				_setParams("hardware", 1); // 设置硬解
			}
		} else {
			LogUtil.debug("QMediaPlayer", "internalSetHardDeocde", "will disable hardDecode. Tag = " + mTag);
			_setParams("hardware", 0); // 设置软解
		}

		LogUtil.debug("QMediaPlayer", "internalSetHardDeocde", "end.... Tag = " + mTag);
	}
	/**
	 * 设置是否开启边下边播功能
	 */
	protected void internalSetDownloadingPlayer() {
		LogUtil.debug("QMediaPlayer", "internalSetDownloadingPlayer", "begin.... Tag = " + mTag);

		LogUtil.debug("QMediaPlayer", "internalSetDownloadingPlayer", "mDownloadingPlay = " + mDownloadingPlay + " Tag = " + mTag);
		if (mDownloadingPlay) {
			LogUtil.debug("QMediaPlayer", "internalSetDownloadingPlayer", "will open downloadingPlay . Tag = " + mTag);
			_setParams("downloadingplay", 1); // 开启边下边播
		} else {
			LogUtil.debug("QMediaPlayer", "internalSetDownloadingPlayer", "will disable downloadingPlay. Tag = " + mTag);
			_setParams("downloadingplay", 0); // 关闭边下边播
		}

		LogUtil.debug("QMediaPlayer", "internalSetDownloadingPlayer", "end.... Tag = " + mTag);
	}

	/**
	 * 通知native设置数据源
	 * 
	 * @param url
	 */
	protected void internalSetDataSource(String url) {
		LogUtil.debug("QMediaPlayer", "internalSetDataSource", "path = " + url + " Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "internalSetDataSource", "will call c _setDataSource. Tag = " + mTag);
		_setDataSource(url, null, null);
	}

	/**
	 * 异步准备播放，结果通过 MEDIA_PREPARED 消息回调
	 */
	public void prepareAsync() throws IllegalStateException, IllegalArgumentException {
		LogUtil.debug("QMediaPlayer", "prepareAsync", "...... Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "prepareAsync", "mPath = " + mPath + ", mSegments = " + mSegments + " Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "prepareAsync", "mIsStoping = " + mIsStoping + ", mNeedStop = " + mNeedStop + " Tag = " + mTag);

		if (mNeedStop) {
			LogUtil.debug("QMediaPlayer", "prepareAsync", "mediaplayer need stop, when stop over call prepare again. will return. Tag = " + mTag);
			return;
		}

		if (mIsStoping) {
			LogUtil.debug("QMediaPlayer", "prepareAsync", "mediaPlayer is stoping, will return. Tag = " + mTag);
			return;
		}

		if (TextUtils.isEmpty(mPath) && mSegments == null) {
			LogUtil.debug("QMediaPlayer", "prepareAsync  Tag = " + mTag, new IllegalArgumentException("source path illegalArgument"));
			throw new IllegalArgumentException("source path illegalArgument");
		}

		internalPrepareAsync();
	}

	/**
	 * Only Initialized or Stopped, with no stop running, may prepare. The source JSON is sent
	 * first, then the hardware and downloading parameters, then native prepare; a result of 0
	 * means failure.
	 */
	private void internalPrepareAsync() throws IllegalStateException {
		LogUtil.debug("QMediaPlayer", "internalPrepareAsync", "....... Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "internalPrepareAsync", "mStates = " + mStates + ", mIsStoping = " + mIsStoping + " Tag = " + mTag);

		if ((mStates != PlayerState.Initialized && mStates != PlayerState.Stopped) || mIsStoping) {
			LogUtil.debug("QMediaPlayer", "internalPrepareAsync Tag = " + mTag, new IllegalStateException(mStates.toString()));
			throw new IllegalStateException(mStates.toString());
		}

		String jsonStr = "";
		if (!TextUtils.isEmpty(mPath)) {
			// A non-empty path wins over segments; an empty result from either builder takes the
			// error branch below.
			jsonStr = AgreementUtil.generateJson(mPath, mHeaders);
		} else if (mSegments != null && mSegments.length > 0) {
			jsonStr = AgreementUtil.generateSegmentJson(mSegments, mOffset, mHeaders);
		}

		LogUtil.debug("QMediaPlayer", "internalPrepareAsync", "jsonStr = " + jsonStr + " Tag = " + mTag);

		if (!TextUtils.isEmpty(jsonStr)) {
			internalSetDataSource(jsonStr);
			internalSetHardDecode();
			internalSetDownloadingPlayer();

			LogUtil.debug("QMediaPlayer", "internalPrepareAsync", "will call C _prepareAsync. Tag = " + mTag);
			// On failure the state becomes Error and the error listener gets what 1 at once on the
			// calling thread, not through the event handler.
			if (0 == _prepareAsync(0)) {

				stop();

				mStates = PlayerState.Error;
				
				LogUtil.error("QMediaPlayer", "internalPrepareAsync", "prepareAsync error Tag = " + mTag);

				if (mOnErrorListener != null && mStates != PlayerState.Initialized) {
					mOnErrorListener.onError(this, 1, 0);
				}
			} else {
				// Stays Preparing until MEDIA_PREPARED reaches prepared().
				mStates = PlayerState.Preparing; // 等待C prepared回调
			}
		} else { //若jsonStr为空串（path和segments都无效），状态为Error需要触发ErrorListener

			stop();

			mStates = PlayerState.Error;
			if (mOnErrorListener != null && mStates != PlayerState.Initialized) {
				LogUtil.debug("QMediaPlayer", "internalPrepareAsync  Tag = " + mTag, new IllegalArgumentException("jsonStr is empty"));
				mOnErrorListener.onError(this, 1, 0);
			}
		}
	}

	/**
	 * Allowed from Prepared, Paused and PlaybackCompleted; the state changes before the native
	 * start, the audio track plays only if it is initialized, and the first position tick is
	 * queued at once.
	 */
	public void start() throws IllegalStateException {
		LogUtil.debug("QMediaPlayer", "start", "start............ Tag = " + mTag);

		if (mStates == PlayerState.Prepared || mStates == PlayerState.Paused || mStates == PlayerState.PlaybackCompleted) {
			mStates = PlayerState.Started;

			LogUtil.debug("QMediaPlayer", "start", "will Call C start............ Tag = " + mTag);
			_start();

			audioPlay(); // mAudio未准备好时内部不做处理
			starRefersh();
		} else if (mStates == PlayerState.Started) {
			// Calling start while Started is a no-op; every other state throws.
			LogUtil.debug("QMediaPlayer", "start", "already  start............ Tag = " + mTag);
		} else {
			LogUtil.debug("QMediaPlayer", "start Tag = " + mTag, new IllegalStateException(mStates.toString()));
			throw new IllegalStateException(mStates.toString());
		}
	}

	/**
	 * Only Started can pause; the audio track is stopped, flushed and paused so queued samples are
	 * dropped, and position ticks stop.
	 */
	public void pause() throws IllegalStateException {
		LogUtil.debug("QMediaPlayer", "pause", "pause............ Tag = " + mTag);

		if (mStates == PlayerState.Started) {
			_pause();

			audioPause();
			stopRefersh();

			mStates = PlayerState.Paused;
		} else if (mStates == PlayerState.Paused) {
			LogUtil.debug("QMediaPlayer", "pause", "already pause");
			return;
		} else {
			LogUtil.debug("QMediaPlayer", "pause Tag = " + mTag, new IllegalStateException(mStates.toString()));
			throw new IllegalStateException(mStates.toString());
		}
	}

	/**
	 * Native stop is asynchronous: the state becomes Stopped at once, but mIsStoping stays true
	 * until MSG_MEDIA_STOP_COMPLETE. Error is accepted so a failed player can still tear down
	 * native work.
	 */
	public void stop() throws IllegalStateException {
		LogUtil.debug("QMediaPlayer", "stop", "stop............ Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "stop", "mStates = " + mStates);

		if (mStates == PlayerState.Prepared || mStates == PlayerState.Started || mStates == PlayerState.Paused || mStates == PlayerState.PlaybackCompleted
				|| mStates == PlayerState.Error) {

			// A second stop before the first completes is ignored so the native stop runs only
			// once.
			if (mIsStoping) {
				LogUtil.error("QMediaPlayer", "stop", "mediaPlaye is stoping, can't call C stop again.");
				return;
			}

			// The surface is detached before the native stop is issued.
			detachDisplay();

			LogUtil.debug("QMediaPlayer", "stop", "will call C stop ....");
			_stop(); // 完成后由 MSG_MEDIA_STOP_COMPLETE 通知

			audioStop();
			stopRefersh();
			mStates = PlayerState.Stopped;
			mIsStoping = true; // begin stop
		} else if (mStates == PlayerState.Stopped || mStates == PlayerState.Idle || mStates == PlayerState.Initialized) {
			LogUtil.debug("QMediaPlayer", "stop", "already stop or no need stop.");
			return;
		} else if (mStates == PlayerState.Preparing) {
			// While Preparing the stop is only recorded; prepared() performs it when the native
			// prepare reports back.
			mNeedStop = true; // 只有在底层prepare_complete的时候调用底层stop
			LogUtil.debug("QMediaPlayer", "stop", "currentState is Preparing, can't Stop, stop will postpone call!");
			return;
		} else {
			LogUtil.debug("QMediaPlayer", "stop Tag =  " + mTag, new IllegalStateException(mStates.toString()));
			throw new IllegalStateException(mStates.toString());
		}
	}

	/**
	 * Returns mSeekMsec while a seek runs; afterwards a native reading equal to mSeekLastPos is
	 * replaced by mSeekMsec. Example: at 10000 ms seekTo(60000) stores mSeekLastPos 10000, so
	 * until the native side reports another value the method returns 60000.
	 */
	public int getCurrentPosition() {
		int ret;

		if (mIsSeeking) {
			ret = mSeekMsec;
		} else {
			ret = _getCurrentPosition();
			if (ret == mSeekLastPos) {
				ret = mSeekMsec;
			}
		}

		return ret;
	}

	/**
	 * Returns "" for an empty newUrl or when the native call throws an Error, such as a link
	 * failure; otherwise whatever the native side returns.
	 */
	public static String getHLSUrl(String newUrl, String resultedUrl) {
		LogUtil.debug("QMediaPlayer", "getHLSUrl", "begin...");
		String hls = "";
		try {
			if (!TextUtils.isEmpty(newUrl)) {
				LogUtil.debug("QMediaPlayer", "getHLSUrl", "will call c _getHLSUrl");
				hls = QMediaPlayer._getHLSUrl(newUrl, resultedUrl);
				LogUtil.debug("QMediaPlayer", "getHLSUrl", "url = " + hls);
			} else {
				LogUtil.debug("QMediaPlayer", "getHLSUrl", new IllegalAccessException("input path Illegal"));
			}
		} catch (Error e) {
			e.printStackTrace();
		}
		LogUtil.debug("QMediaPlayer", "getHLSUrl", "end...");
		return hls;
	}

	/**
	 * Reads duration and fileformat from the native JSON with optInt and optString, so missing
	 * keys give 0 and "". Returns null when native returns null, the JSON does not parse, or any
	 * Exception or Error is thrown.
	 */
	public static VideoInfo getVideoInfo(String path) {
		LogUtil.debug("QMediaPlayer", "getVideoInfo", "path = " + path);

		VideoInfo vi = null;
		String videoinfo = "";
		try {
			videoinfo = QMediaPlayer._getVideoInfo(path, "");
			if (videoinfo != null) {
				JSONObject jsonObj = new JSONObject(videoinfo);
				int duration = jsonObj.optInt("duration");
				String fileformat = jsonObj.optString("fileformat");
				vi = new VideoInfo(duration, fileformat);
			} else {
				LogUtil.warn("QMediaPlayer", "getVideoInfo", "native _getVideoInfo return null ");
			}
		} catch (JSONException ex) {
			videoinfo = "videoInfoStr = " + videoinfo;
			LogUtil.error("QMediaPlayer", "getVideoInfo", videoinfo, ex);
		} catch (Exception e) {
			LogUtil.debug("QMediaPlayer", "getVideoInfo", e);
		} catch (Error e) {
			e.printStackTrace();
		}
		return vi;
	}

	/**
	 * Reflects the Java-side state only; the native engine is not queried.
	 */
	public boolean isPlaying() {
		if (mStates == PlayerState.Started) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A seek issued while another is running is only queued. Example: seekTo(1000) seeks natively;
	 * seekTo(5000) and seekTo(9000) before it completes leave mSeekMsec at 9000 with
	 * mNeedSeekAgain set, so seekComplete seeks to 9000 and only the second completion reaches the
	 * listener.
	 */
	public void seekTo(int msec) throws IllegalStateException {
		LogUtil.debug("QMediaPlayer", "seekTo", "msec = " + msec + " Tag = " + mTag);

		if (mStates == PlayerState.Prepared || mStates == PlayerState.Started || mStates == PlayerState.Paused || mStates == PlayerState.PlaybackCompleted) {
			mSeekMsec = msec;

			if (mIsSeeking) {
				LogUtil.debug("QMediaPlayer", "seekTo", "will again seek isSeeking , Tag = " + mTag);
				mNeedSeekAgain = true;
			} else {
				mIsSeeking = true;

				LogUtil.debug("QMediaPlayer", "seekTo", "will call C seekTo ");
				_seekTo(msec);

				// Read right after the native seek so getCurrentPosition can tell a stale position
				// from a moved one.
				mSeekLastPos = _getCurrentPosition();
			}
		} else {
			LogUtil.debug("QMediaPlayer", "seekTo Tag = " + mTag, new IllegalStateException(mStates.toString()));
			throw new IllegalStateException(mStates.toString());
		}
	}

	/**
	 * 释放播放器资源(播放器不管何种状态都可以调用，release完成后，若重新使用，需要重新创建)
	 */
	public void release() {
		LogUtil.debug("QMediaPlayer", "release", "begin........... Tag = " + mTag);

		stopRefersh();

		LogUtil.debug("QMediaPlayer", "release", "mStates = " + mStates + ", mNeedStop = " + mNeedStop + ", mIsStoping = " + mIsStoping + " Tag = "
				+ mTag);

		// A prepared, playing, paused or completed player is stopped first.
		if (mStates == PlayerState.Prepared || mStates == PlayerState.Started || mStates == PlayerState.Paused || mStates == PlayerState.PlaybackCompleted) {
			// stop always leaves mIsStoping true, so a release from these states always takes the
			// deferred branch below.
			stop();
		}

		// Native release happens only when no stop is pending or running and the state is Idle,
		// Initialized, Stopped or Error.
		if (!mNeedStop && (mStates == PlayerState.Idle || mStates == PlayerState.Initialized || mStates == PlayerState.Stopped || mStates == PlayerState.Error) && !mIsStoping) {

			// Cleared so no later stopComplete runs release a second time.
			mNeedRelease = false;
			// End is set before the native release, and no public state check accepts End except
			// release itself.
			mStates = PlayerState.End;
			LogUtil.debug("QMediaPlayer", "release", "will call C _release");
			_release();

			// remove all message
			mEventHandler.removeCallbacksAndMessages(null);

			if (mAudio != null) {
				mAudio.release(); // 销毁mAudio
				mAudio = null;
			}

			// Undoes the putPlayer done by the deferred branch of an earlier call.
			MediaPlayerCachePool.removePlayer(this);
		} else {
			// stop 完成后再释放
			mNeedRelease = true;
			LogUtil.debug("QMediaPlayer", "release", "will put mediaPlayer to pool. ");
			// Registers the player with MediaPlayerCachePool until stopComplete calls release
			// again and the branch above removes it.
			MediaPlayerCachePool.putPlayer(this);
		}

		// reset ...
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnPreparedListener = null;
		mOnVideoSizeChangedListener = null;
		mOnInfoListener = null;

		LogUtil.debug("QMediaPlayer", "release", "end........... Tag = " + mTag);
	}

	/**
	 * 重置播放器(播放器不管何种状态都可以调用)
	 */
	public void reset() throws IllegalStateException {
		LogUtil.debug("QMediaPlayer", "reset", "reset begin ........... Tag = " + mTag);

		stopRefersh();

		stop();

		mStates = PlayerState.Idle;

		mIsSeeking = false;
		mNeedSeekAgain = false;
		mSeekMsec = 0;
		mSeekLastPos = 0;

		// Only the source is cleared; mHeaders, mOffset and the decode flags stay for the next
		// source.
		mPath = "";
		mSegments = null;

		LogUtil.debug("QMediaPlayer", "reset", "reset end ........... Tag = " + mTag);
	}

	public int getVideoWidth() {
		LogUtil.debug("QMediaPlayer", "getVideoWidth", ".............");
		return _getVideoWidth();
	}

	public int getVideoHeight() {
		LogUtil.debug("QMediaPlayer", "getVideoHeight", ".............");
		return _getVideoHeight();
	}

	public int getBufferredPosition() {
		return _getBufferredPosition();
	}

	/**
	 * Also called by stop before the native stop.
	 */
	public void detachDisplay() {
		LogUtil.debug("QMediaPlayer", "detachDisplay", "....... Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "detachDisplay", "will call C _detachSurface  Tag = " + mTag);
		_detachSurface();
	}

	public void setMaxCacheSize(long size) {
		LogUtil.debug("QMediaPlayer", "setMaxCacheSize", "....... Tag = " + mTag);
		_setMaxCacheSize(size);
	}

	public int getDuration() {
		LogUtil.debug("QMediaPlayer", "getDuration", "....... Tag = " + mTag);
		return _getDuration();
	}

	/**
	 * 由native调用，提交到播放器所在线程的消息队列
	 */
	@SuppressWarnings("rawtypes")
	private static void postEventFromNative(Object refWeak, int what, int arg1, int arg2, Object obj) {
		if (refWeak != null) {
			QMediaPlayer mp = (QMediaPlayer) ((WeakReference) refWeak).get();
			if (mp != null && mp.mEventHandler != null) {
				Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
				mp.mEventHandler.sendMessage(m);
			}
		}
	}

	private boolean existDataSource() {
		return !TextUtils.isEmpty(mPath) || mSegments != null;
	}

	// 由Message队列中发送过来stop完成
	private synchronized void stopComplete() {
		LogUtil.debug("QMediaPlayer", "stopComplete", "begin............. Tag = " + mTag);

		LogUtil.debug("QMediaPlayer", "stopComplete", "will reset mIsStoping. Tag = " + mTag);
		mIsStoping = false;

		LogUtil.debug("QMediaPlayer", "stopComplete", "mStates = " + mStates + ", mNeedRelease = " + mNeedRelease + " Tag = " + mTag);

		if (mNeedRelease) {
			LogUtil.debug("QMediaPlayer", "stopComplete", "will call release, Tag = " + mTag);
			release();
		} else if (mStates == PlayerState.Initialized) {
			try {
				LogUtil.debug("QMediaPlayer", "stopComplete", "mediaplayer stopComplete, will call prepareAsync. Tag = " + mTag);
				prepareAsync();
			} catch (IllegalStateException e) {
				LogUtil.error("QMediaPlayer", "stopComplete", "StateException  Tag = " + mTag);
			} catch (IllegalArgumentException e) {
				LogUtil.warn("QMediaPlayer", "stopComplete", "data Source is empty, count't prepareAsync. Tag = " + mTag);
			}
		}

		LogUtil.debug("QMediaPlayer", "stopComplete", "end............. Tag = " + mTag);
	}

	protected void seekComplete() {
		LogUtil.debug("QMediaPlayer", "seekComplete", "seekComplete....... Tag = " + mTag);

		// A newer target arrived during the seek, so it is sought now and mIsSeeking stays true.
		if (mNeedSeekAgain) {
			LogUtil.debug("QMediaPlayer", "seekComplete", "will again seek ,mSeekMsec = " + mSeekMsec + " , Tag = " + mTag);
			mNeedSeekAgain = false;

			LogUtil.debug("QMediaPlayer", "seekComplete", "will call C seekTo ");
			_seekTo(mSeekMsec);

			mSeekLastPos = _getCurrentPosition();

		} else {
			mIsSeeking = false;
			if (mOnSeekCompleteListener != null) {
				LogUtil.debug("QMediaPlayer", "seekComplete", "will notification onSeekComplete....... Tag = " + mTag);
				mOnSeekCompleteListener.onSeekComplete(this);
			}
		}
	}

	/**
	 * The second value is only logged; listeners get just the percent.
	 */
	protected void bufferingUpdate(int nBufferingPercent, int nPlaiableTime) {
		// 0~100：缓冲进度
		LogUtil.debug("QMediaPlayer", "bufferingUpdate", "percent = " + nBufferingPercent + ", bufferSize = " + nPlaiableTime + " Tag = " + mTag);

		if (mStates != PlayerState.Error && mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, nBufferingPercent);
		}
	}

	protected void completion() {
		LogUtil.debug("QMediaPlayer", "completion", "completion....... Tag = " + mTag);

		// Completion events outside Started, for example after pause or stop, are ignored.
		if (mStates != PlayerState.Started) {
			return;
		}
		mStates = PlayerState.PlaybackCompleted;

		stopRefersh();

		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
	}

	protected void positionChanged() {
		int pos = getCurrentPosition();
		int bufferredPos = getBufferredPosition();

		// 先发送下一次的延迟刷新消息，再回调位置变化
		starRefershDelayed();

		if (mOnPositionChangeListener != null) {
			mOnPositionChangeListener.onPositionChange(this, pos, bufferredPos);
		}
	}

	/**
	 * Removes every queued tick, which ends the polling loop kept up by positionChanged.
	 */
	private void stopRefersh() {
		LogUtil.debug("QMediaPlayer", "stopRefersh", "......");
		if (null == mEventHandler)
			return;
		if (mEventHandler.hasMessages(MSG_REFERENCE_POSITION)) {
			mEventHandler.removeMessages(MSG_REFERENCE_POSITION);
		}
	}

	/**
	 * Sends the first tick with no delay; each tick then queues the next INTERVAL milliseconds
	 * later.
	 */
	private void starRefersh() {
		if (mEventHandler != null) {
			mEventHandler.sendEmptyMessage(MSG_REFERENCE_POSITION);
		}
	}


	// 位置刷新间隔（毫秒）及其消息
	private final static int INTERVAL = 300;
	/**
	 * Negative, so it never matches one of the event codes from native, which are all
	 * non-negative.
	 */
	private final static int MSG_REFERENCE_POSITION = -1;
	private void starRefershDelayed() {
		if (mEventHandler != null) {
			mEventHandler.sendEmptyMessageDelayed(MSG_REFERENCE_POSITION, INTERVAL);
		}
	}

	/**
	 * Any error ends a running seek. Stream errors and untolerated jitter stop the player and then
	 * force Error over the Stopped set by stop; other codes stop it without forcing Error and pass
	 * object to the listener with what 5.
	 */
	protected void error(int what, int extra, Object object) {
		LogUtil.debug("QMediaPlayer", "error", "what = " + what + ", extra = " + extra + ", obj = " + object + " Tag = " + mTag);

		mIsSeeking = false;
		switch (what) {
		case MEDIA_STREAM_ERROR: // MEDIA_STREAM_ERROR or io error
			LogUtil.debug("QMediaPlayer", "error", "MEDIA_STREAM_ERROR....");

			stop(); // must stop...
			mStates = PlayerState.Error; // must mStates = PlayerState.Error
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, 2, 0); // stream error, need stop
			}
			break;
		case MSG_MEDIA_NETWORK_JITTER:
			LogUtil.debug("QMediaPlayer", "error", "MSG_MEDIA_NETWORK_JITTER....");

			// 是否网络可用 true:available false:no available
			boolean networkAvailable = NetworkUtil.isNetworkAvailable(mContext);
			// 是否继续播放 true：continue，false：give up
			boolean applyPermit = RateLimiter.tryAcquire();
			LogUtil.debug("QMediaPlayer", "error", "networkAvailable = " + networkAvailable + ", continuePlay = " + applyPermit);

			if (!networkAvailable || !applyPermit) {
				LogUtil.debug("QMediaPlayer", "error", "will call stop.");

				stop();
				mStates = PlayerState.Error;
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, 3, 0);
				}
			}
			break;
		default:
			LogUtil.warn("QMediaPlayer", "error", "unknown error.");
			stop();
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, 5, object);
			}
			break;
		}
	}

	/**
	 * Three cases: a stop deferred during Preparing, a successful prepare and a failed one. Only a
	 * player still Preparing becomes Prepared and notifies; other states ignore the result.
	 */
	protected void prepared(boolean isSuccess) {
		LogUtil.debug("QMediaPlayer", "prepared", "begin ....... Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "prepared", "mStates = " + mStates + ", Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "prepared", "isSuccess = " + isSuccess + ", Tag = " + mTag);

		if (mNeedStop) {
			LogUtil.debug("QMediaPlayer", "prepared", "prepareing call stop, now need awaken stop. Tag = " + mTag);

			/*
			 * 避免底层因时序问题无法stop。
			 */
			PlayerState pState = mStates;
			// Idle or Initialized here means reset, perhaps followed by setDataSource, ran during
			// Preparing. stop acts only from Prepared and the other active states, so Prepared is
			// set for the call and the earlier state restored, letting stopComplete prepare a new
			// source.
			if (mStates == PlayerState.Idle || mStates == PlayerState.Initialized) {
				mStates = PlayerState.Prepared; //设置为prepared状态，然后模拟stop接口调用
				stop();
				mStates = pState; //恢复之前设定
			} else if (mStates == PlayerState.Preparing) {
				// A plain deferred stop ends Stopped, and the prepared listener is not called.
				mStates = PlayerState.Prepared;
				stop();
			}

			mNeedStop = false;
		} else if (isSuccess) {
			
			LogUtil.debug("QMediaPlayer", "prepared", "prepare success. , Tag = " + mTag);

			if (mStates == PlayerState.Preparing) {
				mStates = PlayerState.Prepared;
				if (mOnPreparedListener != null) {
					LogUtil.debug("QMediaPlayer", "prepared", "mOnPreparedListener != null. Tag = " + mTag);
					mOnPreparedListener.onPrepared(this);
				} else {
					LogUtil.debug("QMediaPlayer", "prepared", "mOnPreparedListener == null. Tag = " + mTag);
				}
			}
		} else {
			LogUtil.debug("QMediaPlayer", "prepared", "prepare fail. , Tag = " + mTag);
			if (mStates == PlayerState.Preparing) {
				// Prepared is set only so stop will issue the native stop; the final state is
				// Error and the listener gets what 1.
				mStates = PlayerState.Prepared;
				stop();
				mStates = PlayerState.Error;/* must in mStates = PlayerState.Error */
				if (mOnErrorListener != null && mStates != PlayerState.Initialized) {
					mOnErrorListener.onError(this, 1, 0);
				}
			}
		}

		LogUtil.debug("QMediaPlayer", "prepared", "end ....... Tag = " + mTag);
	}

	public PlayerState getState() {
		return mStates;
	}

	protected void streamEnd() {
		LogUtil.debug("QMediaPlayer", "streamEnd", "streamEnd....... Tag = " + mTag);
	}

	protected void videoSizeChanged(int width, int height) {
		LogUtil.debug("QMediaPlayer", "videoSizeChanged", "width = " + width + ", height = " + height + " Tag = " + mTag);
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	/**
	 * Static, so it affects every instance; each constructor writes 4 into it.
	 */
	protected static void setSurfaceImageFormat(int imageFormat) {
		LogUtil.debug("QMediaPlayer", "setSurfaceImageFormat", "imageFormat = " + imageFormat);
		mSurfaceImageFormat = imageFormat;
	}

	public static int getSurfaceImageFormat() {
		LogUtil.debug("QMediaPlayer", "getSurfaceImageFormat", "mSurfaceImageFormat = " + mSurfaceImageFormat);
		return mSurfaceImageFormat;
	}

	/**
	 * Runs on MEDIA_AUDIO_OPEN with sample rate and channel count; any old track is released
	 * first. The buffer is twice the platform minimum, so a minimum of 3528 bytes gives 7056.
	 */
	private void newAudioTrack(int samplerate, int channel) {
		LogUtil.debug("QMediaPlayer", "newAudioTrack", "begin......... Tag = " + mTag);
		LogUtil.debug("QMediaPlayer", "newAudioTrack", "rate = " + samplerate + ", channels = " + channel + " Tag = " + mTag);

		// 销毁mAudio
		try {
			if (mAudio != null) {
				mAudio.release();
				mAudio = null;
			}

			// channel 在此被替换为声道配置，异常分支会据此重新计算
			if (1 == channel) {
				channel = AudioFormat.CHANNEL_OUT_MONO;
			} else {
				channel = AudioFormat.CHANNEL_OUT_STEREO;
			}

			int minBuffSize = AudioTrack.getMinBufferSize(samplerate, channel, AudioFormat.ENCODING_PCM_16BIT) * 2;
			LogUtil.debug("QMediaPlayer", "newAudioTrack", "MinBufferSize = " + minBuffSize);
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, channel, AudioFormat.ENCODING_PCM_16BIT, minBuffSize,
					AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			// channel may still hold the raw count or already the channel mask, depending on where
			// the exception came from, so both forms map to mono here; the retry uses the same
			// doubled buffer size.
			int channelConfiguration;

			if (1 == channel || AudioFormat.CHANNEL_OUT_MONO == channel) {
				channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
			} else {
				channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
			}

			try {
				int minBuffSize = AudioTrack.getMinBufferSize(samplerate, channelConfiguration, AudioFormat.ENCODING_PCM_16BIT) * 2;
				LogUtil.warn("QMediaPlayer", "newAudioTrack", "exception, MinBufferSize = " + minBuffSize);
				mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, channelConfiguration, AudioFormat.ENCODING_PCM_16BIT, minBuffSize,
						AudioTrack.MODE_STREAM);
			} catch (Exception e1) {
				// With no track the video plays without sound.
				mAudio = null;
				LogUtil.error("QMediaPlayer", "newAudioTrack", "this video will quietly played. Tag = " + mTag);
			}
		}

		// The native side is told about the track only when one was built.
		if (mAudio != null) {
			_audioTrackReady(mAudio);
		}

		LogUtil.debug("QMediaPlayer", "newAudioTrack", "end......... Tag = " + mTag);
	}

	private void audioPause() {
		LogUtil.debug("QMediaPlayer", "audioPause", "audioPause......... Tag = " + mTag);
		// The state check keeps these calls off a track that never initialized, where AudioTrack
		// throws IllegalStateException.
		if (mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudio.stop();
			mAudio.flush();
			mAudio.pause();
		}
	}

	/**
	 * Unlike audioPause, the track is not paused after the flush; start calls play again.
	 */
	private void audioStop() {
		LogUtil.debug("QMediaPlayer", "audioStop", "audioStop......... Tag = " + mTag);
		if (mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudio.stop();
			mAudio.flush();
		}
	}

	private void audioPlay() {
		LogUtil.debug("QMediaPlayer", "audioPlay", "audioPlay......... Tag = " + mTag);
		if (mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudio.play();
		}
	}

	@SuppressWarnings("unused")
	private void audioFlush() {
		LogUtil.debug("QMediaPlayer", "audioFlush", "audioFlush......... Tag = " + mTag);
		if (mAudio != null && mAudio.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudio.stop();
			mAudio.flush();

			if (mStates == PlayerState.Started) {
				mAudio.play();
			} else if (mStates == PlayerState.Paused) {
				mAudio.pause();
			}
		}
	}

	// 设置Listener
	public void setOnSeekCompleteListener(SeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	/**
	 * The listener is called on the handler thread, except for the prepare failure in
	 * internalPrepareAsync, which calls it on the caller's thread.
	 */
	public void setOnErrorListener(ErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(BufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(CompletionListener l) {
		mOnCompletionListener = l;
	}
	
	public void setOnPreparedListener(PreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnVideoSizeChangedListener(VideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}

	public void setOnInfoListener(InfoListener l) {
		mOnInfoListener = l;
	}
	public void setOnPositionChangeListener(PositionChangeListener l){
		mOnPositionChangeListener = l;
	}
	public void setOnDownloadingPlayError(DownloadingPlayErrorListener l){
		mOnDownloadingPlayError = l;
	}

	/*
	 * 处理native经 postEventFromNative 投递的消息
	 */
	private class EventHandler extends Handler {
		QMediaPlayer mp = null;

		public EventHandler(Looper looper, QMediaPlayer player) {
			super(looper);
			mp = player;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_REFERENCE_POSITION) {
				LogUtil.debug("EventHandler", "handleMessage", "......  Tag = " + mTag);
			}

			// _release sets mNativeContext to 0, so every message still queued after release,
			// position ticks included, is dropped here.
			if (mp.mNativeContext == 0) {
				LogUtil.debug("EventHandler", "handleMessage", "mediaplayer went away with unhandled events Tag = " + mTag);
				return;
			}

			switch (msg.what) {
			case MSG_REFERENCE_POSITION:
				QMediaPlayer.this.positionChanged();
				break;
			case MEDIA_SET_VIDEO_SIZE:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_SET_VIDEO_SIZE. Tag = " + mTag);

				{
					int width = msg.arg1;
					int height = msg.arg2;
					QMediaPlayer.this.videoSizeChanged(width, height);
				}
				break;
			case MEDIA_PREPARED:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_PREPARED. msg.arg1 = " + msg.arg1 + ", msg.arg2 = " + msg.arg2 + " Tag = " + mTag);

				{
					boolean isSuccess = true;
					// arg1 of 1 means success; any other value is treated as a failed prepare.
					isSuccess = (msg.arg1 == 1);
					LogUtil.debug("EventHandler", "handleMessage", "MEDIA_PREPARED. isSuccess = " + isSuccess + " Tag = " + mTag);
					QMediaPlayer.this.prepared(isSuccess);
				}
				break;
			case MEDIA_PLAYBACK_COMPLETE:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_PLAYBACK_COMPLETE. Tag = " + mTag);

				{
					QMediaPlayer.this.completion();
				}
				break;
			case MEDIA_BUFFERING_UPDATE:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_BUFFERING_UPDATE. Tag = " + mTag);

				{
					// 只转发小于100的缓冲进度
					if (msg.arg1 < 100) {
						QMediaPlayer.this.bufferingUpdate(msg.arg1, msg.arg2);
					}
				}
				break;
			case MEDIA_SEEK_COMPLETE:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_SEEK_COMPLETE. Tag = " + mTag);

				{
					QMediaPlayer.this.seekComplete();
				}
				break;
			case MSG_MEDIA_STOP_COMPLETE:
				LogUtil.debug("EventHandler", "handleMessage", "MSG_MEDIA_STOP_COMPLETE. Tag = " + mTag);

				QMediaPlayer.this.stopComplete();
				break;
			case MEDIA_BUFFING_END:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_BUFFING_END. Tag = " + mTag);

				QMediaPlayer.this.bufferingUpdate(100, msg.arg2); // 缓冲信息
				break;

			case MEDIA_AUDIO_OPEN:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_AUDIO_OPEN. Tag = " + mTag);

				// arg1 is the sample rate and arg2 the channel count, as newAudioTrack expects.
				QMediaPlayer.this.newAudioTrack(msg.arg1, msg.arg2);

				break;
			case MEDIA_BUFFING_BEGIN:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_BUFFING_BEGIN. Tag = " + mTag);

				QMediaPlayer.this.bufferingUpdate(0, msg.arg2); // 缓冲信息

				break;
			case MEDIA_STREAM_END:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_STREAM_END.  Tag = " + mTag);

				QMediaPlayer.this.streamEnd();
				break;
			case MEDIA_STREAM_ERROR:
				LogUtil.debug("EventHandler", "handleMessage", "MEDIA_STREAM_ERROR. msg.arg1 = " + msg.arg1 + ", msg.arg2 = " + msg.arg2 + " Tag = " + mTag);

				{
					// Only arg2 travels on as the extra value; arg1 is logged and dropped.
					QMediaPlayer.this.error(MEDIA_STREAM_ERROR, msg.arg2, msg.obj);
				}
				break;

			case MSG_MEDIA_NETWORK_JITTER:
				LogUtil.debug("EventHandler", "handleMessage", "MSG_MEDIA_NETWORK_JITTER. Tag = " + mTag);
				QMediaPlayer.this.error(MSG_MEDIA_NETWORK_JITTER, msg.arg2, msg.obj);
				break;
			case MSG_DOWNLOADING_PLAY_ERROR:
				LogUtil.debug("EventHandler", "handleMessage", "MSG_DOWNLOADING_PLAY_ERROR. Tag = " + mTag);
					LogUtil.debug("EventHandler", "handleMessage", "MSG_DOWNLOADING_PLAY_ERROR. msg.arg1 = " + msg.arg1 + " Tag = " + mTag);
					// Read through mp; release does not clear this listener.
					if(mp.mOnDownloadingPlayError != null){
						mp.mOnDownloadingPlayError.onDownloadingPlayError(msg.arg1);
					}
				break;
			default:
				break;
			}

			return;
		}
	}

	// The native player library is stood in for by NativePlayer (stubs/).
	private final NativePlayer mNative = new NativePlayer();

	/**
	 * The lambda holds the weak reference and forwards each native event to postEventFromNative;
	 * the value returned is kept in mNativeContext, which EventHandler checks.
	 */
	protected final void _setup(final Object mediaplayer_this) {
		mNativeContext = mNative.setup((what, arg1, arg2, obj) -> postEventFromNative(mediaplayer_this, what, arg1, arg2, obj));
	}

	private static final int _init(String ua, String qua, String cacheName, int version) {
		return NativePlayer.init(ua, qua, cacheName, version);
	}

	private void _setVideoSurface(Surface surface) {
		mNative.setSurface(surface);
	}

	/**
	 * Forwards the key bytes straight to the native player; nothing is kept on the Java side.
	 */
	protected void setEncryptKey(byte[] encryptKey) {
		mNative.setEncryptKey(encryptKey);
	}

	private void _setDataSource(String url, String[] k, String[] v) {
		mNative.setDataSource(url, k, v);
	}

	/**
	 * internalPrepareAsync treats a result of 0 as failure.
	 */
	protected int _prepareAsync(int flags) {
		return mNative.prepareAsync(flags);
	}

	private void _start() {
		mNative.start();
	}

	private void _pause() {
		mNative.pause();
	}

	private void _stop() {
		mNative.stop();
	}

	/**
	 * Zeroing mNativeContext is what makes EventHandler ignore all later messages.
	 */
	private void _release() {
		mNative.release();
		mNativeContext = 0;
	}

	private void _detachSurface() {
		mNative.detachSurface();
	}

	private void _setParams(String k, int v) {
		mNative.setParam(k, v);
	}

	/**
	 * Raw native position, used by getCurrentPosition and for the seek bookkeeping in seekTo and
	 * seekComplete.
	 */
	private int _getCurrentPosition() {
		return mNative.getCurrentPosition();
	}

	// 毫秒
	private void _seekTo(int msec) {
		mNative.seekTo(msec);
	}

	private boolean _isUseHardware() { // 是否硬解
		return mNative.isUseHardware();
	}

	private int _getVideoWidth() {
		return mNative.getVideoWidth();
	}

	private int _getVideoHeight() {
		return mNative.getVideoHeight();
	}

	private int _getDuration() {
		return mNative.getDuration();
	}

	private int _getBufferredPosition() {
		return mNative.getBufferedPosition();
	}

	private void _setMaxCacheSize(long size) {
		mNative.setMaxCacheSize(size);
	}

	private void _audioTrackReady(AudioTrack track) {
		mNative.audioTrackReady(track);
	}

	/**
	 * Static; getHLSUrl calls it only for a non-empty newUrl.
	 */
	protected static String _getHLSUrl(String newUrl, String resultedUrl) {
		return NativePlayer.getHLSUrl(newUrl, resultedUrl);
	}

	/**
	 * Static; getVideoInfo always passes "" as the second argument.
	 */
	protected static String _getVideoInfo(String url, String other) {
		return NativePlayer.getVideoInfo(url, other);
	}

}
