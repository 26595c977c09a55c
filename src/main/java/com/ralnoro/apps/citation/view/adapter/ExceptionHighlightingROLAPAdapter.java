/*
 * Lets the exception-highlighting table editor work with relational crosstab tables. The
 * constructor accepts only crosstab tables that are not OLAP-backed, checking this after the base
 * constructor has already run.
 */
package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;

public class ExceptionHighlightingROLAPAdapter extends BaseExceptionHighlightingTableAdapter
{
  public ExceptionHighlightingROLAPAdapter(CitationTable table, SessionScopeManager sessionScopeManager)
  {
    super(table, sessionScopeManager);
    if (!table.isCrosstab()) {
      throw new IllegalArgumentException("The table argument must be of type ROLAP.");
    }
    if (table.isOLAP()) {
      throw new IllegalArgumentException("The table element argument must be associated with relational data.");
    }
  }

  /**
   * New rules are plain relational rules, set to their defaults before they are returned.
   */
  protected ExceptionHighlightingRuleInterface getNewRule()
  {
    ExceptionHighlightingRule rule = new ExceptionHighlightingRule();
    rule.setToDefaults();
    return rule;
  }
}
