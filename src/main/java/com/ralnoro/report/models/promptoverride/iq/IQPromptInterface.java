package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.PromptInterface;

/**
 * A prompt adapter for a prompt of a business query (an IQ prompt).
 */
public interface IQPromptInterface extends PromptInterface {

	/**
	 * The business query prompt this adapter stands for, beside the delegated calls.
	 */
	public Prompt getIQPrompt();
}
