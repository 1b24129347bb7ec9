/*
 * Collects a contact and a message and submits them as feedback through the Umeng FeedbackAgent.
 * onCreate builds the agent and takes its default conversation before the views exist. The submit
 * menu action then validates both fields, checks connectivity, merges the contact and any
 * logged-in account into the agent's user info, appends the message and syncs.
 * FeedBackSyncListener closes the screen when the sync reports back.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.net.NetworkMonitor;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends ActivityBase {
    private FeedbackAgent feedbackAgent;
    private EditText contactEdit;
    private EditText contentEdit;
    private Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mine_feedback);
        setContentView(R.layout.activity_setting_feedback);
        feedbackAgent = new FeedbackAgent(this);
        // This single conversation object is kept so that submitFeedback appends to and syncs the
        // same thread.
        conversation = feedbackAgent.getDefaultConversation();
        initViews();
    }

    private void initViews() {
        contactEdit = (EditText)findViewById(R.id.feedback_contact_edit);
        contentEdit = (EditText)findViewById(R.id.feedback_content_edit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_feedback_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_submit:
                submitFeedback();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void submitFeedback() {
        String contact = contactEdit.getEditableText().toString();
        String content = contentEdit.getText().toString();
        // Contact is checked first, so if both fields are empty only the no-contact toast appears.
        if(TextUtils.isEmpty(contact)) {
            AppUtils.showToastRes(this, R.string.feedback_no_contact);
        }else if(TextUtils.isEmpty(content)) {
            AppUtils.showToastRes(this, R.string.feedback_no_content);
        }else {
            // When offline, a generic error toast is shown and the method returns before user info
            // or the conversation is touched.
            if(!NetworkMonitor.isConnected(this)) {
                AppUtils.showToastRes(this, R.string.common_error_unkown);
                return;
            }
            UserAccount userAccount = AppDataManager.getInstance().getUserInfo();
            UserInfo userInfo = feedbackAgent.getUserInfo();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            // An existing contact map is reused, so earlier keys survive; "email" is overwritten
            // with the latest contact on each submit.
            Map<String, String> contactinfo = userInfo.getContact();
            if (contactinfo == null) {
                contactinfo = new HashMap<String, String>();
            }
            contactinfo.put("email", contact);
            // Without a logged-in account, only the email entry is sent.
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
            // The toast appears as soon as the sync is started; the screen closes later, from the
            // sync callback.
            AppUtils.showToastRes(this, R.string.feedback_submitted);
        }
    }

    private void syncConversation() {
        conversation.sync(new FeedBackSyncListener(this));
    }
}
