/*
 * Handles a category tab change in ProgramMoreListActivity. It hides the search bar if it is
 * showing, stores the chosen tag's code as programTagId and reloads the list fragment for that tag
 * at the activity's current time.
 */
package com.torvivo.xiaobutv.modules.program;

import android.view.View;

import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.widget.SlidingTabView;

class ProgramCategoryTabListener implements SlidingTabView.OnTabChangeListener{

        final ProgramCategoryCallback callback;

        ProgramCategoryTabListener(ProgramCategoryCallback callback){
            this.callback = callback;
        }

        @Override
        public void onTabChanged(int index) {
            if (callback.activity.searchBar.getVisibility() == View.VISIBLE) {
                callback.activity.searchBar.setVisibility(View.GONE);
            }
            Notice tag = callback.activity.tags.get(index);
            callback.activity.programTagId = tag.code;
            callback.activity.listFragment.setParams(callback.activity.programTagId, callback.activity.currentTime, true);
        }
    }
