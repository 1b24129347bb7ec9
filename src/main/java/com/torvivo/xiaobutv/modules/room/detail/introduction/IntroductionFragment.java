/*
 * Hosts the room introduction grid. onCreateView inflates the layout and builds the adapter, a
 * three-column GridLayoutManager and a spacing decoration. bindRoom then gives the adapter the
 * room's current program. It also starts a program load by the room's category, whose result
 * IntroductionDataCallback passes to the adapter. bindRoom must follow onCreateView, because the
 * adapter is created there.
 */
package com.torvivo.xiaobutv.modules.room.detail.introduction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.widget.recycler.SpacingItemDecoration;

public class IntroductionFragment extends FragmentBase {

	private static final String TAG = IntroductionFragment.class.getSimpleName();

	/**
	 * Package-visible so IntroductionDataCallback can deliver loaded lists to it.
	 */
	IntroductionAdapter adapter;
	private RecyclerView recyclerView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.info(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.room_introduction_layout, container, false);
		initViews(view);
		//节目列表Adapter相关
		setupRecyclerView();
		return view;
	}

	private void initViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
	}

	private void setupRecyclerView() {
		// The activity becomes the adapter context, which image loading uses and
		// ProgramClickListener casts to Activity.
		adapter = new IntroductionAdapter(getActivity());
		recyclerView.setHasFixedSize(true);
		int padding = getResources().getDimensionPixelSize(R.dimen.introduction_padding);
		recyclerView.addItemDecoration(new SpacingItemDecoration(padding));
		// Three spans: each program item takes one, and the top and title rows take all three
		// through the adapter's span lookup.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		onSetupFinished();
	}

	public void bindRoom(RoomInfo roomInfo) {
		adapter.setRoomInfo(roomInfo);
		//节目列表数据加载
		ProgramManager.getInstance().loadProgramsPaged(new IntroductionDataCallback(this), roomInfo.programInfo.categoryId);
	}

	private void onSetupFinished() {
	}

}
