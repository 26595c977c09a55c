/*
 * Exception-highlighting adapter for listing tables over relational data. The superclass stores
 * the table as the context element first, then the constructor rejects crosstabs and OLAP tables
 * with IllegalArgumentException. New rules are plain ExceptionHighlightingRule objects reset to
 * defaults, while reading and committing rules is inherited from the table base class.
 */
package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;

public class ExceptionHighlightingListingAdapter extends BaseExceptionHighlightingTableAdapter {

    public ExceptionHighlightingListingAdapter(final CitationTable table, final SessionScopeManager sessionScopeManager) {
        super(table, sessionScopeManager);
        if (table.isCrosstab())
          throw new IllegalArgumentException("The table argument must be of type listing.");
        if (table.isOLAP())
          throw new IllegalArgumentException("The table element argument must be associated with relational data.");
    }

    protected ExceptionHighlightingRuleInterface getNewRule() {
        ExceptionHighlightingRule rule = new ExceptionHighlightingRule();
        rule.setToDefaults();
        return rule;
    }



}
