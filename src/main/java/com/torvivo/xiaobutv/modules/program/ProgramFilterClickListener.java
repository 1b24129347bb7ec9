/*
 * Shows the activity's search bar when clicked; the category and time-slot tab listeners hide it
 * again on any tab change.
 */
package com.torvivo.xiaobutv.modules.program;

import android.view.View;

class ProgramFilterClickListener implements View.OnClickListener{

        final ProgramMoreListActivity activity;

        ProgramFilterClickListener(ProgramMoreListActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.searchBar.setVisibility(View.VISIBLE);
        }
    }
