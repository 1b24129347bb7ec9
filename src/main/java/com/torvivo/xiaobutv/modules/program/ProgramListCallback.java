/*
 * Receives the channel list for ProgramFragment, stores it and builds the pager from it. It then
 * shows state 0 when channels exist and state 3 when the list is null or empty.
 */
package com.torvivo.xiaobutv.modules.program;

import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

import java.util.ArrayList;

class ProgramListCallback implements ListCallback<Notice> {

        final ProgramFragment fragment;

        ProgramListCallback(ProgramFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onList(ArrayList<Notice> tabList) {

            if(fragment.isAdded()) {
                fragment.channels = tabList;

                // setupPager runs before the emptiness check, so it also receives a null or empty
                // channel list.
                fragment.setupPager();

                if (fragment.channels != null && fragment.channels.size() > 0) {
                    fragment.setViewState(0);
                } else {
                    fragment.setViewState(3);
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            fragment.setViewState(2);
        }
    }
