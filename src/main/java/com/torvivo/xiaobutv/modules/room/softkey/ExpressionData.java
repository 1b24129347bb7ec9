/*
 * Holds the chat keyboard's emoticon tables as two parallel constant arrays: a drawable for each
 * icon and the text code that stands for it in a message. Entries pair up by index. The icon array
 * has one extra last entry, the delete button, which has no code; SoftkeyLayout pairs the arrays
 * only up to the length of the code array.
 */
package com.torvivo.xiaobutv.modules.room.softkey;

import com.torvivo.xiaobutv.R;

/**
 * 软键盘表情数据
 *
 */
public interface ExpressionData {

    int[] expressionIcons = {
            R.drawable.expression_smile, R.drawable.expression_bigsmile,
            R.drawable.expression_cry, R.drawable.expression_shutup,
            R.drawable.expression_applaud, R.drawable.expression_pround,
            R.drawable.expression_surprise, R.drawable.expression_sorry,
            R.drawable.expression_sleepy, R.drawable.expression_startle,
            R.drawable.expression_dizzy, R.drawable.expression_sweat,
            R.drawable.expression_applaud, R.drawable.expression_pity,
            R.drawable.expression_sinister_smile, R.drawable.expression_night,
            R.drawable.expression_dedecate, R.drawable.expression_ok,
            R.drawable.expression_nice, R.drawable.expression_delete_selector
    };

    String[] expressionCodes = {
            "&*#(smile)", "&*#(bigsmile)", "&*#(cry)",
            "&*#(shutup)", "&*#(applaud)", "&*#(pround)",
            "&*#(surprise)", "&*#(sorry)", "&*#(sleepy)",
            "&*#(startle)", "&*#(dizzy)", "&*#(sweat)",
            "&*#(applaud)", "&*#(pity)", "&*#(sinistersmile)",
            "&*#(night)", "&*#(dedecate)", "&*#(ok)",
            "&*#(nice)"
    };
}
