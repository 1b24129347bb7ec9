/*
 * Reloads the ProgramMoreListFragment's programs with loadPrograms(false) when the user pulls to
 * refresh; the pull-enable and pull-distance events are ignored.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;

class ProgramMoreRefreshListener implements RecyclerViewRefreshLayout.OnPullRefreshListener{

        final ProgramMoreListFragment fragment;

        ProgramMoreRefreshListener(ProgramMoreListFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onPullEnable(boolean enabled) {

        }

        @Override
        public void onPullDistance(int state) {

        }

        @Override
        public void onRefresh() {
            fragment.loadPrograms(false);
        }
    }
