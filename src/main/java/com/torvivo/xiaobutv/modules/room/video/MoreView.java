/*
 * Custom-drawn "more" button. onDraw paints a translucent circle centred in the view, with a
 * radius of a third of the width, then three white dots of point_radis size stacked on the
 * vertical centre line.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseView;

/**
 * 更多操作按钮
 * 绘制出三个小圆点
 */
public class MoreView extends BaseView {
	private Paint paint;
	private int radius;

	public MoreView(Context context) {
		super(context);
	}

	public MoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		paint=new Paint();
	}
	
	@Override
	protected void initData() {
		radius=context.getResources().getDimensionPixelOffset(R.dimen.point_radis);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(Color.parseColor("#66000000"));
		// The dots sit at a third, a half and two thirds of the height, so a 90 px tall view gets
		// dots at y = 30, 45 and 60, evenly spaced by a sixth of the height.
		float interval=getHeight()/3f;
		//半透明圆形背景层
		canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/3, paint);

		paint.setColor(Color.WHITE);
		canvas.drawCircle(getWidth()/2, interval, radius, paint);
		canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);
		canvas.drawCircle(getWidth()/2, interval*2, radius, paint);
	}
}
