/*
 * Lays out two children in the same box. The first fills the whole layout, and the second, the
 * soft-key bar, is pinned to the bottom at its measured height so it overlaps the first. At least
 * two children are required, since getChildAt returns null past the end and layout would then
 * throw.
 */
package com.torvivo.xiaobutv.modules.room.detail.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ChatLayout extends ViewGroup {

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes as given, without looking at the children's measured sizes.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0), resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        getChildAt(0).layout(0,0,r-l,b-t);
        View softkey = getChildAt(1);
        // The bar's top is the height minus its measured height: for a layout 800 tall and a bar
        // 120 tall, the bar spans 680 to 800.
        softkey.layout(0,b-t-softkey.getMeasuredHeight(),r-l,b-t);

    }
}
