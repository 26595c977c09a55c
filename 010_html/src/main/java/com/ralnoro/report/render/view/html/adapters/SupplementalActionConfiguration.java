package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.actions.AbstractAction;

/**
 * DESC
 */
public interface SupplementalActionConfiguration
{
    void setSupplementalActionProperties(AbstractAction romAction, HttpAction action);
}
