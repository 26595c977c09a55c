/*
 * Maps a table's per-column conditional highlighting to exception-highlighting rules and back.
 * populateRules reads the Condition that the table's ConditionalHighlightingManager holds for each
 * result-set data item and turns each If into a rule in the inherited rule map. commit rebuilds
 * one Condition per measure from that map, removes the condition from every data item, then
 * applies the rebuilt ones. The table passed to the constructor is the rule context element both
 * methods read.
 */
package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.ConditionalHighlightingManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

abstract class BaseExceptionHighlightingTableAdapter extends ExceptionHighlightingROM2Adapter {

    /**
     * No type check happens here; the listing and crosstab subclasses validate the table after
     * this returns.
     */
    public BaseExceptionHighlightingTableAdapter(final CitationTable table, final SessionScopeManager sessionScopeManager) {
        super(sessionScopeManager);
        setRuleContextElement(table);
    }

    CitationTable getTable() {
        return (CitationTable) getRuleContextElement();
    }

    //return fontName of first table cell
    protected String getRuleContextElementSpecificFonts() {
      return getTable().getCellStyle(true).getFontName();
    }




    protected void populateRules() throws Exception {
        // Clearing first makes repeated calls replace the rules rather than accumulate them.
        getRules().clear();
        try {
            ConditionalHighlightingManager chRuleManager = getTable().getConditionalHighlightingManager();
            // ok, action time - we care about column info first
            //first determine the columns we are dealing with and then populate each tag
            DataItemBean[] dataItems = getRuleContextElement().getResultSetDataItems();
            for (int i = 0;
                 i < dataItems.length;
                 i++) {
                DataItemBean dataItem = dataItems[i];
                // Data items without a condition are skipped; each If becomes its own rule, so a
                // condition holding two Ifs yields two rules.
                Condition condition = chRuleManager.getCondition(dataItem);
                if (condition != null) {
                    for (Iterator ifIterator =
                              condition.getIfList().iterator();
                         ifIterator.hasNext(); ) {
                        If romIf = (If)ifIterator.next();
                        ExceptionHighlightingRuleInterface ehRule =
                            convertIfToEHSRule(romIf);
                        addRule(ehRule);
                    }
                }
            }
        } catch (Exception e) {
            // Clearing again on failure keeps callers from seeing a partly filled rule map; the
            // exception is then rethrown unchanged.
            getRules().clear();
            throw e;
        }

    }

    public Map commit() {
        // Stays null unless an exception is caught, so a successful commit returns a new empty
        // map.
        Map eventInfo = null;

        Map ruleMap = null;
        ConditionalHighlightingManager chRuleManager = getTable().getConditionalHighlightingManager();
        try {
            ruleMap = new HashMap();
            Iterator ruleKeyIterator = getRules().keySet().iterator();
            while (ruleKeyIterator.hasNext()) {
                String ruleKey = (String) ruleKeyIterator.next();
                ExceptionHighlightingRuleInterface ehsRule = (ExceptionHighlightingRuleInterface) getRules().get(ruleKey);
                String target = ehsRule.getMeasure();
                // Rules are grouped by measure: rules on "Sales", "Sales" and "Cost" give two
                // Conditions, the "Sales" one holding two Ifs.
                Condition targetCondition = (Condition) ruleMap.get(target);
                if (targetCondition == null) {
                    targetCondition = chRuleManager.newCondition();
                    ruleMap.put(target, targetCondition);
                }

                If romIf = convertEHSRuleToIf(ehsRule);
                targetCondition.getIfList().add(romIf);
            }


                // Conditions are removed from all data items, not just those with rules, so a
                // column whose rules were all deleted ends up unhighlighted.
                DataItemBean[] dataItemBeans = getTable().getResultSetDataItems();
                for (int i = 0;  i < dataItemBeans.length; i++) {
                    DataItemBean dataItemBean = dataItemBeans[i];
                    chRuleManager.removeCondition(dataItemBean);
                }


            Collection ruleMapEntries = ruleMap.entrySet();
            Iterator ruleMapEntryItor = ruleMapEntries.iterator();
            while (ruleMapEntryItor.hasNext()) {
                Map.Entry ruleMapEntry = (Map.Entry) ruleMapEntryItor.next();
                String targetKey = (String) ruleMapEntry.getKey();
                Condition condition = (Condition) ruleMapEntry.getValue();

                // The measure string serves as the result-set id that locates the data item
                // receiving the condition.
                DataItemBean dataItem = findDataItemBeanByResultSetId(targetKey);
                chRuleManager.applyCondition(condition, dataItem);
            }
        } catch (Exception e) {
            getLog().log(Log.INFO,
                         getResourceBundle().getString("exceptionHighlighting.error.setConditions.txt"),
                         e);
            // Failures are logged at INFO and returned under "EXCEPTION_OCCURRED" rather than
            // thrown.
            eventInfo = new HashMap(1);
            eventInfo.put("EXCEPTION_OCCURRED",e);
        } finally {
            if (ruleMap!=null)
                ruleMap.clear();
        }
        return (eventInfo==null? new HashMap(0): eventInfo);
    }


}
