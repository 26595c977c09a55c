package com.ralnoro.report.models.promptoverride;

import java.text.DateFormat;

/**
 * A prompt answered with timestamps, written in the prompt's timestamp format.
 */
public interface TimestampPromptInterface extends PromptInterface {

	/**
	 * A java.text.DateFormat is not safe to use from several threads at once.
	 */
	public DateFormat getTimestampFormat();
}
