package com.ralnoro.apps.citation.model.prompts;

import java.text.DateFormat;

/**
 * A prompt answered with dates, written in the prompt's date format.
 */
public interface DatePromptInterface extends PromptInterface {

	/**
	 * The format in which this prompt's date responses are written and read.
	 */
	public DateFormat getDateFormat();
}
