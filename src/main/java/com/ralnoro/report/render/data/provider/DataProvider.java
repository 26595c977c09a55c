package com.ralnoro.report.render.data.provider;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.List;
import java.util.Locale;

/**
 * Supplies the data of a data view element (a table model or an OLAP data set) to its adapter,
 * and runs the registered commands each time the data is refreshed.
 */
public interface DataProvider
{
    /**
     * @return the data of the element, fetched or refreshed as needed.
     */
    Object getData() throws ReportRenderException;

    /**
     * Releases the data and the query resources.
     */
    void close() throws ReportRenderException;

    /**
     * Marks the query to be run again on the next getData().
     */
    void processRefreshQueryHint();

    boolean isRefreshQuery();

    /**
     * @return the filters applied to the data, as text.
     */
    List extractFilters(boolean isLinked, DataItemRoleProvider dataItemRoleProvider, Locale locale) throws ReportRenderException;

    /**
     * Adds a command run with the new data each time the data is refreshed.
     */
    void addDataRefreshedCommand(DataRefreshedCommand dataRefreshedCommand);
}
