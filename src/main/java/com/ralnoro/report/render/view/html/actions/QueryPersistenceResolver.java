package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.FormatType;

import java.util.List;
import java.util.Map;

/**
 * Gives the query text that an action persists for its data items, and the values of the cell
 * the action is on.
 */
public interface QueryPersistenceResolver
{
    /** The values of the cell (visible and hidden items) sent with the action. */
    public Object getPayload();

    /** The visible values of the cell by data item. */
    public Map<String, String> getVisibleValues();

    /** The value selected by the action. */
    public Object getSelectedValue();

    /** The persisted query that gives the values of the data items for the cell. */
    public String getQueryPersistenceText(List<DataItem> dataItems, FormatType formatType) throws ReportRenderException;
}
