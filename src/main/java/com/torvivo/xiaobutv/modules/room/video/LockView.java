/*
 * A lock toggle overlay that slides in and out horizontally. Construction inflates its layout,
 * resolves the lock image and builds two 300 ms linear slide animations. toggleLock flips the lock
 * state and swaps the icon, and when it locks it also starts the hide slide. show makes the view
 * visible before sliding it in, while hide only starts the slide-out, whose listener is given this
 * view.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvivo.xiaobutv.R;

/**
 * 锁屏控件
 */
public class LockView extends FrameLayout {
	private boolean locked=false;
	private ImageView lockImage;

	public LockView(Context context) {
		super(context);
		init(context, null);
	}

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// 隐藏动画通过自身引用启动
		selfRef = this;

		LayoutInflater.from(context).inflate(R.layout.lock_view_layout, this);

		// Inflating into this view as the root does not trigger its own onFinishInflate, so it is
		// called here to resolve lockImage before toggleLock can use it.
		onFinishInflate();

		initAnimations(context, 300l);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		lockImage = (ImageView) findViewById(R.id.iv_lock_view);
	}

	/**
	 * 切换锁定状态,上锁时隐藏控件
	 */
	public void toggleLock() {
		// Locking shows the locked icon and slides the control out; unlocking only restores the
		// unlocked icon and leaves visibility unchanged.
		if (!locked) {
			lockImage.setBackgroundResource(R.drawable.video_lock);
			hide();
		}else {
			lockImage.setBackgroundResource(R.drawable.video_unlock);
		}
		locked=!locked;
	}

	/**
	 * 是否处在上锁状态
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * 显示/隐藏toggle
	 */
	public void toggleVisibility() {
		if (getVisibility()==View.VISIBLE) {
			hide();
		}else {
			show();
		}
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
		startAnimation(showAnimation);
	}

	public void hide() {
		selfRef.startAnimation(hideAnimation);
		
	}
	
	/**
	 * Set to this as the first step of init, so it is in place before any hide call.
	 */
	LockView selfRef;

	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation;

	private void initAnimations(Context context, long duration) {

		int translationX = context.getResources().getDimensionPixelOffset(R.dimen.lock_margin_left);

		// Both slides move only along x by the lock_margin_left offset: with a 40 px offset,
		// showing starts 40 px left of the resting spot and ends there, and hiding does the
		// reverse.
		showAnimation = new TranslateAnimation(-translationX, 0, 0, 0);
		showAnimation.setInterpolator(new LinearInterpolator());
		showAnimation.setDuration(duration);

		hideAnimation = new TranslateAnimation(0, -translationX, 0, 0);
		hideAnimation.setInterpolator(new LinearInterpolator());
		hideAnimation.setDuration(duration);
		hideAnimation.setAnimationListener(new LockViewHideListener(this));
	}
}
