package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * An application prompt that wraps a prompt of the query engine's business model.
 */
public interface IQPromptInterface extends com.ralnoro.apps.citation.model.prompts.sas.towrs.WRSPromptInterface {

    /** The query engine's prompt. */
    Prompt getIQPrompt();

    /**
     * Settings that control generating the prompt's values from data. They are changed through
     * applyDynamicValueGenerationSettings, which may refuse with PromptException.
     */
    DynamicValueGenerationSettings getDynamicValueGenerationSettings();

    void applyDynamicValueGenerationSettings(DynamicValueGenerationSettings valueGenSettings) throws PromptException;
}
