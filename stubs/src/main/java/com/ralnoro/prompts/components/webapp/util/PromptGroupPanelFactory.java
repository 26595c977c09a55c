// Stand-in for the platform's prompts part: makes the web panel of a prompt group, with the components of its prompts
// (made by the properties panel's component factory) and the panels of its subgroups.
package com.ralnoro.prompts.components.webapp.util;

import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

public class PromptGroupPanelFactory {
	public PromptGroupPanelFactory() {
	}

	public PromptGroupPanel createGroupPanel(PromptGroupPanelModelInterface groupModel, PromptPropertiesPanel parentPanel) {
		String id = (parentPanel.getId() == null ? "promptPanel" : parentPanel.getId()) + "_group" + System.identityHashCode(groupModel);
		PromptGroupPanel panel = new PromptGroupPanel(id, groupModel);
		panel.setLocale(parentPanel.getLocale());
		int i = 0;
		for (Object m : groupModel.getPromptComponentModels())
			panel.setComponent("PROMPT_" + i++, parentPanel.getPromptComponentFactory().createComponent((PromptComponentModelInterface) m, null, panel));
		i = 0;
		for (Object g : groupModel.getSubGroupModels())
			panel.setComponent("GROUP_" + i++, parentPanel.getPromptGroupPanelFactory().createGroupPanel((PromptGroupPanelModelInterface) g, parentPanel));
		return panel;
	}
}
