package com.torvivo.xiaobutv.core.callback2;

import com.qihoo.config.a_2;
import com.qihoo.config.b_2;
import com.qihoo.miop.MIOP6Message;
import com.qihoo.miop.MIOP6MessageData;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.PushMessageHandler;

/**
 * Listener installed by connectMiop. It forwards message bodies and drops the client on close or
 * error.
 */
class MiopConnectionListener implements a_2 {
    final ProgramManager2 manager;

    MiopConnectionListener(ProgramManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void a(b_2 message) {
        // Messages of any other type are ignored. Bodies go to PushMessageHandler in list order.
        if (message != null && message instanceof MIOP6Message) {
            for (MIOP6MessageData data : ((MIOP6Message)message).getMessages()) {
                PushMessageHandler.getInstance().deliverMessage(data.body);
            }
        }
    }

    @Override
    public void b(b_2 message) {
        // Clearing the field makes the next connectMiop build a new client instead of reusing this
        // one.
        if (manager.miopClient != null) {
            manager.miopClient.disconnect();
            manager.miopClient = null;
        }
    }

    @Override
    public void a(Exception e) {
        // After logging, does the same cleanup as a close.
        Logger.log("serious_error","connect:"+ e.getMessage());
        if (manager.miopClient != null) {
            manager.miopClient.disconnect();
            manager.miopClient = null;
        }
    }

    @Override
    public void a() {
        Logger.log(ProgramManager2.TAG,"onConnected()");
    }
}
