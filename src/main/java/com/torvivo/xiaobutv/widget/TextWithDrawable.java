package com.torvivo.xiaobutv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view used as a dialog button; its drawables come from the layout's compound drawable
 * attributes.
 */
public class TextWithDrawable extends TextView {

    public TextWithDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
