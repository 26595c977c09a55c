package com.ralnoro.apps.citation.view.beans.filterrank.section;

/**
 * A prompt as the filter manager form lists it.
 */
public interface FormPromptInterface {

    public String getId();

    public String getLabel();

    /** @return true if other prompts may cascade into this prompt (its values depend on them). */
    public boolean isCascadable();
}
