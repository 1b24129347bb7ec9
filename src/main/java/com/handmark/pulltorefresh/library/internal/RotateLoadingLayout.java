/*
 * Pull-to-refresh indicator whose image turns in step with the pull distance and then spins
 * without end while refreshing. One matrix, pivoting on the drawable's center, is rotated by
 * onPullImpl and cleared by resetImpl. The spin is a repeating animation started in refreshingImpl
 * and cleared on reset. The pull and release states do nothing.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.torvivo.xiaobutv.R;

public class RotateLoadingLayout extends LoadingLayout {

	private final Animation rotateAnimation;
	private final Matrix matrix;

	private float centerX;
	private float centerY;
	private final boolean quarterRotation;

	public RotateLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// Attribute index 16 chooses quarter rotation and defaults to true when absent.
		quarterRotation = attrs.getBoolean(16, true);

		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		imageView.setImageMatrix(matrix);

		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		// Each 1200 ms cycle covers two full turns, restarting until resetImpl clears it.
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Rounds half of each intrinsic size, so a 25 px wide drawable pivots at x=13; the
			// pivot stays at 0,0 until a non-null drawable is set.
			centerX = Math.round(imageDrawable.getIntrinsicWidth() / 2.0f);
			centerY = Math.round(imageDrawable.getIntrinsicHeight() / 2.0f);
		}
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		float angle;
		// Quarter mode maps scale linearly to 90 degrees per unit; otherwise the angle stays 0 up
		// to half scale and reaches 180 at full scale, so 0.75 gives 90 and 1.2 is clamped to 180.
		if (quarterRotation) {
			angle = scaleOfLayout * 90f;
		} else {
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}

		matrix.setRotate(angle, centerX, centerY);
		imageView.setImageMatrix(matrix);
	}

	@Override
	protected void pullToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected void refreshingImpl() {
		imageView.startAnimation(rotateAnimation);
	}

	@Override
	protected void releaseToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected void resetImpl() {
		imageView.clearAnimation();
		resetImageMatrix();
	}
	
	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	/**
	 * Clears the rotation that onPullImpl applied and reapplies the identity matrix to the image.
	 */
	private void resetImageMatrix() {
		if (null != matrix) {
			matrix.reset();
			imageView.setImageMatrix(matrix);
		}
	}

}
