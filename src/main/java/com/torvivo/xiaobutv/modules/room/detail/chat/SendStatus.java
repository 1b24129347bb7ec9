/*
 * Shows beside a chat message whether it is sending, sent or failed, and offers a resend tap on
 * failure. setStatus stores the message and sets the visibility of the progress spinner and the
 * resend icon from its messageStatus. Tapping the icon marks the message as a resend and hands it
 * back to the MessageSendListener given through setOnSendListener. ChatFragment then submits it
 * again without adding a new row. Both setStatus and initData rely on the views looked up in
 * initViews.
 */
package com.torvivo.xiaobutv.modules.room.detail.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseFrameLayout;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.modules.room.softkey.MessageSendListener;
import com.torvivo.xiaobutv.util.AppUtils;

public class SendStatus extends BaseFrameLayout implements View.OnClickListener {

    private static final String TAG = SendStatus.class.getSimpleName();

    private FriendItem message;

    private ProgressBar progressBar;
    private ImageView resendIcon;


    public SendStatus(Context context) {
        super(context);
    }

    public SendStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatus(FriendItem status) {
        int statusFlag = status.messageStatus;
        this.message = status;
        // Any status other than 1, 2 or 3 leaves both views as they were.
        if(statusFlag == 1) {
            //发送中显示旋转进度框
            AppUtils.setViewVisibility(View.VISIBLE,progressBar);
            AppUtils.setViewVisibility(View.INVISIBLE,resendIcon);
        }else if(statusFlag == 2) {
            //发送成功隐藏所有小图
            AppUtils.setViewVisibility(View.GONE,progressBar);
            // The resend icon stays INVISIBLE rather than GONE, so it keeps its space while the
            // progress bar is removed from the layout.
            AppUtils.setViewVisibility(View.INVISIBLE,resendIcon);
        }else if(statusFlag == 3) {
            //发送失败显示重发按钮
            AppUtils.setViewVisibility(View.GONE,progressBar);
            AppUtils.setViewVisibility(View.VISIBLE,resendIcon);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_send_status_layout;
    }

    @Override
    protected void initData() {
        resendIcon.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_send_status);
        resendIcon = (ImageView) findViewById(R.id.iv_resend);
    }

    /**
     * 监听向服务器发送消息
     */
    private MessageSendListener listener;
    public void setOnSendListener(MessageSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The message and the listener must be set before a tap. The isResend flag is what makes
        // ChatFragment.onMessageSend skip adding the row a second time.
        if(v == resendIcon) {
            Logger.debug(TAG,"view == onSend");
            message.isResend = true;
            listener.onMessageSend(message);
        }
    }
}
