package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;

import java.util.List;

/**
 * A filter as the filter manager form lists it: an information map filter or a user's own
 * (custom) filter.
 */
public interface FormFilterInterface extends ElementInterface {

    public String getId();

    public String getLabel();

    /** @return true for a filter the user made, false for one of the information map. */
    public boolean isUserDefined();

    /** @return the filter's prompts ({@link FormPromptInterface}s); may be null or empty. */
    public List getPrompts();

    /** @return the cascade rules among the filter's own prompts, or null if there are none. */
    public CascadingPromptRuleInterface[] getSelfContainedCascadeRules();
}
