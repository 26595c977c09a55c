// Stand-in for the platform's prompts.components.webapp.visuals part: a prompt group panel of the web app.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptGroupPanel {
}
