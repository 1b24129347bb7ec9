/*
 * Holds one grid cell's drawable resource id and its type, 1 for the delete key and 0 for an
 * expression.
 */
package com.torvivo.xiaobutv.modules.room.softkey.expression;

import com.torvivo.xiaobutv.base.BaseBean;

public class ExpressionItem extends BaseBean {

    private int resId;
    private int type;

    public ExpressionItem(int type, int resId) {
        this.resId = resId;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }
}
