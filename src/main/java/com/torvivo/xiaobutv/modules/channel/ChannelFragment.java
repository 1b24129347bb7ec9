/*
 * Shows the channel list next to a column of tags and keeps the two in step. The channel list uses
 * ChannelAdapter with StickyHeaderDecoration; the tag column uses TagAdapter. TagClickListener
 * scrolls the channels to a tag's first row, and TagScrollListener highlights the tag of the first
 * visible channel. Data is requested from ChannelManager, with ChannelListCallback and
 * TagDataCallback as receivers that write into this fragment's package-visible fields, so
 * initViews must run before any load starts.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentListViewBase;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayoutEx;
import com.torvivo.xiaobutv.widget.recycler.GestureItemTouchListener;
import com.torvivo.xiaobutv.widget.recycler.ListDividerDecoration;

public class ChannelFragment extends FragmentListViewBase {
    ChannelAdapter channelAdapter;
    TagAdapter tagAdapter;
    RecyclerView recyclerView;
    RecyclerViewRefreshLayoutEx refreshLayout;
    LinearLayoutManager channelLayoutManager;

    private RecyclerView tagRecyclerView;
    private LinearLayoutManager tagLayoutManager;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.channel_fragment, container, false);
        initViews(view);
        loadChannels();
        loadTags();
        // State 1 is set once the requests have gone out; ChannelListCallback later moves it to 0,
        // 2 or 3.
        setState(1);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.search).setOnClickListener(new SearchClickListener(this));
        refreshLayout = (RecyclerViewRefreshLayoutEx) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnPullRefreshListener(new RefreshListener(this));
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_list);
        channelAdapter = new ChannelAdapter(getActivity());
        recyclerView.setAdapter(channelAdapter);

        // Portrait lays channels out vertically and any other orientation horizontally;
        // StickyHeaderDecoration reads this to place headers above or to the left of rows.
        boolean isVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        channelLayoutManager = new LinearLayoutManager(getActivity(),
                isVertical ? LinearLayoutManager.VERTICAL :
                        LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(channelLayoutManager);
        // The decoration throws IllegalStateException unless the layout manager is a
        // LinearLayoutManager, so the channel list must stay linear.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(channelAdapter);

        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new TagScrollListener(this));

        tagRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_tag);
        tagLayoutManager = new LinearLayoutManager(getActivity());
        tagRecyclerView.setLayoutManager(tagLayoutManager);
        tagAdapter = new TagAdapter();
        tagRecyclerView.setAdapter(tagAdapter);
        // With no item animator, the notifyItemChanged calls from setSelectedPosition restyle rows
        // at once instead of cross-fading.
        tagRecyclerView.setItemAnimator(null);

        tagRecyclerView.addOnItemTouchListener(new GestureItemTouchListener(getActivity(), new TagClickListener(this)));
    }

    private void loadTags() {
        ChannelManager.getInstance().loadChannelTypes(new TagDataCallback(this));
    }

    final void loadChannels() {
        // Pull-to-refresh calls this too, so a refresh reloads only the channels, not the tags.
        ChannelManager.getInstance().loadChannels(new ChannelListCallback(this), 0, 0, 3);
    }

    @Override
    protected void loadData() {
        // Override of the base class's reload: resets state to 1 and requests both lists again,
        // unlike pull-to-refresh.
        setState(1);
        loadChannels();
        loadTags();
    }
}
