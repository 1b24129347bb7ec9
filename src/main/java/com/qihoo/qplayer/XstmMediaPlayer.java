/*
 * Extends QMediaPlayer with two sources that need an asynchronous step before native preparation.
 * prepareAsync dispatches on the source. A DrmInfo goes through drmPrepare, which may load a key
 * through DRMQihooImpl, with the result handled by DrmKeyListener. A path that
 * AgreementUtil.isXstmUrl accepts goes through xstmPrepare, with the XstmRequest result handled by
 * XstmDataListener. Anything else uses the parent prepareAsync. Both listeners finish in
 * prepareInternal, which gives the native layer the xstm JSON and any key. stop cancels a pending
 * request, and reset clears the per-source fields.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.BytesLoader;
import com.calladex.qihoo.DRMQihooImpl;
import com.qihoo.qplayer.model.DrmInfo;
import com.qihoo.qplayer.util.AgreementUtil;
import com.qihoo.qplayer.util.LogUtil;
import com.qihoo.qplayer.util.NetworkUtil;
import com.qihoo.xstmcrack.request.BaseRequest;
import com.qihoo.xstmcrack.request.XstmRequest;

import java.util.Map;

// 视频播放器，包括一般视频源、xstm 视频源和 DRM 视频源
public class XstmMediaPlayer extends QMediaPlayer { 

    static final String TAG          = "QihooMediaPlayer";
    /**
     * JSON text that prepareInternal turns into the native data source. It is filled from DrmInfo
     * or from the XstmRequest result, and reset empties it.
     */
    String   xstmJson;
    private DrmInfo drmInfo;

    /**
     * The pending xstm request, kept only so that stop can cancel it, detach its callback and drop
     * it.
     */
    private XstmRequest xstmCracker = null;
    /**
     * Key from the DRM load. prepareInternal sends it to the native layer only when it is non-null
     * and non-empty. Only reset clears it.
     */
    byte[] encryptKey = null;

    /**
     * Both listeners are created once per player, reused for every prepare, and hold a reference
     * back to this player.
     */
    private BaseRequest.ResultCallback xstmListener = new XstmDataListener(this);
    private BytesLoader.ResultCallback drmListener = new DrmKeyListener(this);
    
    public XstmMediaPlayer(Context context) {
    	super(context);
        LogUtil.debug(TAG, "QihooMediaPlayer", "QihooMediaPlayer......");
    }

    
    @Override
    public void setDataSource(String path) throws IllegalArgumentException, IllegalStateException {
        LogUtil.debug(TAG, "setDataSource", "path = " + path + " Tag = " + mTag);
        super.setDataSource(path);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IllegalArgumentException, IllegalStateException {
        LogUtil.debug(TAG, "setDataSource", "path = " + path + " headers = " + headers + " Tag = " + mTag);
        super.setDataSource(path, headers);
    }

    /**
     * A DRM source: prepareAsync fetches its key first (drmPrepare).
     */
    public void setDataSource(DrmInfo info) throws IllegalArgumentException, IllegalStateException {
        LogUtil.debug(TAG, "setDataSource", "drmInfo = " + info + " Tag = " + mTag);
        if (info == null) {
            throw new IllegalArgumentException();
        }
        // Only an Idle player accepts a DRM source. It then moves to Initialized, which is one of
        // the two states prepareAsync allows.
        if (mStates != QMediaPlayer.PlayerState.Idle) {
            throw new IllegalStateException(mStates.toString());
        }
        // Until reset clears it, drmInfo takes precedence over any path in prepareAsync.
        drmInfo = info;
        mStates = QMediaPlayer.PlayerState.Initialized;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        LogUtil.debug(TAG, "prepareAsync", "prepareAsync...... Tag = " + mTag);
        LogUtil.debug(TAG, "prepareAsync", "mIsStoping = " + mIsStoping + ", mNeedStop = " + mNeedStop + " Tag = " + mTag);
        // A pending or running stop turns this call into a silent no-op rather than an error, so
        // the caller has to prepare again after stopping ends.
        if (mNeedStop) {
            LogUtil.debug(TAG, "prepareAsync", "mediaplayer need stop, when stop over call prepare again. will return. Tag = " + mTag);
            return;
        }
        else if (mIsStoping) {
            LogUtil.debug(TAG, "prepareAsync", "mediaPlayer is Stoping, will return. Tag = " + mTag);
            return;
        }

        if (mStates != QMediaPlayer.PlayerState.Initialized
                && mStates != QMediaPlayer.PlayerState.Stopped) {
            LogUtil.error(TAG, "prepareAsync", new IllegalStateException(mStates.toString()) + " Tag = " + mTag);
            throw new IllegalStateException(mStates.toString());
        }
        else {
            // DRM is checked first, then xstm URLs; any other source falls through to the parent
            // prepareAsync.
            if (null != drmInfo) {
                drmPrepare();
            }
            else if (!TextUtils.isEmpty(mPath) && AgreementUtil.isXstmUrl(mPath)) {
                xstmPrepare();
            }
            else {
                super.prepareAsync();
            }
        }
    }

    final void prepareInternal() {
        LogUtil.debug(TAG, "prepare", "begin.......... Tag = " + mTag);
        LogUtil.debug(TAG, "prepare", "mStates = " + mStates + " Tag = " + mTag);

        // prepareInternal is also reached later from the listeners. If the player is by then in
        // neither Initialized nor Stopped, it only warns and leaves the state unchanged.
        if (mStates != QMediaPlayer.PlayerState.Initialized
                && mStates != QMediaPlayer.PlayerState.Stopped) {
            LogUtil.warn(TAG, "prepare", "current state " + mStates + " Illegal. Tag = " + mTag);
        }
        else {
            LogUtil.debug(TAG, "prepare", "mXstmJSON = " + xstmJson);

            // Source, key and decode options are all set before _prepareAsync starts native
            // preparation.
            internalSetDataSource(AgreementUtil.generateXstmJson(xstmJson));
            if (null != encryptKey && encryptKey.length > 0) {
                LogUtil.debug(TAG, "prepare", "will call C setEncryptKey ! Tag = " + mTag);
                setEncryptKey(encryptKey);
            }

            internalSetHardDecode();
            internalSetDownloadingPlayer();

            LogUtil.debug(TAG, "prepare", "will call C _prepareAsync. Tag = " + mTag);
            int ret = _prepareAsync(0);
            // 0 means the native preparation thread could not be created; any other value moves
            // the player to Preparing.
            if (ret == 0) {
                LogUtil.error(TAG, "prepare", "C _prepareAsync create thread fail Tag = " + mTag);

                mStates = PlayerState.Error;
            }
            else {
                mStates = PlayerState.Preparing;
            }
        }

        LogUtil.debug(TAG, "prepare", "end..........");
    }

    private void drmPrepare() {
        LogUtil.debug(TAG, "drmPrepareAsync", "xstmPrepareAsync...... Tag = " + mTag);

        if (null == drmInfo) {
            return;
        }

        boolean  isNeedDrm = drmInfo.needDrm();
        String vid        = drmInfo.getVid();
        String drmType    = drmInfo.getDrmType();
        // xstmJson is taken from DrmInfo and sent to onInfo before the network check, so the
        // listener sees it even when preparation then fails.
        xstmJson = drmInfo.getXstmJson();

        LogUtil.debug(TAG, "drmPrepareAsync", "vid =" + vid + ", drmType = " + drmType + ", needDrm = " + isNeedDrm + " Tag = " + mTag);

        if (null != mOnInfoListener) {
            mOnInfoListener.onInfo(this, xstmJson);
        }

        // With no context or no network, preparation fails at once using the same stop, Error and
        // onError(this, 1, 0) sequence as the listeners.
        if (null == mContext
                || !NetworkUtil.isNetworkAvailable(mContext)) {
            LogUtil.debug(TAG, "drmPrepareAsync", "drm initial condition dissatisfy Tag = " + mTag);

            stop();
            mStates = PlayerState.Error;

            if (null != mOnErrorListener && mStates != PlayerState.Initialized) {
                mOnErrorListener.onError(this, 1, 0);
            }

            return;
        }

        // Example: needDrm() false, or an empty vid or drmType, skips the key load and prepares
        // directly from xstmJson.
        if (TextUtils.isEmpty(vid) || !isNeedDrm || TextUtils.isEmpty(drmType)) {
            LogUtil.warn(TAG, "drmPrepareAsync", "vid = " + vid + ", needDrm = " + isNeedDrm + " Tag = " + mTag);
            prepareInternal();
            return;
        }

        LogUtil.debug(TAG, "drmPrepareAsync", "will call drm start！ Tag = " + mTag);

        // A new DRMQihooImpl is made on each prepare, and its result goes to DrmKeyListener, which
        // either stores the key and calls prepareInternal or reports an error.
        new DRMQihooImpl(vid, drmType).load(mContext, drmListener);
    }

    private void xstmPrepare() {
        LogUtil.debug(TAG, "xstmPrepareAsync", "xstmPrepareAsync...... Tag = " + mTag);

        if (null != mContext && NetworkUtil.isNetworkAvailable(mContext)) {
            // A fresh request is made on each prepare, with the callback attached before the task
            // starts on mPath.
            xstmCracker = new XstmRequest(mContext);
            xstmCracker.setCallback(xstmListener);
            xstmCracker.executeTask(mPath);
        }
        else {
            LogUtil.debug(TAG, "xstmPrepareAsync", "crack initial condition dissatisfy Tag = " + mTag);

            stop();
            mStates = PlayerState.Error;

            if (null != mOnErrorListener && mStates != PlayerState.Initialized) {
                mOnErrorListener.onError(this, 1, 0);
            }
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        LogUtil.debug(TAG, "stop", "..... Tag = " + mTag);

        // This cleanup runs before super.stop, so the request is cancelled and detached even if
        // the parent stop throws.
        if (null != xstmCracker) {
            xstmCracker.cancel(true);
            xstmCracker.setCallback(null);
            xstmCracker = null;
        }

        super.stop();
    }

    @Override
    public void reset() throws IllegalStateException {
        super.reset();

        // Runs after the parent reset so the next prepare picks its path only from the new source.
        // xstmJson becomes empty rather than null.
        xstmJson = "";
        encryptKey = null;
        drmInfo = null;
    }
}
