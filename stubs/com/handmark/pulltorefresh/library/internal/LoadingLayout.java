/*
 * Stand-in for the pull-to-refresh library's default loading layout
 * (com.handmark.pulltorefresh.library.internal.LoadingLayout): an icon, a progress icon and a label
 * along the pulled edge. Subclasses animate the icon. Own code written from those subclasses.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.torvivo.xiaobutv.R;

/**
 * Builds the header in code as one centred row (icon stack, then label) whatever the scroll
 * direction, where the library inflates a separate layout for each orientation; subclasses still
 * supply the icon animation through the abstract hooks.
 */
public abstract class LoadingLayout extends LoadingLayoutBase {

    protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    protected final ImageView imageView;
    protected final View progressView;
    protected final Mode mode;
    protected final Orientation scrollDirection;

    private final LinearLayout content;
    private final TextView label;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;
        int padding = (int) (10 * getResources().getDisplayMetrics().density);

        FrameLayout icons = new FrameLayout(context);
        imageView = new ImageView(context);
        icons.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView progress = new ImageView(context);
        progress.setVisibility(View.GONE);
        icons.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressView = progress;

        label = new TextView(context);
        label.setPadding(padding, 0, 0, 0);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.addView(icons);
        content.addView(label);
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mode == Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));

        Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance)) {
            label.setTextAppearance(context, attrs.getResourceId(R.styleable.PullToRefresh_ptrHeaderTextAppearance, 0));
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            label.setTextColor(attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
        }
        boolean end = mode == Mode.PULL_FROM_END;
        // The fallback labels are fixed texts here, where the library reads them from its string
        // resources.
        pullLabel = text(attrs, R.styleable.PullToRefresh_ptrPullLabel, end ? "上拉刷新" : "下拉刷新");
        releaseLabel = text(attrs, R.styleable.PullToRefresh_ptrReleaseLabel, "松开刷新");
        refreshingLabel = text(attrs, R.styleable.PullToRefresh_ptrRefreshingLabel, "正在刷新");
        label.setText(pullLabel);

        Drawable progressDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrProgressDrawable);
        progress.setImageDrawable(progressDrawable != null ? progressDrawable
                : getResources().getDrawable(R.drawable.default_ptr_rotate));
        Drawable icon = attrs.getDrawable(end ? R.styleable.PullToRefresh_ptrDrawableEnd : R.styleable.PullToRefresh_ptrDrawableStart);
        if (icon == null) {
            icon = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        }
        if (icon == null) {
            icon = getResources().getDrawable(getDefaultDrawableResId());
        }
        imageView.setImageDrawable(icon);
        onLoadingDrawableSet(icon);
    }

    private static CharSequence text(TypedArray attrs, int index, CharSequence fallback) {
        CharSequence text = attrs.getText(index);
        return text != null ? text : fallback;
    }

    @Override
    public int getContentSize() {
        // Always the height, even for a horizontal layout, where the library returns the width.
        return content.getHeight();
    }

    @Override
    public final void pullToRefresh() {
        label.setText(pullLabel);
        pullToRefreshImpl();
    }

    @Override
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    @Override
    public final void releaseToRefresh() {
        label.setText(releaseLabel);
        releaseToRefreshImpl();
    }

    @Override
    public final void refreshing() {
        label.setText(refreshingLabel);
        refreshingImpl();
    }

    @Override
    public final void reset() {
        label.setText(pullLabel);
        imageView.setVisibility(View.VISIBLE);
        resetImpl();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        // The library shows this text in a separate sub-header line; this stub has none, so the
        // text replaces the current state label until the next state change.
        label.setText(text);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        label.setTypeface(tf);
    }

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    protected abstract int getDefaultDrawableResId();
}
