package com.ralnoro.apps.citation.view.beans.filterrank.section;

/**
 * A cascade between prompts: the values of the cascading prompt depend on the values of its
 * dependency prompts.
 */
public interface CascadingPromptRuleInterface {

    public String getCascadingPromptId();

    /** @return the ids of the prompts the cascading prompt depends on; may be null. */
    public String[] getDependencyPromptIds();
}
