/*
 * Entry point for room, chat and invite requests. Each public request method wraps the caller's
 * callback in a callback class built for that request, passing this manager along, and then starts
 * the matching ChatRoomApi or InviteApi call. That callback class reports back through the
 * inherited deliverValue, deliverList, deliverDone and deliverError methods. Some methods take the
 * user as an argument, and others read the current user from AppDataManager. The miopClient field
 * holds the push connection and is shared with MiopConnectionListener, which disconnects it and
 * sets it to null on a kick or an error.
 */
package com.torvivo.xiaobutv.core.callback2;

import android.app.Application;

import com.qihoo.transport.Endpoint;
import com.qihoo.miop.MIOP6Message;
import com.qihoo.miop.MIOP6ProtocolClient;
import com.qihoo.miop.MIOPMessagePool;
import com.umeng.fb.FeedbackAgent;
import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.core.bean.Counter;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.ResponseBean;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback.CollectionCallback;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ApiRequests.ChatRoomApi;
import com.torvivo.xiaobutv.core.net.ApiRequests.InviteApi;
import com.torvivo.xiaobutv.core.thread.NamedThreadFactory;
import com.torvivo.xiaobutv.core.thread.Scheduler;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.Executors;

public class ProgramManager2 extends Scheduler {
    /**
     * Also used by MiopConnectionListener as its log tag.
     */
    static final String TAG = ProgramManager2.class.getSimpleName();

    public static ProgramManager2 instance;
    /**
     * Endpoint list passed to each new MIOP6ProtocolClient in connectMiop; the same list object is
     * reused each time the client is recreated.
     */
    ArrayList<Endpoint> messageQueue = new ArrayList<Endpoint>();
    /**
     * The open push client, or null when none is open; it is package-visible so
     * MiopConnectionListener can disconnect it and clear it.
     */
    MIOP6ProtocolClient miopClient;
    private String poolName;
    private Application application;
    private FeedbackAgent feedbackAgent;

    /**
     * Created on the first call and reused by every later call.
     */
    public static ProgramManager2 getInstance() {
        if (instance == null) {
            instance = new ProgramManager2();
        }
        return instance;
    }

