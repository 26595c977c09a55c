package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;

import org.apache.struts.action.ActionErrors;

/**
 * Moves the filters, prompts and filter combination between a filter manager form and the query's
 * filter manager.
 */
public interface FilterManagerFormProcessorInterface {

    /**
     * Fills the form from the query's filter manager; any failure is thrown to the caller.
     */
    public void initialize(FilterManagerForm fmForm, FilterManagerInterface filterMgr, SessionScopeManager sMgr) throws Exception;

    /**
     * Writes the form back to the filter manager; problems are added to errors rather than thrown.
     */
    public void commit(FilterManagerForm fmForm, ActionErrors errors);

    public ComboFilterForm getEditComboFilterForm(FilterManagerForm fmForm);

    /** A form for creating a custom filter; problems are added to errors. */
    public CustomFilterFormInterface getNewCustomFilterForm(FilterManagerForm fmForm, ActionErrors errors);

    /** A form filled from the custom filter at the index; problems are added to errors. */
    public CustomFilterFormInterface getEditCustomFilterForm(FilterManagerForm fmForm, int customFilterIndex, ActionErrors errors);

    public void commitComboFilterToFilterManager(ComboFilterForm comboFilterForm, FilterManagerForm fmForm, ActionErrors errors);

    public PromptManagerForm getPromptManagerForm(FilterManagerForm fmForm);

    /**
     * Takes the custom filter with the id out of the form.
     */
    public void removeCustomFilter(FilterManagerForm fmForm, String filterIdToRemove);

    /** The filter the custom filter form describes: the working filter updated, or a new one when it is null. */
    public WorkingFilter toFilter(CustomFilterFormInterface customFilterForm, WorkingFilter workingFilter, FilterManagerForm filterManagerForm) throws FilterRankException;
}
