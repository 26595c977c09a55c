package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorDataSourceInterface;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;

/**
 * The table whose items the percent calculations selector works on.
 */
public class PercentageItemAdapter implements PercentCalculationsSelectorDataSourceInterface {

    private final CitationTable _table;

    /**
     * A null table is refused here, so no other method checks for one.
     */
    public PercentageItemAdapter(CitationTable table) {
        if (table == null) throw new IllegalArgumentException("The table must be non-null.");
        _table = table;
    }

    public CitationTable getTable() {
        return _table;
    }

    /**
     * Adds to the table's columns a percent of total of its measure with the given result set ID: the measure as a
     * fraction of its own total, labelled by the measure. An ID that names no measure of the table (or a percent of
     * total) is refused.
     */
    public void addPercentOfTotal(String measureId) throws Exception {
        // An item with the ID that is not a measure, or is a percent of total, never matches. If
        // several items match, the last one is kept.
        DataItemBean measure = null;
        DataItemBean[] items = _table.getResultSetDataItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getResultSetId().equals(measureId) && items[i].isMeasure() && !DataItemBean.isPercentOfTotal(items[i].getDataItem())) measure = items[i];
        }
        if (measure == null) throw new CitationReportException("The table has no measure " + measureId);

        // The numerator and denominator are the same measure. That is what makes the result a
        // fraction of that measure's own total.
        FractionOfTotalExpression fraction = new FractionOfTotalExpression();
        fraction.setNumerator(measure.getDataItem());
        fraction.setDenominator(measure.getDataItem());
        DataItemBean percent = _table.getDataModel().newPercentItemBean(fraction);
        // labelled by its measure: the percents of two measures stand apart, a second one of the same measure is a duplicate
        percent.getDataItem().setLabel(L10N.getThreadL10N().processFormat("percent.of.total.label.fmt.txt", measure.getLabel()));

        // The request carries every axis from the table's present items, with the percent appended
        // after the existing columns. Rows and hidden items go through unchanged.
        TableDataRequest request = new TableDataRequest();
        request.getColumnItems().addAll(_table.getAxisItems(TableDataSelectionModel.AXIS_COLUMN));
        request.getColumnItems().add(percent);
        request.getRowItems().addAll(_table.getAxisItems(TableDataSelectionModel.AXIS_ROW));
        request.getHiddenItems().addAll(_table.getAxisItems(TableDataSelectionModel.AXIS_HIDDEN));
        _table.updateTable(request);
    }
}
