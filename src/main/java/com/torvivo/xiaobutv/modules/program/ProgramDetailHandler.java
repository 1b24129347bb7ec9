/*
 * Performs banner slides on the handler's thread. The what field of each message carries the
 * target page index from ProgramBannerTask and is passed to the fragment's selectPage.
 */
package com.torvivo.xiaobutv.modules.program;

import android.os.Handler;
import android.os.Message;

class ProgramDetailHandler extends Handler{

        final ProgramDetailFragment fragment;

        ProgramDetailHandler(ProgramDetailFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fragment.selectPage(msg.what);
        }
    }
