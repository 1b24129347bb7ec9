/*
 * Keeps the speakerphone and helper.headsetPlugged in step with wired and Bluetooth headset
 * changes. A connected headset turns the speaker off and a disconnected one turns it on, but only
 * when helper.audioManager exists, which startAudio sets. headsetPlugged is updated either way, so
 * a later startAudio picks the right route.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetReceiver extends BroadcastReceiver {

    final FriendListBinder helper;

    HeadsetReceiver(FriendListBinder helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取广播action
        final String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // The state extra is 1 for plugged and 0 for unplugged; a missing extra defaults to 0
            // and counts as unplugged. Any other value changes nothing.
            int state = intent.getIntExtra("state", 0);
            if (state == 1) {
                helper.log("recive headset on ");
                if (helper.audioManager != null) {
                    if (helper.audioManager.isSpeakerphoneOn()) {
                        helper.audioManager.setSpeakerphoneOn(false);
                    }
                }
                helper.headsetPlugged = true;
            } else if (state == 0) {
                if (helper.audioManager != null) {
                    if (!helper.audioManager.isSpeakerphoneOn()) {
                        helper.audioManager.setSpeakerphoneOn(true);
                    }
                }
                helper.headsetPlugged = false;
                helper.log("recive headset off ");
            }
        } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            // 蓝牙耳机的连接状态
            int a2dp = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
            if (a2dp == BluetoothProfile.STATE_DISCONNECTED) {
                if (helper.audioManager != null) {
                    if (!helper.audioManager.isSpeakerphoneOn()) {
                        helper.audioManager.setSpeakerphoneOn(true);
                    }
                }
                helper.headsetPlugged = false;
                helper.log("recive  Bluetooth headset off ");
            } else {
                helper.log("recive  Bluetooth headset on ");
                if (helper.audioManager != null) {
                    if (helper.audioManager.isSpeakerphoneOn()) {
                        helper.audioManager.setSpeakerphoneOn(false);
                    }
                }
                helper.headsetPlugged = true;
            }
        }
    }
}
