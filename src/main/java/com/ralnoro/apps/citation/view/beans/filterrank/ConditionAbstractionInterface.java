package com.ralnoro.apps.citation.view.beans.filterrank;

/**
 * A condition as the filter and rank dialog shows it: its label and the query model object
 * (filter item or step mapping) that it stands for.
 */
public interface ConditionAbstractionInterface {

    public String getLabel();

    /**
     * Typed Object because it is either a filter item or a step mapping.
     */
    public Object getModelObject();
}
