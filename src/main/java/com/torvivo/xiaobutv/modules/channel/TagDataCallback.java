/*
 * Puts the loaded Region list into ChannelFragment's tag adapter. Errors are ignored, leaving the
 * previous tags in place, and unlike ChannelListCallback it does not check that the fragment is
 * still added.
 */
package com.torvivo.xiaobutv.modules.channel;

import java.util.ArrayList;

import com.torvivo.xiaobutv.core.bean.Region;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;

class TagDataCallback implements ListCallback<Region> {
    final ChannelFragment fragment;

    TagDataCallback(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onList(final ArrayList<Region> list) {
        fragment.tagAdapter.setItems(list);
    }

    @Override
    public void onError(final ApiException d) {
    }
}
