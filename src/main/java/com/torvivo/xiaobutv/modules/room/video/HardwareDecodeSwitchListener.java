/*
 * Radio group listener that saves the decode preference, false for the soft button and true for
 * the hardware button, then calls onDanmuRefresh on the settings layout's listener.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.widget.RadioGroup;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;

class HardwareDecodeSwitchListener implements RadioGroup.OnCheckedChangeListener {
    final VideoSettingLayout settingLayout;

    HardwareDecodeSwitchListener(VideoSettingLayout vsl) {
        this.settingLayout = vsl;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_soft_solutions) {
            App.getInstance().getPrefUtil2().setUseHardwareDecode(false);
        } else if (checkedId == R.id.rb_hardware_solutions) {
            App.getInstance().getPrefUtil2().setUseHardwareDecode(true);
        }
        // Runs for any checked id; for an id matching neither button no preference is written and
        // only the refresh happens.
        settingLayout.listener.onDanmuRefresh();
    }
}
