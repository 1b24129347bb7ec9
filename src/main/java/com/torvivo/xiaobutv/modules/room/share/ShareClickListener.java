/*
 * Share button handler. With no program chosen it shows a toast. Otherwise it records the invite
 * event. If no invite url is known yet, it shows the loading dialog and asks ShareHelper to load
 * the program after login. With an invite url it shares the room link, using the fragment's cover
 * url when the program has none, and closes the activity one second later.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.modules.room.ShareHelper;
import com.torvivo.xiaobutv.util.AppUtils;

class ShareClickListener implements View.OnClickListener{
    final ShareRoomFragment fragment;
    ShareClickListener( ShareRoomFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v ) {
        if ( fragment.program == null ) {
            AppUtils.showToastRes( fragment.getActivity(), R.string.no_selected_program );
        } else {
            EventTracker.reportEvent(fragment.getActivity(), EventTracker.clickInviteFriends);
            if ( TextUtils.isEmpty( fragment.inviteUrl ) ) {
                fragment.showLoading();
                ShareHelper.loadProgramAfterLogin( fragment.getActivity(), fragment.program, new ShareCallback(this), true );
            } else {
                String coverUrl = fragment.program.coverUrl;
                if ( TextUtils.isEmpty( coverUrl ) ) {
                    coverUrl = fragment.coverUrl;
                }
                ShareHelper.shareRoomLink( fragment.getActivity(), fragment.inviteUrl, coverUrl, fragment.program.title, null );
                new Handler().postDelayed( new FinishActivityTask(this), 1000 );
            }
        }
    }
}
