/*
 * Sizes a SurfaceView so that it keeps the video frame's aspect ratio within the space its parent
 * offers. It starts from the default size for each axis, then shrinks whichever side is too long
 * for the video's width-to-height ratio, and logs each case.
 */
package com.qihoo.qplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.qihoo.qplayer.util.LogUtil;

public class QihooSurfaceView extends SurfaceView {
	private static String TAG = "QihooSurfaceView";

	/**
	 * Video frame size in pixels. The aspect correction in onMeasure runs only while both are
	 * above zero; otherwise the view takes the plain default size.
	 */
	private int videoWidth;
	private int videoHeight;

	public QihooSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QihooSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogUtil.debug(TAG, "onMeasure", "being.....");
		// getDefaultSize returns the spec's size for AT_MOST and EXACTLY, and returns the video
		// dimension only when the spec is UNSPECIFIED.
		int defaultWidth = getDefaultSize(videoWidth, widthMeasureSpec);
		int defaultHeight = getDefaultSize(videoHeight, heightMeasureSpec);
		if ((videoWidth > 0) && (videoHeight > 0)) {
			// Cross-multiplying compares the two ratios without a division. Example: a 1280x720
			// video in 1080x1920 gives 1280*1920 > 1080*720, so height becomes 1080*720/1280 =
			// 607, with the integer division truncating.
			if (videoWidth * defaultHeight > defaultWidth * videoHeight) {
				LogUtil.debug(TAG, "onMeasure", "image too tall, correcting");
				defaultHeight = defaultWidth * videoHeight / videoWidth;
			}
			else if (videoWidth * defaultHeight < videoHeight * defaultWidth) {
				LogUtil.debug(TAG, "onMeasure", "image too wide, correcting");
				// Example: a 720x1280 video in 1920x1080 gives width = 1080*720/1280 = 607, and
				// the height is kept.
				defaultWidth = defaultHeight * videoWidth / videoHeight;
			}
			else {
				LogUtil.debug(TAG, "onMeasure", "aspect ratio is correct: " +
				        defaultWidth + "/" + defaultHeight + "=" +
				        videoWidth + "/" + videoHeight);
			}
		}
		LogUtil.debug(TAG, "onMeasure", "setting size: " + defaultWidth + "x" + defaultHeight);
		setMeasuredDimension(defaultWidth, defaultHeight);
		LogUtil.debug(TAG, "onMeasure", "end.....");
	}
}
