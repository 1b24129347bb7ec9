/*
 * Shows a chat room's messages as rows that all inflate one layout, and bindViewHolder switches
 * its sections by item type: 0 own, 1 others, 2 public notice, 3 blank placeholder, 4 welcome. The
 * first addMessage seeds the list with one blank item and a welcome item. Each new message first
 * replaces a remaining blank, then goes to index 0, so index 0 always holds the newest added
 * message. Adds post notifyTask to the base class handler instead of notifying at once.
 * updateStatus lets the send callbacks mark an own message as sent or failed.
 */
package com.torvivo.xiaobutv.modules.room.detail.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseAdapter2;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.modules.room.TimeFormatter;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.modules.room.softkey.MessageSendListener;
import com.torvivo.xiaobutv.modules.room.softkey.expression.EmojiParser;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.util.LinkedList;

/**
 * Desc : 聊天区域adapter
 * 0：自己发送的
 * 1：别人发送的
 * 2：公屏消息：进入/退出房间、改变频道等
 * 3：顶部空白占用
 * 4：欢迎消息
 */
public class ChatAdapter extends BaseAdapter2<ChatAdapter.MessageViewHolder> {

    private static final String TAG = ChatAdapter.class.getSimpleName();

    /**
     * Backing list for getItemCount and binding. It includes blank and welcome items, and the
     * newest message sits at index 0.
     */
    private LinkedList<FriendItem> messages = new LinkedList<>();
    /**
     * Blank placeholder items. They are created once and reused by every later reset.
     */
    private LinkedList<FriendItem> headerMessages = new LinkedList<>();

    /**
     * Handed to the SendStatus view of each own-message row on every bind.
     */
    private MessageSendListener sendListener;

    /** 两条消息之间的时间差值，超过该值则显示时间 */
    private long timeGapMillis = 5 * 60 * 1000;

    /**
     * 剩余的顶部空白项数：下一条消息替换 insertPosition - 1 处的空白项
     */
    private int insertPosition = 1;

