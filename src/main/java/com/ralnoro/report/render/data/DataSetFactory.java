package com.ralnoro.report.render.data;

import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.data.md.MDDataSet;
import com.ralnoro.report.render.data.tabular.RolapTabularDataSet;
import com.ralnoro.report.render.data.tabular.TabularDataSet;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

/**
 * Builds the OLAP data set of a table whose data is embedded in the report: multidimensional data
 * (data with axes) gives an MDDataSet; tabular data gives a RolapTabularDataSet when the table has
 * rows, else a TabularDataSet.
 */
public class DataSetFactory
{
    public OLAPDataSetInterface buildOLAPDataSet(Table table, EmbeddedData embeddedData, MdTableStyleInfoInterface styleResolver)
            throws OLAPException
    {
        // Axes take precedence: data with axes gives an MDDataSet, whatever rows the table has.
        // embeddedData must not be null.
        if (embeddedData.getAxes() != null)
        {
            return new MDDataSet(table, embeddedData, styleResolver);
        }
        // Only tabular data reaches here; rows on the table select the ROLAP variant.
        if (table.getRows() != null)
        {
            return new RolapTabularDataSet(table, embeddedData, styleResolver);
        }
        return new TabularDataSet(table, embeddedData, styleResolver);
    }
}
