// Stand-in for the platform's prompts.components.webapp.util part: makes prompt value components.
package com.ralnoro.prompts.components.webapp.util;

public class PromptValueComponentFactory {
}
