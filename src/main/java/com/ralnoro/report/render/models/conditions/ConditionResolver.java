package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ViewElement;

import java.util.Map;

/**
 * Finds the conditions that apply to the view elements of a report.
 */
public interface ConditionResolver
{
    void resolve(ReportElement reportElement);

    /**
     * Takes one view element, unlike the resolver base class, which returns the mappings of all
     * elements.
     */
    Map getConditionsMapping(ViewElement viewElement);

    void update(ViewElement viewElement);
}
