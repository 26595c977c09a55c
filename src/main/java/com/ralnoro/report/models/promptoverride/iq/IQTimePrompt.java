package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.TimePromptInterface;

import java.text.DateFormat;

/**
 * Time adapter of an IQ prompt; the time calls go to the delegate.
 */
class IQTimePrompt extends IQPrompt implements TimePromptInterface {

	IQTimePrompt(TimePromptInterface delegate, Prompt iqPrompt) {
		super(delegate, iqPrompt);
	}

	/**
	 * The cast holds because the only constructor takes a TimePromptInterface delegate.
	 */
	private TimePromptInterface _getTimeDelegate() {
		return (TimePromptInterface) getDelegate();
	}

	/**
	 * The format is the delegate's; this adapter keeps none of its own.
	 */
	public DateFormat getTimeFormat() {
		return _getTimeDelegate().getTimeFormat();
	}
}
