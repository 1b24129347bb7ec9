/*
 * A ViewPager whose scrolling can be switched off: while setScanScroll(false) is in effect, every
 * scrollTo call is dropped, so the pager content stays where it is until scrolling is enabled
 * again.
 */
package com.torvivo.xiaobutv.modules.room.softkey;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ExpressionViewPager extends ViewPager{

    public ExpressionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionViewPager(Context context) {
        super(context);
    }


    private boolean scanScrollEnabled = true;

    public void setScanScroll(boolean enable){
        scanScrollEnabled = enable;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scanScrollEnabled){
            super.scrollTo(x, y);
        }
    }
}
