/*
 * Holds the program section: a styled tab strip above a ViewPager with one ProgramDetailFragment
 * per program category. bindViews and reload both call loadChannels, which shows the loading state
 * and asks ProgramManager for the categories through a callback that receives this fragment.
 * setupPager then builds one page per entry in channels and attaches the pager to the strip, so
 * channels must be filled before it runs. Page titles are read from channels at the same index as
 * the page.
 */
package com.torvivo.xiaobutv.modules.program;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ProgramFragment extends ProgramFragmentBase {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Page i is built from channels.get(i); getPageTitle depends on both lists keeping the same
     * order and size.
     */
    ArrayList<FragmentBase> fragments = new ArrayList<FragmentBase>();
    // 当前分类列表
    List<Notice> channels = new ArrayList<>();
    private View rootView;

    public ViewPager.OnPageChangeListener pageListener = new ProgramPagePageListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view, detached from its old parent because a view can have only one
        // parent, so the category request is not sent again.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_program, container, false);

        bindViews(rootView);

        return rootView;

    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabView_program_tab);
        tabStrip.setBackgroundColor(getResources().getColor(R.color.bg_main_action_bar));
        tabStrip.setIndicatorColor(Color.parseColor("#ffd800"));
        tabStrip.setTextColor(Color.parseColor("#66ffffff"));
        tabStrip.setSelectedTextColor(Color.parseColor("#ffffff"));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, dm));
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1.5f, dm));
        tabStrip.setIndicatorWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, dm));

        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);

        // setViewState shows and hides the pager as this fragment's content.
        contentView = viewPager;

        loadChannels();
    }

    @Override
    protected void reload() {
        loadChannels();
    }


    private void loadChannels() {
        setViewState(1);
        ProgramManager.getInstance().loadCategories(new ProgramListCallback(this));
    }


    final void setupPager() {
        // Cleared first so a reload rebuilds the page list instead of adding to it.
        fragments.clear();

        int size = channels.size();
        for (int i = 0; i < size; i++) {
            Bundle bundle = new Bundle();
            // The category code goes under the key that ProgramDetailFragment.onCreateView reads,
            // where 0 is the default.
            bundle.putInt("program_tag", channels.get(i).code);

            ProgramDetailFragment fragment = new ProgramDetailFragment();
            fragment.setArguments(bundle);

            fragments.add(fragment);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        ProgramPagerAdapter adapter = new ProgramPagerAdapter(this.getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The same listener object is set on both the pager and the tab strip.
        viewPager.setOnPageChangeListener(pageListener);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIsDrawSlidingView(true);
        tabStrip.setOnPageChangeListener(pageListener);
    }

    /**
     * Serves the fragments from the list it was given and takes its titles from the outer
     * fragment's channels.
     */
    public class ProgramPagerAdapter extends FragmentPagerAdapter {

        private int offset = 0;
        private FragmentManager fragmentManager;
        private ArrayList<FragmentBase> fragmentList;
        public ProgramPagerAdapter(FragmentManager fm, ArrayList<FragmentBase> fragmentList) {
            super(fm);
            this.fragmentManager = fm;
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager, on each notifyDataSetChanged, to treat every page as
            // changed and re-instantiate it instead of keeping it in place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The title is the category's message text; it throws if channels is shorter than the
            // fragment list.
            return channels.get(position).message;
        }

    }
}
