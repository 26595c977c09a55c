/*
 * Exception-highlighting adapter for crosstab tables that reuses the table base class for reading
 * and committing conditions. Work that needs the OLAP data set goes through an
 * ExceptionHighlightingOLAPHelper built in the constructor: creating new rules, copying OLAP
 * details from an If into a rule, and supplying the level tree model. The helper must exist before
 * any of those methods run.
 */
package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import javax.swing.tree.TreeModel;

public class ExceptionHighlightingOLAPCrosstabAdapter extends BaseExceptionHighlightingTableAdapter {
    // set in the constructor
    private ExceptionHighlightingOLAPHelper _olapRuleHelper = null;

    /**
     * Creates the adapter for an OLAP crosstab and the ExceptionHighlightingOLAPHelper it delegates OLAP rule
     * handling to.
     *
     * @throws IllegalArgumentException if the table is not a crosstab
     */
    public ExceptionHighlightingOLAPCrosstabAdapter(final CitationTable table, final SessionScopeManager sessionScopeManager, final OLAPDataSetInterface odsi) {
        super(table,  sessionScopeManager);
        // Only the crosstab flag is checked here.
        if (!table.isCrosstab())
            throw new IllegalArgumentException("The table argument must be a crosstab.");
        // Built after the crosstab check, so a rejected table never gets a helper.
        _olapRuleHelper = new ExceptionHighlightingOLAPHelper(table, sessionScopeManager, odsi);
    }

    ExceptionHighlightingOLAPHelper getOLAPRuleHelper() {
      return _olapRuleHelper;
    }

    protected ExceptionHighlightingRuleInterface getNewRule() {
        return getOLAPRuleHelper().newRule();
    }

   /**
    * Returns true for every instance, without consulting the table.
    */
   public boolean isOLAP() {
       return true;
   }

   protected ExceptionHighlightingRuleInterface convertIfToEHSRule(If romIf) throws Exception {
       // The generic conversion runs first and the helper then adds the OLAP details; the cast
       // throws ClassCastException if that conversion returns some other rule type.
       ExceptionHighlightingOLAPRule rule = (ExceptionHighlightingOLAPRule) super.convertIfToEHSRule(romIf);
       getOLAPRuleHelper().moveOLAPIfInfoToEHSRule(romIf, rule);
       return rule;
   }

   protected If convertEHSRuleToIf(ExceptionHighlightingRuleInterface ehsRule) throws Exception {
       return super.convertEHSRuleToIf(ehsRule);
   }


   public TreeModel getLevelTreeModel() {
       return getOLAPRuleHelper().getLevelTreeModel();
   }



}
