package com.ralnoro.apps.citation.controller.action.prompts;

import org.apache.struts.action.ActionMapping;

/**
 * The mapping of a prompt action: it names the prompt command the action carries out (set in
 * the Struts configuration with set-property commandType).
 */
public class PromptActionMapping extends ActionMapping {

    /**
     * Stays null when the mapping's configuration sets no commandType.
     */
    private String _commandType = null;

    public String getCommandType() {
        return _commandType;
    }

    public void setCommandType(String commandType) {
        _commandType = commandType;
    }
}
