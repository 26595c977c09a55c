/*
 * Form prompt that keeps a separate working Prompt alongside the committed one given to the
 * superclass. Cascadability is judged by the working prompt, and both start as the same object.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.iquery.metadata.business.Prompt;

public class WorkingCustomPrompt extends DefaultFormIQPrompt {

	private Prompt _workingPrompt;

	WorkingCustomPrompt(Prompt committedPrompt) {
		super(committedPrompt);
		setWorkingPrompt(committedPrompt);
	}

	Prompt getWorkingPrompt() {
		return _workingPrompt;
	}

	void setWorkingPrompt(Prompt workingPrompt) {
		_workingPrompt = workingPrompt;
	}

	public boolean isCascadable() {
		Prompt prompt = getWorkingPrompt();
		if (prompt == null) {
			return false;
		}
		return isCascadable(prompt);
	}

}
