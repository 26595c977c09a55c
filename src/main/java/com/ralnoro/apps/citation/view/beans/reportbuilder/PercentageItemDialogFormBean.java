package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html.PercentCalculationsSelectorPanel;

import org.apache.struts.action.ActionForm;

/**
 * Form of the dialog for a percentage item; holds the dialog's selector component between requests.
 */
public class PercentageItemDialogFormBean extends ActionForm {

    /**
     * Transient, so the panel is not serialized with the form and is null after the session is
     * restored.
     */
    private transient PercentCalculationsSelectorPanel _tBean = null;

    public PercentCalculationsSelectorPanel getTBean() {
        return _tBean;
    }

    public void setTBean(PercentCalculationsSelectorPanel tBean) {
        _tBean = tBean;
    }
}
