package com.ralnoro.apps.citation.view.tbeans.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model holding display value, raw value and parent path
 * columns.
 */
public class ValueChooserModel extends DefaultTableModel {
    /**
     * Starts true so the rendering macros populate the table on first use.
     */
    private boolean _isRefreshNeeded = true;

    public static final int COLUMN_DISPLAY_VALUE = 0;
    /**
     * Column indexes are sequential from zero: display 0, raw 1, parent path 2. The name lookups
     * below depend on this order.
     */
    public static final int COLUMN_RAW_VALUE = COLUMN_DISPLAY_VALUE + 1;
    public static final int COLUMN_PARENT_PATH = COLUMN_RAW_VALUE + 1;

    public static final String DISPLAY_VALUE_COLUMN_NAME = "Name";
    public static final String RAW_VALUE_COLUMN_NAME = "Raw Value";
    public static final String PARENT_PATH_COLUMN_NAME = "Parent Path";

    /**
     * Its length fixes the column count that getColumnCount reports, whatever the superclass
     * holds.
     */
    private int[] _columnIds;

    public ValueChooserModel() {
        super(0, 0);
        // Must run before the addColumn calls, because the superclass can call getColumnCount
        // while columns are added, and that reads this array.
        _initColIds();

        addColumn(DISPLAY_VALUE_COLUMN_NAME);
        addColumn(RAW_VALUE_COLUMN_NAME);
        addColumn(PARENT_PATH_COLUMN_NAME);

    }

    private void _initColIds() {
        _columnIds = new int[3];
        _columnIds[0] = COLUMN_DISPLAY_VALUE;
        _columnIds[1] = COLUMN_RAW_VALUE;
        _columnIds[2] = COLUMN_PARENT_PATH;
    }

    /**
     * @return Returns the isTableEditable.
     */
    public boolean isTableEditable() {
        // this table is not supposed to be edited.
        return false;
    }

    /**
     * Not supported; this model is never editable.
     *
     * @param isEditable ignored
     * @throws UnsupportedOperationException always
     */
    public void setTableEditable(boolean isEditable) {
        // this table is not supposed to be edited.
        throw new UnsupportedOperationException("Method not supported as cells in particular row or column of model are not allowed to be editable");
    }

    /**
     * Casts each display cell to String, so a non-String value in column 0 fails with
     * ClassCastException; an empty model gives an empty list.
     */
    protected List getDisplayValues() {
        List retVal = new ArrayList();
        for(int row = 0 ; row < getRowCount() ; row++){
            String displayValue = (String)getValueAt(row,COLUMN_DISPLAY_VALUE);
            retVal.add(displayValue);
        }
        return retVal;
    }

    /**
     * Indicates whether TBean's custom table rendering macros need to
     * refresh/repopulate this table or not.
     *
     * @param needsRefresh
     */
    public void setRefreshNeeded(boolean needsRefresh) {
        _isRefreshNeeded = needsRefresh;
    }

    /**
     * Indicates whether TBean's custom table rendering macros need to
     * refresh/repopulate this table or not.
     *
     * @return
     */
    public boolean isRefreshNeeded() {
        return _isRefreshNeeded;
    }

    public int getColumnCount() {
        return _columnIds.length;
    }


    /**
     * Returns false.  This is the default implementation for all cells.
     *
     * @param rowIndex    the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return false
     * @see #setValueAt
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // All cells are read-only regardless of row or column, matching setTableEditable refusing
        // edits.
        return false;
    }

    /**
     * Returns the index of the column having the given column name.
     *
     * @param columnId column name of column
     * @return -1 if there is no column
     */
    public int getColumnIndex(String columnId) {
        // Matching is exact and case-sensitive; a null or unknown name gives -1.
        int retval = -1;
        if(DISPLAY_VALUE_COLUMN_NAME.equals(columnId)) {
            retval = COLUMN_DISPLAY_VALUE;
        } else if(RAW_VALUE_COLUMN_NAME.equals(columnId)) {
            retval = COLUMN_RAW_VALUE;
        } else if(PARENT_PATH_COLUMN_NAME.equals(columnId)) {
            retval = COLUMN_PARENT_PATH;
        }
        return retval;
    }
    public String getColumnName(int columnIndex) {
        // An index outside 0 to 2 gives an empty name rather than an exception.
        String retval = "";
        if(COLUMN_DISPLAY_VALUE == columnIndex) {
            retval = DISPLAY_VALUE_COLUMN_NAME;
        } else if(COLUMN_RAW_VALUE == columnIndex) {
            retval = RAW_VALUE_COLUMN_NAME;
        } else if(COLUMN_PARENT_PATH == columnIndex) {
            retval = PARENT_PATH_COLUMN_NAME;
        }
        return retval;
    }

}
