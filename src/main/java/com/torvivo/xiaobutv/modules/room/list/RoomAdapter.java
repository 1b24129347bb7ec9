/*
 * Binds room records to rows of the room list. Each row is built from one layout and filled from
 * the RoomInfo at its position in the adapter's items. Each holder remembers the room it last
 * showed, and its click listener reads that room to open it. Row creation and binding go through
 * createHolder and bindHolder.
 */
package com.torvivo.xiaobutv.modules.room.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class RoomAdapter extends HeaderFooterAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        bindHolder(baseViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder) createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout, and viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_view, parent, false);
        return new RoomViewHolder(view, parent.getContext());
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        RoomViewHolder roomViewHolder = (RoomViewHolder) holder;
        RoomInfo roomInfo = (RoomInfo) getItem(position);
        roomViewHolder.bind(roomInfo);
    }

    public class RoomViewHolder extends BaseViewHolder {
        public Context context;
        public TextView nameView;
        public ImageView coverView;
        public TextView countView;
        public TextView programView;
        RoomInfo room;

        public RoomViewHolder(View itemView, Context context) {
            super(itemView);
            // The listener is attached once per holder and reads the holder's room at click time,
            // so a recycled row opens whatever room it currently shows.
            itemView.setOnClickListener(new RoomItemClickListener(this, RoomAdapter.this, context));
            this.context = context;
            this.nameView = (TextView) itemView.findViewById(R.id.room_name);
            this.coverView = (ImageView) itemView.findViewById(R.id.program_cover);
            this.countView = (TextView) itemView.findViewById(R.id.room_count);
            this.programView = (TextView) itemView.findViewById(R.id.room_program);

        }

        public void bind(final RoomInfo roomInfo) {
            // The name line shows the cover field and falls back to content when cover is empty.
            if (TextUtils.isEmpty(roomInfo.cover)) {
                this.nameView.setText(roomInfo.content);
            } else {
                this.nameView.setText(roomInfo.cover);
            }
            room = roomInfo;
            // The title field is used as the cover image URL, loaded rounded with the mini default
            // cover as placeholder.
            String url = roomInfo.title;
            ImageLoader.withPlaceholder(R.drawable.default_cover_mini).loadRounded(context, url, this.coverView);
            this.countView.setText(context.getString(R.string.room_count_online, roomInfo.viewerCount));
            // With a url, the program line reads url, slash, channel name: a url of news and a
            // channel of one gives news/one. Without a url it shows only the channel name.
            if (TextUtils.isEmpty(roomInfo.url)) {
                programView.setText(roomInfo.channelName);
            } else {
                programView.setText(roomInfo.url + "/" + roomInfo.channelName);
            }
        }



    }
}
