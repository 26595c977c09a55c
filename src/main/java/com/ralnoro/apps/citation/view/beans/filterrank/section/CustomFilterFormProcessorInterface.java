package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

/**
 * Fills a custom filter form from a filter and builds a filter expression from the form.
 */
public interface CustomFilterFormProcessorInterface {

    /**
     * Throws FilterRankException when the form does not give a valid filter.
     */
    public ExpressionInterface buildFilterExpression(CustomFilterFormInterface filterForm, SessionScopeManager sessionManager)
        throws FilterRankException;

    /**
     * Fills a form for a new filter with the default values.
     */
    public void initializeNewFilterDefaults(CustomFilterFormInterface filterForm, SessionScopeManager sessionManager);

    /**
     * Fills the form from the existing filter being edited.
     */
    public void initialize(CustomFilterFormInterface filterForm, WorkingFilter filter, SessionScopeManager sessionManager);
}
