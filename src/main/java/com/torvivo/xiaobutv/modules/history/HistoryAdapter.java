/*
 * Binds ChannelItem entries into rows built from history_item_view. onCreateViewHolder hands off
 * to createHolder, which inflates a row and builds an ItemViewHolder that caches its child views
 * and installs a click listener. onBindViewHolder passes the item from the base adapter's getItem
 * to that holder's bind. The holder keeps the bound channel in a field, and the click listener
 * reads that field when the row is tapped.
 */
package com.torvivo.xiaobutv.modules.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.modules.program.ProgramTimeUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class HistoryAdapter extends HeaderFooterAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder ignores viewType and creates only
        // ItemViewHolder instances.
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_view, parent, false);
        return new ItemViewHolder(view, parent.getContext());
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bind((ChannelItem) getItem(position));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ChannelItem channel;
        ImageView coverView;
        TextView programNameView;
        TextView channelNameView;
        TextView viewerCountView;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;
            coverView = (ImageView) itemView.findViewById(R.id.channel_cover);
            programNameView = (TextView) itemView.findViewById(R.id.program_name);
            channelNameView = (TextView) itemView.findViewById(R.id.channel_name);
            viewerCountView = (TextView) itemView.findViewById(R.id.viewer_count);

            // One listener is made per holder, not per bind, so it has to read the holder's
            // current channel at click time.
            itemView.setOnClickListener(new ItemClickListener(this, HistoryAdapter.this, context));
            // A TextView only scrolls as a marquee while selected, so this keeps the program name
            // selected in case the layout uses that ellipsize mode.
            programNameView.setSelected(true);
        }

        public void bind(ChannelItem channel) {
            this.channel = channel;

            channelNameView.setText(channel.name);
            // A null or empty shortTitle falls back to the description that ChannelManager returns
            // for this channel id.
            if (TextUtils.isEmpty(channel.shortTitle)) {
               programNameView.setText(ChannelManager.getInstance().getChannelDescription(channel.id));
            } else {
                programNameView.setText(channel.shortTitle);
            }

            // Rows are recycled, so any pending Picasso request for this ImageView is cancelled
            // first. Otherwise an earlier, slower load could land on the cover after the new one.
            Picasso.with(App.getInstance()).cancelRequest(coverView);
            ImageLoader.withPlaceholder(R.drawable.default_cover_mini)
                    .loadRounded(App.getInstance(), channel.cover, coverView);
            // The raw viewingCount is not shown; ProgramTimeUtils.formatCount turns it into
            // display text using the holder's context.
            viewerCountView.setText(ProgramTimeUtils.formatCount(context, channel.viewingCount));
        }
    }
}
