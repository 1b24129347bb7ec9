/*
 * Lists programs by hour slot and category. It opens at a begin time and a tag id passed as
 * extras, which start() packs. onCreate builds five hourly slots before the time tabs are created
 * from them. It then adds a ProgramMoreListFragment with the tag and time, fills the time tabs,
 * and asks ProgramManager for categories to fill the tag tabs. A filter button gets a listener
 * that receives this activity, and back hides the search bar before it closes the screen.
 */
package com.torvivo.xiaobutv.modules.program;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.widget.SlidingTabView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProgramMoreListActivity extends ActivityBase {

    private SlidingTabView timeTabView;
    SlidingTabView tagTabView;
    View searchBar;


    /**
     * Five consecutive whole-hour slots built by buildTimeSlots; tab id i refers to entry i.
     */
    ArrayList<TimeSlot> timeSlots = new ArrayList<>();
    /**
     * 0 means no begin time was passed, and buildTimeSlots then starts from the current time.
     */
    private long beginTime = 0;

    ArrayList<Notice> tags;

    /**
     * Starts equal to beginTime, so it may be 0, and is handed to the list fragment as its time.
     */
    long currentTime = 0;

    ProgramMoreListFragment listFragment;

    int programTagId = 0; // 节目标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_program);
        setTitle(R.string.main_tab_programme_name);
        beginTime = getIntent().getLongExtra("begin_time", 0);
        programTagId = getIntent().getIntExtra("program_tag_id", 0);
        currentTime = beginTime;

        // Must run before setupTimeTabs, which creates one tab per slot.
        buildTimeSlots();

        listFragment = new ProgramMoreListFragment();
        // Parameters are set before the transaction commits, so they are in place when the
        // fragment is attached.
        listFragment.setParams(programTagId, currentTime, false);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, listFragment);
        ft.show(listFragment);
        ft.commit();

        setupTimeTabs();
        setupTagTabs();
        searchBar = findViewById(R.id.widget_search_bar);
        findViewById(R.id.show_search_bar).setOnClickListener(new ProgramFilterClickListener(this));
    }

    /**
     * The extra keys match the ones onCreate reads; the defaults there are 0 for both.
     */
    public static void start(Context context, long beginTime, int programTagId) {
        Intent intent = new Intent(context, ProgramMoreListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("begin_time", beginTime);
        bundle.putInt("program_tag_id", programTagId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setupTimeTabs() {
        timeTabView = (SlidingTabView) findViewById(R.id.tabView_time);
        for (int i = 0; i < timeSlots.size(); i++) {
            TimeSlot ts = timeSlots.get(i);
            // Each tab's id is its slot index, so a selected tab can be mapped back to timeSlots.
            timeTabView.addTab(new SlidingTabView.TabItem(i, ts.label, 0));
        }
        styleTimeTabs();
        timeTabView.notifyTabsChanged();
        timeTabView.setOnTabChangeListener(new ProgramTabSelectListener(this));
    }

    private void setupTagTabs() {
        tagTabView = (SlidingTabView) findViewById(R.id.tabView_tag);
        // Tag tabs are filled asynchronously: the category callback receives this activity, which
        // exposes tagTabView and styleTagTabs to it.
        ProgramManager.getInstance().loadCategories(new ProgramCategoryCallback(this));
    }

    /**
     * Style tabs of tags
     */
    final void styleTagTabs() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tagTabView.setBackgroundColor(getResources().getColor(R.color.bg_root_layout));
        tagTabView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, dm));
        tagTabView.setTextColor(Color.parseColor("#959595"));
        tagTabView.setSelectedTextColor(Color.parseColor("#000000"));
        tagTabView.setUnderlineHeight(0);
        tagTabView.setIndicatorColor(Color.parseColor("#000000"));
        tagTabView.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm));
        tagTabView.setIndicatorWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm));
    }

    private void styleTimeTabs() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        timeTabView.setSeletcItemBg(R.drawable.btn_yellow);
        timeTabView.setBackgroundColor(getResources().getColor(R.color.white));
        timeTabView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, dm));
        timeTabView.setTextColor(Color.parseColor("#ae7b3a"));
        timeTabView.setSelectedTextColor(Color.parseColor("#000000"));
        timeTabView.setUnderlineHeight(0);
        timeTabView.setIndicatorWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm));
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible search bar and closes the activity only on the next press.
        if (searchBar.getVisibility() == View.VISIBLE) {
            searchBar.setVisibility(View.GONE);
        }
        else {
            finish();
        }
    }


    void buildTimeSlots() {
        // Takes the begin time or, if it is 0, now. It truncates that to the start of its hour and
        // adds five consecutive hours; Calendar.add rolls past midnight, so 22:xx gives 22, 23, 0,
        // 1 and 2 the next day. A slot starting within 360000 ms (6 minutes) of now is labelled
        // "当前热播"; any other gets its hour plus "点档". For example, at 14:03 the 14:00 slot is 3
        // minutes away and gets the first label, while at 14:20 it is 20 minutes away and reads
        // "14点档".
        long time = beginTime;
        long now = ProgramTimeUtils.now();
        if (time == 0) {
            time = now;
        }
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        for (int i = 0; i < 5; i++) {
            Calendar calTemp = Calendar.getInstance();
            calTemp.set(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE),
                    cal.get(Calendar.HOUR_OF_DAY), 0, 0);
            calTemp.add(Calendar.HOUR_OF_DAY, i);

            TimeSlot ts = new TimeSlot();
            ts.startTime = calTemp.getTimeInMillis();
            if (Math.abs(ts.startTime - now) < 360000L) {
                ts.label = "当前热播";
            }
            else {
                ts.label = calTemp.get(Calendar.HOUR_OF_DAY) + "点档";
            }
            timeSlots.add(ts);
        }
    }

    /**
     * One hour tab: its start as epoch millis and the label shown on the tab.
     */
    static class TimeSlot {
        long startTime;
        String label;
    }

}
