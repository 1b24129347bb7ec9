/*
 * Custom View base that stores the context and then calls initViews and initData from each
 * constructor, skipping both in the layout editor's edit mode, where context also stays null. They
 * run during construction, before subclass field initializers, so they must not rely on subclass
 * fields.
 */
package com.torvivo.xiaobutv.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseView extends View{
	
	protected Context context;
	protected Handler handler = new Handler();
	protected Runnable refreshTask  = new InvalidateRunnable(this);
	
	public BaseView(Context context) {
		super(context);
		if(isInEditMode()){
			return;
		}
		init(context, null);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()){
			return;
		}
		init(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(isInEditMode()){
			return;
		}
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		initViews();
		initData();
	}
	
	protected abstract void initData();
	
	protected abstract void initViews();
	
}
