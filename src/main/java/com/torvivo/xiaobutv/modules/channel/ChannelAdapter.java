/*
 * Feeds a RecyclerView with ChannelItem rows and supplies the section headers that
 * StickyHeaderDecoration draws. Rows are inflated and bound through ChannelViewHolder, whose click
 * listener opens the channel's room. Headers group rows by ChannelItem.tagId, so rows sharing a
 * tagId must sit next to each other in the item list for the group to get a single header.
 * findPositionForTag lets the tag column jump to a tag's first row. Every position is assumed to
 * hold a ChannelItem taken from HeaderFooterAdapter's items.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.Region;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.modules.program.ProgramTimeUtils;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class ChannelAdapter extends HeaderFooterAdapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * Used only for Picasso's cancelRequest in bind; inflation and image loading use the parent
     * view's context.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view type is treated as a channel row, because onCreateViewHolder builds only
        // channel holders whatever viewType it gets.
        bindChannelHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public TextView channelName, programName, viewerCount;
        public ImageView cover;
        /**
         * Channel last bound to this holder; ChannelClickListener reads it at click time and
         * ignores clicks while it is still null.
         */
        ChannelItem channel;

        public ChannelViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            // Attached once per holder and reading the channel only at click time, so a recycled
            // holder opens whichever channel it was last bound to.
            view.setOnClickListener(new ChannelClickListener(this, ChannelAdapter.this, context));
            channelName = (TextView) view.findViewById(R.id.channel_name);
            programName = (TextView) view.findViewById(R.id.program_name);
            cover = (ImageView) view.findViewById(R.id.channel_cover);
            viewerCount = (TextView) view.findViewById(R.id.viewer_count);
            // Selection is what lets a TextView with marquee ellipsizing scroll; whether that
            // applies depends on the layout.
            programName.setSelected(true);
        }

        public void bind(ChannelItem channel, int position) {
            this.channel = channel;
            channelName.setText(channel.name);

            // An empty or null description hides the line, and the text is cleared so a recycled
            // holder never keeps the previous channel's description.
            if (!TextUtils.isEmpty(channel.description)) {
                AppUtils.setViewVisibility(View.VISIBLE, programName);
                programName.setText(channel.description);
            } else {
                programName.setText("");
                AppUtils.setViewVisibility(View.GONE, programName);
            }

            // Any pending Picasso request on this ImageView is cancelled first, so a slow load for
            // a previously bound channel cannot land on the new cover.
            Picasso.with(ChannelAdapter.this.context).cancelRequest(cover);
            ImageLoader.withPlaceholder(R.drawable.default_cover_mini).
                    loadRounded(context, channel.cover, cover);

            viewerCount.setText(ProgramTimeUtils.formatCount(context, channel.viewingCount));
        }
    }

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public ChannelViewHolder createChannelHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_view_item, parent, false);
        return new ChannelViewHolder(view, parent.getContext());
    }

    public void bindChannelHolder(ChannelViewHolder holder, int position) {
        ChannelItem channel = (ChannelItem) getItem(position);
        holder.bind(channel, position);
    }

    @Override
    public long getHeaderId(int position) {
        // Out-of-range positions get -2, which StickyHeaderDecoration treats as having no header
        // because it only accepts ids of -1 or more.
        if (position >= getItemCount() || position < 0) {
            return -2L;
        } else {
            ChannelItem channel = (ChannelItem) getItem(position);
            // Example: items with tagIds 5, 5, 7 give header ids 5, 5, 7, so headers appear above
            // positions 0 and 2.
            return channel.tagId;
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.channel_view_header, parent, false);
        return new HeaderViewHolder(this, view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TextView headerTitle = (TextView) viewholder.itemView.findViewById(R.id.header_title);
        ChannelItem channel = (ChannelItem) getItem(position);
        // The title comes from ChannelManager's name lookup for the tag id, not from the channel's
        // own name; the decoration caches the view, so this runs once per tag.
        headerTitle.setText(ChannelManager.getInstance().getChannelName(channel.tagId));
    }

    /**
     * Linear scan returning the first row whose tagId equals the tag's code, or -1 when no channel
     * has that tag; TagClickListener scrolls only for non-negative results.
     */
    public int findPositionForTag(final Region tag) {
        for (int index = 0; index < getItemCount(); ++index) {
            ChannelItem channel = (ChannelItem) getItem(index);
            if (channel.tagId == tag.code) {
                return index;
            }
        }
        return -1;
    }
}
