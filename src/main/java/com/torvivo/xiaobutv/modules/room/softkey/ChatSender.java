/*
 * Validates chat text typed into an EditText and publishes it, sharing one process-wide instance
 * between callers. getInstance creates the sender on first use and rebinds its Context on every
 * later call, so toasts and the login dialog use the latest caller's Context. sendMessage hides
 * the keyboard, rejects empty or over-long text, and asks for login when needed. It then wraps the
 * text with the user's nickname, avatar and current time in a FriendItem and hands it to every
 * registered MessageSendListener. Choosing to log in from that dialog reaches the LoginListener
 * given to setLoginListener, through LoginDialogListener.
 */
package com.torvivo.xiaobutv.modules.room.softkey;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 聊天消息发送逻辑，发送后通知所有监听者
 *
 */
public class ChatSender {
    private static ChatSender instance;
    private Context context;
    private KeyboardHelper keyboardHelper;
    /**
     * A set, so registering the same listener twice still delivers each message to it once;
     * delivery order is unspecified.
     */
    private HashSet<MessageSendListener> sendListeners=new HashSet<>();
    LoginListener loginListener;

    private final static String TAG = ChatSender.class.getSimpleName();

    private ChatSender(Context c) {
        context = c;
        keyboardHelper = KeyboardHelper.getInstance(c);
        // KeyboardHelper is itself a singleton, so this hides the keyboard of the window whose
        // Context first created that helper, not necessarily the one passed here.
        keyboardHelper.hideKeyboardFromWindow();
        sendListeners.clear();
    }

    public static ChatSender getInstance(Context c) {
        if (instance == null) {
            instance = new ChatSender(c);
        }
        instance.updateContext(c);
        return instance;
    }

    public void updateContext(Context context){
        if (this.context!=context){
            Logger.debug(TAG, "this.context != context");
        }
        this.context = context;
    }

    /**
     * Every path returns true, rejections included, so the result cannot tell a sent message from
     * a refused one. Length example: 150 characters fails the limit and the toast reports 10
     * characters over.
     */
    public boolean sendMessage(EditText editText, ViewGroup layout) {
        CharSequence message = editText.getText();
        keyboardHelper.hideKeyboard(editText);

        if (TextUtils.isEmpty(message) || message.length() <= 0) {
            Logger.debug(TAG, "message is null");
            AppUtils.showToast(context, context.getResources().getString(R.string.message_not_null));
            return true;
        }

        if (message.length() > 140) {
            Logger.debug(TAG, "message length > 140");
            AppUtils.showToast(context, "字数超过 140 字限制（超出 " + (message.length() - 140) + " 字）");
            return true;
        }

        if (!AppDataManager.getInstance().isLoggedIn()) {
            promptLogin();
            return true;
        }

        UserAccount userInfo = AppDataManager.getInstance().getUserInfo();
        Iterator<MessageSendListener> iterator=sendListeners.iterator();
        Logger.debug(TAG,"hashSet:"+sendListeners.size());
        FriendItem friend = new FriendItem();
        friend.name=userInfo.nickname;
        friend.headImg = userInfo.imageUrl;
        friend.messageContent=message.toString();
        friend.sendMessageTime=new Date();
        while (iterator.hasNext()){
            iterator.next().onMessageSend(friend);
        }
        // The field is cleared only after listeners were notified, so rejected text stays in place
        // for editing.
        editText.setText("");
        return true;
    }

    private void promptLogin() {
        DialogUtils.createDialog(context, null, context.getString(R.string.need_login_for_chatting),
                R.string.common_login, R.string.common_cancel,
                new LoginDialogListener(this), true, true).show();
    }

    public void addSendListener(MessageSendListener sendListener) {
        Logger.debug(TAG,"setOnSendListener:"+sendListener.toString());
        sendListeners.add(sendListener);
    }

    public void hideKeyboard(EditText editText) {
        keyboardHelper.hideKeyboard(editText);
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void clearSendListeners(){
        sendListeners.clear();
    }

    public interface LoginListener {
        void onLogin();
    }
}
