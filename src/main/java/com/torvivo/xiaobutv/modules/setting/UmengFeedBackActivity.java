/*
 * Shows the feedback conversation as a chat list and lets the user add messages. The agent comes
 * from ProgramManager2. initViews wires pull-to-refresh, the RecyclerView with ReplyAdapter and
 * the send button, then loads the list. The replies list is shared with ReplySyncListener.
 * refreshReplies rebuilds it from a hint header plus the stored replies and starts a sync, whose
 * callbacks append results and scroll to the end. sendReply adds the user's text to the
 * conversation and syncs again.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.core.net.NetworkMonitor;
import com.torvivo.xiaobutv.modules.program.ProgramTimeUtils;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DeviceInfo;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmengFeedBackActivity extends ActivityBase {
    private FeedbackAgent feedbackAgent;
    private RecyclerView replyList;
    private LinearLayoutManager layoutManager;
    private Button sendButton;
    private EditText inputEdit;
    private PullToRefreshRecyclerView refreshView;
    private Conversation conversation;
    ReplyAdapter adapter;
    /**
     * Package-private so ReplySyncListener can append to it. After refreshReplies, index 0 holds
     * the local hint header.
     */
    ArrayList<Reply> replies = new ArrayList<Reply>();

    public static void start(Context context) {
        Intent intent = new Intent(context, UmengFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mine_feedback);
        setContentView(R.layout.activity_setting_umeng_feedback);
        // Uses the shared agent from ProgramManager2 rather than creating one, as FeedBackActivity
        // does.
        feedbackAgent = ProgramManager2.getInstance().getFeedbackAgent();
        conversation = feedbackAgent.getDefaultConversation();
        // The conversation must be set first, because initViews ends with refreshReplies, which
        // reads it.
        initViews();
    }

    private void initViews() {
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.fb_reply_refresh);
        refreshView.setOnRefreshListener(new RefreshListener(this));
        replyList = refreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(this);
        replyList.setLayoutManager(layoutManager);
        adapter = new ReplyAdapter();
        replyList.setAdapter(adapter);
        sendButton = (Button)findViewById(R.id.fb_send_btn);
        sendButton.setOnClickListener(new SendClickListener(this));
        inputEdit = (EditText)findViewById(R.id.fb_send_content);
        refreshReplies();
    }

    /**
     * Rebuilds the list from scratch, so rows appended by earlier syncs are dropped and re-read
     * from the conversation's stored replies. It then starts a new sync whose results
     * ReplySyncListener appends to this same list.
     */
    final void refreshReplies() {
        if(null != conversation) {
            List<Reply> replyList = conversation.getReplyList();
            replies.clear();
            // The header is a locally built Reply with hint text, type "dev_reply" and time 0, so
            // it renders as a left-side developer message. It is never added to the conversation.
            Reply exHeader = new Reply(getString(R.string.feedback_content_ex_hint), "" , "dev_reply", 0L);
            replies.add(exHeader);
            replies.addAll(replyList);
            adapter.setItems(replies);
            syncConversation();
            scrollToBottom();
            // Ends the pull-to-refresh indicator after a pull-down, which also routes here.
            refreshView.onRefreshComplete();
        }
    }

    final void scrollToBottom() {
        if(replyList != null) {
            // Scrolls to the last index; the header keeps the list non-empty after a refresh, so
            // this is at least 0.
            replyList.scrollToPosition(replies.size() - 1);
        }
    }

    public class ReplyAdapter extends HeaderFooterAdapter {
        /**
         * A timestamp row is shown only when a message is further than this from the previous one.
         */
        private long timeThreshold = 300000L;//5 minutes
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((BaseViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * One layout holds both the left and right bubbles; bind decides which one is visible.
         */
        public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater li = LayoutInflater.from(context);
            View itemView = li.inflate(R.layout.widget_feedback_content_item, parent, false);
            ReplyViewHolder replyItemViewHolder = new ReplyViewHolder(itemView, context);
            return replyItemViewHolder;
        }

        public void bindItemHolder(BaseViewHolder holder, int position) {
            ReplyViewHolder replyViewHolder = (ReplyViewHolder)holder;
            replyViewHolder.bind(position);
        }


        public class ReplyViewHolder extends BaseViewHolder {
            public Context context;
            public RelativeLayout leftLayout, rightLayout;
            public ImageView leftPicView, rightPicView;
            public TextView leftMessageView, rightMessageView, timeView;

            public ReplyViewHolder(View view, Context context) {
                super(view);
                this.context = context;
                timeView = (TextView) view.findViewById(R.id.tv_time);
                leftMessageView = (TextView) view.findViewById(R.id.tv_left_message);
                rightMessageView = (TextView) view.findViewById(R.id.tv_right_message);
                leftPicView = (ImageView) view.findViewById(R.id.iv_left_pic);
                rightPicView = (ImageView) view.findViewById(R.id.iv_right_pic);
                leftLayout = (RelativeLayout) view.findViewById(R.id.rl_left);
                rightLayout = (RelativeLayout) view.findViewById(R.id.rl_right);
            }

            /**
             * Time handling: the label is hidden first because holders are recycled. Position 0,
             * the header, never shows a time, and position 1 always does. Later positions show it
             * only when the absolute gap to the previous reply exceeds five minutes. For example,
             * a gap of 299000 ms stays hidden, while 301000 ms shows the time.
             */
            public void bind(int position) {
                Reply reply = (Reply) getItem(position);
                boolean showTime = false;
                AppUtils.setViewVisibility(View.GONE, timeView);
                if(position > 0) {
                    if(position == 1) {
                        showTime = true;
                    } else {
                        Reply prevReply = (Reply) getItem(position - 1);
                        // If the previous item is null, showTime stays false and no time is shown.
                        if(null != prevReply) {
                            long diff = Math.abs(reply.created_at - prevReply.created_at);
                            showTime = diff > timeThreshold;
                        }
                    }
                    if(showTime) {
                        AppUtils.setViewVisibility(View.VISIBLE, timeView);
                        timeView.setText(ProgramTimeUtils.formatTime(context, reply.created_at));
                    }
                }
                // The "dev_reply" type, including the local header, goes in the left bubble; every
                // other type goes in the right bubble.
                if ("dev_reply".equals(reply.type)) {
                    AppUtils.setViewVisibility(View.VISIBLE, leftLayout);
                    AppUtils.setViewVisibility(View.GONE, rightLayout);
                    leftMessageView.setText(reply.content);
                } else {
                    AppUtils.setViewVisibility(View.GONE, leftLayout);
                    AppUtils.setViewVisibility(View.VISIBLE, rightLayout);
                    rightMessageView.setText(reply.content);
                    // The avatar is loaded only for a logged-in user with a non-empty imageUrl;
                    // otherwise no image load is started.
                    if(AppDataManager.getInstance().isLoggedIn()) {
                        UserAccount user = AppDataManager.getInstance().getUserInfo();
                        if (!TextUtils.isEmpty(user.imageUrl)) {
                            ImageLoader.withDefaultPlaceholder()
                                    .load2(context, user.imageUrl, rightPicView);
                        }
                    }
                }
            }
        }

    }

    /**
     * Empty input only shows a toast. Offline, a toast is shown and the method returns, leaving
     * the text in the box. Otherwise uid and nickname are merged into the agent's contact map (no
     * email here, unlike FeedBackActivity), the text is added to the conversation and synced.
     * onSendUserReply then appends only replies not already listed.
     */
    final void sendReply() {
        String content = inputEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToastRes(this, R.string.feedback_no_content);
        } else {
            if (!NetworkMonitor.isConnected(this)) {
                AppUtils.showToastRes(this, R.string.common_error_unkown);
                return;
            }
            UserAccount userAccount = AppDataManager.getInstance().getUserInfo();
            UserInfo userInfo = feedbackAgent.getUserInfo();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            Map<String, String> contactinfo = userInfo.getContact();
            if (contactinfo == null) {
                contactinfo = new HashMap<String, String>();
            }
            if(null != userAccount) {
                contactinfo.put("uid", userAccount.uid);
                contactinfo.put("plain", userAccount.nickname);
            }
            userInfo.setContact(contactinfo);
            feedbackAgent.setUserInfo(userInfo);
            if(!TextUtils.isEmpty(content)){
                conversation.addUserReply(content);
                syncConversation();
            }
            // The keyboard is hidden and the input cleared only on this send path.
            DeviceInfo.hideKeyboard(this, inputEdit.getWindowToken());
            inputEdit.setText("");
        }
    }

    private void syncConversation() {
        conversation.sync(new ReplySyncListener(this));
    }
}
