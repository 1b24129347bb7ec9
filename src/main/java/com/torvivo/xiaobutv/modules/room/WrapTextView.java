/*
 * TextView for a fixed-size label that shrinks long text. setText(String) forces the view to the
 * wrap width and fixed height, then measures the string at the starting text size. Text that fits
 * is shown on one line; otherwise the size drops by 3 and up to two ellipsized lines are shown.
 */
package com.torvivo.xiaobutv.modules.room;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.util.AppUtils;

public class WrapTextView extends TextView {
	private static final String TAG = WrapTextView.class.getSimpleName();
	private float maxWidth;
	private float fixedHeight;
	private Context context;
	private float density;
	private float baseTextSize;

	public WrapTextView(Context context) {
		super(context);
		init(context);
	}

	public WrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The context must be an Activity because of this cast. At density 2 the defaults come to
		// 500 px wide and 66 px high.
		DisplayMetrics dm = AppUtils.getDisplayMetrics((Activity) context);
		density = dm.density;
		float widthPx = 250;
		float heightPx = 33;
		maxWidth = widthPx * density;
		fixedHeight = heightPx * density;
		// Pixel size divided by density gives the sp value that setTextSize expects when font
		// scale is 1.
		baseTextSize = getTextSize() / getPaint().density;
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}

	/**
	 * The argument is multiplied by density like the default 250, so 300 at density 2 gives 600
	 * px.
	 */
	public void setWrapWidth(float widthPx) {
		maxWidth = widthPx * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Spec sizes are used whatever the mode.
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				measureHeight);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
	}

	/**
	 * This overloads rather than overrides TextView.setText, so only calls with a String argument
	 * get this sizing. The view must already have layout params.
	 */
	public void setText(String strCt) {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.width = (int) maxWidth;
		params.height = (int) fixedHeight;
		this.setLayoutParams(params);
		// The size is reset before measuring, so the fit check never uses a size shrunk by an
		// earlier call.
		setTextSize(baseTextSize);
		float textPaintWidth = this.getPaint().measureText(strCt);
		// Each text starts from the initial size; an overflowing text is shown 3 smaller, and a
		// later short text keeps the two-line settings.
		float textSize = baseTextSize;
		Logger.debug(TAG, "setText-textPaintWidth:" + textPaintWidth + "|maxWidth:"
				+ maxWidth + "|textSize:" + textSize);
		if (textPaintWidth <= maxWidth) {
			// 如果一行可以显示，就使用默认效果
			Logger.debug(TAG, "setText == one");
			super.setText(strCt);
		} else {
			// 否则缩小字号，最多显示两行
			setTextSize(textSize - 3);
			setEllipsize(TextUtils.TruncateAt.END);
			// setSingleLine(false) resets the line limit, so the two-line cap has to come after
			// it.
			setSingleLine(false);
			setMaxLines(2);
			super.setText(strCt);
			Logger.debug(TAG, "setText == final");
		}
	}
}
