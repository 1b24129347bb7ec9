/*
 * Turns chat text into a SpannableStringBuilder whose expression codes are replaced on screen by
 * their images. One shared instance holds a map from each code to its drawable id and a regex that
 * matches any code; both are built from the parallel arrays in ExpressionData. buildSpannable
 * scans the input with the regex, looks each match up in the map, loads and sizes the drawable,
 * and covers the matched characters with a CenteredImageSpan. The text itself is left unchanged,
 * so copying or sending it still yields the codes.
 */
package com.torvivo.xiaobutv.modules.room.softkey.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.torvivo.xiaobutv.modules.room.softkey.ExpressionData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析表情
 */
public class EmojiParser {

    private static EmojiParser instance;
    private ArrayMap<String, Integer> emojiMap = new ArrayMap<>();
    /**
     * Field initialisers run before the constructor body, so the pattern is compiled before
     * loadEmojiMap fills the map.
     */
    private Pattern pattern = buildPattern();
    private static final String TAG = EmojiParser.class.getSimpleName();

    public static EmojiParser getInstance() {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    private EmojiParser() {
        loadEmojiMap();
    }

    /**
     * Builds one alternation such as (a|b|c) with each code quoted, so regex symbols inside codes
     * match literally.
     */
    private Pattern buildPattern() {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (String code : ExpressionData.expressionCodes) {
            sb.append(Pattern.quote(code));
            sb.append('|');
        }
        // Swaps the trailing '|' for the closing bracket. Alternatives are tried in list order, so
        // with codes "ab" listed before "abc", the text "abc" matches only "ab".
        sb.replace(sb.length() - 1, sb.length(), ")");
        return Pattern.compile(sb.toString());
    }

    public SpannableStringBuilder buildSpannable(Context context, String input) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(input);
        //正则表达式匹配码
        Matcher matcher = pattern.matcher(input);
        Integer emojiId;
        while (matcher.find()) {
            // Every match is one of the codes the map was filled from, so the lookup finds its id.
            // A code listed twice keeps the id of its last entry.
            emojiId = emojiMap.get(matcher.group());
            Drawable d = loadDrawable(context, emojiId);

            CenteredImageSpan span = new CenteredImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // Exclusive on both ends, so text typed right next to an emoji does not join the image
            // span.
            ssb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private void loadEmojiMap() {
        for (int i = 0; i < ExpressionData.expressionCodes.length; i++) {
            emojiMap.put(ExpressionData.expressionCodes[i], ExpressionData.expressionIcons[i]);
        }
    }

    //加载表情图片
    private Drawable loadDrawable(Context context, int id) {
        Drawable d = context.getResources().getDrawable(id);
        // The span sizes and centres the image from its bounds, so they are set to the drawable's
        // intrinsic size here.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
