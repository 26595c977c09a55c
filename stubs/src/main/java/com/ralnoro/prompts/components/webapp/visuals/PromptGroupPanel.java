// Stand-in for the platform's prompts part: the web panel of a prompt group: the components of its prompts and the
// panels of its subgroups, written in order.
package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;

public class PromptGroupPanel extends BaseCompositeTransformation {
	private final PromptGroupPanelModelInterface model;

	public PromptGroupPanel(String id, PromptGroupPanelModelInterface model) {
		super(id);
		this.model = model;
		setVisible(model == null || !model.isHiddenGroup());
	}

	public PromptGroupPanelModelInterface getGroupModel() {
		return model;
	}
}
