/*
 * Connects the detail list's pull-to-refresh: pulling down reloads programs through
 * loadPrograms(false), and pulling up loads nothing and only shows a toast.
 */
package com.torvivo.xiaobutv.modules.program;

import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvivo.xiaobutv.util.AppUtils;

class ProgramRefreshListener implements PullToRefreshBase.OnRefreshListener2<RecyclerView>{

        final ProgramDetailFragment fragment;

        ProgramRefreshListener(ProgramDetailFragment fragment){
            this.fragment = fragment;
        }

        // pulled down: reload the list
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            fragment.loadPrograms(false);
        }

        // pulled up
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            AppUtils.showToast(fragment.getActivity(), "Pull Up!");
        }
    }
