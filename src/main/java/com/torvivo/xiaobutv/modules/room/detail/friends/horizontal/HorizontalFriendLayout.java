/*
 * Custom view that shows the room's friends as a horizontal strip, or a title when the strip is
 * hidden. Construction inflates the layout and builds the list from three parts. A
 * FriendListAdapter reads the shared FriendsManager data, a PeekDecoration draws the header, and a
 * PeekTouchListener sends header clicks to the add-friend listeners. After bindTo registers the
 * view with a FriendListBinder, dispatch receives action codes that show the list, fall back to
 * the title, or refresh speaking status. updateItem maps its own small action codes onto adapter
 * mutations.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends.horizontal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.peek.PeekDecoration;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.peek.PeekTouchListener;
import com.torvivo.xiaobutv.modules.room.talk.FriendListBinder;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.HashSet;
import java.util.LinkedList;

public class HorizontalFriendLayout extends LinearLayout implements Dispatcher {

    private Context context;
    private RecyclerView recyclerView;
    private TextView titleView;
    private FriendListAdapter adapter;
    private static final String TAG = HorizontalFriendLayout.class.getSimpleName();
    private LinearLayoutManager layoutManager;

    /**
     * Set by bindTo; with type 2 the title stays hidden when the list is hidden.
     */
    private int listType = 1;


    public HorizontalFriendLayout(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalFriendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalFriendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.horizontal_friend_layout, this);
        // Inflating into this view does not call this view's own onFinishInflate, so it is invoked
        // here to find the child views and build the list.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        setupList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter already registered itself in its constructor, and the manager's HashSet
        // makes this a no-op then; after a detach and reattach it registers the adapter again.
        FriendsManager.getInstance().addObserver(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops list refreshes while the view is off screen; the adapter also removes itself when
        // detached from its RecyclerView.
        FriendsManager.getInstance().removeObserver(adapter);
    }

    /**
     * Hides the strip and shows the title unless listType is 2; dispatch calls this for the code
     * that also reports failedToJoinMeeting.
     */
    public void updateTitleVisibility() {
        AppUtils.setViewVisibility(View.GONE, recyclerView);
        if (listType == 2) {
            AppUtils.setViewVisibility(View.GONE, titleView);
        } else {
            AppUtils.setViewVisibility(View.VISIBLE, titleView);
        }

    }

    public void bindTo(FriendListBinder binder, int type) {
        // A null binder leaves listType unchanged and registers nothing.
        if (binder != null) {
            this.listType = type;
            binder.register(this);
        }
    }

    public void showList() {
        AppUtils.setViewVisibility(View.VISIBLE, recyclerView);
        AppUtils.setViewVisibility(View.GONE, titleView);
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_horizontal);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    private void setupList() {
        Logger.debug(TAG, "initData" + this.hashCode());
        recyclerView.setHasFixedSize(true);
        // Horizontal and not reversed, so position 0, the first item of the sorted list, sits at
        // the start.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FriendListAdapter(context);
        recyclerView.setAdapter(adapter);
        PeekDecoration peekDecoration = new PeekDecoration(context, adapter);
        recyclerView.addItemDecoration(peekDecoration);
        // The touch listener gets the same decoration instance, and its click callback reaches
        // notifyAddFriendClicked through HeaderClickListener.
        PeekTouchListener peekOnScrollListener = new PeekTouchListener(recyclerView, peekDecoration);
        peekOnScrollListener.setClickListener(new HeaderClickListener(this));
        recyclerView.addOnItemTouchListener(peekOnScrollListener);

    }

    public void setFriendNameColor(int color) {
        adapter.setNameColor(color);
    }


    public void setFriends(LinkedList<FriendItem> datas) {
        adapter.setFriends(datas);
        // Scrolls back to the start after the manager has merged and re-sorted the data.
        layoutManager.scrollToPosition(0);
    }

    public void updateFriendNames(HashSet<String> speakingSet) {
        adapter.updateFriendNames(speakingSet);
    }

    public void setOnClickAddFriend(OnAddFriendClickListener listener) {
        // Kept in a HashSet, so adding the same listener twice still calls it only once per click.
        clickListeners.add(listener);
    }

    private HashSet<OnAddFriendClickListener> clickListeners = new HashSet<>();

    public void notifyAddFriendClicked() {
        for (OnAddFriendClickListener listener : clickListeners) {
            listener.onAddFriendClick();
        }
    }

    public void updateItem(int action,FriendItem item){
        // Code 1 marks the friend offline, 4 adds it, and 3 and 2 both remove it by uid; any other
        // code is ignored.
        if(action == 1){
            adapter.markOffline(item);
        }else if(action == 4){
            adapter.addFriend(item);
        }else if(action == 3){
            adapter.removeFriend(item);
        }else if(action == 2){
            adapter.removeFriendByClick(item);
        }
    }

    @Override
    public Object dispatch(int action, Object... args) {
        // Unmatched action codes are ignored, and every path returns null.
        if(action == 72089601){
            showList();
            Logger.debug(TAG,"actionPerformed-Actions.JusCallAction.JUS_JOIN_SECCUSS");
        }else if(action == 72089602){
            updateTitleVisibility();
            EventTracker.reportEvent(context,EventTracker.failedToJoinMeeting);
            Logger.debug(TAG,"actionPerformed-Actions.JusCallAction.JUS_JOIN_FAIL");
        } else if (action == 72089607) {
            // args[0] must be a HashSet of strings; the cast is unchecked, so a wrong type fails
            // with ClassCastException when the set is first used.
            updateFriendNames((HashSet<String>) args[0]);
        }
        return null;
    }

    public interface OnAddFriendClickListener {
        void onAddFriendClick();
    }

}
