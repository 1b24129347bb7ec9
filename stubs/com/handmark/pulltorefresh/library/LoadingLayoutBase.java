/*
 * Stand-in for the pull-to-refresh library's LoadingLayoutBase (com.handmark.pulltorefresh.library):
 * the header or footer that PullToRefreshBase shows while the list is pulled. Own code written
 * from the app's callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;

public abstract class LoadingLayoutBase extends FrameLayout {

    public LoadingLayoutBase(Context context) {
        super(context);
    }

    /** Pull distance in pixels past which letting go refreshes; the list rests there while refreshing. */
    public abstract int getContentSize();

    /** Pulled, not far enough to refresh. */
    public abstract void pullToRefresh();

    /** Pulled by scaleOfLayout content sizes. */
    public abstract void onPull(float scaleOfLayout);

    /** Pulled far enough: letting go refreshes. */
    public abstract void releaseToRefresh();

    /** Refreshing. */
    public abstract void refreshing();

    /** Back at rest. */
    public abstract void reset();

    public abstract void setLastUpdatedLabel(CharSequence label);

    public abstract void setPullLabel(CharSequence pullLabel);

    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    public abstract void setReleaseLabel(CharSequence releaseLabel);

    public abstract void setTextTypeface(Typeface tf);
}
