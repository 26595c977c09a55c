package com.ralnoro.report.render.util;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Row;

/**
 * A row or a column of a table, seen the same way: its variable, its name and its condition.
 */
public class RowColumnWrapper
{
    /**
     * Holds either a Row or a Column; name and condition are read from it live.
     */
    private final ViewElement _element;
    /**
     * The variable is captured once at construction, so later changes to it on the row or column
     * are not seen.
     */
    private final String _variable;

    public RowColumnWrapper(Row row)
    {
        _element = row;
        _variable = row.getVariable();
    }

    public RowColumnWrapper(Column column)
    {
        _element = column;
        _variable = column.getVariable();
    }

    public String getVariable()
    {
        return _variable;
    }

    public String getName()
    {
        return _element.getName();
    }

    public Condition getCondition()
    {
        return _element.getCondition();
    }
}
