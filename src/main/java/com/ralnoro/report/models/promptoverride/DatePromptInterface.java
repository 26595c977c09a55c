package com.ralnoro.report.models.promptoverride;

import java.text.DateFormat;

/**
 * A prompt answered with dates, written in the prompt's date format.
 */
public interface DatePromptInterface extends PromptInterface {

	/**
	 * A java.text.DateFormat is not safe to use from several threads at once.
	 */
	public DateFormat getDateFormat();
}
