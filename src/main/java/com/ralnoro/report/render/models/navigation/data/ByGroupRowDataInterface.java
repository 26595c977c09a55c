package com.ralnoro.report.render.models.navigation.data;

/**
 * One row of by group data: a value and labels per by group column.
 */
public interface ByGroupRowDataInterface
{
    String getValue(int columnPos);

    Object getUnformattedValue(int columnPos);

    String[] getLabels();

    /**
     * Overload of getLabels that takes a column index; the other overload takes no column.
     */
    String[] getLabels(int column);
}
