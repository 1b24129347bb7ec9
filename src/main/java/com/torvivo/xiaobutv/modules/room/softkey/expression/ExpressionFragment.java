/*
 * Shows every expression icon from ExpressionData in a five-column grid and reports taps to an
 * OnExpressionClickListener. onCreate reads the page number from its arguments, and onCreateView
 * inflates the layout, finds the RecyclerView and fills it. One list of ExpressionItem objects is
 * made per view and shared by the adapter and the click listener, so a tapped position maps to the
 * item that was drawn there. setOnExpressionClickListener has to be called before any item is
 * tapped, since taps call the listener directly.
 */
package com.torvivo.xiaobutv.modules.room.softkey.expression;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.modules.room.softkey.ExpressionData;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class ExpressionFragment extends FragmentBase {
    private RecyclerView recyclerView;
    private int pageNum;
    OnExpressionClickListener clickListener;

    public static ExpressionFragment newInstance(int i) {
        ExpressionFragment expressionFragment = new ExpressionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("num", i);
        expressionFragment.setArguments(bundle);
        return expressionFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Falls back to 1 when the fragment was made without arguments; newInstance stores the
        // given number under "num".
        this.pageNum = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.expression_list_layout, container, false);
        bindViews(view);
        setupRecyclerView();
        return view;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_expression_data);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Five columns per row; for example 12 icons fill rows of 5, 5 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // The same list instance goes to both adapter and click listener to keep their positions
        // aligned.
        List<ExpressionItem> items = createExpressionList();
        recyclerView.setAdapter(new ExpressionAdapter(getActivity(), items));
        ItemClickSupport.of(recyclerView).setOnItemClickListener(new ExpressionItemClickListener(this, items));
    }

    public void setOnExpressionClickListener(OnExpressionClickListener listener) {
        this.clickListener = listener;
    }

    private List<ExpressionItem> createExpressionList() {
        List<ExpressionItem> expression = new ArrayList<>();
        for (int icon : ExpressionData.expressionIcons) {
            // The delete key is marked with type 1 and every other icon with 0, so the listener
            // can tell deleting apart from inserting.
            int type = (icon == R.drawable.expression_delete_selector) ? 1 : 0;
            expression.add(new ExpressionItem(type, icon));
        }
        return expression;
    }

    public interface OnExpressionClickListener {
        void onExpressionSelected(ExpressionItem expressionItem);
    }
}
