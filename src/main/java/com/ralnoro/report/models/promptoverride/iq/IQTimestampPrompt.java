package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.TimestampPromptInterface;

import java.text.DateFormat;

/**
 * Timestamp adapter of an IQ prompt; the timestamp calls go to the delegate.
 */
class IQTimestampPrompt extends IQPrompt implements TimestampPromptInterface {

	IQTimestampPrompt(TimestampPromptInterface delegate, Prompt iqPrompt) {
		super(delegate, iqPrompt);
	}

	/**
	 * The cast holds because the only constructor takes a TimestampPromptInterface delegate.
	 */
	private TimestampPromptInterface _getTimestampDelegate() {
		return (TimestampPromptInterface) getDelegate();
	}

	/**
	 * The format is the delegate's; this adapter keeps none of its own.
	 */
	public DateFormat getTimestampFormat() {
		return _getTimestampDelegate().getTimestampFormat();
	}
}
