package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel;
import com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

/**
 * Customized factory class for creating PromptGroupPanel objects on 
 * behalf of a PromptPropertiesPanel object.
 * This factory is targeted for use only when a prompt panel is used to display
 * the prompts of a single report element.
 */
class ReportElementPromptGroupPanelFactory extends PromptGroupPanelFactory {
    /*
     * Singleton factory instance
     */
    static ReportElementPromptGroupPanelFactory INSTANCE = new ReportElementPromptGroupPanelFactory();
    
    
    /**
     * Private constructor.
     */
    private ReportElementPromptGroupPanelFactory() {
    }
    
    
    /**
     * Creates a Prompt Group Panel object from the given group model and the
     *   parent Prompt Panel, and sets its template key and locale.
     *
     * @param groupModel
     *       the PromptGroupPanelModelInterface object containing the prompts belonging
     *       to the group panel to be created.
     * @param parentPanel
     *       the PromptPropertiesPanel parent of the group panel being created.
     *
     * @return the new PromptGroupPanel object.
     */
    public PromptGroupPanel createGroupPanel(
           PromptGroupPanelModelInterface groupModel,
           PromptPropertiesPanel parentPanel) {
        // The base factory builds the panel; only its template key and locale are overridden here.
        PromptGroupPanel groupPanel = super.createGroupPanel(groupModel, parentPanel);

        // Every group panel made by this factory uses this one template, whatever the group holds.
        groupPanel.setTemplateKey("wrs_Prompt_Group_Panel_View_Report");
        // The locale is taken from the parent panel, so groups match their panel's locale.
        groupPanel.setLocale(parentPanel.getLocale());

        return groupPanel;
    }
}
