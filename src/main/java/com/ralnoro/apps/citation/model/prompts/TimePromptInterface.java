package com.ralnoro.apps.citation.model.prompts;

import java.text.DateFormat;

/**
 * A prompt answered with times, written in the prompt's time format.
 */
public interface TimePromptInterface extends PromptInterface {

	/**
	 * The format in which this prompt's time responses are written and read.
	 */
	public DateFormat getTimeFormat();
}
