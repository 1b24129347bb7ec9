/*
 * Lists Region tags as a single-selection column, each row showing the region's label. The row at
 * selectedPosition is drawn black at 14sp with its select icon visible; the others use the
 * channel_tag_text color at 13sp with the icon hidden. setSelectedPosition moves the highlight by
 * refreshing only the old and new rows. findPositionForChannel maps a tag code back to a row for
 * TagScrollListener.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.core.bean.Region;

public class TagAdapter extends HeaderFooterAdapter {
    /**
     * Row index of the highlighted tag, starting at the first row before any click or scroll.
     */
    int selectedPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    public BaseViewHolder createTagHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_tag_view_item, parent, false);
        return new TagViewHolder(view);
    }

    public void bindTagHolder(BaseViewHolder holder, int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        Region region = (Region) getItem(position);
        // The highlight is decided on each bind, so notifying a row is enough to restyle it.
        tagViewHolder.bind(region.label, position, selectedPosition);
    }

    public class TagViewHolder extends BaseViewHolder {
        public TextView title;
        public View selectIcon;
        private Context context;

        public TagViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tag_title);
            selectIcon = view.findViewById(R.id.tag_select);
            context = view.getContext();
        }

        public void bind(String title, int position, int selectedPosition) {
            this.title.setText(title);
            if (selectedPosition == position) {
                this.title.setTextColor(Color.BLACK);
                this.title.setTextSize(14);
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                this.title.setTextColor(App.getInstance().getResources().getColor(R.color.channel_tag_text));
                this.title.setTextSize(13);
                selectIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setSelectedPosition(final int position) {
        // Setting the current position again does nothing, so the frequent calls from scrolling
        // cause no rebinds.
        if (selectedPosition != position) {
            // The old row is refreshed after its highlight is dropped and the new one after it is
            // set, because bind reads selectedPosition.
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
    }

    public int findPositionForChannel(final int code) {
        for (int index = 0; index < getItemCount(); ++index) {
            Region region = (Region) getItem(index);
            if (region.code == code) {
                return index;
            }
        }
        // An unknown code falls back to row 0, so the first tag is highlighted rather than none.
        return 0;
    }
}
