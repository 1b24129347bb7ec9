/*
 * Handles one of the parallel list requests of a ProgramDetailFragment load whose reply already
 * comes as groups, appending each group to the shared list in arrival order. Like
 * ProgramDetailPageCallback, it decrements pendingRequestCount, and the last reply appends
 * programList, ends the pull refresh and shows the groups.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.ItemList;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

import java.util.ArrayList;

class ProgramMoreDataCallback implements ListCallback<ItemList> {

        final ProgramDetailFragment fragment;
        final ArrayList list;

        ProgramMoreDataCallback(ProgramDetailFragment fragment, ArrayList list){
            this.fragment = fragment;
            this.list = list;
        }

        @Override
        public void onList(ArrayList<ItemList> groups) {
            fragment.pendingRequestCount--;

            if(fragment.isAdded()) {
                for (int i = 0; i < groups.size(); ++i) {
                    list.add(groups.get(i));
                }

                if (fragment.pendingRequestCount == 0) {
                    if (fragment.programList.size() > 0) {
                        list.addAll(fragment.programList);
                    }
                    fragment.pullRefreshView.onRefreshComplete();
                    fragment.listAdapter.setGroups(list);
                    if (fragment.listAdapter.getGroupCount() > 0) {
                        fragment.setViewState(0);
                    } else {
                        fragment.setViewState(3);
                    }
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            fragment.pendingRequestCount--;

            if(fragment.isAdded()) {
                // A failure that ends the load sets state 2 without handing the list to the
                // adapter, even when other requests already filled it. ProgramDetailPageCallback,
                // by contrast, still shows the filled groups in that case.
                if (fragment.pendingRequestCount == 0) {
                    fragment.pullRefreshView.onRefreshComplete();
                    fragment.setViewState(2);
                }
            }
        }
    }
