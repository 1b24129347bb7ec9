/*
 * Flattens a list of program groups into one sequence of Timed rows for a grid RecyclerView, with
 * optional header and footer views around it. Each group becomes an opening marker, its programs,
 * and a closing MODE_TERTIARY marker. The opening marker is a MODE_PRIMARY title or a
 * MODE_SECONDARY tag. getItemViewType maps markers and programs to view types,
 * createItemViewHolder builds the matching holder, and ProgramSpanSizeLookup stretches every
 * non-program row across the grid. In mode 0 the group with timestamp 0 is split by channel, so
 * setChannels must be called before setGroups.
 */
package com.torvivo.xiaobutv.modules.program;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseAdapter2;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.core.bean.ItemList;
import com.torvivo.xiaobutv.core.bean.ModeConfig;
import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.Timed;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ProgramGroupAdapter extends BaseAdapter2 {

    /**
     * A non-null headerView takes position 0 and shifts every item down by one; a non-null
     * footerView takes the position after the last item.
     */
    protected View headerView;
    protected View footerView;
    /**
     * Passed to each holder when it is created; the value 0 turns on the per-channel split in
     * setGroups.
     */
    private int mode = 0;

    /**
     * Used only by the mode 0 split; entries whose code is 0 are skipped.
     */
    private ArrayList<Notice> channels;

    private ArrayList<ItemList> groupSources = new ArrayList<>();

    /**
     * The rows actually shown, meaning group markers and programs in display order. An adapter
     * position is the index here plus one when headerView is set.
     */
    private ArrayList<Timed> items = new ArrayList<Timed>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemViewHolder(parent, type);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setChannels(ArrayList<Notice> channels) {
        this.channels = channels;
    }

    /**
     * Maps an adapter position to a row and returns null for the header and footer positions.
     * Example: with a header, a footer and three items, position 0 is null, position 3 gives
     * items[2] and position 4 is null.
     */
    public Timed getItem(int position) {
        int index = position;
        if (headerView != null) {
            if (position == 0) {
                return null;
            } else {
                index--;
            }
        }

        if (footerView != null) {
            if (position == items.size() + (headerView != null ? 1 : 0)) {
                return null;
            }
        }

        return items.get(index);
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (headerView != null) {
            count++;
        }

        if (footerView != null) {
            count++;
        }

        return count;
    }

    public int getGroupCount() {
        return groupSources.size();
    }

    /**
     * The header takes position 0, so an insert is reported there and the existing rows move down
     * by one.
     */
    public void setHeader(View view) {
        headerView = view;
        notifyItemInserted(0);
    }

    /**
     * getItemCount already counts the new footer at this point, so getItemCount() - 1 is the
     * footer's own position.
     */
    public void setFooter(View view) {
        footerView = view;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Keeps the caller's list itself as groupSources, so a later appendGroups adds to that same
     * list, and rebuilds items from scratch. A group with a non-zero timestamp opens with a title
     * marker. A group with timestamp 0 opens with a tag marker whose retries of 0 TagTitleHolder
     * shows as the fixed hot label.
     */
    public void setGroups(ArrayList<ItemList> groups) {
        this.groupSources = groups;
        items.clear();

        for (int i = 0; i < groups.size(); i++) {
            ItemList group = groups.get(i);
            if (group.timestamp != 0) {
                ModeConfig mc = new ModeConfig();
                mc.timestamp = group.timestamp;
                mc.mode = ModeConfig.MODE_PRIMARY;

                // Only the group at index 1 is marked enabled, and TitleHolder uses that flag to
                // show its big title.
                if (i == 1) {
                    mc.enabled = true;
                }

                items.add(mc);
            } else {

                ModeConfig mc = new ModeConfig();
                mc.timestamp = group.timestamp;
                mc.mode = ModeConfig.MODE_SECONDARY;
                mc.retries = 0;
                items.add(mc);
            }

            // The mode 0 split puts the first four programs of a timestamp-0 group into the hot
            // block under the tag marker just added. Later programs are sorted into channels by
            // categoryId, at most four per channel, and the channels are laid out in channel
            // order.
            if (mode == 0 && group.timestamp == 0) {
                ArrayList<ProgramGroup> programGroups = new ArrayList<ProgramGroup>();
                HashMap<Integer, ProgramGroup> programGroupHashMap = new HashMap<Integer, ProgramGroup>();

                int maxPerGroups = 4;

                // programGroups keeps the channel order, and the map lets each program find its
                // channel by code. With a duplicate code both entries stay in the list but the map
                // points at the last one, so the earlier entry stays empty and is skipped below.
                for (Notice channel : channels) {
                    if (channel.code != 0) {
                        ProgramGroup programGroup = new ProgramGroup();
                        programGroup.channel = channel;
                        programGroups.add(programGroup);
                        programGroupHashMap.put(channel.code, programGroup);
                    }
                }

                // 第一遍筛选
                for (int j = maxPerGroups; j < group.items.size(); j++) {
                    // The scan starts at index 4 because items 0 to 3 already form the hot block.
                    // Example: with ten programs, items 4 to 9 are scanned, and each channel keeps
                    // its first four matches. A fifth match, or a categoryId that matches no
                    // channel, is dropped.
                    ProgramInfo program = group.items.get(j);
                    ProgramGroup programGroup = programGroupHashMap.get(program.categoryId);
                    if (programGroup != null) {
                        if (programGroup.programs.size() < maxPerGroups) {
                            programGroup.programs.add(program);
                        }
                    }
                }

                // 加入正在热播
                for (int j = 0; j < maxPerGroups; j++) {
                    // Groups with fewer than four programs fill only as many hot slots as they
                    // have.
                    if (j <= group.items.size() - 1) {
                        ProgramInfo program = group.items.get(j);
                        // Each program is stamped with its group's timestamp and its position
                        // within its block. ProgramNormalHolder uses that timestamp to choose
                        // between viewingCount and subscribeCount.
                        program.timestamp = group.timestamp;
                        program.index = j;
                        items.add(program);
                    }
                }

                for (ProgramGroup programGroup : programGroups) {
                    if (programGroup.programs.size() != 0) {
                        ModeConfig mcConfig = new ModeConfig();
                        mcConfig.timestamp = group.timestamp;
                        mcConfig.mode = ModeConfig.MODE_SECONDARY;
                        // Here retries carries the channel code, which TagTitleHolder turns into a
                        // category name; the hot block's tag marker keeps 0.
                        mcConfig.retries = programGroup.channel.code;
                        items.add(mcConfig);

                        for (int j = 0; j < programGroup.programs.size(); j++) {
                            ProgramInfo p = programGroup.programs.get(j);
                            p.timestamp = group.timestamp;
                            p.index = j;
                            items.add(p);
                        }
                    }
                }
            } else {
                for (int j = 0; j < group.items.size(); j++) {
                    ProgramInfo p = group.items.get(j);
                    p.timestamp = group.timestamp;
                    p.index = j;

                    items.add(p);
                }
            }

            // 放入 MODE_TERTIARY
            ModeConfig m2 = new ModeConfig();
            // Every group ends with a tertiary marker, which FooterHolder draws as the group's
            // more link.
            m2.timestamp = group.timestamp;
            m2.mode = ModeConfig.MODE_TERTIARY;
            items.add(m2);
        }

        // A full refresh is reported because rows can move anywhere after the rebuild.
        notifyDataSetChanged();
    }

    /**
     * Adds groups after the existing rows without clearing them. Unlike setGroups, it always opens
     * each group with a title marker, never sets enabled, and never applies the channel split,
     * even in mode 0 or for timestamp 0.
     */
    public void appendGroups(ArrayList<ItemList> groups) {
        this.groupSources.addAll(groups);

        for (int i = 0; i < groups.size(); i++) {
            ItemList group = groups.get(i);

            ModeConfig mc = new ModeConfig();
            mc.timestamp = group.timestamp;
            mc.mode = ModeConfig.MODE_PRIMARY;
            items.add(mc);


            for (int j = 0; j < group.items.size(); j++) {
                ProgramInfo p = group.items.get(j);
                p.timestamp = group.timestamp;
                p.index = j;

                items.add(p);
            }

            // 放入 MODE_TERTIARY
            ModeConfig m2 = new ModeConfig();
            m2.timestamp = group.timestamp;
            m2.mode = ModeConfig.MODE_TERTIARY;
            items.add(m2);
        }

        notifyDataSetChanged();
    }

    // 1: 头部, 2: 底部, 3: 标题, 4: 标签, 5: 分组底部, 0: 普通节目
    @Override
    public int getItemViewType(int position) {
        // Header and footer are recognised by position before getItem is called, since getItem
        // returns null for both.
        if (headerView != null && position == 0) {
            return 1;
        }

        if (footerView != null && position == items.size() + (headerView != null ? 1 : 0)) {
            return 2;
        }

        Timed item = getItem(position);
        // Any ModeConfig that is neither secondary nor primary becomes type 5; setGroups and
        // appendGroups create only tertiary ones.
        if (item != null && item instanceof ModeConfig) {
            ModeConfig modeConfig = (ModeConfig) item;
            if (modeConfig.mode == ModeConfig.MODE_SECONDARY) {
                return 4;
            }

            if (modeConfig.mode == ModeConfig.MODE_PRIMARY) {
                return 3;
            } else {
                return 5;
            }
        }


        // Every ProgramInfo ends up here as type 0, the only type that fills a single grid column.
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only a GridLayoutManager gets the span lookup; other layout managers are left unchanged.
        RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            GridLayoutManager mGridMgr = (GridLayoutManager) mgr;
            mGridMgr.setSpanSizeLookup(new ProgramSpanSizeLookup(ProgramGroupAdapter.this, mGridMgr));
        }
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int type) {
        BaseViewHolder holder;
        if (type == 1) {
            holder = new BaseViewHolder(headerView);
        } else if (type == 2) {
            holder = new BaseViewHolder(footerView);
        } else if (type == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_program_item_title, parent, false);
            holder = new TitleHolder(itemView, parent.getContext(), mode);
        } else if (type == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_program_item_tag_title, parent, false);
            holder = new TagTitleHolder(itemView, parent.getContext(), mode);
        } else if (type == 5) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_program_item_footer, parent, false);
            holder = new FooterHolder(itemView, parent.getContext(), mode);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_program_item_normal, parent, false);
            holder = new ProgramNormalHolder(itemView, parent.getContext(), mode);
        }

        return holder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Header and footer rows need no binding. Each other type is cast to the holder class that
        // createItemViewHolder built for it.
        if (getItemViewType(position) == 1
                || getItemViewType(position) == 2) {
        } else {
            // 标题
            if (getItemViewType(position) == 3) {
                ((TitleHolder) holder).bind(getItem(position), position);
            }

            // 标签
            if (getItemViewType(position) == 4) {
                ((TagTitleHolder) holder).bind(getItem(position), position);
            }

            // 底部
            if (getItemViewType(position) == 5) {
                ((FooterHolder) holder).bind(getItem(position), position);
            }

            // 普通节目
            if (getItemViewType(position) == 0) {
                ((ProgramNormalHolder) holder).bind(getItem(position), position);
            }
        }
    }

    /**
     * Keeps the group's tertiary marker so that the more link's click listener, which receives
     * this holder, can read it.
     */
    static class FooterHolder extends BaseViewHolder {
        ModeConfig modeConfig;
        int mode;
        private TextView moreView;

        public FooterHolder(View itemView, Context context, int mode) {
            super(itemView);
            moreView = (TextView) itemView.findViewById(R.id.more_program);
            this.mode = mode;
            moreView.setOnClickListener(new ProgramItemClickListener(this, context));
        }

        public void bind(Timed item, int position) {
            if (item instanceof ModeConfig) {
                modeConfig = (ModeConfig) item;
            }
        }
    }

    private static class TitleHolder extends BaseViewHolder {

        private TextView titleView;
        private ModeConfig modeConfig;
        private TextView bigTitleView;

        public TitleHolder(View itemView, Context context, int mode) {
            super(itemView);
            bigTitleView = (TextView) itemView.findViewById(R.id.big_title);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        /**
         * Shows the group's time, and shows the big title only for the marker that setGroups
         * enabled.
         */
        public void bind(Timed item, int position) {
            if (item instanceof ModeConfig) {
                modeConfig = (ModeConfig) item;

                titleView.setText(formatTitle(modeConfig.timestamp));

                if (modeConfig.enabled) {
                    AppUtils.setViewVisibility(View.VISIBLE, bigTitleView);
                } else {
                    AppUtils.setViewVisibility(View.GONE, bigTitleView);
                }
            }
        }

        /**
         * A timestamp of 0 keeps the fixed hot title. Otherwise a time whose day of month matches
         * today's shows only the hour, and any other day shows day and hour, adding the weekday
         * when the hour is 0. Example: 20:00 on the 5th, viewed on the 4th, gives day 5 and hour
         * 20 with no weekday.
         */
        private String formatTitle(long timestamp) {
            String title = "当前热播";
            if (timestamp != 0) {
                Date targetDate;
                Calendar currCal, targetCal;

                targetDate = new Date(timestamp);

                currCal = Calendar.getInstance();
                currCal.setTime(new Date());

                targetCal = Calendar.getInstance();
                targetCal.setTime(targetDate);

                if (currCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH)) {
                    int hour = targetCal.get(Calendar.HOUR_OF_DAY);
                    title = hour + " 时";
                } else {
                    int hour = targetCal.get(Calendar.HOUR_OF_DAY);
                    int day = targetCal.get(Calendar.DAY_OF_MONTH);
                    title = day + "日" + hour + "时";
                    if (hour == 0) {
                        title = title + " (" + weekdayName(targetCal.get(Calendar.DAY_OF_WEEK)) + ")";
                    }
                }
            }

            return title;
        }

        /**
         * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
         * indexes a list that starts at Sunday. Values outside 1 to 7 give an empty string.
         */
        String weekdayName(int weekday) {
            int index = weekday - 1;
            ArrayList<String> names = new ArrayList<String>();
            names.add("周日");
            names.add("周一");
            names.add("周二");
            names.add("周三");
            names.add("周四");
            names.add("周五");
            names.add("周六");

            if (index >= 0 && index < names.size()) {
                return names.get(index);
            }

            return "";
        }
    }

    private static class TagTitleHolder extends BaseViewHolder {

        private TextView tagTitleView;
        private ModeConfig modeConfig;

        public TagTitleHolder(View itemView, Context context, int mode) {
            super(itemView);
            tagTitleView = (TextView) itemView.findViewById(R.id.tag_title);
        }

        /**
         * A retries value of 0 marks the hot block and gets the fixed label; any other value is a
         * channel code looked up through ProgramManager.
         */
        public void bind(Timed item, int position) {
            if (item != null) {
                if (item instanceof ModeConfig) {
                    modeConfig = (ModeConfig) item;

                    if (modeConfig.retries == 0) {
                        tagTitleView.setText("热播");
                    } else {
                        tagTitleView.setText(ProgramManager.getInstance().getCategoryName(modeConfig.retries));
                    }

                    tagTitleView.getPaint().setFakeBoldText(true);
                }
            }
        }
    }

    public static class ProgramNormalHolder extends BaseViewHolder {

        static boolean clickable = true;

        int mode = 0;

        public Context context;

        public TextView titleView;
        public ImageView coverView;
        public TextView viewerCountView;
        public TextView channelView;

        public TextView beginTimeView;

        public ProgramInfo program;

        /**
         * The click target is optional in the layout; without it the row gets no follow listener.
         */
        public ProgramNormalHolder(View itemView, Context context, int mode) {
            super(itemView);

            this.context = context;
            this.mode = mode;

            coverView = (ImageView) itemView.findViewById(R.id.program_thumb);
            titleView = (TextView) itemView.findViewById(R.id.program_title);
            channelView = (TextView) itemView.findViewById(R.id.program_channel);
            viewerCountView = (TextView) itemView.findViewById(R.id.program_viewer_count);
            beginTimeView = (TextView) itemView.findViewById(R.id.program_begin_time);
            View v = itemView.findViewById(R.id.program_item_click);
            if (v != null) {
                v.setOnClickListener(new ProgramFollowClickListener(this, context));
            }
        }

        /**
         * Non-program rows are ignored. A program stamped with timestamp 0 shows its viewing count
         * and any other shows its subscribe count. The count view is hidden when formatCount
         * returns an empty string.
         */
        public void bind(Timed item, int position) {
            if (item instanceof ProgramInfo) {
                ProgramInfo programInfo = (ProgramInfo) item;

                this.program = programInfo;

                String coverUrl = programInfo.coverUrl;
                ImageLoader.withPlaceholder(R.drawable.default_cover_mini).loadRounded(context, coverUrl, coverView);


                String title = cleanTitle(programInfo.title);

                if (TextUtils.isEmpty(title)) {
                    title = "节目名为空";
                }

                titleView.setText(title);

                int count = item.timestamp == 0 ?  programInfo.viewingCount : programInfo.subscribeCount;

                String countStr = ProgramTimeUtils.formatCount(context, count);

                if(TextUtils.isEmpty(countStr)) {
                    AppUtils.setViewVisibility(View.GONE, viewerCountView);
                } else {
                    AppUtils.setViewVisibility(View.VISIBLE, viewerCountView);
                    viewerCountView.setText(countStr);
                }

                channelView.setText(programInfo.channelName);


                String timeStr = ProgramTimeUtils.formatTime(context, programInfo.beginTime);
                beginTimeView.setText(timeStr);
            }
        }


        /**
         * Drops everything up to the first full-width colon when one of two keywords starts at or
         * before that colon, and removes a fixed leading column prefix. Each test looks at raw, so
         * the prefix rule overrides a colon cut. Example: keyword, colon, name becomes just the
         * name. Null or empty input is returned unchanged.
         */
        public String cleanTitle(String raw) {
            if (!TextUtils.isEmpty(raw)) {
                String title = raw;
                if (raw.contains("：") && raw.contains("剧场") && raw.indexOf("：") >= raw.indexOf("剧场")) {
                    title = raw.substring(raw.indexOf("：") + 1, raw.length());
                }

                if (raw.contains("：") && raw.contains("动画片") && raw.indexOf("：") >= raw.indexOf("动画片")) {
                    title = raw.substring(raw.indexOf("：") + 1, raw.length());
                }

                if (raw.startsWith("广告栏目-")) {
                    title = raw.replaceFirst("广告栏目-", "");
                }

                raw = title;
            }

            return raw;
        }
    }

    /**
     * One channel and the programs picked for it in the mode 0 split, at most four.
     */
    public class ProgramGroup {
        public Notice channel;
        public ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
    }

}
