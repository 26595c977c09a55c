package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.graph.Column;
import com.ralnoro.report.models.graph.Columns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/**
 * Adapts exception-highlighting rules to a graph, keeping at most one rule as a graph condition
 * tied to a single column.
 */
abstract class BaseExceptionHighlightingGraphAdapter extends ExceptionHighlightingROM2Adapter {

    /**
     * @throws IllegalArgumentException if {@link #checkGraphType(CitationGraphElement)} throws IllegalArgumentException
     */
    BaseExceptionHighlightingGraphAdapter(final CitationGraphElement graph, final SessionScopeManager sessionScopeManager) {
        super(sessionScopeManager);
        // Runs before setRuleContextElement, so a graph of the wrong type throws before it becomes
        // the rule context. The override runs while subclass fields are still unset, so it may
        // only use its argument.
        checkGraphType(graph);                      // assert graph is correct type(per subclass) or throw IllegalArgumentException
        setRuleContextElement(graph);
    }

    /**
     * Concrete implementations should throw IllegalArgumentException iff the input graph is not of the defined type.
     * @throws IllegalArgumentException
     */
    protected abstract void checkGraphType(CitationGraphElement graph) throws IllegalArgumentException;

    CitationGraphElement getGraph() {
        return (CitationGraphElement) getRuleContextElement();
    }






    /**
     * Rebuilds the report's conditions from the current rules. Failures are logged and returned
     * under EXCEPTION_OCCURRED in the map rather than thrown; an empty map means success.
     */
    public Map commit() {
        Map eventInfo = new HashMap();

        // get reuse list
        // clean out all existing AND our existing rule
        List conditions = new ArrayList();
        // Works on a copy of the report's conditions, so the report changes only when
        // setConditions succeeds.
        conditions.addAll(getGraph().getReport().getConditions());
        cleanConditions(conditions);

        // append conditions for each EHRule
        // currently, graphs can only handle a single exception rule
        // TODO: warn user when more than one rule exists
        Map ruleMap = getRules();
        ExceptionHighlightingRuleInterface ehsRule = null;
        // Only the first rule the map's iterator yields is applied; any others are dropped without
        // notice, and which one comes first depends on the map's ordering.
        if (ruleMap.size()>0)
            ehsRule = (ExceptionHighlightingRuleInterface) ruleMap.values().iterator().next();

            Map dibRuleStatusMap = new HashMap();
            if (ehsRule != null) {
                try {
                    Condition condition = new Condition();
                    If romIf = convertEHSRuleToIf(ehsRule);
                    condition.getIfList().add(romIf);

                    // The generated ID is based on the measure name, so each commit gives the
                    // condition a name derived from the measure.
                    condition.setName(CitationGraph.generateID(ehsRule.getMeasure() + "_"));
                    conditions.add(condition);

                    // now set our condition in the appropriate column
                    Columns cols = new Columns();
                    Column column = new Column();
                    column.setName(ehsRule.getMeasure());
                    // The column refers to the condition by name, so the name must be set before
                    // this line and the condition must be in the list saved below.
                    column.setConditionName(condition.getName());
                    column.setVariable(ehsRule.getMeasure());
                    cols.getColumnsList().add(column);

                    dibRuleStatusMap.put(ehsRule.getMeasure(), Boolean.TRUE);

                    // create a column in our graph with the given condition
                    // reflect new column changes to data
                    getGraph().getGraph().setColumns(cols);
                    getGraph().getReport().setConditions(conditions, this.getRuleContextElement());
                } catch (Exception e) {
                    getLog().log(Log.INFO,
                                 getResourceBundle().getString("exceptionHighlighting.error.setConditions.txt"),
                                 e);
                    // Keeps only the first exception, so a caller sees the earliest failure.
                    if (eventInfo.get("EXCEPTION_OCCURRED") == null)
                        eventInfo.put("EXCEPTION_OCCURRED",e);
                }
            } else {
                try {
                    // we must explicitly clear out the columns
                   // eventually, we want to update just the updates (so we don't clear style)
                   getGraph().getGraph().setColumns(new Columns());
                    getGraph().getReport().setConditions(conditions, this.getRuleContextElement());
                } catch (CitationReportException e) {
                    getLog().log(Log.INFO,
                                 getResourceBundle().getString("exceptionHighlighting.error.setConditions.txt"),
                                 e);
                    if (eventInfo.get("EXCEPTION_OCCURRED") == null)
                        eventInfo.put("EXCEPTION_OCCURRED",e);

                }

            }
        return eventInfo;
    }








    /**
     * For each graph column, removes that column's condition from the list and detaches it from
     * the column. Conditions not attached to any column stay in the list.
     */
    protected void cleanConditions(List conditions) {
        Columns cols = getGraph().getGraph().getColumns();
        if (cols!=null) {
            Column col;
            for (Iterator colIterator = cols.getColumnsList().iterator(); colIterator.hasNext(); ) {
                col = (Column) colIterator.next();
                conditions.remove( col.getCondition() );
                col.setCondition(null);
            }
        }
    }



    /**
     * Rebuilds the rule map from the graph's columns; each If of each attached condition becomes
     * one rule. No columns, or no attached conditions, leaves the map empty.
     */
    protected void populateRules() throws Exception {
        getRules().clear();
        // get reuse list
        Columns cols = getGraph().getGraph().getColumns();
        // for each column with a reusable condition, convert to an EHS rule
        if (cols != null) {
            List columns = cols.getColumnsList();
            for (Iterator columnIterator = columns.iterator();
                 columnIterator.hasNext(); ) {
                Column col = (Column)columnIterator.next();
                Condition condition = col.getCondition();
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
        }
    }

    /**
     * Maps the rule ID to the If name and the rule expression to its test, with the expression
     * passed through unchanged.
     */
    protected If convertEHSRuleToIf(ExceptionHighlightingRuleInterface ehsRule) throws Exception {
        // default ROM2 conversion - convert at Adapter level as needed
        // if we ever need to create ROM element, this most like must go away and be ROM specific, which
        // will indeed happen in the OLAP case
        If romIf = new If();
        romIf.setName(ehsRule.getId());
        romIf.setTest(ehsRule.getExpression());  // this assumes SQL compliance
        return romIf;
    }


}
