package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.DatePromptInterface;

import java.text.DateFormat;

/**
 * Date adapter of an IQ prompt; the date calls go to the delegate.
 */
class IQDatePrompt extends IQPrompt implements DatePromptInterface {

	IQDatePrompt(DatePromptInterface delegate, Prompt iqPrompt) {
		super(delegate, iqPrompt);
	}

	/**
	 * The cast holds because the only constructor takes a DatePromptInterface delegate.
	 */
	private DatePromptInterface _getDateDelegate() {
		return (DatePromptInterface) getDelegate();
	}

	/**
	 * The format is the delegate's; this adapter keeps none of its own.
	 */
	public DateFormat getDateFormat() {
		return _getDateDelegate().getDateFormat();
	}
}
