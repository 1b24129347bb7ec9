/*
 * Header view for the pull-to-refresh library that swaps a label and an icon as the list is
 * pulled, released and refreshed. The library calls onPull with the pull scale and the state
 * methods pullToRefresh, releaseToRefresh, refreshing and reset. onPull keeps an isFlipped flag
 * and the id of the current image so the drawable is reloaded only when the state changes. The
 * labels live in fields that the setters replace.
 */
package com.torvivo.xiaobutv.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.torvivo.xiaobutv.R;

public class PullRefreshHeader extends LoadingLayoutBase {

	private final TextView textView;
	private ImageView imageView;

	private RelativeLayout headerContainer;
	private CharSequence pullLabel;
	private CharSequence refreshingLabel;
	private CharSequence releaseLabel;

	/**
	 * Remembers which drawable is set so onPull can skip setImageResource and the animation
	 * restart when nothing changed.
	 */
	private int currentDrawableRes = R.drawable.pull_list_noraml;
	private boolean isFlipped = false;

	public PullRefreshHeader(Context context) {
		this(context, Mode.PULL_FROM_START);
	}

	public PullRefreshHeader(Context context, Mode mode) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.widget_list_pull_head, this);
		headerContainer = (RelativeLayout) findViewById(R.id.head_container);
		textView = (TextView) headerContainer.findViewById(R.id.text_view);
		imageView = (ImageView) headerContainer.findViewById(R.id.image_view);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
		// The container sits at the top for PULL_FROM_END and at the bottom in every other mode.
		lp.gravity = mode == Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;

		pullLabel = "下拉刷新";
		refreshingLabel = "正在刷新";
		releaseLabel = "松开刷新";

		// Puts the header into its starting pull state with the normal icon.
		reset();
	}

	@Override
	public final int getContentSize() {
		// Reports a quarter of the container height, so a 400 px container gives 100.
		return headerContainer.getHeight() / 4;
	}

	// Pull state: shows the pull label
	@Override
	public final void pullToRefresh() {

		textView.setText(pullLabel);
	}

	// Updates label and icon while pulling; the two thresholds keep the state from flickering
	@Override
	public final void onPull(float scaleOfLayout) {
		// The state flips to release above 1.0 and back only below 0.9. A scale of 0.95 keeps
		// whichever state came last, so small movements near 1 do not toggle the label.
		if (isFlipped) {
			// down to up
			if (scaleOfLayout < 0.9f) {
				isFlipped = false;
			}
		} else {
			// up to down
			if (scaleOfLayout > 1f) {
				isFlipped = true;
			}
		}

		textView.setText(isFlipped ? releaseLabel : pullLabel);

		imageView.setVisibility(View.VISIBLE);
		imageView.setScaleType(ScaleType.FIT_XY);

		if (isFlipped) {
			// The animation loads and starts only on entering the flipped state. Calling stop
			// before start makes it run from the first frame.
			if (currentDrawableRes != R.drawable.pull_list_refresh_anmi) {
				currentDrawableRes = R.drawable.pull_list_refresh_anmi;
				imageView.setImageResource(currentDrawableRes);
				// The cast expects the resource to be an AnimationDrawable, and the null check
				// covers a missing drawable.
				AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
				if (ad != null) {
					ad.stop();
					ad.start();
				}
			}

		} else {
			if (currentDrawableRes != R.drawable.pull_list_noraml) {
				currentDrawableRes = R.drawable.pull_list_noraml;
				imageView.setImageResource(currentDrawableRes);
			}
		}
	}

	// Refreshing state: shows the refreshing label and loading animation
	@Override
	public final void refreshing() {
		textView.setText(refreshingLabel);

		// currentDrawableRes is not updated here and keeps its old value until onPull or reset
		// sets it.
		imageView.setImageResource(R.drawable.pull_loading_anmi);
		// The loading animation uses FIT_END, while onPull uses FIT_XY.
		imageView.setScaleType(ScaleType.FIT_END);
		AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
		if (ad != null) {
			ad.stop();
			ad.start();
		}
	}

	// Release state: shows the release label
	@Override
	public final void releaseToRefresh() {
		textView.setText(releaseLabel);
	}

	// Resets the header to its initial state
	@Override
	public final void reset() {
		isFlipped = false;
		currentDrawableRes = R.drawable.pull_list_noraml;

		textView.setText(pullLabel);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(currentDrawableRes);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// Uses the same text view as the state labels, so the next state call overwrites this
		// text.
		textView.setText(label);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// The new label shows at the next state change. The text on screen does not change now.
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
		this.textView.setTypeface(tf);
	}

}
