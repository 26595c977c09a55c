package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

/**
 * Hands out unique keys (such as group labels): proposes a key for a context and records the keys
 * in use.
 */
public interface KeyManagerInterface {

    /**
     * newKeyCandidate avoids only registered keys, so register each key once it is taken.
     */
    public void registerKey(String key);

    /** @return a key for the context that is not yet registered */
    public String newKeyCandidate(Object context);
}
