// Stand-in for the platform's prompts.components.webapp.visuals.model part: a change of a prompt value.
package com.ralnoro.prompts.components.webapp.visuals.model;

public class PromptValueChangeEvent {
}
