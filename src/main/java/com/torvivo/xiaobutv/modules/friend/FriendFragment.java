/*
 * Shows a fragment whose view is inflated from friend_fragment once and kept in a field. Later
 * onCreateView calls return that same view instead of inflating a new one.
 */
package com.torvivo.xiaobutv.modules.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentBase;

public class FriendFragment extends FragmentBase {

    private View friendView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (friendView != null) {
            if (friendView.getParent() != null) {
                ((ViewGroup) friendView.getParent()).removeView(friendView);
            }
        } else {
            friendView = inflater.inflate(R.layout.friend_fragment, container, false);
            initViews(friendView);
        }

        return friendView;
    }

    /**
     * Runs only once, right after the first inflation. Its body is empty, so the cached view gets
     * no listeners or data.
     */
    private void initViews(View view) {

    }
}
