/*
 * Shows one flat list of programs for a category and cursor time in a RecyclerView under a
 * pull-to-refresh layout. loadPrograms replaces the shared programs list and sends one of two
 * ProgramManager requests. ListLoadCallback or GroupLoadCallback then fill that list, push it into
 * ProgramListAdapter and set the state. ItemClickListener opens a tapped row. A load starts from
 * createContentView, from loadData and from setParams when refresh is true.
 */
package com.torvivo.xiaobutv.modules.program;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.base.FragmentListViewBase;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;
import com.torvivo.xiaobutv.widget.image.ImageLoader;
import com.torvivo.xiaobutv.widget.recycler.ListDividerDecoration;

import java.util.ArrayList;

public class ProgramMoreListFragment extends FragmentListViewBase {


    /**
     * Shared with the load callbacks, which append to it. loadPrograms replaces it before every
     * request, so it only ever holds one response.
     */
    ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
    /**
     * Package-visible so the load callbacks can call setItems on it.
     */
    ProgramListAdapter adapter;
    RecyclerViewRefreshLayout refreshLayout;
    /**
     * Zero always takes the current hot branch in loadPrograms.
     */
    long cursorTime = 0;
    private int categoryId;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Stores the category and cursor; they take effect at once only when refresh is true, and
     * otherwise wait for the next loadPrograms call.
     */
    public void setParams(int categoryId, long cursorTime, boolean refresh) {
        this.categoryId = categoryId;
        this.cursorTime = cursorTime;

        if (refresh) {
            loadPrograms(true);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_more_program, container, false);
        initViews(rootView);
        // The first load starts once the views exist, because the callbacks write into adapter and
        // refreshLayout.
        loadPrograms(true);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));

        adapter = new ProgramListAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout = (RecyclerViewRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnPullRefreshListener(new ProgramMoreRefreshListener(this));
    }

    /**
     * refresh only decides whether state 1 is set first; the request is sent either way.
     */
    void loadPrograms(boolean refresh) {

        if (refresh) {
            setState(1);
        }

        programs = new ArrayList<ProgramInfo>();

        // A cursor earlier than now plus one window asks for the current hot list, and only a
        // cursor at least one window ahead asks for a period. Example: with window W, cursorTime 0
        // takes the hot branch, while cursorTime = now + W requests the period from now + W to now
        // + 2W.
        if (cursorTime < ProgramTimeUtils.now() + ProgramTimeUtils.WINDOW_MILLIS) {
            ProgramManager.getInstance().loadCurrentHotPrograms(new ListLoadCallback(this), categoryId, 0, ProgramTimeUtils.PAGE_SIZE);
        } else {
            long cursor = cursorTime;
            long end = cursor + ProgramTimeUtils.WINDOW_MILLIS;
            ProgramManager.getInstance().loadPeriodPrograms(new GroupLoadCallback(this), categoryId, cursor, end, ProgramTimeUtils.PAGE_SIZE);
        }
    }

    /** 刷新监听 */
    @Override
    protected void loadData() {
        this.loadPrograms(true);
    }

    /**
     * Uses one row layout and ignores the view type, so every position gets a ProgramItemHolder.
     */
    public class ProgramListAdapter extends HeaderFooterAdapter {


        public BaseViewHolder createItemHolder(ViewGroup parent, int type) {
             View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_more, parent, false);

            return new ProgramItemHolder(itemView, parent.getContext());
        }

        public void bindItem(BaseViewHolder holder, int position) {
            ((ProgramItemHolder) holder).bind((ProgramInfo) getItem(position), position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemHolder(parent, viewType);

        }

        ProgramMoreListFragment getFragment() {
            return ProgramMoreListFragment.this;
        }

        /**
         * Holds one row's views and the program it last bound, which ItemClickListener reads when
         * the row is tapped.
         */
        public class ProgramItemHolder extends BaseViewHolder {

            public Context context;
            public TextView titleView;
            public ImageView coverView;

            public TextView channelView;
            public TextView viewerCountView;


            public TextView timeView;

            ProgramInfo program;

            public ProgramItemHolder(View itemView, Context context) {
                super(itemView);
                // The listener is attached once per holder and reads program at tap time, so it
                // follows whichever program the holder was last bound to.
                itemView.setOnClickListener(new ItemClickListener(this, ProgramListAdapter.this, context));

                this.context = context;

                titleView = (TextView) itemView.findViewById(R.id.program_title);
                coverView = (ImageView) itemView.findViewById(R.id.program_cover);

                channelView = (TextView) itemView.findViewById(R.id.program_channel);
                timeView = (TextView) itemView.findViewById(R.id.program_time);
                viewerCountView = (TextView) itemView.findViewById(R.id.program_viewer_count);
            }

            public void bind(ProgramInfo program, int position) {

                titleView.setText(program.title);
                this.program = program;

                String coverUrl = program.coverUrl;
                ImageLoader
                        .withPlaceholder(R.drawable.default_cover_mini)
                        .loadRounded(context, coverUrl, coverView);

                channelView.setText(program.channelName);

                // Whole minutes since the program began, positive only once at least a full minute
                // has passed. Example: a beginTime 90 s ago gives 1 and shows viewingCount, while
                // 30 s ago gives 0 and a future start gives a negative value, so both show
                // subscribeCount.
                int curMin = (int) ((System.currentTimeMillis() - program.beginTime) / 1000 / 60);
                int count = curMin > 0 ? program.viewingCount : program.subscribeCount;

                String countStr = ProgramTimeUtils.formatCount(context, count);

                String timeStr = ProgramTimeUtils.formatTime(context, program.beginTime);
                timeView.setText(timeStr);
                viewerCountView.setText(countStr);
            }

        }
    }

}
