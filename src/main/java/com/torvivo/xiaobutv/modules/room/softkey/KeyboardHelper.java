/*
 * Wraps the system InputMethodManager to show, toggle and hide the soft keyboard, as one shared
 * instance. The first Context passed to getInstance decides everything: its application context
 * supplies the service, and a weak reference to it serves hideKeyboardFromWindow. Later calls with
 * other Contexts get the same instance back unchanged.
 */
package com.torvivo.xiaobutv.modules.room.softkey;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * 输入法辅助类
 *
 */
public class KeyboardHelper {

    public static KeyboardHelper instance;
    private InputMethodManager inputMethodManager;
    private Context context;
    private WeakReference<Context> windowContext;

    private KeyboardHelper(Context c) {
        context = c.getApplicationContext();
        // Held weakly so the singleton does not keep the first Activity alive;
        // hideKeyboardFromWindow casts it to Activity, so the first caller must pass an Activity.
        windowContext = new WeakReference<>(c);
        inputMethodManager = ((InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE));
    }

    public static KeyboardHelper getInstance(Context c) {
        if (instance == null) {
            instance = new KeyboardHelper(c);
        }
        return instance;
    }

    public void toggleKeyboard(View view) {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void focusView(View view) {
        view.setFocusable(true);
        view.requestFocus();
        view.setFocusableInTouchMode(true);
    }

    public void hideKeyboardFromWindow() {
        Context c = windowContext.get();
        if (c == null) {
            return;
        }
        View view = ((Activity) c).getWindow().peekDecorView();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
