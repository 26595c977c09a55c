package com.ralnoro.apps.citation.model.rom2.editor;

/**
 * A cell, or block of cells, of the section editor's layout grid where a visual element can be
 * dropped: its position and spans (0-based), and the element it holds (0 when empty). Drop zones
 * are ordered by row, then column.
 */
public class DropZone implements Comparable {

    private int _row;
    private int _column;
    private int _rowSpan;
    private int _columnSpan;
    private int _element;
    private boolean _empty;

    /**
     * element and empty are set independently; nothing here keeps them consistent.
     */
    public DropZone(int row, int column, int rowSpan, int columnSpan, int element, boolean empty) {
        _row = row;
        _column = column;
        _rowSpan = rowSpan;
        _columnSpan = columnSpan;
        _element = element;
        _empty = empty;
    }

    public int getRow() {
        return _row;
    }

    public void setRow(int row) {
        _row = row;
    }

    public int getColumn() {
        return _column;
    }

    public void setColumn(int column) {
        _column = column;
    }

    public int getRowSpan() {
        return _rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        _rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return _columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        _columnSpan = columnSpan;
    }

    public int getElement() {
        return _element;
    }

    public void setElement(int element) {
        _element = element;
    }

    public boolean isEmpty() {
        return _empty;
    }

    public void setEmpty(boolean empty) {
        _empty = empty;
    }

    /** 0 for a zone at the same position; the order is by row, then column. */
    public int compareTo(DropZone other) {
        // Only row and column are compared, so zones with different spans or elements at one cell
        // compare as 0. For example, (1,5) before (2,0) gives 1 - 2 = -1.
        return _row != other._row ? _row - other._row : _column - other._column;
    }

    public int compareTo(Object other) {
        // Raw Comparable entry point; an argument that is not a DropZone throws
        // ClassCastException.
        return compareTo((DropZone) other);
    }

    public String toString() {
        // For example "DropZone(0,1 span 1x2, element 3)" or "DropZone(2,0 span 1x1, empty)".
        return "DropZone(" + _row + "," + _column + " span " + _rowSpan + "x" + _columnSpan
            + (_empty ? ", empty" : ", element " + _element) + ")";
    }
}
