package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;

/**
 * An application prompt made from a SAS prompt definition.
 */
public interface WRSPromptInterface extends PromptInterface {

    /**
     * Sets the id of this application prompt; the factory never sets one.
     */
    void setId(String id);
}
