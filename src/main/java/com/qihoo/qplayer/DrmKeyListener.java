/*
 * Receives the result of a DRM key load for one XstmMediaPlayer and moves that player on. A
 * non-null key is stored in encryptKey, and prepareInternal then hands it to the native layer. A
 * null key puts the player in Error and reports onError(player, 1, 0).
 */
package com.qihoo.qplayer;

import com.calladex.BytesLoader;
import com.qihoo.qplayer.util.LogUtil;

class DrmKeyListener implements BytesLoader.ResultCallback {
    final XstmMediaPlayer player;

    DrmKeyListener(XstmMediaPlayer mp) {
        player = mp;
    }

    @Override
    public void onResult(byte[] KEY) {
        LogUtil.debug(XstmMediaPlayer.TAG, "mDrmCallback", "mDrmCallback "+"Key = " + KEY + " Tag = " + player.mTag);
        if(KEY == null) {
            LogUtil.debug(XstmMediaPlayer.TAG, "mDrmCallback", "KEY == null Tag = " + player.mTag);
            player.mStates = QMediaPlayer.PlayerState.Error;
            // mStates was set to Error on the line above, so the state test is always true here;
            // only a missing listener skips the callback.
            if (null != player.mOnErrorListener && player.mStates != QMediaPlayer.PlayerState.Initialized) {
                player.mOnErrorListener.onError(player, 1, 0);
            }
        }else {
            LogUtil.debug(XstmMediaPlayer.TAG, "mDrmCallback", "KEY != null Tag = " + player.mTag);
            player.encryptKey = KEY;
            player.prepareInternal();
        }
    }
}
