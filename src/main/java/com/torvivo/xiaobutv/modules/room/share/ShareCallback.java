/*
 * Loading callback for the share flow. Whether loading starts, fails or finishes, it only
 * dismisses the share fragment's progress dialog, which ShareClickListener shows before calling
 * ShareHelper.
 */
package com.torvivo.xiaobutv.modules.room.share;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.modules.room.ShareHelper;

class ShareCallback implements ShareHelper.ProgramLoadListener {
    final ShareClickListener parent;
    ShareCallback( ShareClickListener parent ) {
        this.parent = parent;
    }

    @Override
    public void onFailure( ApiException exception ) {
        parent.fragment.dismissLoading();
    }

    @Override
    public void onStart() {
        parent.fragment.dismissLoading();
    }

    @Override
    public void onFinish() {
        parent.fragment.dismissLoading();
    }
}
