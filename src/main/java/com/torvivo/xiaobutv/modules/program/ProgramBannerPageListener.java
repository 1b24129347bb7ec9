/*
 * Reacts to the banner pager landing on a page by restarting the auto-slide countdown and binding
 * the program now shown. Nothing happens once the fragment is detached.
 */
package com.torvivo.xiaobutv.modules.program;

import android.support.v4.view.ViewPager;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;

class ProgramBannerPageListener implements ViewPager.OnPageChangeListener{
        final ProgramDetailFragment fragment;

        ProgramBannerPageListener(ProgramDetailFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            if(fragment.isAdded()){
                // The pending task is removed first so only one countdown runs, and a manual swipe
                // gets a full bannerDelayMillis before the next automatic slide.
                fragment.handler.removeCallbacks(fragment.autoSlideTask);
                fragment.handler.postDelayed(fragment.autoSlideTask,
                        fragment.bannerDelayMillis);

                ProgramInfo item = fragment.bannerAdapter.getItem(position);
                fragment.bindBanner(item);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }
