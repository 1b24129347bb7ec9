/*
 * Shows the current user's rooms as a pull-to-refresh list and switches among loading, list and
 * empty layouts. loadRooms is the single entry point for fetching. It checks login, optionally
 * shows the loading layout, and hands a RoomListCallback to the program manager, which later fills
 * the adapter and picks the layout through showState. The small listener classes in this package
 * keep a reference back to the fragment and call loadRooms, showQuitDialog or quitRoom, which is
 * why those members and adapter and refreshLayout are package-visible.
 */
package com.torvivo.xiaobutv.modules.room.list;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;
import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayoutEx;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;
import com.torvivo.xiaobutv.widget.recycler.ListDividerDecoration;

public class RoomFragment extends FragmentBase {

    /**
     * Layout states passed to showState. STATE_LIST shows the same views as STATE_HASDATA.
     */
    public final static int STATE_LOADING = 1;
    public final static int STATE_LIST = 2;
    public final static int STATE_HASDATA = 0;
    public final static int STATE_NODATA = 3;

    /**
     * Starts at -1, which matches no state, so the first showState call always applies its views.
     */
    private int state = -1;

    private View rootView;
    private View loadingLayout;
    private ImageView loadingProgress;
    private ImageView createRoomGuide;

    private Button refreshButton;

    private RecyclerView recyclerView;
    private View emptyView;
    private View errorLayout;
    RoomAdapter adapter;
    RecyclerViewRefreshLayoutEx refreshLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. When reused, it is detached from its
        // old parent before being returned, because a view can have only one parent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_room, container, false);
            initViews(rootView);
            // The first load happens only when the view is first built, not when the cached view
            // is reused.
            loadRooms(true);
        }
        return rootView;
    }

    private void initViews(View parent) {
        loadingLayout = parent.findViewById(R.id.widget_base_loading_layout);
        loadingProgress = (ImageView) parent.findViewById(R.id.widget_base_loading_progressbar);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerview);
        emptyView = parent.findViewById(R.id.no_data);
        errorLayout = parent.findViewById(R.id.widget_base_error_layout);
        createRoomGuide = (ImageView) parent.findViewById(R.id.create_room_guide);

        refreshLayout = (RecyclerViewRefreshLayoutEx) parent.findViewById(R.id.swipe_refresh);

        refreshButton = (Button) parent.findViewById(R.id.btn_refresh_room_list);
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        parent.findViewById(R.id.widget_base_error_retry).setOnClickListener(new RetryClickListener(this));

        refreshLayout.setOnPullRefreshListener(new PullRefreshListener(this));
        adapter = new RoomAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(null);

        // Long presses are handled by ItemClickSupport on the RecyclerView, while short clicks are
        // set on each row by the adapter's holders.
        ItemClickSupport.of(recyclerView).setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    void showQuitDialog(final RoomInfo room) {
        DialogUtils.createDialog(getActivity(), null, getActivity().getString(R.string.quit_room_tip), R.string.common_ok, R.string.common_cancel, new QuitConfirmListener(this, room), true, true).show();
    }

    final void quitRoom(RoomInfo room) {
        // The room's id is sent with the session. QuitRoomCallback reports the outcome and reloads
        // the list on success.
        ProgramManager2.getInstance().requestWithSession(new QuitRoomCallback(this), room.roomId);
    }

    public void loadRooms(boolean showLoading) {
        // A logged-out user gets the empty layout with no request. Any running pull-refresh
        // indicator is stopped here, because no callback will stop it.
        if (!AppDataManager.getInstance().isLoggedIn()) {
            showState(STATE_NODATA);
            refreshLayout.setRefreshing(false);
        } else {
            // Pull-to-refresh passes false, so the list stays visible under the refresh indicator
            // instead of being replaced by the loading layout.
            if (showLoading) {
                showState(STATE_LOADING);
            }
            ProgramManager2.getInstance().fetchCurrentUserRoom(new RoomListCallback(this));
        }
    }

    void showState(int newState) {
        // Repeating the current state does nothing, which also keeps the loading animation from
        // restarting.
        if (state == newState) {
            return;
        }
        switch (newState) {
            case STATE_LOADING:
                AppUtils.setViewVisibility(View.VISIBLE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, emptyView);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.GONE, refreshLayout);
                // Stopping before starting makes the frame animation run again even if it was left
                // running.
                AnimationDrawable frameAnimation = (AnimationDrawable) loadingProgress.getDrawable();
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    frameAnimation.start();
                }
                break;
            case STATE_LIST:
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, emptyView);
                AppUtils.setViewVisibility(View.VISIBLE, refreshLayout);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                break;
            case STATE_HASDATA:
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, emptyView);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.VISIBLE, refreshLayout);
                break;
            // Also used for load errors, so a failed fetch and an empty list look the same.
            case STATE_NODATA:
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.VISIBLE, emptyView);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.GONE, refreshLayout);
                break;
        }
        // Any other value, such as -1, changes no views but is still recorded as the current
        // state.
        state = newState;
    }
}
