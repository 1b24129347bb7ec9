/*
 * Shows a room's chat as a vertical list and sends the messages typed in the room. When its view
 * is created it registers as send listener with ChatSender and the adapter, and registers with the
 * RoomActivity and the PushMessageHandler. Both new sends and resend taps therefore arrive in
 * onMessageSend, which submits them through ProgramManager2 with a SendMessageCallback.
 * onRoomChanged asks for the first 20 history items through a HistoryCallback. The activity's
 * roomInfo must be set before a send, since the room id and room type are read from it.
 */
package com.torvivo.xiaobutv.modules.room.detail.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.PushMessageHandler;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.modules.room.softkey.MessageSendListener;
import com.torvivo.xiaobutv.modules.room.softkey.ChatSender;

public class ChatFragment extends FragmentBase implements View.OnClickListener,RoomEventListener,ChatItemListener,MessageSendListener {
    static final String TAG = ChatFragment.class.getSimpleName();

    private View rootView;
    ChatAdapter adapter;
    private RecyclerView recyclerView;
    RoomActivity activity;
    LinearLayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // Only detaches the previous root from its old parent; a new root is inflated below in
        // every case.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // On an inflate failure the previous root, or null on the first call, is returned and
        // findViews and init are skipped, so no listeners are registered for that call.
        try {
            rootView = inflater.inflate(R.layout.room_chat_layout, container, false);
        } catch (InflateException e) {

            return rootView;
        }

        findViews(rootView);
        init();
        return rootView;
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);


        // The cast throws ClassCastException under any other activity, and init later relies on
        // this reference for setChatDetail.
        activity = (RoomActivity) getActivity();



    }

    private void init() {

        recyclerView.setHasFixedSize(true);
        // With reverseLayout true the adapter's first item is drawn at the bottom and the list
        // grows upward.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        ChatSender.getInstance(getContext()).addSendListener(this);
        adapter.setSendListener(this);
        activity.setChatDetail(this);
        PushMessageHandler.getInstance().setChatListener(this);

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * 向服务器发送消息
     *
     */
    @Override
    public void onMessageSend(FriendItem message) {
        Logger.debug(TAG, "onSend");
        // The current time in milliseconds is used as the local id, so a resend gets a new id in
        // place of the old one.
        message.localMessageId = System.currentTimeMillis();
        message.type = 0;
        // A resend, flagged by SendStatus, already has its row in the list, so only new messages
        // are added before submitting.
        if (!message.isResend) {
            adapter.addMessage(message);
        }
        // The room id is passed in the parameter that sendMessage names type.
        sendMessage(message, activity.roomInfo.roomId);
    }

    /**
     * A logged-out user submits with a null user. Every send records the general send event plus
     * one of two room events, chosen by whether roomType equals 1638.
     */
    private void sendMessage(FriendItem message, String type) {
        UserAccount user = null;
        if (AppDataManager.getInstance().isLoggedIn()) {
            user = AppDataManager.getInstance().getUserInfo();
        }
        EventTracker.reportEvent(getContext(), EventTracker.sendMessage);
        if (activity.roomInfo.roomType == 1638) {
            EventTracker.reportEvent(getContext(), EventTracker.sendMessageFromPublicRoom);
        } else {
            EventTracker.reportEvent(getContext(), EventTracker.sendMessageFromPrivateRoom);
        }

        Logger.debug(TAG, "sendMessage");
        ProgramManager2.getInstance().submitFriend(new SendMessageCallback(this), user, message, type);
    }

    /**
     * 查询聊天记录
     */
    @Override
    public void onRoomChanged(RoomInfo room) {
        UserAccount user = AppDataManager.getInstance().getUserInfo();
        // Requests the page starting at 0 with 20 items. Unlike sendMessage, it reads the user
        // info without checking the login state.
        ProgramManager2.getInstance().fetchFriendsPage(new HistoryCallback(this), user, room.roomId, room.roomType, 0, 20, room.userId);
    }

    @Override
    public void onItemLongClick(FriendItem message) {
        // A message whose uid matches the room's userId is only logged; any other message is
        // appended to the list.
        if (TextUtils.equals(activity.roomInfo.userId, message.uid)) {
            Logger.debug(TAG, "onReceiveMessage return:" + activity.roomInfo.userId);
        } else {
            adapter.addMessage(message);
        }

    }

    @Override
    public void onItemClick(FriendItem message, int code) {
        // The room notice is added as its own row with type 2 and its cmd.
        message.type = 2;
        message.cmd = code;
        adapter.addMessage(message);
    }
}
