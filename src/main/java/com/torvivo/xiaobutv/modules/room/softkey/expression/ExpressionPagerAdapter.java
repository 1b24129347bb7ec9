/*
 * Serves one page, a single ExpressionFragment made once with page number 0 and returned for every
 * position.
 */
package com.torvivo.xiaobutv.modules.room.softkey.expression;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ExpressionPagerAdapter extends FragmentStatePagerAdapter {
    private ExpressionFragment f = ExpressionFragment.newInstance(0);

    public ExpressionPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int pos) {
        // Always returns the same instance, so a listener set through this adapter reaches the
        // fragment on screen.
        return f;
    }

    @Override
    public int getCount() {
        return 1;
    }

    public void setOnExpressionClickListener(ExpressionFragment.OnExpressionClickListener listener) {
        f.setOnExpressionClickListener(listener);
    }
}
