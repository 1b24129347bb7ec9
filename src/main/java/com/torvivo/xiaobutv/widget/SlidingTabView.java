/*
 * Renders a horizontally scrolling row of TextView tabs and paints a bottom underline and a
 * sliding indicator over them. Tabs are queued with addTab and only become views when
 * notifyTabsChanged (or refresh) rebuilds the container through setTabTitles. selectTab sets the
 * shared position fields, restyles every tab and centres one, and dispatchDraw reads those same
 * fields to place the indicator. A tap goes through selectTab before the listener is told; other
 * callers of selectTab get no callback.
 */
package com.torvivo.xiaobutv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A scrolling row of text tabs with an indicator under the selected one. Tabs share the width when
 * they fit and scroll when they don't. Only a tap reports a change; selectTab moves silently.
 */
public class SlidingTabView extends HorizontalScrollView {

    /**
     * Called only from a tab's click handler, with the tapped index, after the selection has
     * already moved.
     */
    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }

    /**
     * When tabs are rebuilt only text is read, to become the tab's title.
     */
    public static class TabItem {
        public final int id;
        public final String text;
        public final int icon;

        public TabItem(int id, String text, int icon) {
            this.id = id;
            this.text = text;
            this.icon = icon;
        }
    }

    /**
     * The scroll view's single child; its children are the tab TextViews, indexed by tab position.
     */
    final LinearLayout tabsContainer;
    /**
     * Filled by addTab; nothing on screen changes until notifyTabsChanged rebuilds the views from
     * it.
     */
    private final ArrayList<TabItem> tabs = new ArrayList<TabItem>();
    private final Paint paint = new Paint();
    private OnTabChangeListener tabChangeListener;

    /** Tab the indicator starts from, and how far (0..1) it has moved on to the next one. */
    int currentPosition;
    float positionOffset;
    /** Tab drawn with the selected colour and background. */
    int selectedPosition;
    /**
     * When false no indicator is drawn, but the underline still is.
     */
    boolean drawIndicator = true;

    /**
     * 0 means no background, because setBackgroundResource(0) clears it.
     */
    private int selectedBgRes;
    private int textSize;
    /**
     * Colours are ARGB ints.
     */
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF000000;
    private int indicatorColor = 0xFFFFD800;
    private int indicatorHeight;
    private int indicatorWidth;
    private int underlineHeight;
    private final int tabPadding;

    public SlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the viewport width, so the weight on each tab can share out
        // spare width when the tabs fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip their own drawing by default; this clears that flag.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sizes are in pixels, truncated by the casts: at density 1.5 the text is 18 px, the
        // indicator 3 px and the underline 1 px.
        float density = getResources().getDisplayMetrics().density;
        textSize = (int) (12 * density);
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) density;
        tabPadding = (int) (12 * density);
    }

    public void addTab(TabItem item) {
        tabs.add(item);
    }

    /** Rebuilds the tab views from the added tabs. */
    public void notifyTabsChanged() {
        ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
        for (TabItem item : tabs) {
            titles.add(item.text);
        }
        setTabTitles(titles);
    }

    public void refresh() {
        notifyTabsChanged();
    }

    /**
     * Rebuilding keeps selectedPosition, so the old selection is restyled onto the new views.
     * Weight 1 with WRAP_CONTENT splits only the spare width equally; once the tabs together are
     * wider than the viewport there is nothing to spare and the row scrolls.
     */
    final void setTabTitles(ArrayList<CharSequence> titles) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Each listener captures its own index i.
            tab.setOnClickListener(createTabClickListener(i));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    View.OnClickListener createTabClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offset 0 parks the indicator on the tapped tab, and the same index is centred.
                // The listener fires even when the tab was already selected.
                selectTab(position, 0f, position);
                if (tabChangeListener != null) {
                    tabChangeListener.onTabChanged(position);
                }
            }
        };
    }

    /**
     * Casts every child to TextView, so the container must hold only the views built by
     * setTabTitles.
     */
    final void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(selected ? selectedTextColor : textColor);
            tab.setBackgroundResource(selected ? selectedBgRes : 0);
        }
        // Also repaints, since the indicator depends on the same fields.
        invalidate();
    }

    /**
     * Selects tab pos (the indicator drawn offset of the way to the next tab) and scrolls tab
     * index into view.
     */
    public void selectTab(int pos, float offset, int index) {
        // Nothing is range-checked: a pos with no tab highlights no tab, and dispatchDraw draws no
        // indicator because getChildAt returns null.
        currentPosition = pos;
        positionOffset = offset;
        selectedPosition = pos;
        updateTabStyles();
        scrollToChild(index, 0);
    }

    public int getSelectPos() {
        return selectedPosition;
    }

    /** Centres tab pos, moved on by offset pixels. */
    void scrollToChild(int pos, int offset) {
        // Null when the index has no tab or the views are not built yet; then nothing scrolls.
        View tab = tabsContainer.getChildAt(pos);
        if (tab != null) {
            // Example: tab left 300, width 100, view width 400 gives scrollTo(300 - 150) = 150, so
            // the tab spans 150 to 250 on screen, the middle of the view. HorizontalScrollView
            // clamps scrollTo, so a first tab gives 0 rather than a negative scroll.
            scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setSeletcItemBg(int drawableRes) {
        selectedBgRes = drawableRes;
        updateTabStyles();
    }

    /**
     * Pixels, matching the COMPLEX_UNIT_PX unit that updateTabStyles applies.
     */
    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    /**
     * 0 or less hides the underline.
     */
    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /** A width above 0 draws the indicator that wide, centred under the tab; 0 spans the tab. */
    public void setIndicatorWidth(int px) {
        indicatorWidth = px;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the underline and indicator sit on top of the tab views.
        super.dispatchDraw(canvas);
        int height = getHeight();
        if (underlineHeight > 0) {
            paint.setColor(0x1A000000);
            // Spans the whole container width, not just the visible part.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        // Skipped when disabled, when the height is 0, or when currentPosition has no tab.
        if (!drawIndicator || indicatorHeight <= 0 || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Example: tab 0 spans 0 to 100 and tab 1 spans 100 to 250; at offset 0.5 the indicator
        // runs from 50 to 175. On the last tab there is no next view, so the offset is ignored.
        if (positionOffset > 0f && next != null) {
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        if (indicatorWidth > 0) {
            // Continuing the example with width 40: the centre is 112.5, so the indicator runs
            // from 92.5 to 132.5.
            float centre = (left + right) / 2;
            left = centre - indicatorWidth / 2f;
            right = centre + indicatorWidth / 2f;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }
}
