/*
 * Grid adapter for the friends panel that reports a single item, a header row holding an invite
 * button. Taps on that button go through TopInviteClickListener to the OnInviteClickListener the
 * host sets. Position 0 maps to view type 0, the header layout, and every other position maps to
 * type 1. When the adapter is attached to a grid, FriendsSpanSizeLookup makes the header span the
 * full row.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseAdapter2;
import com.torvivo.xiaobutv.base.BaseViewHolder;

public class FriendsAdapter extends BaseAdapter2 {

    /**
     * Set by setListener and read by TopInviteClickListener at click time, so it must be set
     * before the button is tapped.
     */
    OnInviteClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == 0) {  //头部invite
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_friends_top_item, parent, false);
            holder = new TopViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_friends_other_item, parent, false);
            holder = new OtherViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With a count of 1, only position 0 exists, so only the header row is ever created and
        // bound.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager; under a LinearLayoutManager,
        // which FriendsFragment uses, span sizes do not apply.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new FriendsSpanSizeLookup(this, gridLayoutManager));
        }
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
    }


    public void setListener(OnInviteClickListener listener) {
        this.listener = listener;
    }

    class TopViewHolder extends BaseViewHolder {

        Button inviteButton;

        public TopViewHolder(View itemView) {
            super(itemView);
            inviteButton = (Button) itemView.findViewById(R.id.tv_invite);
            // The click listener keeps this adapter and reads its listener field when clicked, so
            // a listener set after the view is created still takes effect.
            inviteButton.setOnClickListener(new TopInviteClickListener(this, FriendsAdapter.this));
        }
    }

    private static class OtherViewHolder extends BaseViewHolder{
        public OtherViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnInviteClickListener {
        void onClick(View v);
    }
}
