/*
 * RecyclerView adapter base that casts each holder to VH and routes creation and binding to
 * createItemViewHolder and bindViewHolder, which subclasses override; unchanged, it reports zero
 * items and creates null holders. notifyTask wraps notifyDataSetChanged for posting on handler.
 */
package com.torvivo.xiaobutv.base;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseAdapter2<VH extends BaseViewHolder> extends RecyclerView.Adapter {
    static final String TAG = BaseAdapter2.class.getSimpleName();
    protected Handler handler = new Handler();
    protected final Runnable notifyTask = new NotifyDataRunnable(this);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindViewHolder((VH) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindViewHolder(VH holder, final int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
