package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.BooleanPromptInterface;

/**
 * Boolean adapter of an IQ prompt; the prompt calls go to the delegate.
 */
class IQBooleanPrompt extends IQPrompt implements BooleanPromptInterface {

	/**
	 * Adds no calls of its own; every prompt call goes through IQPrompt to the delegate.
	 */
	IQBooleanPrompt(BooleanPromptInterface delegate, Prompt iqPrompt) {
		super(delegate, iqPrompt);
	}
}
