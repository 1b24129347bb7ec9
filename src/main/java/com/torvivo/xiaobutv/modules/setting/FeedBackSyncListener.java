/*
 * Closes FeedBackActivity when a sync reports either a developer reply or a sent user reply. The
 * reply lists are ignored, and the isFinishing check skips finish when the screen is already
 * closing.
 */
package com.torvivo.xiaobutv.modules.setting;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedBackSyncListener implements SyncListener {
    final FeedBackActivity activity;
    FeedBackSyncListener(FeedBackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceiveDevReply(List<Reply> replyList) {
        if(!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onSendUserReply(List<Reply> replyList) {
        if(!activity.isFinishing()) {
            activity.finish();
        }
    }
}
