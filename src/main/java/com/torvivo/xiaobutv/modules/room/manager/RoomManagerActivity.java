/*
 * Room management screen: shows the room name, the member grid and the quit button, and lets the
 * user rename the room, invite, kick members or quit. Launch data comes from the extras written by
 * start and read in initData, which then builds the FriendsAdapter for the user id. Server calls
 * go through ProgramManager2 with callback classes that write back to the package-visible
 * roomName, nameText and quitCallback. Renaming runs through CommonEditActivity with request code
 * 2000 and finishes in onActivityResult.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseMessageActivity;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;
import com.torvivo.xiaobutv.modules.room.share.ShareRoomActivity;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;
import com.torvivo.xiaobutv.widget.activity.CommonEditActivity;

public class RoomManagerActivity extends BaseMessageActivity implements View.OnClickListener, FriendsAdapter.Listener {
    static final String TAG = RoomManagerActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private TextView quitButton;
    String roomName;
    String roomId;
    private String uid;
    private String inviteUrl;
    private String cover;
    private ProgramInfo programItem;
    TextView nameText;
    private RelativeLayout nameLayout;
    private RelativeLayout editNameLayout;
    FriendsAdapter friendsAdapter;
    /**
     * Created with the activity and returned by createMessageReceiver whenever it is asked for.
     */
    private BroadcastReceiver receiver = new RoomReceiver(this);

    /**
     * One instance serves every quit attempt, because QuitDialogListener reads it from here.
     */
    DoneCallback quitCallback = new RoomQuitCallback(this);

    public static void start(Context context, String roomId, String roomName, String uid, String inviteUrl, String cover, ProgramInfo programInfo) {
        Intent intent = new Intent(context, RoomManagerActivity.class);
        Bundle bundle = new Bundle();
        // The keys written here must match the ones read in initData.
        bundle.putString("roomId", roomId);
        bundle.putString("roomName", roomName);
        bundle.putString("uid", uid);
        bundle.putString("inviteUrl", inviteUrl);
        bundle.putString("cover", cover);
        // The ProgramInfo is stored as a Serializable and cast back in initData.
        bundle.putSerializable("programItem", programInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_manager_layout;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        quitButton = (TextView) findViewById(R.id.tv_quit_room);
        nameText = (TextView) findViewById(R.id.tv_name);
        nameLayout = (RelativeLayout) findViewById(R.id.rl);
        editNameLayout = (RelativeLayout) findViewById(R.id.ll_edit_name);

    }

    @Override
    protected void initData() {
        setTitle(R.string.room_info);
        Bundle bundle = getIntent().getExtras();
        // Without extras, all fields stay null, so the adapter gets a null user id and the name
        // text keeps its layout default.
        if (bundle != null) {
            roomId = bundle.getString("roomId");
            roomName = bundle.getString("roomName");
            uid = bundle.getString("uid");
            inviteUrl = bundle.getString("inviteUrl");
            cover = bundle.getString("cover");
            programItem = (ProgramInfo) bundle.getSerializable("programItem");

        }
        if (!TextUtils.isEmpty(roomName)) {
            nameText.setText(roomName);
            // The black text color is applied only when a real name is shown.
            nameText.setTextColor(getResources().getColor(R.color.text_black));
        }

        recyclerView.setHasFixedSize(true);

        friendsAdapter = new FriendsAdapter(this, uid);
        // Members are laid out five per row.
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 5));

        // The role is computed here so the first bind already knows whether kick icons apply.
        // Later changes recompute it through the adapter's observer callback.
        FriendsManager.getInstance().updateRole(uid);
        recyclerView.setAdapter(friendsAdapter);

        quitButton.setOnClickListener(this);

        friendsAdapter.setListener(this);

        editNameLayout.setOnClickListener(this);

    }

    @Override
    protected BroadcastReceiver createMessageReceiver() {
        return receiver;
    }

    @Override
    public void onClick(View v) {
        if (v == quitButton) {
            showQuitDialog();
            return;
        }
        if (v == editNameLayout) {
            // 2000 is the request code that onActivityResult matches to start the rename, and the
            // current name is passed in as the initial text.
            CommonEditActivity.start(this, "修改房间名称", roomName, getString(R.string.room_name_hint), getString(R.string.room_name_invalid), 2000);
            return;
        }
    }

    private void showQuitDialog() {
        DialogUtils.createDialog(this, null, getString(R.string.quit_room_tip),
                R.string.common_ok, R.string.common_cancel,
                new QuitDialogListener(this), true, true).show();
    }

    @Override
    public void onInviteClick() {
        ShareRoomActivity.start(this, programItem, inviteUrl, cover);
        // After the share screen starts, message code 1000 is also sent through the base class.
        sendMessageCode(1000);
    }

    @Override
    public void onKickClick(int position) {
        // KickCallback reads the uid at the same position when it is built, so the request and the
        // later removal both refer to the member the user tapped.
        ProgramManager2.getInstance().postWithStringValue(new KickCallback(this, position), roomId, FriendsManager.getInstance().getFriend(position).uid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or null data falls through to the base class. An empty or unchanged
        // name returns early and skips it.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String roomName = data.getStringExtra("result");
                if (TextUtils.isEmpty(roomName)) {
                    return;
                }
                // A name equal to the current one is reported as success without a server call.
                if (this.roomName != null && roomName.equals(this.roomName)) {
                    AppUtils.showToast(RoomManagerActivity.this, getString(R.string.update_room_name_success));

                    return;
                }

                // Only request code 2000 starts a rename. A changed, non-empty result under any
                // other code does nothing here.
                switch (requestCode) {
                    case 2000:
                        UserAccount userInfo = AppDataManager.getInstance().getUserInfo();
                        ProgramManager2.getInstance().submitData(new RenameCallback(this, roomName), userInfo, roomId, roomName);
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
