/*
 * Shows channel history in a RecyclerView inside a pull-to-refresh layout. createContentView
 * inflates the layout, wires up the adapter, layout manager, divider and refresh listener, and
 * sets state 1. onResume, a pull refresh and loadData each request history from ChannelManager
 * through a new HistoryCallback. That callback later writes to the package-private adapter and
 * refreshLayout fields.
 */
package com.torvivo.xiaobutv.modules.history;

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
import com.torvivo.xiaobutv.widget.recycler.ListDividerDecoration;

public class HistoryFragment extends FragmentListViewBase {
    private RecyclerView recyclerView;
    HistoryAdapter adapter;
    RecyclerViewRefreshLayoutEx refreshLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.recycleview_fragment, container, false);
        setupViews(view);
        setState(1);
        return view;
    }

    private void setupViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout = (RecyclerViewRefreshLayoutEx) view.findViewById(R.id.swipe_refresh);

        // Only portrait gives a vertical list; landscape or an undefined orientation scrolls
        // horizontally.
        boolean vertical = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));

        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));

        // The listener keeps a reference to this fragment, so a completed pull calls loadHistory
        // here.
        refreshLayout.setOnPullRefreshListener(new RefreshListener(HistoryFragment.this));
    }

    @Override
    public void onResume() {
        super.onResume();

        loadHistory();
    }

    public void loadHistory() {
        ChannelManager.getInstance().loadHistory(new HistoryCallback(this), 0, 0);
    }

    @Override
    protected void loadData() {
        // Unlike onResume and pull refresh, this path resets the state to 1 before loading.
        setState(1);
        loadHistory();
    }
}
