package com.ralnoro.apps.citation.view.beans.reportmanagement;

/**
 * Gives the prompt processor that handles a report's prompts.
 */
public interface PromptProcessorProviderInterface {

    /**
     * The processor for the report's prompts.
     */
    public PromptProcessor getPromptProcessor();
}
