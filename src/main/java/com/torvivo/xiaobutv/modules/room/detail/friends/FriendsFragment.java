/*
 * Fragment inside the room screen that shows the invite list; tapping the invite button starts a
 * share flow for the room's program. inviteFriend picks the program and shows a progress dialog.
 * It then hands off to ShareHelper.loadProgramAfterLogin with a FriendsRoomCallback, which
 * dismisses the dialog on start, finish or failure. onResume also dismisses the dialog. The host
 * activity must be a RoomActivity, since it is cast when the view is created.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.ShareHelper;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;

public class FriendsFragment extends FragmentBase implements FriendsAdapter.OnInviteClickListener {

    private static final String TAG = FriendsFragment.class.getSimpleName();
    private RoomActivity roomActivity;
    private RecyclerView recyclerView;
    private Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.room_friends_layout, container, false);
        initViews(view);
        setupRecyclerView();
        return view;
    }

    private void initViews(View view) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        roomActivity = (RoomActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    }

    private void setupRecyclerView () {
        final FriendsAdapter adapter = new FriendsAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The fragment itself handles invite clicks through onClick below.
        adapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        inviteFriend();
    }

    @Override
    public void onResume() {
        // Closes any progress dialog still showing when the fragment comes back to the foreground.
        dismissLoading();
        super.onResume();
    }

    private void inviteFriend() {
        // Nothing happens without room info or its programInfo, even if lastProgram is set.
        if (roomActivity.roomInfo == null || roomActivity.roomInfo.programInfo == null) {
            return;
        }
        // lastProgram takes precedence, and programInfo is used only when it is null.
        ProgramInfo programInfo = roomActivity.roomInfo.lastProgram;
        ProgramInfo info = null;
        if(programInfo != null){
            info = programInfo;
        }else{
            info = roomActivity.roomInfo.programInfo;
        }
        showLoading();
        ShareHelper.ProgramLoadListener listener = new FriendsRoomCallback(this);
        ShareHelper.loadProgramAfterLogin(getActivity(), info, listener, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A toast is shown only for a RESULT_OK result that carries data; every result is still
        // passed on to the superclass.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if(data.getIntExtra("result",0) == 65536002){
                AppUtils.showToast(getContext(),getContext().getResources().getString(R.string.login_fail));
            }else{
                AppUtils.showToast(getContext(),getContext().getResources().getString(R.string.login_fail));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showLoading(){
        // The dialog is created lazily and reused until dismissLoading clears the field.
        if(loadingDialog == null){
            loadingDialog = DialogUtils.createProgressDialog(getActivity(), getResources().getString(R.string.common_redirect), null);
        }

        if(loadingDialog != null){
            // The close button, if the dialog layout has one, is hidden before the dialog is
            // shown.
            View closeView = loadingDialog.findViewById(R.id.btnClose);
            if(closeView != null)
                closeView.setVisibility(View.GONE);
            loadingDialog.show();
        }
    }

    /**
     * Package-private so FriendsRoomCallback can call it; nulling the field makes the next
     * showLoading build a fresh dialog.
     */
    final void dismissLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