    private ProgramManager2() {
        // The pool name includes the creation time as formatted by AppUtils.secondFormat. It is
        // registered with the inherited helper as a cached thread pool whose threads are named
        // after it.
        poolName = "program-manager-" +AppUtils.secondFormat.format(new Date());
        helper.register(poolName, Executors.newCachedThreadPool(new NamedThreadFactory(poolName)));
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void fetchFriendsList(CollectionCallback<FriendItem> callback, UserAccount userInfo, String hid) {
        ChatRoomApi.getUserByRoom(new FriendsListCallback2(this,callback),userInfo,hid);
    }

    @Override
    protected void execute(ScheduledTask task, String poolName, Object... args) {

    }

    public void fetchCurrentUserRoom(ListCallback<RoomInfo> callback) {
        ChatRoomApi.getRoomListByUid(new UserRoomListCallback(this,callback), AppDataManager.getInstance().getUserInfo());
    }

    public void fetchRoomByParams(ValueCallback<RoomInfo> callback, ProgramInfo programInfo) {
        // Creates a private room from the program's channelId, programId and id for the current
        // user; RoomCallback reports the resulting RoomInfo.
        ChatRoomApi.createPriRoom(new RoomCallback(this,callback),programInfo.channelId,programInfo.programId,programInfo.id,AppDataManager.getInstance().getUserInfo());
    }

    public void requestWithSession(DoneCallback callback, String hid) {
        ChatRoomApi.quitRoom(new DoneCallbackSend(this,callback),AppDataManager.getInstance().getUserInfo(),hid);
    }

    public void fetchPagedItems(DoneCallback callback, String hid, int offset, int limit) {
        ChatRoomApi.switchChannel(new DoneCallbackPlain(this,callback),AppDataManager.getInstance().getUserInfo(),hid,offset,limit);
    }

    public void fetchRoomPage(ValueCallback<RoomInfo> callback, UserAccount userInfo, String hid, int json) {
        ChatRoomApi.checkInRoom(new RoomInfoCallback(this,callback),userInfo,hid,json);
    }

    public void connectRoom(ValueCallback<Counter> callback, RoomInfo info) {
        // Resolves endpoints from the room's shareContent URL, and ChatIpListCallback keeps the
        // RoomInfo and the caller's callback.
        fetchMessageGroup(new ChatIpListCallback(this,info,callback), info.shareContent);
    }

    public void submitFriend(ValueCallback<FriendItem> callback, UserAccount user, FriendItem friendItem, String hid) {
        ChatRoomApi.sendMessageInRoom(new FriendsInfoCallback(this,callback),user,friendItem,hid);
    }

    public void fetchFriendsPage(ValueCallback<LinkedList<FriendItem>> callback, UserAccount user, String roomId, int offset, int limit, int mins, String message) {
        ChatRoomApi.getMessageInRoom(new FriendsListCallback(this,callback,message),user,roomId,offset,limit,mins);
    }

    /**
     * Private helper that fetches the URL and gives the parsed Endpoint list to the supplied
     * ListCallback through RoomListCallback.
     */
    private void fetchMessageGroup(ListCallback<Endpoint> callback, String requestUrl) {
        ChatRoomApi.getUrlAsync(new RoomListCallback(this,callback),requestUrl);
    }

    void connectMiop(ValueCallback<Counter> callback, int channelId) {
        // Any previous client is torn down first, so this manager holds at most one push client.
        disconnect();

        miopClient = new MIOP6ProtocolClient(messageQueue, 30000L, MIOP6Message.MIOP_VERSION_6);

        // Push user is "<uid>@<channel>" when logged in, else "<device id>@<channel>"
        UserAccount userInfo = AppDataManager.getInstance().getUserInfo();
        String userId = userInfo.isLoggedIn() ? "" + userInfo.uid + "@" + channelId : AppConfig.deviceId +"@"+channelId;

        // For example, a logged-in user with uid 42 on channel 7 is registered as "42@7".
        miopClient.setUser(userId);
        miopClient.setMessagePool(new MIOPMessagePool());
        // The listener keeps this manager so it can clear miopClient on a kick or an error.
        miopClient.setCallback(new MiopConnectionListener(this));

        miopClient.connect();

        // The caller is answered right after connect() returns, not on the server's ack (onAck
        // only logs). The Counter returns the channelId, so channel 7 gives count 7.
        Counter returned = new Counter();
        returned.count = channelId;
        deliverValue(callback, returned);
    }

    public void disconnect() {
        try {
            if (miopClient != null) {
                miopClient.disconnect();
                // Detaching the callback means the discarded client no longer holds a
                // MiopConnectionListener.
                miopClient.setCallback(null);
                miopClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchRoomId(ValueCallback<String> callback, int channelId) {
        ChatRoomApi.getPubRoomByChid(new RoomIdCallback(this,callback),channelId);
    }

    public void postWithStringValue(DoneCallback callback, String hid, String value) {
        // String.valueOf returns the string itself, or "null" when value is null.
        ChatRoomApi.kickUser(new VoidResultCallback(this,callback),AppDataManager.getInstance().getUserInfo(),hid,String.valueOf(value));
    }

    public void postWithIntValue(DoneCallback callback, String hid, int value) {
        ChatRoomApi.checkoutRoom(new DoneCallbackBasic(this,callback),AppDataManager.getInstance().getUserInfo(),hid,value);
    }

    public void submitData(DoneCallback callback, UserAccount userInfo, String hid, String value) {
        // The value is both sent as the new name and stored in DoneCallbackWithTag.
        ChatRoomApi.updatePriRoomName(new DoneCallbackWithTag(this,callback,value),userInfo,hid,value);
    }

    public void submitRequest(DoneCallback callback, UserAccount userInfo, String hid) {
        ChatRoomApi.deletePriRoom(new DoneCallbackEvent(this,callback),userInfo,hid);
    }

    public void fetchByName(ValueCallback<ResponseBean> callback, String requestUrl) {
        InviteApi.getInviteInfo(new ObjectCallback(this,callback),requestUrl);

    }

    public FeedbackAgent getFeedbackAgent() {
        // Built on first use with the Application stored by setApplication, which is null if that
        // method has not been called yet.
        if (feedbackAgent == null) {
            feedbackAgent = new FeedbackAgent(application);
        }
        return feedbackAgent;
    }
}
