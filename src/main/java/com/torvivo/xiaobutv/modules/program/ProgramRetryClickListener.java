/*
 * Calls reload on the given ProgramFragmentBase whenever the view it is set on is clicked.
 */
package com.torvivo.xiaobutv.modules.program;

import android.view.View;

class ProgramRetryClickListener implements View.OnClickListener{

        final ProgramFragmentBase base;

        ProgramRetryClickListener(ProgramFragmentBase base){
            this.base = base;
        }

        @Override
        public void onClick(View v) {
            base.reload();
        }
    }
