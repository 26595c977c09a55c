package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * Form of the dialog that renames the current section.
 */
public class BuilderRenameSectionDialogFormBean extends ActionForm {

    /**
     * Null until the page posts a name.
     */
    private String _sectionName = null;

    public String getSectionName() {
        return _sectionName;
    }

    public void setSectionName(String sectionName) {
        _sectionName = sectionName;
    }
}
