package com.ralnoro.report.models.text;

import com.ralnoro.report.models.ReportElement;

/**
 * An element of rich text (a span, string data, a date, a page number...); its parent is the
 * rich text that lists it.
 */
public interface RichTextElementInterface {

	/**
	 * Typed as a report element, so callers reach the owning rich text through it.
	 */
	public ReportElement getParent();
}
