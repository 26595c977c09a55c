// Stand-in for the platform's prompts.components.webapp.visuals.model part: model of a prompt properties panel.
package com.ralnoro.prompts.components.webapp.visuals.model;

public interface PromptPropertiesPanelModelInterface {
}
