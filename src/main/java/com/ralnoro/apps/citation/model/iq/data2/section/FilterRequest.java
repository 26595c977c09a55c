package com.ralnoro.apps.citation.model.iq.data2.section;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A change of a section's filters: the filters to apply, those to keep stored (not applied), and
 * the cascading prompt rules.
 */
public class FilterRequest {

    /**
     * Each collection starts empty and is never replaced. Callers fill the request through the
     * getters, which return these same instances.
     */
    private final Collection _appliedFilters = new ArrayList();
    private final Collection _storedFilters = new ArrayList();
    private final Collection _cascadingPromptRules = new ArrayList();

    public Collection getAppliedFilters() { return _appliedFilters; }
    public Collection getStoredFilters() { return _storedFilters; }
    public Collection getCascadingPromptRules() { return _cascadingPromptRules; }
}
