/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh.library):
 * a view around a scrolling view that can be pulled past its start (or end) to refresh. Own code
 * written from the app's callers. Options come from the PullToRefresh styleable
 * (res/values/widgets_attrs.xml).
 */
package com.handmark.pulltorefresh.library;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.internal.FlipLoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.torvivo.xiaobutv.R;

/**
 * Wraps a view made by the subclass and scrolls it past its top or bottom edge when the user drags
 * there, then calls the refresh listener on release. In this stub the edge check always uses
 * canScrollVertically, and both loading layouts are always built vertical. The library's
 * PullToRefreshBase instead asks subclasses through isReadyForPullStart and isReadyForPullEnd, and
 * also pulls horizontally.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which edges can be pulled (attribute ptrMode, in this order). */
    public enum Mode {
        /**
         * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY, and it maps ptrMode flag
         * values to them. In this stub the attribute is used directly as an index into these three
         * values, so a value of 3 or more throws.
         */
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Refresh listener, told which edge was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final Mode mode;
    private final float friction;
    private final boolean scrollingWhileRefreshing;
    private final int smoothScrollDuration;
    private final int touchSlop;
    private LoadingLayoutBase headerLayout;
    private final LoadingLayoutBase footerLayout;
    private OnRefreshListener2<T> refreshListener;
    private ObjectAnimator scroller;

    private int state = STATE_RESET;
    private boolean dragging;
    private float initialY;
    /** -1 while the start is pulled (content moves down), 1 for the end. */
    private int pullSign;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 0)];
        friction = a.getFloat(R.styleable.PullToRefresh_ptrFriction, 2f);
        scrollingWhileRefreshing = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
        smoothScrollDuration = a.getInt(R.styleable.PullToRefresh_ptrSmoothScrollDuration, 200);

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
        if (background != null) {
            refreshableView.setBackgroundDrawable(background);
        }

        boolean flip = a.getInt(R.styleable.PullToRefresh_ptrAnimationStyle, 0) == 1;
        setHeaderLayout(createLoadingLayout(context, Mode.PULL_FROM_START, flip, a));
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, flip, a);
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        a.recycle();
    }

    private static LoadingLayoutBase createLoadingLayout(Context context, Mode edge, boolean flip, TypedArray a) {
        return flip ? new FlipLoadingLayout(context, edge, Orientation.VERTICAL, a)
                : new RotateLoadingLayout(context, edge, Orientation.VERTICAL, a);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Replaces the header shown above the content. */
    public void setHeaderLayout(LoadingLayoutBase layout) {
        if (headerLayout != null) {
            removeView(headerLayout);
        }
        headerLayout = layout;
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /** The refresh is over: the content slides back and the loading layouts reset. */
    public void onRefreshComplete() {
        if (state == STATE_REFRESHING) {
            state = STATE_RESET;
            smoothScrollTo(0);
            headerLayout.reset();
            footerLayout.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        headerLayout.layout(0, -headerLayout.getMeasuredHeight(), width, 0);
        footerLayout.layout(0, height, width, height + footerLayout.getMeasuredHeight());
    }

    private void startDragIfPulled(float y) {
        float dy = y - initialY;
        if (dragging) {
            return;
        }
        // A pull only starts once the finger has moved past the touch slop toward an edge the mode
        // allows, and only while the wrapped view cannot scroll further that way. The grab point
        // is then reset to y, so pull distance counts from here.
        if (dy > touchSlop && mode != Mode.PULL_FROM_END && !refreshableView.canScrollVertically(-1)) {
            pullSign = -1;
        } else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && !refreshableView.canScrollVertically(1)) {
            pullSign = 1;
        } else {
            return;
        }
        dragging = true;
        initialY = y;
        if (scroller != null) {
            scroller.cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return !scrollingWhileRefreshing;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                initialY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                initialY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (dragging) {
                    pull(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private LoadingLayoutBase pulledLayout() {
        return pullSign < 0 ? headerLayout : footerLayout;
    }

    /** Moves the content with the finger (slowed by the friction) up to twice the content size. */
    private void pull(float y) {
        LoadingLayoutBase layout = pulledLayout();
        int size = Math.max(1, layout.getContentSize());
        int distance = (int) Math.max(0f, -pullSign * (y - initialY) / friction);
        distance = Math.min(distance, size * 2);
        scrollTo(0, pullSign * distance);
        layout.onPull(distance / (float) size);
        int newState = distance > size ? STATE_RELEASE : STATE_PULL;
        if (newState != state) {
            state = newState;
            if (newState == STATE_PULL) {
                layout.pullToRefresh();
            } else {
                layout.releaseToRefresh();
            }
        }
    }

    private void release() {
        LoadingLayoutBase layout = pulledLayout();
        if (state == STATE_RELEASE) {
            state = STATE_REFRESHING;
            layout.refreshing();
            smoothScrollTo(pullSign * layout.getContentSize());
            if (refreshListener != null) {
                if (pullSign < 0) {
                    refreshListener.onPullDownToRefresh(this);
                } else {
                    refreshListener.onPullUpToRefresh(this);
                }
            }
        } else {
            state = STATE_RESET;
            smoothScrollTo(0);
            layout.reset();
        }
    }

    private void smoothScrollTo(int y) {
        if (scroller != null) {
            scroller.cancel();
        }
        scroller = ObjectAnimator.ofInt(this, "scrollY", y);
        scroller.setDuration(smoothScrollDuration);
        scroller.start();
    }
}
