package com.torvivo.xiaobutv.modules.room.video.danmu.switchs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a tap toggles the checked state, which OnCheckedChangeListener and the
 * SwitchListener hear. Drawn as a track (green on, grey off) with a white thumb at the matching end.
 */
public class SwitchButton extends CompoundButton {

    public interface SwitchListener {
        void onSwitchChanged(boolean isChecked);

        /** Thumb position, 0 = off end, 1 = on end. */
        void onProgressChanged(float progress);
    }

    private SwitchListener switchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public void setOnProcessChangeListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The super constructor may call this before the fields are set.
        if (changed && switchListener != null) {
            switchListener.onSwitchChanged(checked);
            switchListener.onProgressChanged(checked ? 1f : 0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        track.set(0, 0, getWidth(), h);
        paint.setColor(isChecked() ? 0xFF4CAF50 : 0xFF9E9E9E);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? getWidth() - r : r, r, r * 0.8f, paint);
    }
}
