/*
 * Lays out a header above the first other child and moves both by the same delta. The header's top
 * is tracked in currentOffsetTop, which rests at originalOffsetTop, one header height above the
 * view. A downward drag past the touch slop while the list is at its top is intercepted, halved by
 * DRAG_RATE and applied by pullHeader. releaseHeader then either animates the header fully into
 * view and marks a refresh, or animates it back. Animations run on the header view and move the
 * offset frame by frame.
 */
package com.torvivo.xiaobutv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Pull-down refresh around one child list. A header with a spinner sits above the list; pulling
 * the list down from its top moves both, and letting go once the whole header shows starts a
 * refresh: the header stays, the spinner turns and the listener's onRefresh runs. setRefreshing(false)
 * shrinks the header away and puts the list back.
 */
public class RecyclerViewRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        /** How far the header is pulled out, in pixels. */
        default void onPullDistance(int distance) {
        }

        /** Whether letting go now would refresh. */
        default void onPullEnable(boolean enable) {
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * A pull moves half the finger's travel: 100 px past the slop moves the header 50 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 200;
    private static final int SCALE_DOWN_DURATION = 150;

    int animatedValue;
    int currentOffsetTop;
    /**
     * -headerHeight, the header's top when it sits fully hidden just above this view.
     */
    int originalOffsetTop;
    boolean animationEnded;
    boolean loading;
    boolean loadingViewEnabled = true;
    /**
     * True only for a refresh begun by releaseHeader; setRefreshing(true) clears it.
     */
    boolean notifyRefresh;
    boolean refreshing;
    boolean useScale;
    float startingScale;
    View headerView;
    LoadingView loadingView;
    OnPullRefreshListener refreshListener;
    OnLoadListener loadListener;

    private View target;
    private final int headerHeight;
    private final int touchSlop;
    private float initialDownY;
    /**
     * initialDownY plus touchSlop; pull distances are measured from here so the header does not
     * jump by the slop when dragging starts.
     */
    private float initialMotionY;
    private boolean dragging;
    /**
     * The header's top when the current animation started; moveTo interpolates from it.
     */
    private int fromOffset;

    public RecyclerViewRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (50 * density);
        int spinnerSize = (int) (30 * density);

        loadingView = new LoadingView(context);
        FrameLayout header = new FrameLayout(context);
        header.addView(loadingView, new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
        header.setVisibility(View.GONE);
        headerView = header;
        // Added in the constructor, so the header comes before any children inflated into this
        // layout.
        addView(headerView);
        originalOffsetTop = currentOffsetTop = -headerHeight;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * true shows the header at once, without calling onRefresh; false ends a refresh.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeating the current state returns early, so no animation restarts.
        if (refreshing == this.refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            notifyRefresh = false;
            headerView.setVisibility(View.VISIBLE);
            // This delta puts the header's top at originalOffsetTop + headerHeight. From rest at
            // -100 with a 100 px header, it moves by 100 to top 0, and the list ends up 100 px
            // below its rest.
            setTargetOffsetTopAndBottom(originalOffsetTop + headerHeight - currentOffsetTop, true);
            Animation scaleUp = new ProgressAnimation(this);
            scaleUp.setDuration(ANIMATION_DURATION);
            startHeaderAnimation(scaleUp, new RefreshAnimationListener(this));
        } else {
            // Clearing onDraw ends the spinner thread's loop.
            loadingView.setOnDraw(false);
            startScaleDownAnimation(new RefreshAnimationListener(this));
        }
    }

    private void ensureTarget() {
        if (target == null) {
            // Runs only while target is null, so the first match is kept; with no other child,
            // target stays null and the search repeats on the next call.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = getMeasuredWidth();
        if (target != null) {
            // The list gets exactly the inner size and the header the full width by headerHeight;
            // other children are not measured.
            target.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both are placed from currentOffsetTop, so the offsets survive a relayout: a header at
        // -40 with a 100 px header puts the list 60 px below the top padding.
        headerView.layout(0, currentOffsetTop, getWidth(), currentOffsetTop + headerHeight);
        if (target != null) {
            int top = getPaddingTop() + currentOffsetTop - originalOffsetTop;
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        ensureTarget();
        // canScrollVertically(-1) returning false means the list is at its top; a refresh in
        // progress also blocks pulling.
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
    }

    private void startDragging(float y) {
        // Only a downward move beyond the slop starts a drag: with slop 16, a touch down at 200
        // and a move to 230 set initialMotionY to 216.
        if (!dragging && y - initialDownY > touchSlop) {
            initialMotionY = initialDownY + touchSlop;
            dragging = true;
            // Stops any reset still running on the header so it does not fight the drag.
            headerView.clearAnimation();
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                initialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Once dragging, the gesture is taken from the list and goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                initialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                if (dragging) {
                    // Negative pulls are clamped to 0, so dragging above the start leaves the
                    // header at rest. Continuing the example, y 230 gives (230 - 216) * 0.5 = 7.
                    pullHeader(Math.max(0f, (ev.getY() - initialMotionY) * DRAG_RATE));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The unclamped pull is passed on; releaseHeader compares it with
                    // headerHeight.
                    releaseHeader((ev.getY() - initialMotionY) * DRAG_RATE);
                }
                return false;
            default:
                break;
        }
        return true;
    }

    private void pullHeader(float overscroll) {
        // Capped at two header heights, 200 px for a 100 px header.
        int distance = (int) Math.min(overscroll, headerHeight * 2);
        // With useScale, the header grows from 0 to full size over the first header height;
        // otherwise it stays at full size.
        setAnimationProgress(useScale ? Math.min(1f, overscroll / headerHeight) : 1f);
        if (loadingViewEnabled) {
            // Alpha reaches 1 at one header height, and the spinner view turns one degree per
            // pixel.
            ViewCompat.setAlpha(loadingView, Math.min(1f, distance / (float) headerHeight));
            loadingView.setRotation(distance);
        }
        // setTargetOffsetTopAndBottom takes a delta, so the current top is subtracted: distance 60
        // from -100 moves by 60 to -40.
        setTargetOffsetTopAndBottom(originalOffsetTop + distance - currentOffsetTop, true);
        if (refreshListener != null) {
            refreshListener.onPullDistance(distance);
            // Matches releaseHeader's test, since the cap of two header heights lies above the
            // threshold.
            refreshListener.onPullEnable(distance >= headerHeight);
        }
    }

    private void releaseHeader(float overscroll) {
        if (overscroll >= headerHeight) {
            // refreshing is set before the animation, so canPull blocks new drags while the header
            // settles.
            refreshing = true;
            notifyRefresh = true;
            animateOffsetTo(originalOffsetTop + headerHeight, new RefreshAnimationListener(this));
        } else if (useScale) {
            // The header's present scale and offset are saved before ProgressResetAnimation
            // starts; no listener is attached.
            startingScale = headerView.getScaleX();
            fromOffset = currentOffsetTop;
            Animation reset = new ProgressResetAnimation(this);
            reset.setDuration(SCALE_DOWN_DURATION);
            startHeaderAnimation(reset, null);
        } else {
            animateOffsetTo(originalOffsetTop, new ResetAnimationListener(this));
        }
    }

    private void startHeaderAnimation(Animation animation, Animation.AnimationListener listener) {
        animation.setAnimationListener(listener);
        // Clearing first cancels any running header animation, so only one animation moves the
        // offset at a time.
        headerView.clearAnimation();
        headerView.startAnimation(animation);
    }

    private void animateOffsetTo(final int offsetTop, Animation.AnimationListener listener) {
        // Taken once at the start and interpolated from on every frame, so going from -40 to 0,
        // halfway gives -20.
        fromOffset = currentOffsetTop;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                moveTo(offsetTop, interpolatedTime);
            }
        };
        animation.setDuration(ANIMATION_DURATION);
        startHeaderAnimation(animation, listener);
    }

    private void moveTo(int offsetTop, float interpolatedTime) {
        int top = fromOffset + (int) ((offsetTop - fromOffset) * interpolatedTime);
        // headerView.getTop() is the present top, which turns the target into a delta; no
        // invalidate is requested.
        setTargetOffsetTopAndBottom(top - headerView.getTop(), false);
    }

    void moveToStart(float interpolatedTime) {
        moveTo(originalOffsetTop, interpolatedTime);
    }

    /** Moves the header and the list together. */
    void setTargetOffsetTopAndBottom(int offset, boolean requiresUpdate) {
        headerView.offsetTopAndBottom(offset);
        if (target != null) {
            target.offsetTopAndBottom(offset);
        }
        // Read back from the header so currentOffsetTop matches where the header is.
        currentOffsetTop = headerView.getTop();
        if (requiresUpdate) {
            invalidate();
        }
    }

    void setAnimationProgress(float progress) {
        headerView.setScaleX(progress);
        headerView.setScaleY(progress);
    }

    void startScaleDownAnimation(Animation.AnimationListener listener) {
        Animation scaleDown = new ReverseProgressAnimation(this);
        scaleDown.setDuration(SCALE_DOWN_DURATION);
        startHeaderAnimation(scaleDown, listener);
    }

    /** After the header settles, the listener learns how far it shows. */
    void onRefreshAnimationEnd() {
        if (refreshListener != null) {
            // currentOffsetTop - originalOffsetTop is how much of the header shows, for example
            // 100 with a 100 px header at top 0.
            refreshListener.onPullDistance(currentOffsetTop - originalOffsetTop);
        }
    }

    /** Lifts the list by animatedValue pixels (a push from the bottom). */
    void applyAnimatedValue() {
        if (target != null) {
            target.setTranslationY(-animatedValue);
        }
    }

    /** Hides the header and puts the list back where it started. */
    void resetState() {
        headerView.clearAnimation();
        headerView.setVisibility(View.GONE);
        loadingView.setOnDraw(false);
        animatedValue = 0;
        applyAnimatedValue();
        setTargetOffsetTopAndBottom(originalOffsetTop - currentOffsetTop, true);
    }

    /** The spinner: an arc that turns while a thread started for the refresh keeps redrawing it. */
    static class LoadingView extends View implements Runnable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        /**
         * Volatile because run() reads onDraw and writes startAngle on its own thread while onDraw
         * reads startAngle on the UI thread.
         */
        private volatile boolean onDraw;
        private volatile int startAngle;

        LoadingView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            paint.setColor(0xFF2B7BD6);
        }

        void setOnDraw(boolean onDraw) {
            this.onDraw = onDraw;
        }

        @Override
        protected void onDetachedFromWindow() {
            // Detaching ends the loop, so the thread stops after at most one more step.
            onDraw = false;
            super.onDetachedFromWindow();
        }

        @Override
        public void run() {
            while (onDraw) {
                // 12 degrees every 30 ms makes a full turn in 30 steps, about 0.9 s.
                startAngle = (startAngle + 12) % 360;
                postInvalidate();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stroke is centred on the oval, so insetting by its width keeps it inside the
            // view.
            float inset = paint.getStrokeWidth();
            oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(oval, startAngle, 270, false, paint);
        }
    }
}
