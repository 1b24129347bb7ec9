/*
 * Runs a voice talk for a room on top of the Mtc conference SDK. startTalk registers broadcast
 * receivers, stores the room and logs in. After login, queryCall either queries the call whose id
 * is room.level or, when level is 0, creates one. The create receiver uploads the new conference
 * to the server, whose reply leads to joinCall, and the join receiver fills memberUris and starts
 * audio. The fields are package-visible and shared with the receiver and callback classes, which
 * read and write them directly. Outcomes reach listeners through notifyEvent codes, and
 * destroyTalk stops audio, leaves the conference and resets the state.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.core.thread.BaseManager;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

import java.util.LinkedHashMap;
import java.util.Locale;

public class FriendListBinder extends BaseManager implements LoginDelegate.Callback {

    private final String TAG = "CyvaBexHelp";

    /**
     * playPosition holds the handle from Mtc_ConfJoin and is passed to every later conference
     * call. level holds the call id, with 0 meaning none yet.
     */
    RoomInfo room = null;
    LocalBroadcastManager broadcastManager;
    AudioManager audioManager = null;
    /**
     * Maps each user id, from Mtc_UserGetId, to that user's conference URI. JoinOkReceiver fills
     * it, and the local uid is looked up in it to start or stop forwarding.
     */
    LinkedHashMap<String, String> memberUris = new LinkedHashMap<>();
    boolean inRoom = false;
    /**
     * Starts false. stopAudio sets it true on every call, which also keeps JoinOkReceiver from
     * starting audio when a stop came before the join finished.
     */
    boolean audioPaused = false;
    /**
     * Written by HeadsetReceiver and read by startAudio to choose between speaker and headset.
     */
    boolean headsetPlugged = false;
    /**
     * Records that startAudio turned the speaker on, so stopAudio turns it off only in that case.
     */
    private boolean speakerOnByUs = false;
    /**
     * -1 means no volume is saved yet. startAudio saves the voice-call volume once before raising
     * it to the maximum, stopAudio restores it, and destroyTalk resets it.
     */
    private int savedVolume = -1;
    boolean joined = false;

    /**
     * The create, join and query receivers are package-visible so that each can unregister itself
     * after its first broadcast.
     */
    BroadcastReceiver createOkReceiver = new CreateCallReceiver(this);

    BroadcastReceiver createFailReceiver = new CreateFailReceiver(this);

    BroadcastReceiver joinOkReceiver = new JoinOkReceiver(this);

    BroadcastReceiver joinFailReceiver = new JoinFailReceiver(this);

    private BroadcastReceiver joinedReceiver = new JoinOneReceiver(this);

    private BroadcastReceiver leavedReceiver = new LeaveOneReceiver(this);

    BroadcastReceiver didLeaveReceiver = new DidLeaveReceiver(this);

    BroadcastReceiver queryOkReceiver = new QueryOkReceiver(this);

    BroadcastReceiver queryFailReceiver = new QueryFailReceiver(this);

    private BroadcastReceiver volumeReceiver = new VolumeChangedReceiver(this);

    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);

    /**
     * Time of the last accepted volume broadcast, used by VolumeChangedReceiver to drop events
     * less than 1000 ms apart.
     */
    long lastVolumeEvent = 0;

    /**
     * 退出通话并释放资源
     */
    public void destroyTalk() {
        log("destroyTalk " + inRoom);
        if (inRoom) {
            endTalk();
            unregisterReceivers();
        }
        inRoom = false;
        joined = false;
        savedVolume = -1;
        room = null;
        audioManager = null;
        memberUris.clear();
    }

    public void startTalk(RoomInfo info) {
        // Receivers are registered only when info is not null.
        broadcastManager = LocalBroadcastManager.getInstance(App.getInstance());
        log("startTalk");
        if (info == null) {
            log("in room null");
            // A null info posts event 72089602 and leaves inRoom false, so the login callbacks
            // ignore anything that follows.
            notifyEvent(72089602, new Object[0]);
        } else {
            registerReceivers();
            room = info;
            inRoom = true;
            // Receivers are registered and inRoom is set before login starts, because the login
            // and conference callbacks check inRoom and depend on the receivers.
            checkLogin();
        }
    }


    private void endTalk() {
        stopAudio();
        leaveRoom();
    }

    public void startAudio() {
        if (room == null)
            return;
        // Acts only after a join and only while paused, so a call while audio is already running
        // does nothing.
        if (joined && audioPaused) {
            audioPaused = false;
            if (audioManager == null) {
                audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
            }
            // 3 is AudioManager.MODE_IN_COMMUNICATION, so the mode is changed only when it
            // differs.
            if (3 != audioManager.getMode()) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            if (!headsetPlugged) {
                audioManager.setSpeakerphoneOn(true);
                speakerOnByUs = true;
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
            // The volume is saved only once per talk. Repeated start and stop cycles therefore
            // restore the volume from before the first start.
            if (savedVolume == -1) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            }
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
            String uid = AppDataManager.getInstance().getUserInfo().uid;
            // If the local uid is absent from memberUris, u is null and %s writes the text null
            // into the option JSON.
            String u = memberUris.get(uid);

            String jsonOption = String.format(Locale.getDefault(),
                    "{\"MtcConfUserUriKey\":\"%s\",\"MtcConfMediaOptionKey\":1}", u);
            // Order: start forwarding for the local user's URI, then start audio output and input,
            // then start sending on the conference handle. The last inputStart argument is 1 only
            // when the SDK reports OS AGC.
            MtcConf.Mtc_ConfCommand(room.playPosition,
                    "MtcConfCmdStartForward",
                    jsonOption);
            ZmfAudio.outputStart("STREAM_VOICE_CALL", 0, 0);
            ZmfAudio.inputStart("VOICE_COMMUNICATION", 0, 0, 1,
                    MtcMdm.Mtc_MdmGetOsAgc()?1:0);
            MtcConf.Mtc_ConfStartSend(room.playPosition, 1);
            log("start send " + room.playPosition);
        }
    }

    public void stopAudio() {
        // If already paused or not yet joined, the method only marks audio as paused and returns.
        if (audioPaused || !joined) {
            audioPaused = true;
            return;
        }
        log("stop audio");
        audioPaused = true;
        synchronized (this) {
            ZmfAudio.inputStopAll();
            ZmfAudio.outputStopAll();
        }
        if (room != null) {
            MtcConf.Mtc_ConfStopSend(room.playPosition, 1);
            String uid = AppDataManager.getInstance().getUserInfo().uid;
            // Unlike startAudio, the stop-forward command is sent only when the local uid has a
            // URI.
            if (memberUris != null && memberUris.containsKey(uid)) {
                String URI = memberUris.get(uid);
                String jsonOption = String.format(Locale.getDefault(),
                        "{\"MtcConfUserUriKey\":\"%s\",\"MtcConfMediaOptionKey\":1}", URI);
                MtcConf.Mtc_ConfCommand(room.playPosition, "MtcConfCmdStopForward", jsonOption);
            }
        }
        // audioManager is non-null only after startAudio has run. The mode, the saved volume and
        // the speaker (only if this class turned it on) are restored here. savedVolume is kept,
        // not reset.
        if (audioManager != null) {
            if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            if (savedVolume != -1) {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
            }
            if (speakerOnByUs)
                audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Registers this object as the LoginDelegate callback, then tries to log out. If logout
     * returns true, mtcLogoutOk later calls startLogin and mtcLoginOk calls queryCall. If it
     * returns false, login starts at once, and queryCall runs immediately only when the client
     * state is already 2.
     */
    private void checkLogin() {
        log("checkLogin");
        LoginDelegate.setCallback(this);
        if (!LoginDelegate.logout()) {
            if (startLogin()) {
                queryCall();
            }
        }
    }

    private boolean startLogin() {
        log("start login");
        LoginDelegate.login(AppDataManager.getInstance().getUserInfo().getUid(),"<cyvabex-password>","sudp:ae.justalkcloud.com:9851");
        // The return value is just whether Mtc_CliGetState equals 2 right after login is
        // requested. Otherwise mtcLoginOk triggers the query.
        return MtcCli.Mtc_CliGetState() == 2;
    }

    private void leaveRoom() {
        // A non-zero result from Mtc_ConfLeave is only logged. joined is cleared later, by
        // destroyTalk.
        if (joined) {
            if (MtcConf.Mtc_ConfLeave(room.playPosition) != 0) {
                log("leave fail");
            }
        }
    }

    /**
     * Called by CreateRoomCallback with the decoded URL. A null room tears the talk down and posts
     * 72089602, and an empty URL or an ended talk does nothing. The handle from Mtc_ConfJoin is
     * stored in playPosition for the later send, command and leave calls.
     */
    void joinCall(String url) {
        if (room == null) {
            destroyTalk();
            notifyEvent(72089602, new Object[0]);
            log("joinCall but null");
        } else if (!TextUtils.isEmpty(url) && inRoom) {
            log("start joinCall room id " + room.roomId + " callid " + room.level + " url " + url);
            room.playPosition = MtcConf.Mtc_ConfJoin(url, 0);
        }
    }

    private void queryCall() {
        if (room == null) {
            destroyTalk();
            notifyEvent(72089602, new Object[0]);
            log("queryCall null");
        } else {
            log("start queryCall ID: " + room.level);
            if (inRoom) {
                // A level of 0 means no call id is stored for the room, so a new conference is
                // created instead of querying. A non-zero return from Mtc_ConfQuery counts as
                // failure.
                if (room.level != 0) {
                    if (MtcConf.Mtc_ConfQuery(0, room.level) != 0) {
                        log("query fail");
                        notifyEvent(72089602, new Object[0]);
                    }
                } else {
                    createCall();
                }
            }
        }
    }

    final void createCall() {
        if (room == null) {
            destroyTalk();
            notifyEvent(72089602, new Object[0]);
            log("createCall null");
        } else if (inRoom) {
            // Capacity 16 is requested in the option JSON. Success arrives later as the create-ok
            // broadcast to CreateCallReceiver, while failure is a non-zero return here or the
            // create-fail broadcast.
            if (MtcConf.Mtc_ConfCreateEx(0, room.cover, false, "{\"MtcConfCapacityKey\":16}") != 0) {
                log("create fail");
                notifyEvent(72089602, new Object[0]);
            }
        }
    }

    // 把会议地址(Base64)和会议号提交到服务器
    void uploadLog(String url, int level) {
        final String u = new String(Base64.encode(url.getBytes(), Base64.DEFAULT));
        AppDataManager appDataManager = AppDataManager.getInstance();
        // Sends the room's previous level alongside the new conference number, and the reply goes
        // to CreateRoomCallback, which stores the new values and joins. room is dereferenced
        // without a check, so it must be set when this runs.
        ApiRequests.ChatRoomApi.updateTalkidInRoom(new CreateRoomCallback(this),
                appDataManager.getUserInfo(),
                room.roomId,
                room.level, level, u);
    }

    private void registerReceivers() {
        // Ten SDK notifications are received through the local broadcast manager.
        broadcastManager.registerReceiver(createOkReceiver, new IntentFilter("MtcConfCreateOkNotification"));
        broadcastManager.registerReceiver(createFailReceiver, new IntentFilter("MtcConfCreateDidFailNotification"));
        broadcastManager.registerReceiver(joinOkReceiver, new IntentFilter("MtcConfJoinOkNotification"));
        broadcastManager.registerReceiver(joinFailReceiver, new IntentFilter("MtcConfJoinDidFailNotification"));
        broadcastManager.registerReceiver(queryOkReceiver, new IntentFilter("MtcConfQueryOkNotification"));
        broadcastManager.registerReceiver(queryFailReceiver, new IntentFilter("MtcConfQueryDidFailNotification"));
        broadcastManager.registerReceiver(didLeaveReceiver, new IntentFilter("MtcConfDidLeaveNotification"));
        broadcastManager.registerReceiver(joinedReceiver, new IntentFilter("MtcConfJoinedNotification"));
        broadcastManager.registerReceiver(leavedReceiver, new IntentFilter("MtcConfLeavedNotification"));
        broadcastManager.registerReceiver(volumeReceiver, new IntentFilter("MtcConfVolumeChangedNotification"));
        // The headset receiver is registered on the application context twice, once for each
        // system action. The single unregisterReceiver call in unregisterReceivers removes both,
        // because Context.unregisterReceiver drops every filter of that receiver.
        App.getInstance().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        App.getInstance().registerReceiver(headsetReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    private void unregisterReceivers() {
        broadcastManager.unregisterReceiver(createOkReceiver);
        broadcastManager.unregisterReceiver(createFailReceiver);
        broadcastManager.unregisterReceiver(joinOkReceiver);
        broadcastManager.unregisterReceiver(joinFailReceiver);
        broadcastManager.unregisterReceiver(queryOkReceiver);
        broadcastManager.unregisterReceiver(queryFailReceiver);
        broadcastManager.unregisterReceiver(didLeaveReceiver);
        broadcastManager.unregisterReceiver(joinedReceiver);
        broadcastManager.unregisterReceiver(leavedReceiver);
        broadcastManager.unregisterReceiver(volumeReceiver);
        App.getInstance().unregisterReceiver(headsetReceiver);
    }

    @Override
    public void mtcLoginOk() {
        // All four login callbacks act only while inRoom, so SDK callbacks that arrive after
        // destroyTalk are ignored.
        if (inRoom) {
            log("mtcLoginOk");
            queryCall();
        }
    }

    @Override
    public void mtcLoginDidFail() {
        if (inRoom) {
            notifyEvent(72089602, new Object[0]);
            log(" login fail");
        }
    }

    @Override
    public void mtcLogoutOk() {
        // This completes the logout that checkLogin started, by logging in again. Success then
        // reaches mtcLoginOk.
        if (inRoom) {
            log("mtcLogoutOk");
            startLogin();
        }
    }

    @Override
    public void mtcLogouted() {
        if (inRoom) {
            // This posts a separate code, 72089609, not the 72089602 used for failures.
            notifyEvent(72089609, new Object[0]);
            log("mtcLogouted");
        }
    }

    @Override
    public void mtcAuthRequire(String s, String s1) {
        log("mtcAuthRequire:|s:" + s + "|s1:" + s1);
        AppDataManager appDataManager = AppDataManager.getInstance();
        ApiRequests.ChatRoomApi.initTalkSign(new AuthSignCallback(this),
                appDataManager.getUserInfo(), s, s1
        );
    }

    public void log(String msg) {
        Logger.verbose(TAG, msg);
    }

}
