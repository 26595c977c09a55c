package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Column;
import com.ralnoro.report.models.graph.Columns;
import com.ralnoro.report.models.graph.Graph;

import java.util.Iterator;
import java.util.List;

/**
 * Resolves conditional representations for the elements of a graph. 
 *
 */
public class GraphConditionResolver extends AbstractConditionResolver
{

    /**
     * Resolves conditional representations for the elements of the graph. 
     * 
     * @param reportElement 
     *          The graph to be processed.
     */
    public void resolve(ReportElement reportElement)
    {
        // The assert runs only with assertions enabled; otherwise a non-Graph argument fails at
        // the cast below with a ClassCastException.
        assert(reportElement instanceof Graph);

    	resolveGraphColumns(((Graph)reportElement).getColumns());
    }
    
    /**
    * Adds conditional representations for the columns of a graph.
    * 
    * @param columns 
    *          The columns to be processed.
    */
    private void resolveGraphColumns(Columns columns)
    {
        // A graph without columns adds no mappings rather than failing.
        if (columns != null)
        {
            resolveGraphColumnsList(columns.getColumnsList());
        }
    }

    /**
     * Adds conditional representations for a list of columns.
     * 
     * @param columnsList 
     *          The list of columns to be processed.
     */
    private void resolveGraphColumnsList(List columnsList)
    {
        for (Iterator iterator = columnsList.iterator(); iterator.hasNext();)
        {
            Column column = (Column)iterator.next();
            // Every column is mapped, even when its condition is null; the column list itself is
            // assumed non-null.
            addConditionMapping(column, column.getCondition());
        }
    }
    
}
