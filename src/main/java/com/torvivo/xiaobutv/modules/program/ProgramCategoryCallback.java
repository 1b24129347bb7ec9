/*
 * Receives the program category list for ProgramMoreListActivity and builds one tag tab per entry.
 * The tab whose code matches programTagId is selected. ProgramCategoryTabListener is attached only
 * after the tabs are built, styled and refreshed, so this first selection is not treated as a user
 * tab change.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.widget.SlidingTabView;

import java.util.ArrayList;

class ProgramCategoryCallback implements ListCallback<Notice> {

        final ProgramMoreListActivity activity;

        ProgramCategoryCallback(ProgramMoreListActivity activity){
            this.activity = activity;
        }

        @Override
        public void onList(ArrayList<Notice> tags) {
            activity.tags = tags;
            for (int i = 0; i < activity.tags.size(); ++i) {
                Notice tag = activity.tags.get(i);
                // The tab id is the tag's position in the list, which ProgramCategoryTabListener
                // relies on to map a tab index back to its tag.
                activity.tagTabView.addTab(new SlidingTabView.TabItem(i, tag.message, 0));
                if (tag.code == activity.programTagId) {
                    activity.tagTabView.selectTab(i, 0.0f, i);
                }
            }
            activity.styleTagTabs();
            activity.tagTabView.refresh();

            activity.tagTabView.setOnTabChangeListener(new ProgramCategoryTabListener(this));
        }

        @Override
        public void onError(ApiException e) {

        }
    }
