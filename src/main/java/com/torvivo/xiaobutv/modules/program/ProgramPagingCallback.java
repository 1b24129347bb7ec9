/*
 * Receives further days of programs for paging the detail list. Both success and failure clear
 * furtherDaysLoaded. On success the groups are added to programList and, when the adapter already
 * holds more than one group, appended to the adapter as well.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.ItemList;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

import java.util.ArrayList;

class ProgramPagingCallback implements ListCallback<ItemList> {

        final ProgramDetailFragment fragment;

        ProgramPagingCallback(ProgramDetailFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onList(ArrayList<ItemList> programs) {
            fragment.furtherDaysLoaded = false;

            if(fragment.isAdded()) {
                fragment.setLoadMoreState(false);
                for (int i = 0; i < programs.size(); ++i) {
                    fragment.programList.add(programs.get(i));
                }
                // Otherwise the groups stay in programList, which the page and more-data callbacks
                // append to the list when a full load finishes.
                if (fragment.listAdapter.getGroupCount() > 1) {
                    fragment.listAdapter.appendGroups(fragment.programList);
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            fragment.furtherDaysLoaded = false;
        }
    }
