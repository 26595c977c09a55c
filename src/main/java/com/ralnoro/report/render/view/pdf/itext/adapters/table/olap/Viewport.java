/*
 * Holds the row and column bounds of a table window as plain ints, with accessors, a column-count
 * helper and a shallow copy.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

public class Viewport implements Cloneable {

	private int _startColumn;
	private int _startRow;
	/**
	 * Stays -1 until an end row is set.
	 */
	private int _endRow = -1;
	private int _endColumn;

	Viewport() {}

	public int getStartColumn() {
		return _startColumn;
	}

	public void setStartColumn(int startColumn) {
		_startColumn = startColumn;
	}

	public void setStartRow(int startRow) {
		_startRow = startRow;
	}

	public int getStartRow() {
		return _startRow;
	}
	
	public void setEndRow(int endRow) {
		_endRow = endRow;
	}
	
	public int getEndRow() {
		return _endRow;
	}

	public void setEndColumn(int endColumn) {
		_endColumn = endColumn;
	}
	

	public int getEndColumn() {
		return _endColumn;
	}

	/**
	 * Plain difference of the two bounds: start 3 and end 7 give 4.
	 */
	protected int getFitColumnCount() {
		return getEndColumn() - getStartColumn();
	}
	
	/**
	 * Object.clone copies the four int fields, so the copy is independent; the exception cannot
	 * arise because the class implements Cloneable, and would be rethrown unchecked.
	 */
	protected Object clone() {
		Object shallowClone = null;
		try {
			shallowClone = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return shallowClone;
	}

	public String toString() {
		return new StringBuffer()
				.append("(startRow=")
				.append(_startRow)
				.append(", startColumn=")
				.append(_startColumn)
				.append(", endRow=")
				.append(_endRow)
				.append(", endColumn=")
				.append(_endColumn)
				.append(")")
				.toString();
	}
}
