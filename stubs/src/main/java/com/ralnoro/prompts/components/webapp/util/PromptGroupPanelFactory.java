// Stand-in for the platform's prompts.components.webapp.util part: makes prompt group panels.
package com.ralnoro.prompts.components.webapp.util;

public class PromptGroupPanelFactory {
}
