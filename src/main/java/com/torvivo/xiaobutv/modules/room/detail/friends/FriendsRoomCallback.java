/*
 * Share-flow listener that closes the fragment's progress dialog on start, finish and failure
 * alike, so the dialog stays up only until ShareHelper reports one of these events.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.modules.room.ShareHelper;

class FriendsRoomCallback implements ShareHelper.ProgramLoadListener{

    final FriendsFragment fragment;

    FriendsRoomCallback(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ApiException exception) {
        fragment.dismissLoading();
    }

    @Override
    public void onStart() {
        fragment.dismissLoading();
    }

    @Override
    public void onFinish() {
        fragment.dismissLoading();
    }
}
