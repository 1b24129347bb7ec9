/*
 * Shows the user's subscribed programs as a list of rows with a cover, name, start time, view
 * count and channel name. The fragment sets the adapter's items. Each holder wires two click
 * handlers: tapping the row opens the program's room through ItemClickListener, and tapping the
 * remove button reaches the registered OnItemClickListener through RemoveClickListener. Holders
 * keep the program they were last bound to, so the handlers always act on the row's current data.
 */
package com.torvivo.xiaobutv.modules.rss;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.modules.program.ProgramTimeUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class RssAdapter extends HeaderFooterAdapter {

    /**
     * Package-private so RemoveClickListener can read it on each click; it stays null until
     * setListener is called.
     */
    OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds an RssViewHolder, whatever the
        // view type.
        bindItemHolder((RssViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Set the listener used to deliver callbacks.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback interface for the remove button of an item.
     */
    public interface OnItemClickListener {
        /**
         * Raised when the user taps the remove button of an item.
         */
        void onItemClick(ProgramInfo item);
    }

    /**
     * Every row uses the same layout; viewType is not consulted.
     */
    public RssViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rss_view_item, parent, false);
        RssViewHolder viewHolder = new RssViewHolder(view, parent.getContext());
        return viewHolder;
    }

    public void bindItemHolder(RssViewHolder holder, int position) {
        ProgramInfo item = (ProgramInfo) getItem(position);
        holder.bind(item);
    }


    /**
     * Inner class so its click handlers can reach the enclosing adapter through RssAdapter.this.
     */
    class RssViewHolder extends BaseViewHolder {

        TextView viewCount, name, channel, status;
        ImageView cover;
        Button removeButton;
        /**
         * Refreshed on every bind; the click handlers read this field at tap time rather than
         * capturing a program.
         */
        ProgramInfo item;
        Context context;

        public RssViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            viewCount = (TextView) itemView.findViewById(R.id.view_count);
            cover = (ImageView) itemView.findViewById(R.id.program_img);
            name = (TextView) itemView.findViewById(R.id.program_name);
            channel = (TextView) itemView.findViewById(R.id.channel_name);
            status = (TextView) itemView.findViewById(R.id.program_status);
            removeButton = (Button) itemView.findViewById(R.id.rss_remove);
            // The handlers are created once per holder and reused as the holder is recycled, which
            // works because they read holder.item when clicked.
            removeButton.setOnClickListener(new RemoveClickListener(this, RssAdapter.this));
            itemView.setOnClickListener(new ItemClickListener(this, RssAdapter.this, context));
            name.setSelected(true);
        }

        /**
         * Every field is set on both branches, so nothing from a program previously shown by a
         * recycled holder stays on screen.
         */
        public void bind(ProgramInfo item) {
            this.item = item;
            if (!TextUtils.isEmpty(item.name)) {
                name.setText(item.name);
            } else {
                name.setText("");
            }

            // A recycled holder may still have a Picasso request pending from its earlier program;
            // cancelling it stops that old image from landing on this row.
            Picasso.with(App.getInstance()).cancelRequest(cover);
            if (!TextUtils.isEmpty(item.coverUrl)) {
                ImageLoader.withPlaceholder(R.drawable.default_cover_mini)
                        .loadRounded(App.getInstance(), item.coverUrl, cover);
            } else {
                cover.setImageResource(R.drawable.default_cover_mini);
            }
            // A start time of zero or below is shown as blank text rather than being formatted.
            if (item.beginTime > 0) {
                String timeText = ProgramTimeUtils.format(context, item.beginTime);
                status.setText(timeText);
            } else {
                status.setText("");
            }
            viewCount.setText(ProgramTimeUtils.formatCount(context, item.viewCount));
            channel.setText(item.channelName);
        }


    }
}
