/*
 * Shows the room members held by the shared FriendsManager as a grid, followed by one invite cell.
 * Positions 0 to count-1 are members and position count is the invite cell. The item count, the
 * view types and the binding all read the manager directly, so its list is the only data source.
 * The adapter observes the manager and posts a refresh on each change, and invite and kick clicks
 * go out through the Listener.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseAdapter2;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class FriendsAdapter extends BaseAdapter2 implements FriendsManager.FriendsChangeListener {

    /**
     * Must be set through setListener before the invite cell is tapped, because
     * HeaderClickListener calls it without a check.
     */
    Listener listener;

    public interface Listener {
        void onInviteClick();

        void onKickClick(int position);
    }

    //实现接口观察者，好友变化时刷新列表
    @Override
    public void onFriendsChanged() {
        // The role is recomputed before the refresh, so kick icons match the updated list.
        FriendsManager.getInstance().updateRole(userId);
        // The refresh is posted to handler rather than run directly, so it happens after this call
        // returns.
        handler.post(notifyTask);
    }

    private static class FriendHolder extends BaseViewHolder {
        private ImageView headerView;
        private TextView nameView;
        private ImageView errorView;

        public FriendHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            headerView = (ImageView) itemView.findViewById(R.id.iv_header);
            errorView = (ImageView) itemView.findViewById(R.id.circle_error);

        }
    }

    private static class HeaderHolder extends BaseViewHolder {
        private ImageView iconView;

        public HeaderHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);

        }
    }


    private Context context;
    private static final String TAG = FriendsAdapter.class.getSimpleName();
    private String userId;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder) createItemViewHolder(parent, viewType);
    }



    public FriendsAdapter(Context context, String userId) {
        this.context = context;
        this.userId = userId;
        // Registering in the constructor means manager changes reach this adapter from the moment
        // it exists.
        FriendsManager.getInstance().addObserver(this);

    }
    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Type 0 is a member cell and type 1 is the invite cell. Any other type yields a null
        // holder.
        if (viewType == 0) {
            // 实例化展示的view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_manager_friend_item, parent, false);
            holder = new FriendHolder(view);
        } else if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_header_view, parent, false);
            view.setOnClickListener(new HeaderClickListener(this));
            holder = new HeaderHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, every position is the invite cell; otherwise only the position equal
        // to the count is. With 3 members, positions 0 to 2 give 0 and position 3 gives 1.
        return FriendsManager.getInstance().getCount() != 0 && FriendsManager.getInstance().getCount() != position ? 0 : 1;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {

        if (holder instanceof HeaderHolder) {
            Logger.log(TAG, "ViewFooterHolder:" + position);
            // The invite cell always shows the same add icon.
            ImageLoader.withDefaultPlaceholder().loadRoundedById(context, R.drawable.room_video_header_add, ((HeaderHolder) holder).iconView, null);
        } else if (holder instanceof FriendHolder) {
            Logger.log(TAG, "ViewHolder:" + position);

            FriendHolder itemHolder = (FriendHolder) holder;
            // Member cells index the manager's list by adapter position, which lines up because
            // the invite cell comes last.
            FriendItem item = FriendsManager.getInstance().getFriend(position);
            ImageLoader.withDefaultPlaceholder().loadRoundedByUrl(context, item.headImg, itemHolder.headerView, item);
            itemHolder.nameView.setText(item.name);

            // Kick icons appear only when role is 1, and not on the owner's own cell. The listener
            // is rebound on every bind so it carries the current position.
            if (FriendsManager.getInstance().role == 1 && !item.uid.equals(userId)) {
                AppUtils.setViewVisibility(View.VISIBLE, itemHolder.errorView);
                itemHolder.errorView.setOnClickListener(new ItemClickListener(this, position));
            } else {
                AppUtils.setViewVisibility(View.GONE, itemHolder.errorView);
            }


        }
    }

    public void kickFriend(int position) {
        // Removes the member at the position from the manager only, with no server call here.
        FriendsManager.getInstance().removeAt(position);
    }


    @Override
    public int getItemCount() {
        // One more than the member count to make room for the trailing invite cell, so there is
        // never zero items.
        return FriendsManager.getInstance().getCount() + 1;
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
