/*
 * Advances the banner when run: it picks the next page and sends that index as the message code to
 * the fragment's handler.
 */
package com.torvivo.xiaobutv.modules.program;

class ProgramBannerTask implements Runnable{

        final ProgramDetailFragment fragment;

        ProgramBannerTask(ProgramDetailFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void run() {
            int index = fragment.bannerPager.getCurrentItem() + 1;
            // With 3 pages and page 2 showing, index 3 wraps to 0; an empty banner also gives 0.
            if(index >= fragment.bannerAdapter.getCount()){
                index = 0;
            }
            fragment.handler.sendEmptyMessage(index);
        }
    }
