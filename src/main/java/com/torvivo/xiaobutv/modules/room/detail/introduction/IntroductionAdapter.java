/*
 * Feeds the room introduction grid. Position 0 shows the current program from the room info,
 * position 1 a title row, and each later position one program from the related list. The room and
 * the list are set separately, and each setter posts the inherited notifyTask on the handler.
 * Nothing shows until a list arrives. When attached to a GridLayoutManager, the adapter installs
 * GridSpanSizeLookup so the first two rows fill the width.
 */
package com.torvivo.xiaobutv.modules.room.detail.introduction;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseAdapter2;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.WrapTextView;
import com.torvivo.xiaobutv.widget.RoundRectImageView;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.util.ArrayList;

public class IntroductionAdapter extends BaseAdapter2 {

	/**
	 * Current program shown in the top row. The top row is left unbound while this is null.
	 */
	private ProgramInfo topInfo;
	private ArrayList<ProgramInfo> items;
	/**
	 * ProgramClickListener also casts this to Activity, so it must be an Activity.
	 */
	Context context;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Delegates to createItemViewHolder, which picks the layout by view type.
		return createItemViewHolder(parent, viewType);
	}

	/**
	 * View types returned by getItemViewType and read by GridSpanSizeLookup to decide span widths.
	 */
	public static final int TYPE_TOP_ITEM = 0x00;
	public static final int TYPE_TITLE_ITEM = 0x01;
	public static final int TYPE_NORMAL_ITEM = 0x02;
	static final String TAG = IntroductionAdapter.class.getSimpleName();

	public IntroductionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder;
		if (viewType == TYPE_TOP_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_introduction_top_item, parent, false);
			viewHolder = new TopViewHolder(view);
		} else if (viewType == TYPE_TITLE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_introduction_title_item, parent, false);
			viewHolder = new TitleViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_program_item_mini, parent, false);
			viewHolder = new ProgramViewHolder(view);
		}

		return viewHolder;
	}

	private static class TopViewHolder extends BaseViewHolder {
		private WrapTextView titleView;
		private ImageView coverView;
		private TextView detailView;
		private TextView channelView;
		private TextView timeView;

		public TopViewHolder(View view) {
			super(view);
			titleView = (WrapTextView) view.findViewById(R.id.tv_title);
			coverView = (ImageView) view.findViewById(R.id.iv_pic);
			detailView = (TextView) view.findViewById(R.id.tv_detail);
			channelView = (TextView) view.findViewById(R.id.tv_channel);
			timeView = (TextView) view.findViewById(R.id.tv_time);
		}
	}

	/**
	 * 全部节目标题条目
	 */
	private static class TitleViewHolder extends BaseViewHolder {
		private TextView titleView;

		public TitleViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.tv_title_name);
		}
	}

	private static class ProgramViewHolder extends BaseViewHolder {


		private TextView titleView;
		private TextView channelView;
		private TextView viewerCountView;
		private RoundRectImageView thumbView;
		private RelativeLayout container;

		public ProgramViewHolder(View view) {
			super(view);
			thumbView = (RoundRectImageView) view.findViewById(R.id.program_thumb);
			titleView = (TextView) view.findViewById(R.id.program_title);
			channelView = (TextView) view.findViewById(R.id.program_channel);
			viewerCountView = (TextView) view.findViewById(R.id.program_viewer_count);
			container = (RelativeLayout) view.findViewById(R.id.program_rl);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TopViewHolder) {
			if (topInfo != null) {
				TopViewHolder topItemHolder = (TopViewHolder) holder;
				String title = topInfo.name;
				// An empty name falls back to the title field.
				if (TextUtils.isEmpty(title)) {
					title = topInfo.title;
				}
				topItemHolder.titleView.setText(title);
				topItemHolder.detailView.setText(topInfo.description);
				topItemHolder.channelView.setText(topInfo.channelName);
				topItemHolder.timeView.setText(topInfo.playTime);
				String imageUrl = topInfo.coverUrl;
				ImageLoader.withDefaultPlaceholder().loadRounded(context, imageUrl, topItemHolder.coverView);
			}
		} else if (holder instanceof ProgramViewHolder) {
			// Program rows start after the top and title rows, so adapter position 2 maps to items
			// index 0. For example, position 5 reads items index 3.
			position -= 2;
			ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
			// An index outside the list leaves the row as it was instead of throwing.
			if (position < 0 || position >= items.size()) return;
			ProgramInfo info = items.get(position);
			if (!TextUtils.isEmpty(info.coverUrl)) {
				ImageLoader.withDefaultPlaceholder().load2(context, info.coverUrl, viewHolder.thumbView);
			} else {
				// Cleared explicitly so a recycled holder does not keep the previous program's
				// image.
				viewHolder.thumbView.setImageDrawable(null);
			}
			//观看人数
			viewHolder.viewerCountView.setText(String.valueOf(info.viewingCount));
			//频道名
			if (!TextUtils.isEmpty(info.channelName)) {
				viewHolder.channelView.setText(info.channelName);
			} else {
				// Blanked for the same reason, so a recycled row does not show an old channel
				// name.
				viewHolder.channelView.setText("");
			}
			//显示标题
			viewHolder.titleView.setText(info.title);
			// A fresh listener on each bind ties the click to the program this row now shows.
			viewHolder.container.setOnClickListener(new ProgramClickListener(this, info));


		}
	}

	public void setRoomInfo(RoomInfo roomInfo) {
		// Stores the program that RoomActivity picks as current, and the top row renders it on the
		// next bind.
		topInfo = RoomActivity.getCurrentProgram(roomInfo);
		handler.post(notifyTask);
	}

	public void setItems(ArrayList<ProgramInfo> items) {
		this.items = items;
		handler.post(notifyTask);
	}

	@Override
	public int getItemCount() {
		// Two fixed rows come before the items, so an empty list gives 2. A null list gives 0,
		// which hides even the top and title rows.
		return items == null ? 0 : items.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		int typeId = TYPE_NORMAL_ITEM;
		// Only the first two positions get special types.
		if (position == 0) {
			typeId = TYPE_TOP_ITEM;
		} else if (position == 1) {
			typeId = TYPE_TITLE_ITEM;
		}
		return typeId;
	}


	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Only a grid layout gets the span lookup; other layout managers keep their own sizing.
		if (layoutManager instanceof GridLayoutManager) {
			GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager));
		}
	}

}
