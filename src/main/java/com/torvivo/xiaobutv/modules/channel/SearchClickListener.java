/*
 * Click handler that ChannelFragment.initViews attaches to its search view; it holds the fragment
 * so the activity is looked up at click time, not when the listener is built.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.view.View;

import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.modules.search.SearchActivity;

class SearchClickListener implements View.OnClickListener {
    final ChannelFragment fragment;

    SearchClickListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Opens search with Category2.TYPE_CHANNEL, from the fragment's current activity.
        SearchActivity.start(fragment.getActivity(), Category2.TYPE_CHANNEL);
    }
}
