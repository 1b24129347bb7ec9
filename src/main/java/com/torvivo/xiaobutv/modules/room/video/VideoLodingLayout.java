/*
 * Loading indicator for the video area. Construction inflates the layout and resolves the icon and
 * its background container; startLoading and stopLoading start and stop the icon's frame
 * animation. The icon's background must be an AnimationDrawable, since both methods cast it.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivo.xiaobutv.R;

public class VideoLodingLayout extends LinearLayout {

	private ImageView loadingIcon;
	private LinearLayout loadingBackground;
	
	public VideoLodingLayout(Context context) {
		super(context);
		init(context, null);
	}

	public VideoLodingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VideoLodingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context c, AttributeSet attrs) {
		LayoutInflater.from(c).inflate(R.layout.video_loading_layout, this);
		
		// Inflating into this view as the root does not trigger its own onFinishInflate, so it is
		// called here to resolve both views.
		onFinishInflate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		loadingIcon=(ImageView)findViewById(R.id.iv_loding);
		loadingBackground = (LinearLayout) findViewById(R.id.ll_loading_bg);
	}
	
	
	public void startLoading(boolean isFullScreen){
		// Full screen puts the video background on the whole layout and clears the inner one;
		// otherwise the outer background is cleared and only the inner container gets the rounded
		// backdrop.
		if (isFullScreen) {
			setBackgroundResource(R.drawable.room_video_bg);
			loadingBackground.setBackgroundDrawable(null);
		}else {
			setBackgroundResource(0);
			loadingBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.loding_round_bg));
		}
		((AnimationDrawable)loadingIcon.getBackground()).start();
	}
	
	public void stopLoading(){
		((AnimationDrawable)loadingIcon.getBackground()).stop();
	}
	
}
