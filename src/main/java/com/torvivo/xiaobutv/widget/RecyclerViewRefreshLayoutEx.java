package com.torvivo.xiaobutv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The refresh layout under the name the list screens' layouts use; it behaves the same.
 */
public class RecyclerViewRefreshLayoutEx extends RecyclerViewRefreshLayout {

    public RecyclerViewRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
