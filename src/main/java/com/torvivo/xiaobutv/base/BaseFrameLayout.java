/*
 * FrameLayout base that inflates the subclass's layout into itself from every constructor and then
 * calls initViews and initData, in that order, from onFinishInflate. That callback comes from the
 * framework when this view is inflated from XML, so subclasses must find their child views in
 * initViews rather than in their own constructors.
 */
package com.torvivo.xiaobutv.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.torvivo.xiaobutv.logging.Logger;

/**
 * Every constructor inflates getLayoutId() into this view.
 */
public abstract class BaseFrameLayout extends FrameLayout {

	private static final String TAG = BaseFrameLayout.class.getSimpleName();
	/**
	 * Set in init, before any subclass code runs, for use by subclasses.
	 */
	public Context context;
	/**
	 * Bound to the looper of the thread that constructs the view, for subclasses to post work on.
	 */
	protected Handler handler = new Handler();

	public BaseFrameLayout(Context context) {
		super(context);
		init(context, null);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Runs inside the superclass constructor, before subclass field initializers, so
	 * getLayoutId must not rely on subclass fields.
	 */
	public void init(Context context, AttributeSet attrs){
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(getLayoutId(), this);
		Logger.info(TAG, "init");
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Logger.info(TAG, "onFinishInflate");
		initViews();
		initData();
	}

	protected abstract int getLayoutId();

	protected abstract void initData();

	protected abstract void initViews();
}
