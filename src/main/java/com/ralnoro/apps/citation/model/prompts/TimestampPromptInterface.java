package com.ralnoro.apps.citation.model.prompts;

import java.text.DateFormat;

/**
 * A prompt answered with timestamps, written in the prompt's timestamp format.
 */
public interface TimestampPromptInterface extends PromptInterface {

	/**
	 * The format in which this prompt's timestamp responses are written and read.
	 */
	public DateFormat getTimestampFormat();
}
