/*
 * A null-object SupplementalActionConfiguration that leaves both actions unchanged. It can be
 * passed where a configuration is required but no supplemental properties should be set.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.SupplementalActionConfiguration;

public class NullSupplementalActionConfiguration implements
        SupplementalActionConfiguration {

    public void setSupplementalActionProperties(AbstractAction romAction,
            HttpAction action) {
        // Do nothing.
    }

}
