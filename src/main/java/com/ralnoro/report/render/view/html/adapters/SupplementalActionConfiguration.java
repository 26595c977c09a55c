package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.actions.AbstractAction;

/**
 * The configuration of the supplemental actions of an adapter.
 */
public interface SupplementalActionConfiguration
{
    /**
     * Sets the supplemental properties of the HTTP action from the report model action.
     */
    void setSupplementalActionProperties(AbstractAction romAction, HttpAction action);
}
