/*
 * Delayed task that closes the share screen's activity, but only while the fragment is still added
 * and so has an activity.
 */
package com.torvivo.xiaobutv.modules.room.share;

class FinishActivityTask implements Runnable {
    final ShareClickListener parent;
    FinishActivityTask(ShareClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if ( parent.fragment.isAdded() ) {
            parent.fragment.getActivity().finish();
        }
    }
}
