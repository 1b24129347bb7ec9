/*
 * Handles the result of the XstmRequest started by XstmMediaPlayer.xstmPrepare. When the result is
 * non-null, its xstm string is always passed to the info listener first. Playback then continues
 * through prepareInternal only when that string is non-empty and vid is empty. Every other outcome
 * calls stop, which cancels the pending request, then sets the Error state and reports
 * onError(player, 1, 0).
 */
package com.qihoo.qplayer;

import android.text.TextUtils;

import com.qihoo.qplayer.util.LogUtil;
import com.qihoo.xstmcrack.XstmInfo;
import com.qihoo.xstmcrack.request.BaseRequest;

class XstmDataListener implements BaseRequest.ResultCallback {
    final XstmMediaPlayer player;

    XstmDataListener(XstmMediaPlayer mp) {
        player = mp;
    }

    @Override
    public void onResult(BaseRequest loader, Object obj) {
        LogUtil.debug(XstmMediaPlayer.TAG, "OnRecivedData", "...... Tag = " + player.mTag);

        // A result of any other type throws ClassCastException, while a null result passes the
        // cast and takes the final else branch.
        XstmInfo xstmInfo   = (XstmInfo) obj;
        if (null != xstmInfo) {
            String xstmStr = xstmInfo.xstm;

            LogUtil.debug(XstmMediaPlayer.TAG, "OnRecivedData", "xstmStr = " + xstmStr + " Tag = " + player.mTag);

            if (null != player.mOnInfoListener) {
                player.mOnInfoListener.onInfo(player, xstmStr);
            }

            // Both conditions must hold: with a valid xstm string but a non-empty vid, the string
            // still reached onInfo above, yet playback is stopped below.
            if (!TextUtils.isEmpty(xstmStr) && TextUtils.isEmpty(xstmInfo.vid)) {
                // This must be set before prepareInternal, which builds the native data source
                // from xstmJson.
                player.xstmJson = xstmStr;
                player.prepareInternal();
            }
            else {
                if (TextUtils.isEmpty(xstmStr)) {
                    LogUtil.error(XstmMediaPlayer.TAG, "OnRecivedData", "xstmInfo Illegal Tag = " + player.mTag);
                }
                else {
                    LogUtil.debug(XstmMediaPlayer.TAG, "OnRecivedData", "vid is not empty。 vid = " + xstmInfo.vid + " Tag = " + player.mTag);
                }

                player.stop();
                player.mStates = QMediaPlayer.PlayerState.Error;

                // Error was just assigned, so the state test always passes and only a null
                // listener suppresses the callback.
                if (null != player.mOnErrorListener && player.mStates != QMediaPlayer.PlayerState.Initialized) {
                    player.mOnErrorListener.onError(player, 1, 0);
                }
            }
        }
        else {
            LogUtil.error(XstmMediaPlayer.TAG, "OnRecivedData", "xstmInfo is empty Tag = " + player.mTag);

            player.stop();
            player.mStates = QMediaPlayer.PlayerState.Error;

            if (null != player.mOnErrorListener && player.mStates != QMediaPlayer.PlayerState.Initialized) {
                player.mOnErrorListener.onError(player, 1, 0);
            }
        }
    }
}
