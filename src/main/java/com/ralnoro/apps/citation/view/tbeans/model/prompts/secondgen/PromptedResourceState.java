/*
 * Declares a per-prompt endorsed flag to set and query, plus one call that clears the endorsements
 * of unbound prompts.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;

public interface PromptedResourceState
{
	void setEndorsed(PromptComponentModelInterface prompt, boolean endorse);
	boolean isEndorsed(PromptComponentModelInterface prompt);

	void cleanUnboundPromptEndorsements();
}
