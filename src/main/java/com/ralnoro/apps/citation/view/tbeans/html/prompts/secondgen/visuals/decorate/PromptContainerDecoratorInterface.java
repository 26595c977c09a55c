package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate;

import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;

/**
 * Adds to or changes a prompt properties panel once its components are in place.
 */
public interface PromptContainerDecoratorInterface {

    /**
     * The panel is changed in place; nothing is returned.
     */
    public void decorate(WRSPromptPropertiesPanel panel);
}
