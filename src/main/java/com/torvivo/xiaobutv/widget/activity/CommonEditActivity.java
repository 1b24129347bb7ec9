/*
 * Edits one line of text as an activity started for a result. start packs the title, initial
 * value, hint and error message into extras, and onCreate reads them back. Pressing save validates
 * the text and finishes.
 */
package com.torvivo.xiaobutv.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.util.AppUtils;

/**
 * Edits one line of text. Saving a non-blank text finishes with RESULT_OK and the trimmed text in
 * the "result" extra; a blank one shows the invalid message and stays.
 */
public class CommonEditActivity extends ActivityBase implements View.OnClickListener {

    private EditText editText;
    private String invalidMsg;

    /**
     * The caller's onActivityResult receives requestCode. invalidMsg is the toast shown when the
     * text is blank.
     */
    public static void start(Activity activity, String title, String value, String hint, String invalidMsg, int requestCode) {
        Intent intent = new Intent(activity, CommonEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        intent.putExtra("hint", hint);
        intent.putExtra("invalid_msg", invalidMsg);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        invalidMsg = intent.getStringExtra("invalid_msg");

        editText = (EditText) findViewById(R.id.common_edit_text);
        editText.setHint(intent.getStringExtra("hint"));
        String value = intent.getStringExtra("value");
        // A null value leaves the field empty so the hint shows; otherwise the cursor goes to the
        // end of the text.
        if (value != null) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
        findViewById(R.id.common_edit_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as blank, and what is returned is the trimmed
        // text.
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            AppUtils.showToast(this, invalidMsg);
            // The screen stays open with no result; leaving with back gives the default
            // RESULT_CANCELED.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
