/*
 * Provides the activity base that the app's screens extend. Starting or finishing an activity
 * plays a slide animation, touch-downs closer than 200 ms apart are cancelled, and every
 * setContentView call looks up the layout's toolbar and title view and wires them in. The title
 * text is kept in a field so setupToolbar can show it again after a later setContentView. Each
 * instance registers the finish receiver in onCreate and removes it in onDestroy, so one local
 * broadcast closes every live instance.
 */
package com.torvivo.xiaobutv.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.logging.Logger;

/**
 * Base for app activities. It adds slide transitions, Umeng session tracking, toolbar and title
 * setup, touch debouncing, and finishing on the local "torvivo.finish" broadcast.
 */
public class ActivityBase extends AppCompatActivity {

	/**
	 * Static, so setDisableDebounce switches debouncing off or on for every activity at once.
	 */
	private static boolean disableDebounce = false;
	/**
	 * Time in milliseconds of the last accepted touch; it starts at 0, so the first touch always
	 * passes the 200 ms check.
	 */
	private long lastTouchTime;
	
	private Toolbar toolbar;
	/**
	 * Last title passed to setTitle; setupToolbar copies it into the title view, so a title set
	 * before setContentView still appears.
	 */
	private String title = "";
	/**
	 * Only read in this class and private, so setContentView always asks setupToolbar for a back
	 * button.
	 */
	private boolean showBackButton = true;

	private FinishReceiver finishReceiver = new FinishReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate gets an emptied bundle, so no saved fragment or view state is restored
		// when the activity is recreated.
		if (savedInstanceState != null) {
			savedInstanceState.clear();
		}
		super.onCreate(savedInstanceState);

		// Every live subclass finishes when "torvivo.finish" is sent through LocalBroadcastManager.
		// The receiver is removed again in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
				new IntentFilter("torvivo.finish"));
		Logger.debug("activity", "onCreate "+getClass().getName());
	}

	@Override
	protected void onDestroy() {
		Logger.debug("activity", "onDestroy "+getClass().getName());
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

		super.onDestroy();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Called right after super.startActivity so that overridePendingTransition applies to the
		// launch just requested.
		applyForwardTransition(this);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		applyForwardTransition(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the back slide applies to this activity's exit.
		applyBackTransition(this);
	}
	
	/**
	 * A down or pointer event within 200 ms of the last accepted one becomes ACTION_CANCEL instead
	 * of being dropped, so views still receive an event and can clear their pressed state.
	 * Example: accepted at 1000, a touch at 1150 gives 150 and is cancelled without updating
	 * lastTouchTime, and one at 1250 gives 250 and is accepted.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		try {
			if(!disableDebounce){
				if (ev.getAction() == MotionEvent.ACTION_DOWN
						|| ev.getAction() == MotionEvent.ACTION_POINTER_UP
						|| ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN
						|| ev.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
					long time = System.currentTimeMillis();
					// When the time is not greater than the stored one, for example after the
					// clock is set back, the touch passes and the stored time is reset.
					if (time > lastTouchTime) {
						if (time - lastTouchTime > 200) {
							lastTouchTime = time;
						} else {
							ev.setAction(MotionEvent.ACTION_CANCEL);
						}
					} else {
						lastTouchTime = time;
					}
					result = super.dispatchTouchEvent(ev);
				} else {
					result = super.dispatchTouchEvent(ev);
				}
			}else{
				result = super.dispatchTouchEvent(ev);
			}
		} catch (Exception e) {
			// Exceptions from dispatch are printed and swallowed; result keeps its value, which is
			// true if dispatch threw.
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static void setDisableDebounce(boolean disableDebounce) {
		ActivityBase.disableDebounce = disableDebounce;
	}
	
	/**
	 * Takes a Context so that code outside an activity can call it; contexts that aren't
	 * activities are ignored.
	 */
	public static final void applyForwardTransition(Context context) {
		if (context instanceof Activity) {
			Activity act = (Activity)context;
			act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	public static final void applyBackTransition(Context context) {
		if (context instanceof Activity) {
			Activity act = (Activity)context;
			act.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	public static final void applyNoTransition(Context context) {
		if (context instanceof Activity) {
			Activity act = (Activity)context;
			// 0 for both animations turns the pending transition animation off.
			act.overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			// The toolbar's home button finishes the activity with the back slide; the item is
			// still passed to super afterwards.
			finish();
			break;
		default:

			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		// Runs after every layout change, so the toolbar and title must carry the fixed ids in
		// each layout that wants them.
		setupToolbar(showBackButton);
	}
	
	public void setupToolbar(boolean showBackButton) {
		toolbar = (Toolbar)findViewById(R.id.toolbar_75AD9529_9699_435B_8F2E_9345A30E5F21);
		// Layouts without the toolbar id get no support action bar and no back button.
		if(toolbar != null){
			setSupportActionBar(toolbar);
			if(showBackButton){
				toolbar.setNavigationIcon(R.drawable.com_black_back_drawable);
				toolbar.setNavigationOnClickListener(new BackClickListener(this));
			}
		}
		TextView textTitle = (TextView)findViewById(R.id.title_75AD9529_9699_435B_8F2E_9345A30E5F21);
		if(textTitle != null){
			textTitle.setText(title);
		}
	}
	
	/**
	 * Shows the text in the layout's own title view and passes an empty string to the framework,
	 * so the action bar shows no second title; the text is kept for later setupToolbar calls.
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView textTitle = (TextView)findViewById(R.id.title_75AD9529_9699_435B_8F2E_9345A30E5F21);
		if(textTitle != null){
			textTitle.setText(title);
		}
		this.title = title.toString();
		super.setTitle("");
	}
	
	/**
	 * Same as the CharSequence form, with the text looked up from the string resource.
	 */
	@Override
	public void setTitle(int titleId) {
		TextView textTitle = (TextView)findViewById(R.id.title_75AD9529_9699_435B_8F2E_9345A30E5F21);
		if(textTitle != null){
			textTitle.setText(titleId);
		}
		this.title = getResources().getString(titleId);
		super.setTitle("");
	}
	
	/**
	 * Shows or hides the status bar over this activity's window.
	 */
	public void setStatusBarVisible(boolean visible) {
		if (visible) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void closeSelf() {
		finish();
	}
	
	/**
	 * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
	 * as the main thread.
	 */
	public void finishDelayed(int delayMillis){
		Handler handler = new Handler();
		handler.postDelayed(new FinishRunnable(this), delayMillis);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below mark when each activity session starts and
		// ends.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	/**
	 * An inner, non-static class, so finish() here closes the enclosing activity.
	 */
	private final class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
