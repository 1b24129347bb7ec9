/*
 * Bottom bar with four fixed tabs built in the constructor: addTabItems fills tabItems in order
 * program, channel, room, mine, and buildTabViews inflates one equal-width child per item, tagging
 * each with a TabHolder. refreshTabs redraws icons, text colours and badge visibility by pairing
 * child i with tabItems entry i. A click records the selected index, redraws and passes the index
 * to the listener, which MainActivity uses to switch fragments.
 */
package com.torvivo.xiaobutv.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;

import java.util.ArrayList;
import java.util.List;

public class MainTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Order here fixes the tab indices used by MainActivity.showTab and the badge calls.
     */
    private List<TabItem> tabItems = new ArrayList<TabItem>();
    private OnTabSelectedListener tabListener;

    private int normalColor = Color.parseColor("#707070");
    private int selectedColor = Color.parseColor("#000000");
    /**
     * Starts at 0, the program tab, which MainActivity also shows first.
     */
    private int selectedIndex = 0;

    private class TabHolder {
        ImageView icon;
        TextView title;
        TextView badge;
        int index;
    }

    public MainTabBar(Context context) {
        this(context, null);
    }

    public MainTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.main_tab_toolbar_bg);
        addTabItems();
        buildTabViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers, the bar is measured at exactly this dimension
        // resource; the width spec is passed through unchanged.
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.main_tab_bottom_menu_height);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setTabListener(OnTabSelectedListener l) {
        this.tabListener = l;
    }

    private void addTabItems() {
        TabItem p = new TabItem();
        p.title = getContext().getString(R.string.main_tab_programme_name);
        p.normalIcon = getContext().getResources().getDrawable(R.drawable.main_tab_program);
        p.selectedIcon = getContext().getResources().getDrawable(R.drawable.main_tab_program_selected);
        tabItems.add(p);

        TabItem c = new TabItem();
        c.title = getContext().getString(R.string.main_tab_channel_name);
        c.normalIcon = getContext().getResources().getDrawable(R.drawable.main_tab_channel);
        c.selectedIcon = getContext().getResources().getDrawable(R.drawable.main_tab_channel_selected);
        tabItems.add(c);

        TabItem r = new TabItem();
        r.title = getContext().getString(R.string.main_tab_room_name);
        r.normalIcon = getContext().getResources().getDrawable(R.drawable.main_tab_room);
        r.selectedIcon = getContext().getResources().getDrawable(R.drawable.main_tab_room_selected);
        tabItems.add(r);

        TabItem m = new TabItem();
        m.title = getContext().getString(R.string.main_tab_mine_name);
        m.normalIcon = getContext().getResources().getDrawable(R.drawable.main_tab_mine);
        m.selectedIcon = getContext().getResources().getDrawable(R.drawable.main_tab_mine_selected);
        tabItems.add(m);
    }

    private void buildTabViews() {
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }

        setVisibility(View.VISIBLE);
        // Clearing existing children keeps refreshTabs' assumption that child i is the tab for
        // tabItems entry i.
        removeAllViews();

        int count = tabItems.size();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        LayoutParams lps = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lps.weight = 1.0f;

        for (int i = 0; i < count; i++) {
            TabItem item = tabItems.get(i);
            View v = inflater.inflate(R.layout.main_tab_item, this, false);

            TabHolder holder = new TabHolder();
            holder.icon = (ImageView) v.findViewById(R.id.main_tab_icon);
            holder.title = (TextView) v.findViewById(R.id.main_tab_text);
            holder.badge = (TextView) v.findViewById(R.id.main_tab_new);
            holder.index = i;

            holder.icon.setImageDrawable(item.normalIcon);
            holder.title.setText(item.title);
            v.setOnClickListener(this);
            v.setTag(holder);

            addView(v, lps);
        }
        refreshTabs(selectedIndex);
        requestLayout();
        invalidate();
    }

    /**
     * Badge changes keep the current selection and only redraw; an index outside 0 to 3 throws
     * from the list lookup.
     */
    public void clearBadge(int index) {
        tabItems.get(index).badgeCount = 0;
        refreshTabs(selectedIndex);
    }

    /**
     * Only whether count is above zero matters: the badge view is shown or hidden, and the number
     * itself is not displayed.
     */
    public void setBadge(int index, int count) {
        tabItems.get(index).badgeCount = count;
        refreshTabs(selectedIndex);
    }

    /**
     * Draws newIndex as selected without storing it; callers that want the choice kept set
     * selectedIndex first.
     */
    public void refreshTabs(int newIndex) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            TabHolder holder = (TabHolder) child.getTag();
            TabItem item = tabItems.get(i);
            if (newIndex == i) {
                holder.title.setTextColor(selectedColor);
                holder.icon.setImageDrawable(item.selectedIcon);
            } else {
                holder.title.setTextColor(normalColor);
                holder.icon.setImageDrawable(item.normalIcon);
            }

            // A zero or negative count hides the badge.
            if (item.badgeCount > 0) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tag set in buildTabViews supplies the index, so only tab views created there may use
     * this listener.
     */
    @Override
    public void onClick(View v) {
        TabHolder holder = (TabHolder) v.getTag();
        selectedIndex = holder.index;
        refreshTabs(selectedIndex);
        // The bar redraws even without a listener; with one, MainActivity switches fragments
        // through TabSelectBridge.
        if (tabListener != null) {
            tabListener.onTabSelected(holder.index);
        }
    }

    /**
     * Updates the highlight only; the listener is not called, so a host must switch its content
     * separately.
     */
    public void setSelectTab(int selectTab) {
        this.selectedIndex = selectTab;
        refreshTabs(this.selectedIndex);
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(int index);
    }

    /**
     * badgeCount is read only as zero versus positive in refreshTabs.
     */
    public static class TabItem {
        public String title;
        public Drawable normalIcon;
        public Drawable selectedIcon;
        public int badgeCount;
    }
}
