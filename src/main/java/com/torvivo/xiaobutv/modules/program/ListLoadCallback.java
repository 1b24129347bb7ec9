/*
 * Receives the current hot list from ProgramManager.loadCurrentHotPrograms for
 * ProgramMoreListFragment and handles it the same way GroupLoadCallback handles groups. After
 * adding the programs it stops the refresh spinner. It then sets state 0 and updates the adapter
 * when the list is non-empty, 3 when it is empty, and 2 on error.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;

import java.util.ArrayList;

/**
 * Puts the hot list into the fragment by appending to programs, which loadPrograms has just
 * replaced.
 */
class ListLoadCallback implements ListCallback<ProgramInfo> {

    final ProgramMoreListFragment fragment;

    ListLoadCallback(ProgramMoreListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onList(ArrayList<ProgramInfo> obj) {

        // The reply is ignored once the fragment is detached, because its views may already be
        // gone.
        if (!fragment.isAdded()) {
            return;
        }

        for (int i = 0; i < obj.size(); i++) {
            ProgramInfo p = obj.get(i);
            fragment.programs.add(p);
        }

        fragment.refreshLayout.setRefreshing(false);

        if (fragment.programs.size() > 0) {
            fragment.adapter.setItems(fragment.programs);
            fragment.setState(0);
        } else {
            fragment.setState(3);
        }
    }

    @Override
    public void onError(ApiException e) {
        if (!fragment.isAdded()) {
            return;
        }

        fragment.refreshLayout.setRefreshing(false);
        fragment.setState(2);
    }
}
