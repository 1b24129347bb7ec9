/*
 * Shows the user's subscription list and keeps it current. The view starts in the loading state,
 * and each onResume, retry or pull-to-refresh asks ProgramManager.loadRss for the list.
 * RssDataCallback receives the result and uses the adapter and refreshLayout fields to stop the
 * refresh spinner and choose the data, empty or error state. Removing a row goes through
 * RssItemSelectListener, which edits the same adapter.
 */
package com.torvivo.xiaobutv.modules.rss;

import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentListViewBase;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayoutEx;
import com.torvivo.xiaobutv.widget.recycler.ListDividerDecoration;

/**
 * State codes passed to setState: 0 data, 1 loading, 2 error, 3 no data.
 */
public class RssFragment extends FragmentListViewBase {

    private RecyclerView recyclerView;
    /**
     * Package-private so the callback and listener classes in this package can update the list
     * directly.
     */
    RssAdapter adapter;
    RecyclerViewRefreshLayoutEx refreshLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.recycleview_fragment, container, false);
        // Views are set up before the loading state is shown; the first load starts in onResume,
        // not here.
        initViews(view);
        // loading
        setState(1);
        return view;
    }

    /**
     * Loads again on every resume, so subscriptions removed or added elsewhere show up when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void initViews(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerview);

        adapter = new RssAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(new RssItemSelectListener(this));

        // Portrait uses a vertical list, and every other orientation uses a horizontal one.
        int orientation = LinearLayoutManager.HORIZONTAL;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = LinearLayoutManager.VERTICAL;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), orientation, false));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));

        refreshLayout = (RecyclerViewRefreshLayoutEx) parentView.findViewById(R.id.swipe_refresh);
        // A pull only calls loadData; the spinner is stopped later by RssDataCallback when the
        // result or error arrives.
        refreshLayout.setOnPullRefreshListener(new RssRefreshListener(this));

        setNoDataText(getString(R.string.rss_no_data));
    }

    /**
     * Unlike a pull refresh, a retry first switches back to the loading state so the error view is
     * replaced while the request runs.
     */
    @Override
    protected void retry() {
        // loading
        setState(1);
        loadData();
    }

    /**
     * A new callback is made per request, and it checks isAdded before touching the views, so a
     * result that arrives after the fragment is detached is dropped.
     */
    protected void loadData() {
        ProgramManager mgr = ProgramManager.getInstance();
        mgr.loadRss(new RssDataCallback(this));
    }


}
