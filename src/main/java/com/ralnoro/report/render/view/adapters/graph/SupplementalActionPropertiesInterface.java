package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.actions.AbstractAction;

/**
 * Gives the properties that supplemental actions of a graph need.
 */
public interface SupplementalActionPropertiesInterface
{
    /**
     * Puts the graph's supplemental properties for the report action onto the HTTP action.
     */
    void setGraphSupplementalActionProperties(AbstractAction romAction, HttpAction httpAction);
}
