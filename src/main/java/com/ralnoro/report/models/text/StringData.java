package com.ralnoro.report.models.text;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.util.Util;

/**
 * A run of plain text inside rich text; the text may be null.
 */
public class StringData extends ReportElement implements RichTextElementInterface
{
	/**
	 * StringData constructor
	 */
	public StringData()
	{
	}

	/**
	 * StringData constructor
	 */
	public StringData(String text)
	{
		setText(text);
	}

	/**
	 * Gets the text of the text data.
	 * 
	 * @return The text of the string data
	 */
	public String getText()
	{
		return _text;
	}

	/**
	 * Sets the text of the string data.
	 * 
	 * @param newText The new text of the string data
	 */
	public void setText(String newText)
	{
		// An equal value returns early.
		if (Util.equal(_text, newText))
		{
			return;
		}
		_text = newText;
	}
	
	/**
	 * Returns the text as a string 
	 * @return returns the data as a string
	 */
	public String toString()
	{
		// Returns null when no text is set.
		return _text;
	}

	/**
	 * Returns the length of the text
	 * @return the length of the string
	 */
	public int length()
	{
		// Null text counts as length 0.
		return  getText()==null ? 0 : getText().length();
	}

	private String _text;
}
