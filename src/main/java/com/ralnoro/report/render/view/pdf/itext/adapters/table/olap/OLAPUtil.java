package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PropertyInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

public class OLAPUtil
{
    
    private static int getAxisCount(ResultSetMetadataInterface  resultSetMetadata) throws OLAPException
    {
        // Asks for at most two axes starting at 0, so the count is 0, 1 or 2.
        AxisInterface[] axes = resultSetMetadata.getAxes(0, 2);
        return axes.length;
    }
    
    public static AxisInterface getAxis(ResultSetMetadataInterface  resultSetMetadata, int axisOrdinal) throws OLAPException
    {
        AxisInterface axis = null;
        // A result with fewer than two axes gives null, whatever ordinal is asked for.
        if (getAxisCount(resultSetMetadata) > 1)
        {
            AxisInterface[] colAxis = resultSetMetadata.getAxes(axisOrdinal, 1);
            // Only the first axis is used. An empty, non-null array would fail here.
            if (colAxis != null)
                axis = colAxis[0];
        }
        
        return axis;
    }


    /** Table style areas of tuple elements (see MDTableCellCreator). */
    private static final int AREA_COLUMN_GROUP_VALUES = 1, AREA_ROW_GROUP_VALUES = 4, AREA_TOTAL = 8, AREA_SUBTOTAL = 9;

    /**
     * The first header level of the element in the tuple: the spans of the elements before it
     * added up (0 if the element is not in the array; compared by identity).
     */
    public static int getElementStartLevel(TupleElementInterface tupleElement, TupleElementInterface[] elements) throws OLAPException
    {
        int start = 0;
        for (int i = 0; i < elements.length && elements[i] != tupleElement; i++) {
            start += elements[i].getSpan();
        }
        return start;
    }

    /** The element of the tuple whose levels include the given level (null if none). */
    public static TupleElementInterface findTupleElementSpanningLevel(TupleElementInterface[] elements, int level) throws OLAPException
    {
        int start = 0;
        for (int i = 0; i < elements.length; i++) {
            int span = elements[i].getSpan();
            if (level >= start && level < start + span) {
                return elements[i];
            }
            start += span;
        }
        return null;
    }

    /**
     * The element that reaches out over the given level into the levels below it: the one
     * spanning that level, else the first element.
     */
    public static TupleElementInterface getFirstTupleElementOutside(TupleElementInterface[] elements, int level) throws OLAPException
    {
        TupleElementInterface element = findTupleElementSpanningLevel(elements, Math.max(level, 0));
        return element != null || elements.length == 0 ? element : elements[0];
    }

    /**
     * Whether the element's label is shown at the level: only at the level it is drawn at (its
     * start level plus its span depth minus one), not at the other levels it spans.
     */
    public static boolean showElementLabelAtLevel(int level, TupleElementInterface[] elements, TupleElementInterface tupleElement) throws OLAPException
    {
        return level == OLAPTableStyleUtility.getLevel(tupleElement, elements);
    }

    /**
     * The table style area of a tuple element: total or subtotal, else the group values of the
     * column axis (axis 0) or of the row axis.
     */
    public static int fetchTupleElementStyleArea(TupleElementInterface tupleElement) throws OLAPException
    {
        TupleElementType type = tupleElement.getType();
        if (type == TupleElementType.TOTAL) {
            return AREA_TOTAL;
        }
        if (type == TupleElementType.SUBTOTAL) {
            return AREA_SUBTOTAL;
        }
        boolean onColumns = tupleElement.getTuple() != null && tupleElement.getTuple().getAxis() != null
                && tupleElement.getTuple().getAxis().getAxisNumber() == 0;
        return onColumns ? AREA_COLUMN_GROUP_VALUES : AREA_ROW_GROUP_VALUES;
    }

    /** The member name of the element, as an action value's member refers to it. */
    public static String extractTupleElementName(TupleElementInterface tupleElement) throws OLAPException
    {
        return tupleElement.getName();
    }

    /**
     * The label of a member property of the element's level, from the cube metadata; the property
     * name when the metadata has none.
     */
    public static String getMemberPropertyLabel(String propertyName, TupleElementInterface tupleElement, OLAPDataSetInterface dataSet)
    {
        try {
            Filter filter = new Filter();
            filter.setCubeName(dataSet.getCubeName());
            filter.setUniqueLevelName(tupleElement.getUniqueLevelName());
            filter.setPropertyName(propertyName);
            PropertyInterface property = dataSet.getDatabaseMetadata().getProperty(filter);
            if (property != null && property.getLabel() != null && property.getLabel().length() > 0) {
                return property.getLabel();
            }
        } catch (Exception e) {
            // no metadata for the property: keep its name
        }
        return propertyName;
    }
}
