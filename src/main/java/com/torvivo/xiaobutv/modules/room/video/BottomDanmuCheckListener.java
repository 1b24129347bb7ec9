/*
 * Checked-change listener that forwards only a switch to checked into
 * VideoSettingLayout.selectBottomDanmu; unchecking the button calls nothing.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.widget.CompoundButton;

class BottomDanmuCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VideoSettingLayout settingLayout;

    BottomDanmuCheckListener(VideoSettingLayout vsl) {
        this.settingLayout = vsl;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            settingLayout.selectBottomDanmu();
        }
    }
}
