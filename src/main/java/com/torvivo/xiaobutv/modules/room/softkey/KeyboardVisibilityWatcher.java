/*
 * Detects whether the soft keyboard is open by comparing the root view's height with the window's
 * visible frame after each global layout pass. The Activity's content child is observed between
 * startListening and stopListening, which must be called on the same instance. The listener hears
 * only about changes in state, not about every layout pass.
 */
package com.torvivo.xiaobutv.modules.room.softkey;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torvivo.xiaobutv.logging.Logger;

/**
 * An utility class used to watch for keyboard visibility and notify about any changes
 * through the use of an {@link KeyboardVisibilityListener}.
 *
 */
public class KeyboardVisibilityWatcher {

    private final View contentView;
    private final LayoutListener layoutListener;
    private final static String TAG = KeyboardVisibilityWatcher.class.getSimpleName();

    public KeyboardVisibilityWatcher(Activity activity, KeyboardVisibilityListener listener) {
        contentView = getContentView(activity);
        layoutListener = new LayoutListener(activity, contentView, listener);
    }

    public void startListening() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stopListening() {
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    private static float dpToPx(Context context, float dp) {
        // densityDpi divided by 160 gives the dp scale: at 480 dpi, 100 dp becomes 300 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    private static View getContentView(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of the framework content frame, so the Activity must have set its
        // content view before the watcher is built.
        return content.getChildAt(0);
    }

    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final Rect visibleFrame = new Rect();
        private final int thresholdPx;
        private boolean keyboardShown = false;
        private View rootView;
        private KeyboardVisibilityListener listener;

        public LayoutListener(Activity activity, View rootView, KeyboardVisibilityListener listener) {
            thresholdPx = Math.round(dpToPx(activity, 100));
            this.rootView = rootView;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            // What the visible frame loses counts as keyboard height: a 1920 px root with an 1100
            // px frame gives 820, over a 300 px threshold, so the keyboard counts as shown.
            int heightDiff = rootView.getRootView().getHeight() - visibleFrame.height();
            boolean isVisible = heightDiff > thresholdPx;
            if (isVisible != keyboardShown) {
                keyboardShown = isVisible;
                Logger.debug(TAG, "onGlobalLayout:" + heightDiff);
                listener.onVisibilityChanged(isVisible, heightDiff);
            }
        }
    }
}
