// Stand-in for the platform's prompts.components.webapp.visuals part: a list of prompt groups of the web app.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptGroupList {
}
