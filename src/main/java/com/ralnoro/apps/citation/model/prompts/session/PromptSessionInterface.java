/*
 * Gives the session ID for a prompt and takes notice that a prompt value changed.
 */
package com.ralnoro.apps.citation.model.prompts.session;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;

public interface PromptSessionInterface {

    String getSessionId(PromptInterface prompt);

    void notePromptValueChange();
}
