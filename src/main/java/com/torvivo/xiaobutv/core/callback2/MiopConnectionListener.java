/*
 * Handles events from the MIOP push connection that ProgramManager2.connectMiop opens. Each
 * message batch is unpacked and every body is passed to PushMessageHandler. A kick or an error
 * tears the connection down by disconnecting manager.miopClient and setting it to null, and an ack
 * is only logged.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.qihoo.config.ConnectionCallback;
import com.qihoo.config.FieldSerializer;
import com.qihoo.miop.MIOP6Message;
import com.qihoo.miop.MIOP6MessageData;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.PushMessageHandler;

class MiopConnectionListener implements ConnectionCallback {
    final ProgramManager2 manager;

    MiopConnectionListener(ProgramManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(FieldSerializer message) {
        // Only MIOP6Message carries a message list, so a null message or any other FieldSerializer
        // is ignored.
        if (message != null && message instanceof MIOP6Message) {
            for (MIOP6MessageData data : ((MIOP6Message)message).getMessages()) {
                PushMessageHandler.getInstance().deliverMessage(data.body);
            }
        }
    }

    @Override
    public void onKicked(FieldSerializer message) {
        // Setting miopClient to null lets a later connectMiop or disconnect see that no client is
        // open; unlike ProgramManager2.disconnect, the listener is not detached from the old
        // client here.
        if (manager.miopClient != null) {
            manager.miopClient.disconnect();
            manager.miopClient = null;
        }
    }

    @Override
    public void onError(Exception e) {
        Logger.log("serious_error","connect:"+ e.getMessage());
        if (manager.miopClient != null) {
            manager.miopClient.disconnect();
            manager.miopClient = null;
        }
    }

    @Override
    public void onAck() {
        Logger.log(ProgramManager2.TAG,"onConnected()");
    }
}
