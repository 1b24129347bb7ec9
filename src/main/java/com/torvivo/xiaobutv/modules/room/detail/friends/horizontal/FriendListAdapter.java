/*
 * Horizontal friend-strip adapter that keeps no list of its own: counts and items come from the
 * FriendsManager singleton, and every mutator delegates to it. When the manager reports a change,
 * or voice status is updated, the adapter posts notifyTask through handler to refresh. As a
 * PeekAdapter it supplies the header view, item width and id to the peek classes. It registers as
 * an observer when constructed and unregisters when detached from its RecyclerView.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseAdapter2;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.BubbleView;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.peek.PeekAdapter;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.util.HashSet;
import java.util.LinkedList;

public class FriendListAdapter extends BaseAdapter2 implements FriendsManager.FriendsChangeListener, PeekAdapter{

    private Context context;
    private static final String TAG = FriendListAdapter.class.getSimpleName();
    /**
     * Applied to every name on bind; setNameColor does not refresh, so a new color shows only on
     * rows bound afterwards.
     */
    private int nameColor = Color.WHITE;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FriendListAdapter(Context context) {
        this.context = context;
        // Registered once per adapter, and removed when its list lets it go or leaves the window.
        FriendsManager.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Pairs with the registration in the constructor. HorizontalFriendLayout also adds and
        // removes this adapter on window attach and detach, and the manager's HashSet keeps it
        // registered at most once.
        FriendsManager.getInstance().removeObserver(this);
    }

    public void updateFriendNames(HashSet<String> userSet) {
        FriendsManager.getInstance().updateVoiceStatus(userSet);
        // updateVoiceStatus does not notify observers, so the refresh is posted here.
        handler.post(notifyTask);
    }

    @Override
    public void onFriendsChanged() {
        // Posting defers the refresh instead of running it inside the manager's notification loop.
        handler.post(notifyTask);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Header view for the peek decoration; bindHeaderViewHolder leaves it as inflated.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_header_view, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public int getItemWidth() {
        // Item width in pixels, taken from the friend_item dimension.
        return context.getResources().getDimensionPixelOffset(R.dimen.friend_item);
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public void setNameColor(int color) {
        this.nameColor = color;
    }

    private static class FriendViewHolder extends BaseViewHolder{

        private ImageButton avatarButton;
        private BubbleView bubbleView;
        private TextView nameView;

        public FriendViewHolder(View itemView) {
            super(itemView);
            bubbleView = (BubbleView) itemView.findViewById(R.id.bubble_view);
            nameView = (TextView) itemView.findViewById(R.id.tv_horizontal_friend);
            avatarButton = (ImageButton) itemView.findViewById(R.id.iv_horizontal_friend);
        }
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_friend_item, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        Logger.debug(TAG,"ViewHolder:" + position);
        FriendViewHolder friendViewHolder = (FriendViewHolder)holder;
        // position indexes the manager's sorted list, so it is valid only while getItemCount still
        // matches that list's size.
        FriendItem friendItem = FriendsManager.getInstance().getFriend(position);
        ImageLoader.withDefaultPlaceholder().loadRoundedByUrl(context, friendItem.headImg, friendViewHolder.avatarButton,friendItem);
        // Online avatars (status 1) are opaque, and offline ones are dimmed to half alpha.
        if(friendItem.status == 1){
            friendViewHolder.avatarButton.setAlpha(1.0f);
        }else{
            friendViewHolder.avatarButton.setAlpha(0.5f);
        }
        friendViewHolder.nameView.setText(friendItem.name);
        friendViewHolder.nameView.setTextColor(nameColor);
        if(friendItem.isVoiceIng){
            AppUtils.setViewVisibility(View.VISIBLE,friendViewHolder.bubbleView);
        }else{
            AppUtils.setViewVisibility(View.GONE,friendViewHolder.bubbleView);
        }
    }

    /**
     * These mutators pass straight through to FriendsManager; the adapter redraws only through the
     * resulting onFriendsChanged callback.
     */
    public void markOffline(FriendItem item) {
        FriendsManager.getInstance().markOffline(item.uid);
    }


    public void addFriend(FriendItem item ) {
        FriendsManager.getInstance().addFriend(item);
    }

    public void removeFriend(FriendItem item) {
        FriendsManager.getInstance().removeByUid(item.uid);
    }

    /**
     * Same effect as removeFriend: both remove by uid.
     */
    public void removeFriendByClick(FriendItem item) {
        FriendsManager.getInstance().removeByUid(item.uid);
    }

    public void setFriends(LinkedList<FriendItem> datas) {
        FriendsManager.getInstance().setFriends(datas);
    }

    @Override
    public int getItemCount() {
        // getCount calls ensureList, so this returns 0 before any friends arrive instead of
        // failing.
        return FriendsManager.getInstance().getCount();
    }
}
