package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelector;

import org.apache.struts.action.ActionForm;

/**
 * Form of the dialog for a chart's exception highlighting; holds the dialog's selector component between requests.
 */
public class BuilderExceptionHighlightingChartDialogFormBean extends ActionForm {

    /**
     * Transient, so it is not serialized with the form; after the form is restored, the getter
     * returns null.
     */
    private transient ExceptionHighlightingChartSelector _selector = null;

    public ExceptionHighlightingChartSelector getSelector() {
        return _selector;
    }

    public void setSelector(ExceptionHighlightingChartSelector selector) {
        _selector = selector;
    }
}
