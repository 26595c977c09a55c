/*
 * Builds the prompt properties panel that shows one report element's prompts. The constructor
 * hands the session's session manager and the panel model to the superclass, installs a component
 * factory bound to this panel and the shared group-panel factory, then applies defaults. While
 * preparing each prompt, the component factory calls back into this panel for the prompt session,
 * locale and form preparation. The root group is hidden only when a group explorer exists, the
 * root group is a PromptedItemGroupModel for a PromptedReport, and it holds no prompt component
 * models.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReport;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.WRSPromptPropertiesPanel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedItemGroupModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupList;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

class ReportElementPromptPropertiesPanel extends WRSPromptPropertiesPanel {
    private SASPromptSession _promptSession;
    
    ReportElementPromptPropertiesPanel(SASPromptSession promptSession,
                          PromptPropertiesPanelModelInterface model) {

        super(promptSession.getSessionManager(), model);
        _promptSession = promptSession;

        // A new component factory is made for each panel because it keeps a reference to this
        // panel; the group-panel factory is one shared instance with no per-panel fields.
        setPromptComponentFactory(new ReportElementPromptComponentFactory(this));
        setPromptGroupPanelFactory(ReportElementPromptGroupPanelFactory.INSTANCE);
        
        _initDefaults();
    }
    
    
    SASPromptSession getPromptSession() {
        return _promptSession;
    }
    
    
    private void _initDefaults() {
        PromptGroupList groupExplorer = getGroupExplorer();
        
        /*
         * No group explorer -> nothing more to do.
         */
        if(groupExplorer == null) {
            return;
        }
        
        PromptPropertiesPanelModelInterface panelModel = this.getPanelModel();
        PromptGroupPanelModelInterface rootGroup = panelModel.getRootGroupModel();

        if (!(rootGroup instanceof PromptedItemGroupModel)) {
            /*
             * The root group logic below applies only to prompted item groups.
             */
            return;
        }
        
        PromptedItemGroupModel promptedItemGroup = (PromptedItemGroupModel)rootGroup;

        if(!(promptedItemGroup.getPromptedItem() instanceof PromptedReport)) {
            /*
             * Only a report's root group is considered for hiding.
             */
            return;
        } 
        
        /*
         * If the report's root group has no prompts, hide it.
         */
        if(CommonUtils.isEmpty(rootGroup.getPromptComponentModels())) {
            // Only this flag changes; when the root group does have prompts, the superclass
            // setting for showing it is left as it was.
            setShowRootGroup(false);
        }
    }    
}
