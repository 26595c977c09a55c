package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ViewElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the condition resolvers: a resolver walks a report element and maps each view element
 * that can carry a condition to its condition (or, for a whole report, each visual element to the
 * mapping of its own resolver).
 */
public abstract class AbstractConditionResolver
{
    /**
     * A plain HashMap, so keys match by the view elements' equals and hashCode, and access is not
     * synchronized.
     */
    private final Map _conditionsMapping = new HashMap();

    /**
     * Walks the report element and records its condition mappings.
     */
    public abstract void resolve(ReportElement reportElement);

    /**
     * Maps the view element to its condition or mapping; a later mapping of the same element
     * replaces the earlier one. An element without a condition (null) is not recorded: the
     * condition model makes the rules of each condition it finds in the mapping.
     */
    protected void addConditionMapping(ViewElement viewElement, Object conditionMapping)
    {
        // A null mapping leaves any earlier mapping of the same element in place rather than
        // removing it.
        if (conditionMapping != null) _conditionsMapping.put(viewElement, conditionMapping);
    }

    /**
     * @return the mappings recorded so far, by view element.
     */
    public Map getConditionsMapping()
    {
        // Returns the live map, not a copy, so later resolves add to what a caller already holds.
        return _conditionsMapping;
    }
}
