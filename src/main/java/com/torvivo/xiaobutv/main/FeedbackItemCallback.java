package com.torvivo.xiaobutv.main;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;
import com.torvivo.xiaobutv.App;

import java.util.List;

/**
 * Sync of the feedback conversation started by the splash. A developer reply marks the new-reply
 * flag that shows the badge on the mine tab.
 */
class FeedbackItemCallback implements SyncListener {
    final SplashActivity activity;

    FeedbackItemCallback(SplashActivity a) {
        activity = a;
    }

    @Override
    public void onReceiveDevReply(List<Reply> replyList) {
        if (replyList != null && !replyList.isEmpty()) {
            App.getInstance().getPrefUtil2().setFirstHasNewReply(true);
        }
    }

    @Override
    public void onSendUserReply(List<Reply> replyList) {
    }
}
