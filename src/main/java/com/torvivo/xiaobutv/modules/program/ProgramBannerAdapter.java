/*
 * Supplies the pages of the program banner pager. Each page is a center-cropped ImageView that
 * shows one program's cover, loaded with the default placeholder. Clicking a page opens that
 * program's room through ProgramBannerClickListener. setItems swaps the backing list and calls
 * notifyDataSetChanged so the pager asks for getCount again.
 */
package com.torvivo.xiaobutv.modules.program;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.util.ArrayList;

public class ProgramBannerAdapter extends PagerAdapter {

    Context context;
    private ArrayList<ProgramInfo> items = new ArrayList<>();

    public ProgramBannerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<ProgramInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so setItems(null) empties the banner.
        return items != null ? items.size() : 0;
    }

    public ProgramInfo getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is identified by its ImageView, because instantiateItem returns the view
        // itself as the page key.
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final ProgramInfo item = items.get(position);

        imageView.setOnClickListener(new ProgramBannerClickListener(this, item));

        ImageLoader.withDefaultPlaceholder().load2(context, item.coverUrl, imageView);
        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
