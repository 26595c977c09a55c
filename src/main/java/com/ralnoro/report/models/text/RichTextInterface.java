package com.ralnoro.report.models.text;

import java.util.List;

/**
 * Rich text: an ordered list of rich text elements.
 */
public interface RichTextInterface {

	/**
	 * Untyped list; its entries are rich text elements in display order.
	 */
	public List getRichTextElements();
}
