/*
 * Runs the chat input bar of a room screen: a text field, send and emoticon buttons, and a
 * container below them holding either the emoticon panel or empty space the size of the keyboard.
 * Two flags steer it: keyboardVisible follows changes reported to onSoftKeyboardChanged, and
 * expressionRequested says whether the container stays open when the keyboard closes. Sending goes
 * through the shared ChatSender, and chosen emoticons enter the field as text codes drawn as
 * images.
 */
package com.torvivo.xiaobutv.modules.room.softkey;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.base.BaseFrameLayout;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.RoomLayoutListener;
import com.torvivo.xiaobutv.modules.room.softkey.expression.CenteredImageSpan;
import com.torvivo.xiaobutv.modules.room.softkey.expression.ExpressionFragment;
import com.torvivo.xiaobutv.modules.room.softkey.expression.ExpressionItem;
import com.torvivo.xiaobutv.modules.room.softkey.expression.ExpressionLayout;
import com.torvivo.xiaobutv.util.AppUtils;

public class SoftkeyLayout extends BaseFrameLayout implements View.OnClickListener, View.OnFocusChangeListener, RoomLayoutListener,
        ExpressionFragment.OnExpressionClickListener {

    private final static String TAG = SoftkeyLayout.class.getSimpleName();

    private EditText editText;
    private FrameLayout sendButton;
    private ImageView expressionButton;
    private FrameLayout expressionContainer;
    private ExpressionLayout expressionLayout;
    private LinearLayout layoutRoot;

    /**
     * True while the user wants the emoticon panel, so a closing keyboard leaves the container
     * open for it instead of collapsing it.
     */
    private boolean expressionRequested = false;
    private boolean keyboardVisible = false;

    /**
     * Maps drawable resource ids to emoticon codes; filled by initExpressionCodes and read in
     * onExpressionSelected.
     */
    private SparseArray expressionCodes;
    /**
     * Status bar height plus, where present, navigation bar height in pixels, subtracted from the
     * reported keyboard height.
     */
    private int barHeight;

    public SoftkeyLayout(Context context) {
        super(context);
    }


    public SoftkeyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SoftkeyLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    /**
     * Lets a caller consume a back press: true only when the keyboard was open and a hide was
     * requested.
     */
    public boolean hideKeyboardIfShown() {
        if (keyboardVisible) {
            hideKeyboard();
            return true;
        }
        return false;
    }


    public void hideKeyboard() {
        ChatSender.getInstance(context).hideKeyboard(editText);
    }


    private void showExpressionPanel() {
        AppUtils.setViewVisibility(View.VISIBLE, expressionLayout);

    }

    private void hideExpressionPanel() {
        AppUtils.setViewVisibility(View.GONE, expressionLayout);
    }


    private void initExpressionCodes() {
        if (expressionCodes == null) {
            expressionCodes = new SparseArray();
        }
        // Bounded by the code array, so the delete icon at the end of the icon array gets no
        // entry.
        for (int i = 0; i < ExpressionData.expressionCodes.length; i++) {
            expressionCodes.append(ExpressionData.expressionIcons[i], ExpressionData.expressionCodes[i]);
        }
    }

    /**
     * 返回导航栏高度，找不到对应资源时返回0
     */
    private int getNavigationBarHeight() {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            int height = resources.getDimensionPixelOffset(resourceId);
            return height;
        }
        return 0;
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        // Below API level 14 no navigation bar is reported. Otherwise the framework flag decides
        // when it exists; failing that, a device with neither a hardware menu key nor a back key
        // is taken to have an on-screen bar.
        if (Build.VERSION.SDK_INT >= 14) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId > 0) {
                hasNavigationBar = resources.getBoolean(resourceId);
            } else {
                boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                if (!hasMenuKey && !hasBackKey) {
                    hasNavigationBar = true;
                } else {
                    hasNavigationBar = false;
                }
            }
        }
        return hasNavigationBar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_bottom_layout;
    }

    @Override
    protected void initData() {
        // Relies on the child views found in initViews. The Context must be a RoomActivity, which
        // takes this layout as its back handler.
        sendButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);

        ((RoomActivity) context).setBackHandler(this);
        expressionLayout.setOnClickExpressionListener(this);

        initExpressionCodes();

        // Example: a 72 px status bar plus a 144 px navigation bar make barHeight 216.
        barHeight = getStatusBarHeight(context);
        Logger.debug(TAG, "barHeight:" + barHeight);
        if (hasNavigationBar(context)) {
            barHeight += getNavigationBarHeight();
        }
        Logger.debug(TAG, "barHeight:" + barHeight);
        // Sizes the container to the keyboard height saved when the keyboard last opened in
        // portrait, so the emoticon panel occupies the keyboard's space.
        expressionContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, App.getInstance().getPrefUtil2().getPortraitSoftHeight(context)));
    }

    @Override
    protected void initViews() {
        sendButton = (FrameLayout) findViewById(R.id.fl_send);
        editText = (EditText) findViewById(R.id.et_send);
        expressionContainer = (FrameLayout) findViewById(R.id.fl_expression);
        expressionButton = (ImageView) findViewById(R.id.iv_expression);
        expressionLayout = (ExpressionLayout) findViewById(R.id.expression_layout);
        layoutRoot = (LinearLayout) findViewById(R.id.ll_layout);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // sendMessage always returns true, so after any attempt the container collapses if the
            // emoticon panel is showing.
            if (ChatSender.getInstance(context).sendMessage(editText, layoutRoot)) {
                if (expressionLayout.isShown()) {
                    AppUtils.setViewVisibility(View.GONE, expressionContainer);
                }
            }

        } else if (v == expressionButton) {
            //表情点击事件处理
            if (keyboardVisible) {
                // Keyboard open: hide it and show emoticons; setting expressionRequested keeps the
                // container from collapsing when the keyboard-closed event arrives.
                ChatSender.getInstance(context).hideKeyboard(editText);
                expressionRequested = true;
                showExpressionPanel();
            } else if (expressionContainer.getVisibility() == View.VISIBLE) {
                // Container open without keyboard: bring the keyboard back; with the flag cleared,
                // the container collapses the next time the keyboard closes.
                KeyboardHelper.getInstance(context).toggleKeyboard(editText);
                expressionRequested = false;
            } else {
                // Neither open: show the container with emoticons and no keyboard.
                AppUtils.setViewVisibility(View.VISIBLE, expressionContainer);
                expressionRequested = true;
                showExpressionPanel();
            }
        } else if (v == editText) {
            // Tapping a field that already has focus triggers no focus change, so this repeats
            // onFocusChange: reserve keyboard space and hide emoticons.
            AppUtils.setViewVisibility(View.VISIBLE, expressionContainer);
            expressionRequested = false;
            hideExpressionPanel();
        }
    }

    /**
     * 表情区域可见时将其隐藏并返回false
     */
    @Override
    public boolean isChatVisible() {
        // Returns true only when there was nothing to collapse, so a first back press just closes
        // the emoticon or keyboard area.
        if (expressionContainer.getVisibility() == View.VISIBLE) {
            AppUtils.setViewVisibility(View.GONE, expressionContainer);
            return false;
        }
        return true;
    }

    /**
     * @param visible      键盘开启闭合状态
     * @param heightDiff   键盘高度
     * @param orientation  screen orientation
     */
    @Override
    public void onSoftKeyboardChanged(boolean visible, int heightDiff, int orientation) {
        // Only portrait changes count, matching the portrait-only stored height.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Logger.debug(TAG, "onVisibilityChanged:" + visible + "|heightDiff:" + heightDiff);
            keyboardVisible = visible;
            if (!visible) {
                if (!expressionRequested) {
                    AppUtils.setViewVisibility(View.GONE, expressionContainer);
                }
            } else {
                // barHeight is taken off the reported difference: 900 px with a barHeight of 216
                // gives 684 px, which is saved and applied only when it differs from the stored
                // height.
                int changeHeight = heightDiff - barHeight;
                Logger.debug(TAG, "changeHeight:" + changeHeight);
                if (changeHeight != App.getInstance().getPrefUtil2().getPortraitSoftHeight(context)) {
                    App.getInstance().getPrefUtil2().setPortraitSoftHeight(changeHeight);
                    expressionContainer.setLayoutParams
                            (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, changeHeight));
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Logger.debug(TAG, "onFocusChange-true");
            AppUtils.setViewVisibility(View.VISIBLE, expressionContainer);
            expressionRequested = false;
            hideExpressionPanel();
        }
    }

    @Override
    public void onExpressionSelected(ExpressionItem item) {
        // Items of type 1 act as delete, sending a DEL key press to the field.
        if (item.getType() == 1) {
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // The icon's resource id must be in expressionCodes. The code text is inserted as is,
            // covered by a span that draws the icon across its whole length, so the sent message
            // carries the code; two spaces follow each emoticon.
            String expression = expressionCodes.get(item.getResId()).toString();
            SpannableString imageSpan = new SpannableString(expression);
            Drawable drawable = getResources().getDrawable(item.getResId());
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageSpan.setSpan(new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, expression.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            editText.append(imageSpan);
            editText.append("  ");
        }
    }

    public void trySendMessage() {
        // Empty text is skipped here without reaching ChatSender, so no empty-message toast
        // appears.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            if (ChatSender.getInstance(context).sendMessage(editText, layoutRoot)) {
                if (expressionLayout.isShown()) {
                    AppUtils.setViewVisibility(View.GONE, expressionContainer);
                }
            }
        }
    }
}
