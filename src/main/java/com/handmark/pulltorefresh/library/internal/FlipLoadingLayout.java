/*
 * Pull-to-refresh indicator that flips an arrow image by half a turn and, while refreshing, hides
 * the arrow and spins a separate progress view. Two rotation animations are built once in the
 * constructor: pullToRefreshImpl starts the forward flip and releaseToRefreshImpl the reverse one.
 * The reverse flip runs only while the forward one is attached. The drawable is drawn through an
 * image matrix, so its resting direction depends on mode and scroll direction. resetImpl brings
 * the arrow back and hides the progress view.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.torvivo.xiaobutv.R;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {
	
	private final Animation rotateAnimation, resetRotateAnimation;

	public FlipLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// PULL_FROM_START turns to -180 degrees and every other mode to +180; the reset animation
		// runs from that same angle back to 0.
		final int rotateAngle = mode == Mode.PULL_FROM_START ? -180 : 180;

		rotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		rotateAnimation.setDuration(150);
		// Fill-after keeps the arrow at its end angle once the 150 ms run ends, instead of
		// snapping back.
		rotateAnimation.setFillAfter(true);

		resetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		resetRotateAnimation.setDuration(150);
		resetRotateAnimation.setFillAfter(true);
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			final int dHeight = imageDrawable.getIntrinsicHeight();
			final int dWidth = imageDrawable.getIntrinsicWidth();

			/**
			 * We need to set the width/height of the ImageView so that it is
			 * square with each side the size of the largest drawable dimension.
			 * This is so that it doesn't clip when rotated.
			 */
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			// A square of the larger side lets the drawable turn without clipping, e.g. 20x40
			// gives a 40x40 view.
			lp.width = lp.height = Math.max(dHeight, dWidth);
			imageView.requestLayout();

			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			final Matrix matrix = new Matrix();
			// Centers the drawable in the square, then rotates it about the square's center; a
			// 20x40 drawable in 40x40 is shifted 10 px right first.
			matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
			matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
			imageView.setImageMatrix(matrix);
		}
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// No-op
	}

	@Override
	protected void pullToRefreshImpl() {
		imageView.startAnimation(rotateAnimation);
	}

	@Override
	protected void refreshingImpl() {
		// Stops the arrow animation so that only the progress view is shown spinning during
		// refresh.
		imageView.clearAnimation();
		imageView.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		if (progressView != null) {
			// The spin comes from the rotate_anim resource, loaded fresh on each refresh.
			Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
			progressView.startAnimation(rotateAnimation);
		}
	}

	@Override
	protected void releaseToRefreshImpl() {
		// Only start the reverse animation if the forward one is running
		if (rotateAnimation == imageView.getAnimation()) {
			imageView.startAnimation(resetRotateAnimation);
		}
	}

	@Override
	protected void resetImpl() {
		// Drops any flip so the arrow shows its resting direction again, and hides and stops the
		// progress view.
		imageView.clearAnimation();
		progressView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		if (progressView != null) {
			progressView.clearAnimation();
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_flip;
	}

	/**
	 * PULL_FROM_END gives 90 degrees when horizontal and 180 otherwise; PULL_FROM_START gives 270
	 * when horizontal and 0 otherwise; any other mode gives 0.
	 */
	private float getDrawableRotationAngle() {
		float angle = 0f;

		switch (mode) {
			case PULL_FROM_END:
				if (scrollDirection == Orientation.HORIZONTAL) {
					angle = 90f;
				} else {
					angle = 180f;
				}
				break;
			case PULL_FROM_START:
				if (scrollDirection == Orientation.HORIZONTAL) {
					angle = 270f;
				}
				break;
			default:
				break;
		}

		return angle;
	}
}
