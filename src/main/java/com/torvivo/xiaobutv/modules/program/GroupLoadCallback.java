/*
 * Moves the period groups from ProgramManager.loadPeriodPrograms into the fragment's shared
 * programs list, in group order. It then stops the pull-to-refresh spinner and picks the fragment
 * state: 0 with the adapter updated when any program arrived, 3 when the groups held none, and 2
 * on error.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.ItemList;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;

import java.util.ArrayList;

class GroupLoadCallback implements ListCallback<ItemList> {

    final ProgramMoreListFragment fragment;

    GroupLoadCallback(ProgramMoreListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onList(ArrayList<ItemList> groups) {
        // A reply that arrives after the fragment is detached is dropped, so neither the list nor
        // its views are touched.
        if (!fragment.isAdded()) {
            return;
        }

        for (int i = 0; i < groups.size(); i++) {
            ItemList gp = groups.get(i);
            fragment.programs.addAll(gp.items);
        }

        fragment.refreshLayout.setRefreshing(false);

        if (fragment.programs.size() > 0) {
            fragment.setState(0);
            fragment.adapter.setItems(fragment.programs);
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
