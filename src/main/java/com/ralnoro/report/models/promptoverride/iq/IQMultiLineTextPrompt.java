package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.MultiLineTextPromptInterface;

/**
 * MultiLineText adapter of an IQ prompt: a text prompt adapter that declares the multi-line
 * interface.
 */
class IQMultiLineTextPrompt extends IQTextPrompt implements MultiLineTextPromptInterface {

	/**
	 * The delegate is passed up as a text delegate, so the IQTextPrompt calls reach it unchanged.
	 */
	IQMultiLineTextPrompt(MultiLineTextPromptInterface delegate, Prompt iqPrompt) {
		super(delegate, iqPrompt);
	}
}
