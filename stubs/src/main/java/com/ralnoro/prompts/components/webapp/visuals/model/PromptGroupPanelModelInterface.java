// Stand-in for the platform's prompts.components.webapp.visuals.model part: model of a prompt group panel.
package com.ralnoro.prompts.components.webapp.visuals.model;

public interface PromptGroupPanelModelInterface {
}
