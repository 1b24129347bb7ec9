// Stand-in for the closed Umeng feedback SDK (com.umeng.fb.SyncListener): told the outcome of a
// conversation sync.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

    void onReceiveDevReply(List<Reply> replyList);

    void onSendUserReply(List<Reply> replyList);
}
