/*
 * Draws three dots across the vertical middle of a bubble background, painting one white and the
 * others black, and moves the white dot one place on each draw. index counts dots within a single
 * onDraw and is reset afterwards. phase selects the white dot and cycles through 0 to 3. Each
 * onDraw posts refreshTask on handler with a one-second delay.
 */
package com.torvivo.xiaobutv.modules.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseView;

public class BubbleView extends BaseView{

	private static final String TAG = BubbleView.class.getSimpleName();
	
	private int index = 0;   //记录绘图的次序
	private int phase = 0;   //记录当前点的编号

	private int radius;  //小点的半径
	private Paint paint;

	public BubbleView(Context c) {
		super(c);
	}

	public BubbleView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public BubbleView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		isInEditMode();
		setBackgroundResource(R.drawable.bubble);
	}

	@Override
	protected void initData() {
		paint = new Paint();
		radius = context.getResources().getDimensionPixelOffset(R.dimen.room_friend_speak_radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight()/2.0F;
		updateColor();
		canvas.drawCircle(getWidth()/3.0F, cy, radius, paint);
		updateColor();
		canvas.drawCircle(getWidth()/2.0F, cy, radius, paint);
		updateColor();
		canvas.drawCircle(getWidth()/3.0F*2.0F, cy, radius, paint);
		handler.postDelayed(refreshTask, 1000);

		index = 0;
		// Post-increment trace: phase 0 becomes 1, 1 becomes 2, and 2 becomes 3. At 3 the
		// comparison sees 3, so phase goes back to 0. Phase 3 matches none of the dot indexes 0 to
		// 2, so every fourth draw shows all three dots black.
		phase = (phase++==3)?0:phase;
	}

	private void updateColor(){
		if(index++ == phase)
			paint.setColor(Color.WHITE);
		else
			paint.setColor(Color.BLACK);
	}
}
