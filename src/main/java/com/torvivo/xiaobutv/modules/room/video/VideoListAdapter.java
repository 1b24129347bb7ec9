/*
 * Feeds one list in two modes. Room mode shows programs with a cover, title, start time and
 * reserve button; channel mode shows channels with a cover, names and viewer count. The create and
 * bind hooks of both the base adapter and RecyclerView lead into inflateHolder and bindItem, so
 * both paths build the same rows. Callbacks fill the data through setRooms and addChannels,
 * setMode picks which list is shown, and ReserveClickListener writes back into rooms.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseAdapter2;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoListAdapter extends BaseAdapter2 {

    /**
     * mode starts at 0, which matches neither value, so until setMode is called no rows are
     * counted or bound.
     */
    private static final int MODE_ROOM = 1;
    private static final int MODE_CHANNEL = 2;

    private int mode;
    private ArrayList<ChannelItem> channels;
    /**
     * Package-private so ReserveClickListener can write an updated item back.
     */
    ArrayList<ProgramInfo> rooms;
    private Context context;

    public VideoListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Both creation hooks share inflateHolder, so every row uses the same layout whatever the
        // view type.
        return inflateHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The cast relies on holders coming from inflateHolder.
        bindItem((ProgramViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProgramViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ProgramViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_progress_item,
                parent, false);
        return new ProgramViewHolder(view);
    }

    public void bindItem(ProgramViewHolder holder, int position) {
        // The base class binds first; the fields for the current mode are filled after it.
        super.bindViewHolder(holder, position);
        if (mode == MODE_ROOM) {
            // A recycled row may have shown the other mode, so the visibility of both sections is
            // set on every bind.
            AppUtils.setViewVisibility(View.VISIBLE, holder.programMenu);
            AppUtils.setViewVisibility(View.GONE, holder.changeChannelLayout);
            ProgramInfo programInfo = rooms.get(position);
            ImageLoader.withDefaultPlaceholder().loadRounded(
                    context, programInfo.coverUrl, holder.picImage
            );
            updateReserveState(holder.statusView, programInfo.subscribed);
            // A new listener on each bind ties the button to this row's current item and position.
            holder.statusView.setOnClickListener(new ReserveClickListener(this, programInfo, position, holder));
            holder.titleView.setText(programInfo.title);

            Date date = new Date(programInfo.beginTime);
            // beginTime is epoch milliseconds; HH:mm gives 24-hour time in the default zone, so a
            // start at 2:05 PM shows as 14:05.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            holder.btimeView.setText(sdf.format(date));
        } else if (mode == MODE_CHANNEL) {
            ChannelItem item = channels.get(position);
            AppUtils.setViewVisibility(View.GONE, holder.programMenu);
            AppUtils.setViewVisibility(View.VISIBLE, holder.changeChannelLayout);
            ImageLoader.withDefaultPlaceholder().loadRounded(
                    context, item.cover, holder.picImage
            );
            holder.channelNameView.setText(item.name);
            holder.channelView.setText(item.shortTitle);
            holder.numView.setText(String.valueOf(item.viewingCount));
        }
    }

    /**
     * Draws the status label as reserved or not: the matching icon goes on the left and the text
     * switches between the two reserve strings.
     */
    void updateReserveState(TextView status, boolean subscribed) {
        if (subscribed) {
            status.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.room_video_reserved),
                    null, null, null);
            status.setText(context.getResources().getString(R.string.common_reserved));
        } else {
            status.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.reserve),
                    null, null, null);
            status.setText(context.getResources().getString(R.string.common_reserve));
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the list of the current mode; an unset mode or a null list gives 0.
        if (mode == MODE_CHANNEL && channels != null) {
            return channels.size();
        }
        if (mode == MODE_ROOM && rooms != null) {
            return rooms.size();
        }
        return 0;
    }

    /**
     * The first call keeps the caller's list object itself; later calls append into it, so that
     * first list grows too.
     */
    public void addChannels(ArrayList<ChannelItem> channelItems) {
        if (channels == null) {
            channels = channelItems;
        } else {
            channels.addAll(channelItems);
        }
    }

    public ChannelItem getChannel(int position) {
        return channels.get(position);
    }

    public void setRooms(ArrayList<ProgramInfo> programInfos) {
        // Keeps the given list object, not a copy.
        this.rooms = programInfos;
    }

    public void setMode(int other) {
        // Notifies only on a real change, so setting the same mode again does not rebind the list.
        if (mode != other) {
            mode = other;
            notifyDataSetChanged();
        }
    }

    public boolean isChannelMode() {
        return mode == MODE_CHANNEL;
    }

    /**
     * Holds the views of one row for both modes; statusView is package-private so
     * ReserveClickListener can redraw it.
     */
    public static class ProgramViewHolder extends BaseViewHolder {
        private TextView titleView;

        private RelativeLayout programMenu;
        private RelativeLayout changeChannelLayout;
        private ImageView picImage;

        private TextView channelNameView;

        private TextView channelView;
        private TextView numView;

        TextView statusView;
        private TextView btimeView;


        public ProgramViewHolder(View rootView) {
            super(rootView);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            programMenu = (RelativeLayout) rootView.findViewById(R.id.rl_program_menu);
            changeChannelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_change_channel);
            picImage = (ImageView) rootView.findViewById(R.id.iv_pic);
            channelNameView = (TextView) rootView.findViewById(R.id.tv_channel_name);

            channelView = (TextView) rootView.findViewById(R.id.tv_channel);
            numView = (TextView) rootView.findViewById(R.id.tv_num);

            statusView = (TextView) rootView.findViewById(R.id.tv_status);
            btimeView = (TextView) rootView.findViewById(R.id.tv_btime);
        }

    }
}
