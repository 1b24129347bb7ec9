package com.torvivo.xiaobutv.modules.setting;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class ReplySyncListener implements SyncListener {
    final UmengFeedBackActivity activity;
    ReplySyncListener(UmengFeedBackActivity activity) {
        this.activity = activity;
    }
    /**
     * Both callbacks append the returned replies to the shared list, a sent reply only if it is
     * not listed yet, and push the whole list back to the adapter. The list keeps growing until
     * refreshReplies clears it.
     */
    @Override
    public void onReceiveDevReply(List<Reply> replyList) {
        activity.replies.addAll(replyList);
        activity.adapter.setItems(activity.replies);
        activity.scrollToBottom();
    }

    @Override
    public void onSendUserReply(List<Reply> replyList) {
        for (Reply reply : replyList) {
            if (!activity.replies.contains(reply)) {
                activity.replies.add(reply);
            }
        }
        activity.adapter.setItems(activity.replies);
        activity.scrollToBottom();
    }
}
