/*
 * Shows one program category as a pull-to-refresh, two-column grid whose header holds an
 * auto-sliding banner pager and a seven-day tab strip, with a second copy of the tab strip in the
 * fragment layout and a load-more footer. onCreateView reads the category tag, fills weekDays,
 * builds the views and starts loading. loadPrograms sends ProgramManager requests to callback
 * objects that each receive this fragment, and some share one results list. pendingRequestCount
 * blocks a new load while it is above zero. loadMorePrograms runs at most once per instance,
 * guarded by furtherDaysLoaded.
 */
package com.torvivo.xiaobutv.modules.program;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.ItemList;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.PullRefreshHeader;
import com.torvivo.xiaobutv.widget.SlidingTabView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProgramDetailFragment extends ProgramFragmentBase {
    ViewPager bannerPager;
    ProgramBannerAdapter bannerAdapter;
    Runnable autoSlideTask;
    RecyclerView recyclerView;
    ProgramGroupAdapter listAdapter;
    private GridLayoutManager gridLayoutManager;
    PullToRefreshRecyclerView pullRefreshView;
    SlidingTabView timeTabView;
    SlidingTabView fixTimeTabView;
    View fixTimeTabLayout;
    View slideImageView;
    private TextView programNameView;
    private TextView viewCountView;
    private TextView loadMoreText;
    private ProgressBar loadMoreProgress;

    private View rootView;


    /**
     * Delay in milliseconds before the first auto-slide task runs; it is passed to
     * handler.postDelayed in bindViews.
     */
    int bannerDelayMillis = 5000;

    boolean loaded = false;


    /**
     * Seven entries, today first, added by initWeekDays; entry i gives the label of tab i in both
     * tab strips.
     */
    ArrayList<WeekDay> weekDays = new ArrayList<>();


    /**
     * While this is above zero, loadPrograms returns at once, so a refresh cannot send a second
     * batch of requests on top of a running one.
     */
    int pendingRequestCount = 0;

    /**
     * Read from the "program_tag" argument, 0 when absent; it is passed to every ProgramManager
     * request and to the adapter mode.
     */
    private int programTag = 0; // 节目类型


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view is cached for the life of the fragment instance. Reuse returns before
        // inflation, bindViews and loading, so it does not start a second banner task. It must
        // first be removed from its old parent, because Android throws if a view that already has
        // a parent is added to a new container.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            return rootView;
        }

        Bundle args = this.getArguments();
        if (args != null) {
            programTag = args.getInt("program_tag", 0);
        }

        // Must run before bindViews, because setupTimeTabs builds its tab labels from weekDays.
        initWeekDays();

        rootView = inflater.inflate(R.layout.program_detail_fragment, container, false);
        bindViews(rootView);

        // Tag 0 lets loadPrograms switch to the loading state itself. Other tags set the loading
        // state here and pass false, which gives the same visible result.
        if (programTag == 0) {
            loadPrograms(true);
        }
        else {
            setViewState(1);
            loadPrograms(false);
        }



        return rootView;
    }

    public void refreshIfEmpty() {
        // Reloads only when the adapter holds fewer than two groups; isAdded prevents loading into
        // a detached fragment.
        if (isAdded() && listAdapter.getGroupCount() < 2) {
            loadPrograms(true);
        }
    }

    @Override
    protected void bindViews(View view) {
        // The parent binds the shared loading, error and no-data layouts first. contentView is
        // assigned only at the end of this method.
        super.bindViews(view);

        pullRefreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_recyler_view);
        pullRefreshView.setHeaderLayout(new PullRefreshHeader(getActivity()));
        pullRefreshView.setOnRefreshListener(new ProgramRefreshListener(this));

        bannerAdapter = new ProgramBannerAdapter(getActivity());
        // The header is inflated without a parent and given to the adapter as its header item. The
        // banner, its name and count labels, and the scrolling tab strip all live inside it.
        View header = getActivity().getLayoutInflater().inflate(R.layout.widget_program_header, null);
        bannerPager = (ViewPager) header.findViewById(R.id.viewpager);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(bannerPageListener);
        programNameView = (TextView) header.findViewById(R.id.banner_program_name);
        viewCountView = (TextView) header.findViewById(R.id.banner_program_view_count);
        slideImageView = header.findViewById(R.id.slide_image);

        autoSlideTask = new ProgramBannerTask(this);
        // handler is a field initialiser, so it already exists here; the first slide fires
        // bannerDelayMillis (5000 ms) after binding.
        handler.postDelayed(autoSlideTask, bannerDelayMillis);

        timeTabView = (SlidingTabView) header.findViewById(R.id.tabView_time);
        // This strip is looked up in the fragment layout, not in the scrolling header.
        // setupTimeTabs fills both strips the same way.
        fixTimeTabView = (SlidingTabView) view.findViewById(R.id.tabView_time_fix);
        fixTimeTabLayout = view.findViewById(R.id.tabView_time_fix_layout);

        setupTimeTabs();

        recyclerView = (RecyclerView) pullRefreshView.getRefreshableView();
        int paddingSpace = getResources().getDimensionPixelSize(R.dimen.program_padding);
        recyclerView.addItemDecoration(new ProgramItemDecoration(paddingSpace));
        // Two spans per row; the item decoration adds program_padding pixels of spacing.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        listAdapter = new ProgramGroupAdapter();
        listAdapter.setMode(programTag);
        // The adapter's channel list comes from the categories ProgramManager holds at bind time.
        listAdapter.setChannels(ProgramManager.getInstance().getCategories());
        recyclerView.setAdapter(listAdapter);
        listAdapter.setHeader(header);

        // 加载更多
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.widget_load_more_layout, null);
        // The footer shows the load-more state: setLoadMoreState switches between the progress bar
        // with the loading text and the finished text.
        loadMoreText = (TextView) footerView.findViewById(R.id.widget_base_load_more_text);
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.widget_base_load_more_progressbar);
        listAdapter.setFooter(footerView);
        recyclerView.addOnScrollListener(new ProgramScrollListener(this));

        // The pull-to-refresh view is the content that setViewState(0) shows and other states
        // hide.
        contentView = pullRefreshView;
    }

    private void setupTimeTabs() {
        setViewState(1);
        ArrayList<SlidingTabView> tabViews = new ArrayList<>();
        tabViews.add(timeTabView);
        tabViews.add(fixTimeTabView);

        // Both strips get one tab per WeekDay, in the same order and with the same style, so a tab
        // index means the same day in either. Each strip gets its own listener that holds a
        // reference to that strip.
        for (int j = 0; j < tabViews.size(); j++) {
            SlidingTabView tab = tabViews.get(j);
            for (int i = 0; i < weekDays.size(); i++) {
                WeekDay d = weekDays.get(i);
                tab.addTab(new SlidingTabView.TabItem(0, d.dayLabel, 0));
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            tab.setSeletcItemBg(R.drawable.time_tab_bg);
            tab.setBackgroundColor(getResources().getColor(R.color.white));
            tab.notifyTabsChanged();
            // Text size is converted from 10 dp to pixels; for example, at a display density of
            // 2.0 it becomes 20 px.
            tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, dm));
            tab.setTextColor(Color.parseColor("#b5b5b5"));
            tab.setSelectedTextColor(Color.parseColor("#616161"));
            tab.setUnderlineHeight(0);
            tab.setIndicatorWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm));

            tab.setOnTabChangeListener(new ProgramTabChangeListener(this, tab));
        }
    }



    /**
     * Starts a full load of the page: recommended programs, currently hot programs
     * (ProgramTimeUtils.HOT_PROGRAM_COUNT for tag 0, otherwise 20) and programs later today. When
     * programList is empty it also starts the one-time load of the next seven days.
     */
    void loadPrograms(boolean showLoadingOnReload) {

        if (pendingRequestCount > 0) {
            // there are some requests have not return
            return;
        }
        if (showLoadingOnReload) {
            setViewState(1);
        }

        // Only the first load with an empty programList triggers loadMorePrograms;
        // furtherDaysLoaded then blocks every later call.
        if (programList.size() == 0 && !furtherDaysLoaded)
            loadMorePrograms();

        // This list is handed to both the hot-program callback and the later-today callback, so
        // the two fill one collection.
        final ArrayList<ItemList> results = new ArrayList<>();

        // 请求数量
        pendingRequestCount = 2;

        // 1 加载推荐节目
        ProgramManager.getInstance().loadRecommendPrograms(new ProgramDetailDataCallback(this), programTag, 0, 4);

        // 2 加载当前热播节目
        ProgramManager.getInstance().loadCurrentHotPrograms(new ProgramDetailPageCallback(this, results), programTag, 0, programTag == 0 ? ProgramTimeUtils.HOT_PROGRAM_COUNT : 20);
        // 3 加载将来的4次
        long fromTime = 3600000L + ProgramTimeUtils.now();
        // The window runs from one hour after now to the end of today. For example, at 21:30 it
        // covers 22:30 to midnight. During the last hour of the day the start lies after the end.
        long toTime = ProgramTimeUtils.todayEndTime();
        ProgramManager.getInstance().loadPeriodPrograms(new ProgramMoreDataCallback(this, results), programTag, fromTime, toTime, 4);

    }



    /**
     * Requests programs from tomorrow 00:00 to seven days after that. For example, if today begins
     * Monday 00:00, the window is Tuesday 00:00 to the following Tuesday 00:00 (168 hours). The
     * flag is set before the request, so later calls do nothing whatever the result.
     */
    public void loadMorePrograms() {
        if (!furtherDaysLoaded) {
            long dayBegin = ProgramTimeUtils.todayBeginTime();
            long fromTime = dayBegin + ProgramTimeUtils.ONE_HOUR * 24L;
            long toTime = fromTime + (ProgramTimeUtils.ONE_HOUR * 24L * 7);
            furtherDaysLoaded = true;
            ProgramManager.getInstance().loadPeriodPrograms(new ProgramPagingCallback(this), programTag, fromTime, toTime, 4);
        }
    }


    void bindBanner(ProgramInfo program) {
        if (program != null) {
            programNameView.setText(program.name);
            // A program that has already begun shows its viewing count; one that has not yet begun
            // shows its subscription count. A null program leaves the labels unchanged.
            int viewCount = program.beginTime < System.currentTimeMillis() ? program.viewingCount : program.subscribeCount;
            String content = getActivity().getString(R.string.program_view_count, viewCount);
            viewCountView.setText(content);
        }
    }



    ViewPager.OnPageChangeListener bannerPageListener = new ProgramBannerPageListener(this);


    /**
     * Created at construction, before any view exists, so bindViews can post to it right away.
     */
    final Handler handler = new ProgramDetailHandler(this);

    /**
     * Select a page by index
     */
    final void selectPage(int index) {
        // Accepts indexes 0 through getCount() inclusive. The call is ignored before bindViews has
        // created the adapter.
        if (bannerAdapter != null && (index >= 0 && index <= bannerAdapter.getCount())) {
            bannerPager.setCurrentItem(index);
        }
    }

    View headerView = null;

    int tabIndex = 0;

    int lastPosition = 0;

    // 1 - 7
    String weekdayName(int dayOfWeek) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so it is shifted to a 0-based index. For
        // example, 2 gives "周一". Any value outside 1 to 7 gives an empty string.
        int index = dayOfWeek - 1;
        ArrayList<String> names = new ArrayList<>();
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
        else {
            return "";
        }
    }

    /**
     * Builds local midnight for today and each of the next six days. Calendar.add rolls over month
     * and year ends, for example Jan 30 + 2 gives Feb 1. Entry 0 is labelled "今天" and the others
     * get weekday names. Entries are appended, so it relies on running once per instance, as
     * onCreateView ensures.
     */
    void initWeekDays() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        for (int i = 0; i < 7; i++) {
            Calendar calTemp = Calendar.getInstance();
            calTemp.set(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE),
                    0, 0, 0);
            // set(year, month, date, h, m, s) does not touch milliseconds, so without this each
            // timestamp would carry the milliseconds of the moment it was created.
            calTemp.set(Calendar.MILLISECOND, 0);
            calTemp.add(Calendar.DATE, i);

            WeekDay weekDay = new WeekDay();
            weekDay.dayTimestamp = calTemp.getTimeInMillis();
            weekDay.dayOfWeek = calTemp.get(Calendar.DAY_OF_WEEK);
            if (i == 0) {
                weekDay.dayLabel = "今天";
            }
            else {
                weekDay.dayLabel = weekdayName(weekDay.dayOfWeek);
            }
            weekDays.add(weekDay);
        }
    }

    /**
     * Returns the first day whose 24-hour window starting at its midnight contains the time. For
     * example, tomorrow at 10:00 gives 1. Times before today or after the seventh day fall back to
     * 0, the today tab.
     */
    int dayIndexOf(long programTime) {
        for (int i = 0; i < weekDays.size(); i++) {
            WeekDay wd = weekDays.get(i);
            if (programTime >= wd.dayTimestamp
                    && (programTime - wd.dayTimestamp) < ProgramTimeUtils.ONE_HOUR * 24L) {
                return i;
            }
        }
        return 0;
    }



    @Override
    protected void reload() {
        loadPrograms(true);
    }

    /**
     * true shows the progress bar and the loading text, false hides the bar and shows the finished
     * text; a missing text view is skipped.
     */
    void setLoadMoreState(boolean loading) {
        if (loading) {
            AppUtils.setViewVisibility(View.VISIBLE, loadMoreProgress);
            if (loadMoreText != null) {
                loadMoreText.setText(R.string.common_loading);
            }
        }
        else {
            AppUtils.setViewVisibility(View.GONE, loadMoreProgress);
            if (loadMoreText != null) {
                loadMoreText.setText(R.string.common_load_finish);
            }
        }
    }

    /**
     * Checked by loadPrograms to decide whether the seven-day load is still needed.
     */
    final ArrayList<ItemList> programList = new ArrayList<>();
    boolean furtherDaysLoaded = false;

    /**
     * One day tab: its label, its Calendar day-of-week number and the epoch millis of its local
     * midnight.
     */
    static class WeekDay {
        String dayLabel;
        int dayOfWeek;
        long dayTimestamp;
    }
}
