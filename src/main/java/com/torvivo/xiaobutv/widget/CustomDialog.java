/*
 * Builds a styled dialog from the custom_dialog layout with a title, a content frame and two
 * buttons that stay hidden until they are configured. The content frame holds either a scrolling
 * message built on first use or views the caller adds. Setting a button stores its DialogInterface
 * listener in package-visible fields that ButtonClickListener reads on each click, and the divider
 * between the buttons appears once both are visible. show does nothing over a finishing Activity
 * and otherwise records the instance in a static field, which dismiss clears. dismiss also removes
 * the instance's tag from a static set shared by all dialogs.
 */
package com.torvivo.xiaobutv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.util.DeviceInfo;
import com.torvivo.xiaobutv.R;

import java.util.HashSet;

/**
 * 类描述：对话框
 */
public class CustomDialog extends Dialog {

	private Context context;
	private TextView titleView;
	private TextView messageView;
	private TextWithDrawable okButton;
	private TextWithDrawable cancelButton;
	private FrameLayout customContainer;
	private View splitLine;
	private String tag;

	/**
	 * Read by ButtonClickListener on each OK or Cancel click. A null value makes that click do
	 * nothing.
	 */
	OnClickListener positiveListener;
	OnClickListener negativeListener;

	/**
	 * Shared by every CustomDialog. dismiss removes this instance's tag from it.
	 */
	private static HashSet<String> shownTags = new HashSet<String>();

	/**
	 * Static reference that show sets and dismiss clears.
	 */
	private static CustomDialog currentDialog = null;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private final void initViews() {
		// Runs before setContentView so the layout is inflated with the dialog theme.
		getContext().setTheme(R.style.dialog);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.custom_dialog);

		View dialogRoot = findViewById(R.id.dialog_root);
		// The width is the shorter screen side minus a 30dp margin on each side. For example, a
		// 1080x1920 screen at density 3 gives 1080 - 180 = 900 px.
		int width = Math.min(DeviceInfo.screenWidth, DeviceInfo.screenHeight) - (int) (30 * AppConfig.screenDensity * 2);
		dialogRoot.getLayoutParams().width = width;

		titleView = (TextView) findViewById(R.id.title);

		customContainer = (FrameLayout) findViewById(R.id.custom);

		okButton = (TextWithDrawable) findViewById(R.id.btnOK);
		// buttonClickListener is declared further down, but field initializers run before the
		// constructor body, so it is already assigned here.
		okButton.setOnClickListener(buttonClickListener);
		okButton.setVisibility(View.GONE);

		cancelButton = (TextWithDrawable) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(buttonClickListener);
		cancelButton.setVisibility(View.GONE);

		splitLine = findViewById(R.id.splitLine);
		splitLine.setVisibility(View.GONE);

		setCanceledOnTouchOutside(true);
	}

	private DialogInterface.OnClickListener dismissListener = new DismissClickListener(this);

	@Override
	public void setTitle(int resid) {
		// Unlike the CharSequence overload, this one leaves visibility alone, so a title hidden
		// earlier stays hidden.
		titleView.setText(resid);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);

		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	public void setMessage(CharSequence message){
		// The first call builds a ScrollView holding the message TextView and adds it to the
		// content frame. Later calls only replace the text.
		if (messageView == null){
			ScrollView scrollView = new ScrollView(getContext());
			FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			scrollView.setLayoutParams(scrollParams);

			messageView = new TextView(getContext());
			// The minimum height is 60dp, which is 120 px at density 2.
			messageView.setMinHeight((int) (60 * DeviceInfo.density));
			messageView.setTextColor(Color.BLACK);
			messageView.setTextSize(15);
			messageView.setGravity(Gravity.CENTER);
			int padding = (int) (15 * DeviceInfo.density); // 15dip
			// Horizontal padding is 10dp, narrower than the 15dp vertical padding.
			int lrp = (int)(10 * DeviceInfo.density);
			messageView.setPadding(lrp, padding, lrp, padding);
			
			scrollView.addView(messageView);
			customContainer.addView(scrollView);
		}
		messageView.setText(message);
	}


	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		setPositiveButton(context.getResources().getString(resId), listener);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		okButton.setText(text);
		okButton.setVisibility(View.VISIBLE);
		positiveListener = listener;

		// updateSplitLine can only show the divider, so a visible divider stays visible.
		updateSplitLine();
	}

	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		setNegativeButton(context.getResources().getString(resId), listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		cancelButton.setText(text);
		cancelButton.setVisibility(View.VISIBLE);
		negativeListener = listener;

		updateSplitLine();
	}

	/**
	 * Assigned by a field initializer, which runs before initViews attaches it to both buttons.
	 */
	private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	public void setCustomView(View v) {
		setCustomView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
	public void setCustomView(View v, FrameLayout.LayoutParams params) {
		// Each call adds another child to the frame, alongside any message view or earlier custom
		// views.
		customContainer.addView(v, params);
	}

	@Override
	public void show() {
		// When the owning Activity is finishing, nothing is shown and currentDialog keeps its
		// previous value.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

		currentDialog = this;
		super.show();
	}

	@Override
	public void dismiss() {
		// Drops this dialog's tag from the shared set. A null or empty tag is skipped.
		if (!TextUtils.isEmpty(tag) && shownTags.contains(tag)) {
			shownTags.remove(tag);
		}
		super.dismiss();
		currentDialog = null;
	}

	public void updateSplitLine() {
		// The divider is shown only when both buttons are visible. This method has no branch that
		// hides it.
		if (okButton.getVisibility() == View.VISIBLE && cancelButton.getVisibility() == View.VISIBLE) {
			splitLine.setVisibility(View.VISIBLE);
		}
	}
}
