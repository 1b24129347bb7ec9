/*
 * Data bean for a room participant that also carries chat-message fields. FriendsManager uses uid
 * for identity and status for presence, with 1 as online and 0 as offline. FriendComparator orders
 * items by status and then role. FriendListAdapter uses isVoiceIng to show or hide the speaking
 * bubble. toString writes out every field.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends.horizontal;

import com.torvivo.xiaobutv.base.BaseBean;

import java.util.Date;

public class FriendItem extends BaseBean {

    /**
     * Compared with equals throughout FriendsManager, so it must be non-null for stored items.
     */
    public String uid;
    public String name;
    public int role;
    /**
     * FriendListAdapter draws status 1 at full opacity and any other value at half.
     */
    public int status;
    public String headImg;
    public long localMessageId;
    public int type = 1;//消息的类型
    public int messageStatus = 1;//消息的发送状态
    public String messageContent;
    public int cmd;
    public int chid;
    public int ret = 0;
    public boolean isResend = false;
    public Date sendMessageTime; //消息时间错
    public boolean isVoiceIng = false;

    @Override
    public String toString() {
        return "FriendItem{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", role=" + role +
                ", status=" + status +
                ", haedImg='" + headImg + '\'' +
                ", localMessageId=" + localMessageId +
                ", type=" + type +
                ", messageStatus=" + messageStatus +
                ", messageContent='" + messageContent + '\'' +
                ", cmd=" + cmd +
                ", chid=" + chid +
                ", ret=" + ret +
                ", isResend=" + isResend +
                ", sendMessageTime=" + sendMessageTime +
                ", isVoiceIng=" + isVoiceIng +
                '}';
    }
}
