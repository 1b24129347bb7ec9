/*
 * Handler that hides a control view on request: a message whose what is 1 calls hideControls, and
 * every other message is ignored.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.os.Handler;
import android.os.Message;

class ControlViewHandler extends Handler {
    private final BaseControlView controlView;

    ControlViewHandler(BaseControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                controlView.hideControls();
                break;
            default:
                break;
        }
    }
}
