package com.ralnoro.report.render.data.provider;

import com.ralnoro.report.render.ReportRenderException;

/**
 * A data provider whose data is a table model of columns.
 */
public interface RelationalDataProvider extends DataProvider
{
    /**
     * getColumnName and getColumnLabel each take a column index. This is the number of columns.
     */
    int getColumnCount() throws ReportRenderException;

    String getColumnName(int columnIndex) throws ReportRenderException;

    String getColumnLabel(int columnIndex) throws ReportRenderException;

    /**
     * @return the model index of the column of the variable, or -1.
     */
    int findColumnModelIndex(String columnVariableName) throws ReportRenderException;

    /**
     * @return true when the values of the variable are to be HTML-encoded.
     */
    boolean isEncodeText(String variableName) throws ReportRenderException;

    boolean hasTotals() throws ReportRenderException;
}
