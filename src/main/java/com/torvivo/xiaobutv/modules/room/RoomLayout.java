/*
 * Plain RelativeLayout that serves as the room screen's root; RoomActivity gives it keyboard focus
 * through KeyboardHelper. Every constructor stores the context through init.
 */
package com.torvivo.xiaobutv.modules.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoomLayout extends RelativeLayout {

    private Context context;

    public RoomLayout(Context context) {
        super(context);
        init(context, null);
    }


    public RoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoomLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        this.context = context;
    }

}
