package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;

import org.apache.struts.action.ActionMessage;

/**
 * A form on which the user makes or edits one of his own (custom) filters of a filter manager.
 */
public interface CustomFilterFormInterface {

    public FilterManagerForm getFilterManagerForm();

    /** @return the filter being edited, or null while a new filter is made. */
    public WorkingFilter getWorkingFilter();

    public boolean isLabelEdited();

    /** @return the message to show for a failure to validate or make the filter. */
    public ActionMessage transformValidationOrCreationException(FilterRankException exception);
}
