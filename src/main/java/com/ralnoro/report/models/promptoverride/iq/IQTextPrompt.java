/*
 * Text-typed IQ prompt adapter. The generic prompt calls go through IQPrompt. Every
 * TextPromptInterface call is forwarded to the delegate after casting it to TextPromptInterface.
 */
package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.TextPromptInterface;

/**
 * Text adapter of an IQ prompt; the text calls go to the delegate.
 */
class IQTextPrompt extends IQPrompt implements TextPromptInterface {

	/**
	 * The constructor accepts only a TextPromptInterface, which makes the cast in _getTextDelegate
	 * hold for the delegate passed here.
	 */
	IQTextPrompt(TextPromptInterface delegate, Prompt iqPrompt) {
		super(delegate, iqPrompt);
	}

	private TextPromptInterface _getTextDelegate() {
		return (TextPromptInterface) getDelegate();
	}

	public boolean isCaseSensitive() {
		return _getTextDelegate().isCaseSensitive();
	}

	public void setCaseSensitive(boolean isCaseSensitive) throws PromptException {
		_getTextDelegate().setCaseSensitive(isCaseSensitive);
	}

	public int getMaximumResponseLength() {
		return _getTextDelegate().getMaximumResponseLength();
	}

	public void setMaximumResponseLength(int responseLength) throws PromptException {
		_getTextDelegate().setMaximumResponseLength(responseLength);
	}

	public int getMinimumResponseLength() {
		return _getTextDelegate().getMinimumResponseLength();
	}

	public void setMinimumResponseLength(int responseLength) throws PromptException {
		_getTextDelegate().setMinimumResponseLength(responseLength);
	}
}
