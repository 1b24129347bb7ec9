package com.torvivo.xiaobutv.modules.room.video;

/**
 * While the loading bar shows, the mute button lets touches pass; otherwise a press toggles mute.
 */
class PlayBtnConditionListener implements PlayBtn.TouchGate {
    PlayBtnConditionListener(BarSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public boolean allowTouch() {
        return setup.barLayout.barListener.isLoadingShown();
    }

    final BarSetupRunnable setup;
}
