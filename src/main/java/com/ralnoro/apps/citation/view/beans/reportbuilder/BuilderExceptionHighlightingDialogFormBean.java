package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelector;

import org.apache.struts.action.ActionForm;

/**
 * Form of the dialog for a table's exception highlighting; holds the dialog's selector component between requests.
 */
public class BuilderExceptionHighlightingDialogFormBean extends ActionForm {

    /**
     * Transient: the selector is left out of serialization and reads null after the form is
     * restored.
     */
    private transient ExceptionHighlightingSelector _selector = null;

    public ExceptionHighlightingSelector getSelector() {
        return _selector;
    }

    public void setSelector(ExceptionHighlightingSelector selector) {
        _selector = selector;
    }
}
