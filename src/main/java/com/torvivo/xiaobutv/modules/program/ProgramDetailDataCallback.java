/*
 * Receives the programs for the detail fragment's banner. A non-empty result replaces the banner
 * items, restarts the auto-slide delay, binds the first program and shows the banner. An empty
 * result or an error hides the banner. Results that arrive after the fragment is detached are
 * ignored.
 */
package com.torvivo.xiaobutv.modules.program;

import android.view.View;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

import java.util.ArrayList;

class ProgramDetailDataCallback implements ListCallback<ProgramInfo> {

        final ProgramDetailFragment fragment;

        ProgramDetailDataCallback(ProgramDetailFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onList(ArrayList<ProgramInfo> programs) {
            if(fragment.isAdded()) {
                if (programs.size() > 0) {
                    fragment.bannerAdapter.setItems(programs);
                    // A slide that ticked while the banner was empty changed no page and did not
                    // re-arm, so the delay restarts with the new items.
                    fragment.handler.removeCallbacks(fragment.autoSlideTask);
                    fragment.handler.postDelayed(fragment.autoSlideTask, fragment.bannerDelayMillis);
                    // The first program of the new list is bound right away, the same call the
                    // page listener makes for each selected page.
                    fragment.bindBanner(programs.get(0));
                    fragment.slideImageView.setVisibility(View.VISIBLE);
                } else {
                    fragment.slideImageView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            if(fragment.isAdded()) {
                fragment.slideImageView.setVisibility(View.GONE);
            }
        }
    }
