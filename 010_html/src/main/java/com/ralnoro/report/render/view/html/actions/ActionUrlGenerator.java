package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.SupplementalActionConfiguration;

/**
 * DESC
 */
public interface ActionUrlGenerator
{
    String url(AbstractAction action);

    void setSupplementalActionConfiguration(SupplementalActionConfiguration supplementalActionConfiguration);
}
