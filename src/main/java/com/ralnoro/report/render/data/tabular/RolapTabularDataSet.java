package com.ralnoro.report.render.data.tabular;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.data.ValuesList;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.data.md.ConcatenatedAxis;
import com.ralnoro.report.render.data.md.MDROMUtil;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tabular data set that reads cells from every values list and can skip virtual rows on a
 * concatenated row axis.
 */
public class RolapTabularDataSet extends TabularDataSet {

    private Label _boxAreaLabel;

    public RolapTabularDataSet(Table table, EmbeddedData embeddedData, MdTableStyleInfoInterface styleResolver)
            throws OLAPException {
        super(table, embeddedData, styleResolver);

        // Runs after the superclass constructor, which already called the overridden fillCells, so
        // fields set here are not yet available there.
        _boxAreaLabel = resolveBoxAreaText(table, styleResolver);
    }

    private Label resolveBoxAreaText(final Table table, final MdTableStyleInfoInterface styleResolver) {
        Label boxAreaLabel = new Label();

        List labels = table.getLabels();
        Iterator i = labels.iterator();
        while (i.hasNext()) {
            Label tableLabel = (Label) i.next();
            // When several labels sit on the left, the last one wins; with none, a fresh empty
            // label is used.
            if (tableLabel.getPosition().equalsIgnoreCase("left")) // $NON-NLS-1$
            {
                boxAreaLabel = tableLabel;
            }
        }

        Rows rows = table.getRows();
        // Without rows, the label is returned without parent or style.
        if (rows == null) {
            return boxAreaLabel;
        }

        Style boxAreaLabelStyle = StyleUtility.copyStyle(styleResolver.getBoxAreaLabelStyle());

        List rowsList = rows.getRowsList();
        if ((rowsList != null) && (rowsList.size() > 0)) {
            Label firstLabel = null;
            Iterator rowIter = rowsList.iterator();
            // Stops at the first row or row group that yields a label; entries of other types are
            // skipped.
            while (rowIter.hasNext() && (firstLabel == null)) {
                Object row = rowIter.next();
                if (row instanceof Rows) {
                    firstLabel = ((Rows) row).getLabel();
                } else if (row instanceof Row) {
                    firstLabel = ((Row) row).getLabel();
                }
            }
            if (firstLabel != null) {
                // The first row label's effective style replaces the default box-area style so the
                // box matches the row headers.
                boxAreaLabelStyle = StyleUtility.copyStyle(firstLabel.getEffectiveStyle());
            }
        }
        boxAreaLabel.setParent(table);
        boxAreaLabel.setInlineStyle(boxAreaLabelStyle);
        return boxAreaLabel;
    }

    public Label getBoxAreaLabel() {
        return _boxAreaLabel;
    }

    /**
     * Ability to create ROLAP specific cells from an un-parsed EmbeddedData
     *
     * @param embeddedData
     *            ROLAP un-parsed EmbeddedData
     * @return list of string cells.
     * @throws OLAPException
     *             OLAP exception
     */
    protected List fillCells(final EmbeddedData embeddedData) throws OLAPException {
        List cells = new ArrayList();
        AxisInterface columnsAxis = getResultSetMetadata().getAxis(0);
        AxisInterface rowsAxis = getResultSetMetadata().getAxis(1);
        int columnCount = columnsAxis.getTupleCount();
        int rowCount = rowsAxis.getTupleCount();

        // Virtual rows are shown as empty text but still take a value's style so column styling
        // stays aligned.
        String VIRTUAL_CELL_VALUE = "";

        int[] virtualIndices = fetchVirtualIndices(getResultSetMetadata());

        List valueList = getAllValuesAsList(embeddedData.getValuesList());

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                // Row-major cell position; for 3 columns, row 2 column 1 gives 2*3+1 = 7.
                int cellIndex = (rowIndex * columnCount) + columnIndex;
                // A negative result marks a cell that lies in a virtual row and has no data of its
                // own.
                int valuesIndex = MDROMUtil.realDataOrdinal(cellIndex, _dataColumnSpans, virtualIndices);
                if (valuesIndex >= 0) {
                    Value value = (Value) valueList.get(valuesIndex);
                    String val = value.getString();
                    if (val == null) {
                        val = "";
                    }
                    // A blank value falls back to its missing-value text when one is present.
                    if ((val.length() <= 0) && (value.getMissing() != null)) {
                        val = value.getMissing();
                    }
                    getMdTableStyleInfo().addStyleForValueAtColumnIndex(value, columnIndex);
                    cells.add(val);
                } else {
                    // Virtual row
                    valuesIndex = MDROMUtil.realDataOrdinal(cellIndex + columnCount, _dataColumnSpans, virtualIndices);
                    Value value = (Value) valueList.get(valuesIndex);
                    getMdTableStyleInfo().addStyleForValueAtColumnIndex(value, columnIndex);
                    cells.add(VIRTUAL_CELL_VALUE);
                }
            }
        }

        return cells;
    }

    private int[] fetchVirtualIndices(final ResultSetMetadataInterface resultSetMetadata) throws OLAPException {
        AxisInterface rowAxis = resultSetMetadata.getAxis(1);
        if (rowAxis instanceof ConcatenatedAxis) {
            return ((ConcatenatedAxis) rowAxis).getVirtualIndices();
        }
        // Any other row axis has no virtual rows.
        return new int[0];
    }

    /**
     * Values from all lists are flattened in order so real ordinals index into one list.
     */
    private List getAllValuesAsList(final List valuesListList) {
        List allValues = new ArrayList();

        Iterator valuesListIterator = valuesListList.iterator();
        while (valuesListIterator.hasNext()) {
            ValuesList valuesList = (ValuesList) valuesListIterator.next();
            allValues.addAll(getListOfValueObject(valuesList));
        }

        return allValues;
    }

    private List getListOfValueObject(final ValuesList valuesList) {
        List valueList = new ArrayList();

        List valuesElementList = valuesList.getValuesElementList();
        Iterator valuesIterator = valuesElementList.iterator();
        while (valuesIterator.hasNext()) {
            Values values = (Values) valuesIterator.next();
            valueList.addAll(getListOfValueObjects(values));
        }

        return valueList;
    }

    private List getListOfValueObjects(final Values values) {
        List valueList = new ArrayList();

        Iterator valueIterator = values.getValues().iterator();
        while (valueIterator.hasNext()) {
            Value value = (Value) valueIterator.next();
            valueList.add(value);
        }

        return valueList;
    }

}
