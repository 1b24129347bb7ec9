/*
 * Hosts the expression pager inside a BaseFrameLayout that inflates expression_layout. initViews
 * looks up the ExpressionViewPager, and initData then gives it an ExpressionPagerAdapter built on
 * the host activity's support FragmentManager. A listener set on this layout goes through the
 * adapter to the single ExpressionFragment it serves.
 */
package com.torvivo.xiaobutv.modules.room.softkey.expression;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseFrameLayout;
import com.torvivo.xiaobutv.modules.room.softkey.ExpressionViewPager;

public class ExpressionLayout extends BaseFrameLayout {

    private ExpressionViewPager viewPager;
    private ExpressionPagerAdapter adapter;

    public ExpressionLayout(Context context) {
        super(context);
    }

    public ExpressionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expression_layout;
    }

    @Override
    protected void initData() {
        // Casting context means this layout only works inside a FragmentActivity. The call also
        // uses viewPager, so initViews has to have run first.
        adapter = new ExpressionPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        viewPager = (ExpressionViewPager) findViewById(R.id.expression_viewpager);
    }

    /**
     * The adapter is null until initData has run, so call this only after the layout is set
     * up.
     */
    public void setOnClickExpressionListener(ExpressionFragment.OnExpressionClickListener mListener) {
        // Forwards to the pager adapter, which hands the listener to its one fragment.
        adapter.setOnExpressionClickListener(mListener);
    }
}
