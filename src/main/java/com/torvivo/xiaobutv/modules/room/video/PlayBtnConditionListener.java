package com.torvivo.xiaobutv.modules.room.video;

/**
 * The play button takes touches only while the screen is not touch-locked.
 */
class PlayBtnConditionListener implements PlayBtn.TouchGate {
    PlayBtnConditionListener(BarSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public boolean allowTouch() {
        return !setup.barLayout.barListener.isLoadingShown();
    }

    final BarSetupRunnable setup;
}
