package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;

import org.apache.struts.action.ActionForm;

/**
 * Form of the dialog for the geographic map's data items; holds the dialog's selector component between requests.
 */
public class BuilderGeomapDataDialogFormBean extends ActionForm {

    /**
     * Transient: the panel is not serialized with the form and reads null after the form is
     * restored.
     */
    private transient SingleTreeDataItemSelectorPanel _selectorPanel = null;

    public SingleTreeDataItemSelectorPanel getSelectorPanel() {
        return _selectorPanel;
    }

    public void setSelectorPanel(SingleTreeDataItemSelectorPanel selectorPanel) {
        _selectorPanel = selectorPanel;
    }
}
