/*
 * Receives the result of the promotion check started by MainActivity.checkPromo: the info is
 * cached in the activity's UpdateManager, and acted on at once only for request id 0 when
 * UpdateManager allows it. Errors are ignored, and nothing happens once the activity is finishing.
 */
package com.torvivo.xiaobutv.main;

import com.torvivo.xiaobutv.download.PromoInfo;
import com.torvivo.xiaobutv.download.UpdateListener;
import com.torvivo.xiaobutv.download.UpdateManager;

class PromoCallbackImpl implements UpdateListener {
    final MainActivity activity;

    PromoCallbackImpl(MainActivity a) {
        activity = a;
    }

    @Override
    public void onError(int requestId, String errMsg) {
    }

    @Override
    public void onUpdate(PromoInfo info, boolean forUpgrade, int requestId) {
        if (!activity.isFinishing()) {
            activity.promoManager.setUpdateInfo(info);
            if (requestId == 0 && UpdateManager.isAllowedToUpdate(activity, info)) {
                activity.promoManager.handleCheckResult(activity, info, forUpgrade, requestId);
            }
        }
    }
}
