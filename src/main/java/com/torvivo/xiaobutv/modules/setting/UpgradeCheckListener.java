/*
 * Receives the result of the update check that SettingActivity.checkUpdate starts. onUpdate hands
 * type-1 results to the activity's UpdateManager, and onError closes the checking dialog and shows
 * a no-update toast. Both skip their work once the activity is finishing.
 */
package com.torvivo.xiaobutv.modules.setting;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.download.PromoInfo;
import com.torvivo.xiaobutv.download.UpdateListener;
import com.torvivo.xiaobutv.util.AppUtils;

class UpgradeCheckListener implements UpdateListener {
    final SettingActivity activity;

    UpgradeCheckListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onUpdate(PromoInfo promoInfo, boolean resume, int type) {
        if (!activity.isFinishing()) {
            // checkUpdate passes type 1, so results from that call are handled; other types are
            // ignored.
            if (type == 1) {
                activity.updateManager.handleCheckResult(activity, promoInfo, resume, type);
            }
        }
    }

    @Override
    public void onError(int type, String errorMsg) {
        if (!activity.isFinishing()) {
            // Every error is reported to the user as "no update found", whatever errorMsg says.
            activity.updateManager.dismissCheckingDialog();
            AppUtils.showToastRes(activity, R.string.upgrade_no_update_found);
        }
    }
}
