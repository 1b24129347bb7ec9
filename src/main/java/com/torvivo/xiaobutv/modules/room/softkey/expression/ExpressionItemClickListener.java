/*
 * Passes a tapped grid cell to the fragment's expression listener, picking the item by position
 * from the list the fragment also gave the adapter.
 */
package com.torvivo.xiaobutv.modules.room.softkey.expression;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;

import java.util.List;

/**
 * 表情点击事件
 */
class ExpressionItemClickListener implements ItemClickSupport.OnItemClickListener {
    final ExpressionFragment fragment;
    final List items;

    ExpressionItemClickListener(ExpressionFragment fragment, List list) {
        this.fragment = fragment;
        items = list;
    }

    @Override
    public void onItemClick(RecyclerView recyclerview, int position, View view) {
        // The fragment's clickListener has to be set before the first tap.
        fragment.clickListener.onExpressionSelected((ExpressionItem) items.get(position));
    }
}
