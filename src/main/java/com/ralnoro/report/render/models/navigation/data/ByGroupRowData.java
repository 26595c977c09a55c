package com.ralnoro.report.render.models.navigation.data;

import com.ralnoro.report.render.util.BusinessQueryUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds the formatted values, unformatted values and labels of one row
 * of distinct values for the data items a page is grouped by.
 *
 */

public class ByGroupRowData implements ByGroupRowDataInterface {

    /** the formatted values of current row in the bygroup sequence */
    private final String _formattedValues[];

    /** the unformatted object values of current row in the bygroup sequence */
    private final Object _values[];

    /** the labels of the corresponding datavalues */
    private final List _labels[];

    /** the locale matching the request */
    private Locale _locale;

    /**
     * All arrays have columnCount slots, and every column starts with an empty label list, so
     * getLabel never meets a null list.
     */
    public ByGroupRowData(int columnCount, Locale locale) {
        _formattedValues = new String[columnCount];
        _values = new Object[columnCount];
        _labels = new ArrayList[columnCount];
        for (int i = 0; i < _labels.length; i++)
            _labels[i] = new ArrayList();
        _locale = locale;
    }

    /**
     * Sets the raw and the formatted value together; the one-argument overload leaves the raw
     * value as it was.
     */
    public void setValue(Object value, String formattedValue, int columnPos) {
        _values[columnPos] = value;
        setValue(formattedValue, columnPos);
    }

    public void setValue(String formattedValue, int columnPos) {
        _formattedValues[columnPos] = formattedValue;
    }

    public String getValue(int columnPos) {
        return _formattedValues[columnPos];
    }

    public Object getUnformattedValue(int columnPos) {
        return _values[columnPos];
    }

    /**
     * Returns the internal array, so changes made by callers change this row.
     */
    public String[] getValues() {
        return _formattedValues;
    }

    /**
     * Adds a BY group label for the specified column.
     *
     * @param value
     *            the BY group label to add.
     * @param columnPos
     *            the column the BY group label is for
     */
    public void setLabel(String value, int columnPos) {
        // Null or blank labels are replaced with the localized missing BY group string, so every
        // call adds exactly one entry.
        if ((value != null) && (value.trim().length() != 0)) {
            _labels[columnPos].add(value);
        } else {
            _labels[columnPos]
                    .add(BusinessQueryUtil.getMissingBygroupString(_locale));
        }
    }

    /**
     * Retrieves the BY group labels for a single column, separated by ".".
     *
     * @param columnPos
     *            the column for which to retrieve the BY group labels.
     * @return BY Group Label. If there are no labels for the column, a
     *         zero-length string is returned.
     */
    public String getLabel(int columnPos) {
        // Labels are joined with "." and the trailing dot is removed; for example, ["A","B"]
        // becomes "A.B".
        StringBuffer label = new StringBuffer();
        List labels = _labels[columnPos];
        for (Iterator iter = labels.iterator(); iter.hasNext();) {
            label.append(iter.next());
            label.append(".");
        }

        if (label.length() > 0) {
            label.deleteCharAt(label.length() - 1);
        }
        return label.toString();
    }

    /**
     * Retrieves the BY group labels for all of the columns in the row, with
     * each column's labels separated by ".".
     *
     * @return an array of strings for the BY group labels. If a column does not
     *         have any BY group labels, the array will contain a zero-length
     *         string.
     */
    public String[] getLabels() {
        String[] labels = new String[_labels.length];
        for (int column = 0; column < _labels.length; column++) {
            labels[column] = getLabel(column);
        }
        return labels;
    }

    /**
     * Retrieves the BY group labels for a single column.
     *
     * @param column
     *            the column for which to retrieve the BY group labels.
     * @return a String array of BY Group Labels. If there are no labels for the
     *         column, a zero-length array is returned.
     */
    public String[] getLabels(int column) {
        return (String[]) _labels[column].toArray(new String[_labels[column]
                .size()]);
    }
}
