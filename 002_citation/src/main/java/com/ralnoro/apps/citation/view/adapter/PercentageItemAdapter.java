package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorDataSourceInterface;

/**
 * The table whose items the percent calculations selector works on.
 */
public class PercentageItemAdapter implements PercentCalculationsSelectorDataSourceInterface {

    private final CitationTable _table;

    public PercentageItemAdapter(CitationTable table) {
        if (table == null) throw new IllegalArgumentException("The table must be non-null.");
        _table = table;
    }

    public CitationTable getTable() {
        return _table;
    }
}
