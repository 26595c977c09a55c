package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.prompts.iq.IQPromptUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * This class represents a prompt form populated from a corresponding iQuery
 * library prompt (<code>com.ralnoro.iquery.metadata.business.Prompt</code>). It
 * holds the committed prompt instance together with the prompt's ID and label.
 */
public class DefaultFormIQPrompt extends DefaultFormPrompt {
	/** The committed prompt */
	private Prompt _committedPrompt;

	/**
	 * Constructor.
	 * 
	 * @param committedPrompt
	 *            the corresponding prompt instance which carries more complete
	 *            information of the prompt
	 */
	DefaultFormIQPrompt(Prompt committedPrompt) {
		// The committed prompt is kept so cascadability can be checked later; the ID and label are
		// copied now, so they will not follow a later setCommittedPrompt call.
		this._committedPrompt = committedPrompt;
		// A prompt whose ID cannot be read gets an empty ID instead of failing construction.
		setId(getId(committedPrompt));
		setLabel(committedPrompt.getLabel());
	}

	/**
	 * Get the committed prompt instance from which the current prompt form is
	 * constructed
	 * 
	 * @return committed prompt instance
	 */
	Prompt getCommittedPrompt() {
		return _committedPrompt;
	}

	/**
	 * Set the committed prompt instance from which the current prompt form is
	 * constructed
	 * 
	 * @param committedPrompt
	 *            committed prompt instance
	 */
	void setCommittedPrompt(Prompt committedPrompt) {
		this._committedPrompt = committedPrompt;
	}

	/**
	 * Get the ID of the prompt
	 * 
	 * @param prompt
	 *            the prompt instance
	 * @return the prompt's id, or an empty string if it cannot be read
	 */
	static String getId(Prompt prompt) {
		try {
			return prompt.getID();
		} catch (MetadataException mExc) {
			// The metadata failure is swallowed; callers cannot tell an unreadable ID from one
			// that is truly empty.
			return "";
		}
	}

	/**
	 * Is the prompt cascadable. A cascadable prompt is a dynamic prompt,
	 * otherwise is not cascadable
	 * 
	 * @return is the prompt cascadable
	 */
	public boolean isCascadable() {
		Prompt prompt = getCommittedPrompt();

		// A form with no committed prompt, for example after setCommittedPrompt(null), is treated
		// as not cascadable rather than failing.
		if (prompt == null) {
			return false;
		}

		return isCascadable(prompt);
	}

	/**
	 * Static version of <code>isCascadable()</code>
	 * 
	 * @param prompt
	 *            target prompt
	 * @return is the prompt cascadable
	 */
	protected static boolean isCascadable(Prompt prompt) {
		// Only dynamic, data-item based prompts can drive a cascading filter rule.
		return IQPromptUtil.isDynamicDataItemBasedPrompt(prompt);
	}
}
