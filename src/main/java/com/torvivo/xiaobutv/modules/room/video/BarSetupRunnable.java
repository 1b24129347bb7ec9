/*
 * Runnable that wires up the bar layout's views: it offsets the right panel on older platforms,
 * binds the play button and the list adapter, and attaches the input box listeners. Each of these
 * listeners reaches the bar layout through this runnable's field.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.os.Build;
import android.widget.FrameLayout;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;

class BarSetupRunnable implements Runnable {
    BarSetupRunnable(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void run() {
        // Before Lollipop, the right panel is pushed down by the soft key height through its top
        // margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) barLayout.ll_right_sliding.getLayoutParams();
            params.topMargin = barLayout.softkeyHeight;
            barLayout.ll_right_sliding.setLayoutParams(params);
        }
        // 初始化播放/暂停按钮
        barLayout.playBtn.bind(barLayout.barListener.getVideoView(), new PlayBtnConditionListener(this));

        // The adapter is stored on the bar layout so that the list callbacks and item clicks can
        // reach it.
        barLayout.progressListView = new VideoListAdapter(barLayout.context);
        barLayout.progressList.setAdapter(barLayout.progressListView);
        ItemClickSupport.of(barLayout.progressList).setOnItemClickListener(new ItemClickListener(this));

        barLayout.backText.setTextColor(barLayout.getResources().getColor(R.color.video_light_gray));
        // 输入框点击或获得焦点时更新软键盘高度
        barLayout.inputEdit.setOnClickListener(new InputClickListener(this));
        barLayout.inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
    }

    final BarLayout barLayout;
}
