package com.ralnoro.report.models.text;

/**
 * Resolves a displayable rich text element that is not string data (a date, a page number, a
 * prompt value...) to the text it shows.
 */
public interface RichTextResolverInterface {

	/**
	 * Gives the element's displayed text as string data to use in its place.
	 */
	public StringData resolveRichText(RichTextElementInterface element);
}
