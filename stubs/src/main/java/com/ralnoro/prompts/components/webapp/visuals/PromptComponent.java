// Stand-in for the platform's prompts part: the web component of a prompt: its label ("PROMPT_LABEL"), hint
// ("PROMPT_HINT") and value entry ("PROMPT_VALUE") plus any components added, written in order.
package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;

public class PromptComponent extends BaseCompositeTransformation {
	public static final String PROMPT_LABEL = "PROMPT_LABEL", PROMPT_HINT = "PROMPT_HINT", PROMPT_VALUE = "PROMPT_VALUE";
	private final PromptComponentModelInterface model;

	public PromptComponent(String id, PromptComponentModelInterface model) {
		super(id);
		this.model = model;
	}

	public PromptComponentModelInterface getPromptComponentModel() {
		return model;
	}
}
