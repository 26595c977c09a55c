package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import java.util.EventListener;

/**
 * Told when a prompt component's committed value has changed.
 */
public interface PromptValueCommitListener extends EventListener {

    /**
     * Carries no event object; listeners must ask the source for the new value.
     */
    public void promptValueChangeCommitted();
}
