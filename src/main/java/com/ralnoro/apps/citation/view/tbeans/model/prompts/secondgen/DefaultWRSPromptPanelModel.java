package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

import java.util.Locale;

/**
 * The model of a prompt properties panel: the root group of the prompts shown, in the session's
 * locale.
 */
public class DefaultWRSPromptPanelModel implements PromptPropertiesPanelModelInterface {

    private final Locale _locale;
    /**
     * Null until setRootGroupModel is called, so getRootGroupModel may return null.
     */
    private WRSGroupPanelModelInterface _rootGroupModel = null;

    public DefaultWRSPromptPanelModel(Locale locale) {
        _locale = locale;
    }

    public Locale getLocale() {
        return _locale;
    }

    public PromptGroupPanelModelInterface getRootGroupModel() {
        return _rootGroupModel;
    }

    /**
     * Takes the WRS subtype, although the getter returns the wider interface, so only WRS group
     * models can be set.
     */
    public void setRootGroupModel(WRSGroupPanelModelInterface rootGroupModel) {
        _rootGroupModel = rootGroupModel;
    }
}
