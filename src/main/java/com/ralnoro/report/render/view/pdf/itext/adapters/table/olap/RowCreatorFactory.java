package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl.MDConditionHelper;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl.RowCreatorColumnAxis;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl.RowCreatorRowAxis;

/**
 * Chooses the row creator of an OLAP table: one that applies the table's conditions (by the axis
 * the measures are on) when it has any, else the simple one.
 */
public final class RowCreatorFactory
{
    private RowCreatorFactory() {
    }

    public static RowCreator createRowCreator(boolean isMeasureOnColumns, MDTableCellCreator cellCreator, DataSetInfoInterface dataSetInfo,
            MDConditionHelper conditionHelper, float[][] subColWidths, boolean calculateWidths) throws ReportRenderException {
        // With no helper, or a helper without conditions, the simple creator is used. It gets the
        // measure axis as a flag instead of choosing a class by it.
        if (conditionHelper != null && conditionHelper.hasConditions()) {
            // Measures on columns select the column-axis creator, otherwise the row-axis creator.
            // The cast gives the conditional expression the type RowCreator.
            return isMeasureOnColumns
                    ? (RowCreator) new RowCreatorColumnAxis(cellCreator, dataSetInfo, conditionHelper, subColWidths, calculateWidths)
                    : new RowCreatorRowAxis(cellCreator, dataSetInfo, conditionHelper, subColWidths, calculateWidths);
        }
        return new SimpleRowCreator(cellCreator, dataSetInfo, subColWidths, calculateWidths, isMeasureOnColumns);
    }
}
