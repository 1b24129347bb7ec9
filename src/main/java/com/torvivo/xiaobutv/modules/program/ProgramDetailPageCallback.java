/*
 * Handles one of the parallel list requests of a ProgramDetailFragment load and merges its
 * programs into the group list that all of that load's callbacks share. The programs become one
 * group with timestamp 0, kept at the head of the list. pendingRequestCount counts the requests
 * still out. The reply that brings it to zero appends the already paged programList, ends the pull
 * refresh and hands the list to the adapter.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.ItemList;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

import java.util.ArrayList;

class ProgramDetailPageCallback implements ListCallback<ProgramInfo> {

        final ProgramDetailFragment fragment;
        final ArrayList list;

        ProgramDetailPageCallback(ProgramDetailFragment fragment, ArrayList list){
            this.fragment = fragment;
            this.list = list;
        }

        @Override
        public void onList(ArrayList<ProgramInfo> programs) {
            // The count is decremented before the isAdded check so it stays correct even when the
            // fragment is detached and the result is dropped.
            fragment.pendingRequestCount--;

            if(fragment.isAdded()) {
                if(programs.size() > 0){
                    ItemList pg = new ItemList();
                    pg.timestamp = 0l;
                    for (int i = 0; i < programs.size(); ++i) {
                        pg.items.add(programs.get(i));
                    }
                    // A timestamp 0 group already at the head is replaced; otherwise the new group
                    // goes in front. For example, [A] becomes [new, A], and [old0, A] becomes
                    // [new, A].
                    if (list.size() > 0) {
                        if (((ItemList) list.get(0)).timestamp == 0l) {
                            list.set(0, pg);
                        } else {
                            list.add(0, pg);
                        }
                    } else {
                        list.add(pg);
                    }
                }

                // With two requests out, the first reply takes the count to 1 and shows nothing.
                // The second takes it to 0 and shows the groups, in state 0 if any exist and state
                // 3 if none.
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
                // The last request to fail shows the loaded groups, or state 2 if there are none.
                if (fragment.pendingRequestCount == 0) {
                    if (fragment.programList.size() > 0) {
                        list.addAll(fragment.programList);
                    }
                    fragment.pullRefreshView.onRefreshComplete();
                    fragment.listAdapter.setGroups(list);
                    if (fragment.listAdapter.getGroupCount() > 0) {
                        fragment.setViewState(0);
                    } else {
                        fragment.setViewState(2);
                    }
                }
            }
        }
    }
