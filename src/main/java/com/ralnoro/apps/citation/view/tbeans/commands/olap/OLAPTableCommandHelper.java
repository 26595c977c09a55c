package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * What the crosstab commands need from the adapter of the crosstab they act on: the report's
 * table, the data set shown and the table's data items.
 */
public class OLAPTableCommandHelper {

    /**
     * Nothing is cached; every getTable call looks the table up again through the adapter.
     */
    private final MDTableAdapter _tableAdapter;

    public OLAPTableCommandHelper(MDTableAdapter tableAdapter) {
        _tableAdapter = tableAdapter;
    }

    /** @return true if the report's table behind the adapter can be reached */
    public boolean isCitationReportElementAccessible() {
        return getTable() != null;
    }

    /** @return the report's table behind the adapter, or null */
    public CitationTable getTable() {
        CitationVisualElement element = CitationAdapterUtils.getROM2Object(_tableAdapter);
        // Any other element type counts as not found.
        return (element instanceof CitationTable) ? (CitationTable) element : null;
    }

    public OLAPDataSetInterface getOLAPDataSet() {
        return _tableAdapter.getTableModelAdapter();
    }

    /** @return the table's data item bean of the query data item, or null */
    public DataItemBean findDataItemBean(DataItem dataItem) {
        CitationTable table = getTable();
        // A null data item gives null without a lookup.
        if (table == null || dataItem == null) {
            return null;
        }
        DataItemBean[] dibs = table.getResultSetDataItems();
        // A null array counts as no items. The first bean whose data item equals the given one
        // wins; a bean with a null data item never matches.
        for (int i = 0; dibs != null && i < dibs.length; i++) {
            if (dataItem.equals(dibs[i].getDataItem())) {
                return dibs[i];
            }
        }
        return null;
    }
}
