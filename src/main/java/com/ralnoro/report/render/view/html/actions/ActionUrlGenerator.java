/*
 * Declares a contract that turns a report action into a URL string and accepts a settable
 * supplemental action configuration.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.SupplementalActionConfiguration;

/**
 * Generates the URLs of actions.
 */
public interface ActionUrlGenerator
{
    String url(AbstractAction action);

    void setSupplementalActionConfiguration(SupplementalActionConfiguration supplementalActionConfiguration);
}
