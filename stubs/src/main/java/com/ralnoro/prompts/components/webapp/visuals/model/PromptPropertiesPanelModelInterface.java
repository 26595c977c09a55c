// Stand-in for the platform's prompts part: the model of a prompt properties panel: its root group model.
package com.ralnoro.prompts.components.webapp.visuals.model;

import java.util.Locale;

public interface PromptPropertiesPanelModelInterface {
	Locale getLocale();

	PromptGroupPanelModelInterface getRootGroupModel();
}
