/*
 * Feeds the expression grid with one ImageView cell per ExpressionItem. It implements both
 * BaseAdapter2's create and bind hooks and RecyclerView's own, and each pair goes through the same
 * inflateHolder and bindExpressionHolder helpers, so a cell looks the same whichever path the
 * framework uses.
 */
package com.torvivo.xiaobutv.modules.room.softkey.expression;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseAdapter2;
import com.torvivo.xiaobutv.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExpressionAdapter extends BaseAdapter2 {
    private List<ExpressionItem> items = new ArrayList<>();
    private Context context;

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        bindExpressionHolder((ExpressionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpressionHolder((ExpressionViewHolder) holder, position);
    }

    public ExpressionAdapter(Context context, List<ExpressionItem> items) {
        this.context = context;
        // Keeps the caller's list reference, the same list ExpressionFragment hands to its click
        // listener, so a position refers to the same item in both.
        this.items = items;
    }

    public ExpressionViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_expression_data, parent, false);
        return new ExpressionViewHolder(view);
    }

    public void bindExpressionHolder(ExpressionViewHolder holder, int position) {
        // Lets BaseAdapter2's own binding run first; the cast in the callers assumes every holder
        // came from inflateHolder.
        super.bindViewHolder(holder, position);
        ExpressionItem item = items.get(position);
        // Only the drawable is shown; the item type plays no part in how a cell looks.
        holder.image.setImageResource(item.getResId());
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so an empty list gives an empty grid.
        return items.size();
    }

    public static class ExpressionViewHolder extends BaseViewHolder {
        ImageView image;
        public ExpressionViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_expression);
        }
    }
}
