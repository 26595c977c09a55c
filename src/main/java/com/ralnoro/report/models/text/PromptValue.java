package com.ralnoro.report.models.text;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.util.Util;

/**
 * Holds the value of a prompt for display in rich text.
 */
public class PromptValue extends ViewElement implements RichTextElementInterface {

	/**
	 * Gets the value of the prompt
	 * @return The value of the prompt
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * Sets the value of a prompt
	 * @param value The value of the prompt
	 */
	public void setValue(String value) {
		// An unchanged value returns early.
		if (Util.equal(_value, value)) {
			return;
		}
		_value = value;
	}

	private String _value;
}
