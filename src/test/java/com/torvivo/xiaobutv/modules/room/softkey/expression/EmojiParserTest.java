package com.torvivo.xiaobutv.modules.room.softkey.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class EmojiParserTest {

	/** Each known code in a chat text is drawn as its icon; other text, unknown codes included, stays text. */
	@Test
	public void codesBecomeImageSpans() {
		String text = "好&*#(smile)看&*#(nice)&*#(laugh)&*#(smile";
		final SpannableStringBuilder out = EmojiParser.getInstance().buildSpannable(RuntimeEnvironment.getApplication(), text);

		assertEquals(text, out.toString());
		CenteredImageSpan[] spans = out.getSpans(0, out.length(), CenteredImageSpan.class);
		Arrays.sort(spans, new Comparator<CenteredImageSpan>() {
			@Override
			public int compare(CenteredImageSpan a, CenteredImageSpan b) {
				return out.getSpanStart(a) - out.getSpanStart(b);
			}
		});
		assertEquals(2, spans.length);
		assertEquals(1, out.getSpanStart(spans[0]));
		assertEquals(11, out.getSpanEnd(spans[0]));
		assertEquals(12, out.getSpanStart(spans[1]));
		assertEquals(21, out.getSpanEnd(spans[1]));
		// Drawn at the icon's own size, which CenteredImageSpan centres by.
		Rect bounds = spans[0].getDrawable().getBounds();
		assertTrue(bounds.width() > 0 && bounds.height() > 0);
	}
}