    /**
     * Used to build emoji spans and to load avatars.
     */
    private Context context;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every type uses the same chat_content_item layout. bindViewHolder only switches which sections are
     * visible.
     */
    @Override
    public MessageViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_content_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void bindViewHolder(MessageViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        int visibility = 0;
        // Each lookup walks the LinkedList, so binding costs grow with position.
        final FriendItem item = messages.get(position);
        if (item.type == 3) {
            // INVISIBLE rather than GONE, so the blank row keeps its height and pushes real
            // content toward the other end.
            AppUtils.setViewVisibility(View.INVISIBLE, holder.contentLayout);
        } else {
            AppUtils.setViewVisibility(View.VISIBLE, holder.contentLayout);
            // 时间显示：找到下一条显示内容的消息项
            if (item.type != 2
                    && item.type != 4) {
                // The next content item has a higher index, which is the message added before this
                // one.
                FriendItem nextItem = findNextContentItem(position);
                if (nextItem == null) {
                    // 最后一项显示本节点的时间
                    if (showTimeIfGap(item, holder.timeText)) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                } else {
                    // 中间项需要计算与下一个节点的时间差值
                    if (showTimeBetween(item, nextItem, holder.timeText)) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                }
            } else {
                visibility = View.GONE;
            }
            // Applied after every branch, so a reused holder never keeps the time label from a
            // previous item.
            AppUtils.setViewVisibility(visibility, holder.timeText);

            if (item.type == 0) {
                AppUtils.setViewVisibility(View.GONE, holder.publicLayout);
                AppUtils.setViewVisibility(View.GONE, holder.leftLayout);
                AppUtils.setViewVisibility(View.VISIBLE, holder.rightLayout);
                // The text is rebuilt through EmojiParser so emoji codes render as images.
                holder.rightMessage.setText(EmojiParser.getInstance().buildSpannable(context, item.messageContent));
                holder.rightName.setText(item.name);
                ImageLoader.withDefaultPlaceholder().loadRounded(context, item.headImg, holder.rightPic);
                // Status and listener are reset on every bind because holders are recycled between
                // items.
                holder.sendStatus.setStatus(item);
                holder.sendStatus.setOnSendListener(sendListener);
            } else if (item.type == 1) {
                // 类型为1:他人的消息
                AppUtils.setViewVisibility(View.VISIBLE, holder.leftLayout);
                AppUtils.setViewVisibility(View.GONE, holder.rightLayout);
                AppUtils.setViewVisibility(View.GONE, holder.publicLayout);
                if (!TextUtils.isEmpty(item.messageContent)) {
                    holder.leftMessage.setText(EmojiParser.getInstance().buildSpannable(context, item.messageContent));
                } else {
                    // Cleared explicitly so a recycled row does not show the previous item's text.
                    holder.leftMessage.setText("");
                }
                ImageLoader.withDefaultPlaceholder().loadRounded(context, item.headImg, holder.leftPic);
                holder.leftName.setText(item.name);
            } else if (item.type == 2) {
                // 类型为2:公屏信息：xxx进入房间 / xxx被T出房间 / xxx退出房间 / xxx离开房间 / xxx改变频道
                AppUtils.setViewVisibility(View.GONE, holder.leftLayout);
                AppUtils.setViewVisibility(View.GONE, holder.rightLayout);
                AppUtils.setViewVisibility(View.VISIBLE, holder.publicLayout);
                // The cmd values map as follows: 4 entered, 2 kicked out, 3 exited, 1 left, and 0
                // changed channel, with the title resolved from chid.
                String tail = null;
                if (item.cmd == 4) {
                    tail = "进入房间";
                } else if (item.cmd == 2) {
                    tail = "被T出房间";
                } else if (item.cmd == 3) {
                    tail = "退出房间";
                } else if (item.cmd == 1) {
                    tail = "离开房间";
                } else if (item.cmd == 0) {
                    tail = "改变频道为" + ChannelManager.getInstance().getChannelTitle(item.chid);
                }
                if (!TextUtils.isEmpty(tail)) {
                    holder.publicMessage.setText(item.name + " " + tail);
                    AppUtils.setViewVisibility(View.GONE, holder.welcomeMessage);
                }
            } else if (item.type == 4) {
                // 欢迎信息固定显示
                AppUtils.setViewVisibility(View.VISIBLE, holder.welcomeMessage);
                AppUtils.setViewVisibility(View.GONE, holder.leftLayout);
                AppUtils.setViewVisibility(View.GONE, holder.rightLayout);
                AppUtils.setViewVisibility(View.VISIBLE, holder.publicLayout);
                // Cleared so a recycled row does not also show an old public notice next to the
                // welcome text.
                holder.publicMessage.setText("");
                holder.welcomeMessage.setText(item.messageContent);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts blank and welcome items too, not only real messages.
        return messages.size();
    }

    /** 添加一条消息 */
    public void addMessage(FriendItem message) {
        Logger.debug(TAG, "addMessage:" + message.toString());
        // 长列表中添加一条消息
        if (messages.size() == 0) {
            // 对第一条数据加上空白数据：顶部占用，使得数据看上去从下往上填充
            initHeaderMessages();
            messages.addAll(headerMessages);
            messages.add(createWelcomeMessage());
        }
        // Worked example: the first call yields [blank, welcome] with insertPosition 1. The
        // message replaces index 0, giving [m1, welcome], and insertPosition becomes 0. The next
        // message goes through addFirst, giving [m2, m1, welcome].
        if (insertPosition > 0) {
            // 插入一条普通消息：替换一条顶部头部item
            messages.set(insertPosition - 1, message);

            // 前移插入位置
            insertPosition--;
        } else {
            // 空白项已用完，插入到列表最前面
            messages.addFirst(message);
        }

        // 通过 handler 延后刷新
        handler.post(notifyTask);
    }

    /** 欢迎消息 */
    private FriendItem createWelcomeMessage() {
        Logger.debug(TAG, "load-createWelcome()");
        // Type 4 makes it skip time calculation and always show its text in the welcome view.
        FriendItem welcome = new FriendItem();
        welcome.type = 4;
        welcome.messageContent = "欢迎您进入聊天室!";
        return welcome;
    }

    /** 添加全部的消息：历史消息 */
    public void addAllMessages(LinkedList<FriendItem> historyMessages) {
        Logger.debug(TAG, "addAllMessage:");
        // Starts from an empty list, and initHeaderMessages resets insertPosition to 1 so the next
        // addMessage replaces the blank.
        messages.clear();
        initHeaderMessages();
        messages.addAll(headerMessages);
        // This changes the caller's list. The result is [blank, welcome, history in the given
        // order].
        historyMessages.addFirst(createWelcomeMessage());
        messages.addAll(historyMessages);

        // 更新数据
        handler.post(notifyTask);
    }

    /**
     * Scans from index 0 and changes only the first own message (type 0) whose localMessageId
     * matches. If none matches, nothing happens.
     */
    public void updateStatus(long localMessageId, boolean success) {
        int index = 0;
        for (FriendItem item : messages) {
            if (item.type == 0 && item.localMessageId == localMessageId) {
                // 2：发送成功，3：发送失败
                if (success) {
                    item.messageStatus = 2;
                } else {
                    item.messageStatus = 3;
                }
                Logger.debug(TAG, "setStatus:" + item.toString());
                messages.set(index, item);
                // Notified directly, not through the handler, and only for the changed row.
                notifyItemChanged(index);
                break;
            }
            index++;
        }
    }

    public void setSendListener(MessageSendListener listener) {
        sendListener = listener;
    }

    /**
     * Returns the closest later item of type 0 or 1, skipping notices, blanks and the welcome
     * item. It returns null when position is the last index or no such item follows.
     */
    private FriendItem findNextContentItem(int position) {
        if (position < getItemCount() - 1) {
            for (int i = position + 1; i < getItemCount(); i++) {
                FriendItem item = messages.get(i);
                if (item.type != 2
                        && item.type != 3
                        && item.type != 4) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Used for the last content item: it compares against the current time. Example: with a 300000
     * ms gap, a message sent 360000 ms ago shows its time, while one sent 120000 ms ago does not.
     * Math.abs also counts send times ahead of the clock.
     */
    private boolean showTimeIfGap(FriendItem item, TextView timeView) {
        boolean showing = false;
        if (Math.abs(System.currentTimeMillis() - item.sendMessageTime.getTime()) >= timeGapMillis) {
            timeView.setText(TimeFormatter.getInstance().formatTime(item.sendMessageTime));
            showing = true;
        }
        return showing;
    }

    /**
     * Example: messages 420000 ms apart exceed the 300000 ms gap, so this item shows its own send
     * time. At 200000 ms apart it stays hidden. Text is set only when shown, and the caller hides
     * the view otherwise.
     */
    private boolean showTimeBetween(FriendItem item, FriendItem nextItem, TextView timeView) {
        boolean showing = false;
        if (Math.abs(item.sendMessageTime.getTime() - nextItem.sendMessageTime.getTime()) >= timeGapMillis) {
            showing = true;
            timeView.setText(TimeFormatter.getInstance().formatTime(item.sendMessageTime));
        }
        return showing;
    }

    /** 初始化头部空白位置：数据向量从底部开始 */
    private void initHeaderMessages() {
        // The header list is filled only while empty, and every call resets insertPosition.
        // The loop creates exactly one blank item.
        if (headerMessages.size() == 0) {
            for (int i = 0; i < 1; i++) {
                FriendItem header = new FriendItem();
                header.type = 3;
                headerMessages.add(header);
            }
        }
        insertPosition = headerMessages.size();
    }

    /**
     * Caches every section of chat_content_item so bindViewHolder can toggle them without lookups.
     */
    public static class MessageViewHolder extends BaseViewHolder {
        private RelativeLayout leftLayout;
        private RelativeLayout rightLayout;
        private FrameLayout publicLayout;
        private TextView leftMessage, rightMessage, publicMessage, timeText, welcomeMessage;
        private TextView leftName, rightName;
        private ImageView leftPic, rightPic;
        private SendStatus sendStatus;
        private LinearLayout contentLayout;

        /**
         * Each cast must match the view type in chat_content_item, or construction throws
         * ClassCastException.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_left);
            leftMessage = (TextView) itemView.findViewById(R.id.tv_left_message);
            leftPic = (ImageView) itemView.findViewById(R.id.iv_left_pic);
            leftName = (TextView) itemView.findViewById(R.id.tv_left_name);

            rightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_right);
            rightMessage = (TextView) itemView.findViewById(R.id.tv_right_message);
            rightName = (TextView) itemView.findViewById(R.id.tv_right_name);
            rightPic = (ImageView) itemView.findViewById(R.id.iv_right_pic);
            sendStatus = (SendStatus) itemView.findViewById(R.id.send_status);

            publicLayout = (FrameLayout) itemView.findViewById(R.id.rl_public);
            publicMessage = (TextView) itemView.findViewById(R.id.tv_public_message);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            welcomeMessage = (TextView) itemView.findViewById(R.id.tv_welcome_message);

            // The outer container that bindViewHolder hides for blank items.
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }
}
