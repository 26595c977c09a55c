/*
 * Checks that styling ranges of rich text gives each span its own Style rather than the one passed
 * in. Blue is applied over all four characters of two spans and then red over the first two only.
 * Red must reach only the first span, and the passed style must stay blue with no parent.
 */
package com.ralnoro.report.models.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.report.models.Style;

import org.junit.Test;

public class RichTextUtilsStyleTest {

	@Test
	public void styleOverSeveralRunsIsNotSharedBetweenSpans() {
		Text text = new Text();
		Span first = new Span();
		first.getRichTextElements().add(new StringData("AB"));
		Span second = new Span();
		second.getRichTextElements().add(new StringData("CD"));
		text.getRichTextElements().add(first);
		text.getRichTextElements().add(second);

		Style style = new Style();
		style.putProperty(Style.COLOR, "blue");
		// 0 to 4 covers both AB and CD, so both spans get blue.
		RichTextUtils.applyStyleToCharacters(text, style, 0, 4, null);
		// 0 to 2 covers only AB, the first span.
		RichTextUtils.applyStyleValueToCharacters(text, Style.COLOR, "red", 0, 2, null);

		assertEquals("red", first.getInlineStyle().getProperty(Style.COLOR));
		assertEquals("blue", second.getInlineStyle().getProperty(Style.COLOR));
		assertEquals("blue", style.getProperty(Style.COLOR));
		assertNull(style.getParent());
	}
}
