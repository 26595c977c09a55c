package com.ralnoro.report.render.view.pdf.itext.layout;

/**
 * Adjusts the span of an element
 *   when a row/column is deleted
 */
public class SpanElement {
	
	private GriddedLayoutDecoratorInterface _griddedLayoutDecorator = null;
	/**
	 * Copied once from the decorator; later deletions compare against these copies, which each
	 * deletion at or before the element shifts down by one.
	 */
	private int _column = 0;
	private int _row = 0;

	public SpanElement(GriddedLayoutDecoratorInterface griddedLayoutDecorator) {
		_griddedLayoutDecorator = griddedLayoutDecorator;
		
		_column = griddedLayoutDecorator.getColumn();
		_row = griddedLayoutDecorator.getRow();
	}

	private void decreaseColumn(){
		_column--;
	}
	
	private void decreaseRow(){
		_row--;
	}
		
	/**
	 * Updates the column span of _griddedLayoutDecorator if necessary
	 * @param deletedCol	the index of the deleted column
	 */
	public void updateColumnSpan(int deletedCol) {
		
		if (_column < deletedCol) {// column is to the _left of deletedCol

			// check if element spans over deleted col
			if ((_column + _griddedLayoutDecorator.getColumnSpan()) > deletedCol) {
				
				// Example: column 1 with span 3 covers 1 to 3, so deleting column 2 gives span 2;
				// deleting column 4 changes nothing.
				_griddedLayoutDecorator.setColumnSpan(_griddedLayoutDecorator.getColumnSpan() - 1);
				
			}

		} 
		else {// _column >= deletedCol -> move element to the _left
			// Also reached when deletedCol equals _column, so the element's own first column
			// counts as deleted.
			decreaseColumn();
		}

	}

	/**
	 * Updates the row span of _griddedLayoutDecorator if necessary
	 * @param deletedRow	the index of the deleted row
	 */
	public void updateRowSpan(int deletedRow) {
		
		if (_row < deletedRow) {// row is above deletedRow

			// check if element spans over deleted row
			if ((_row + _griddedLayoutDecorator.getRowSpan()) > deletedRow) {
				
				_griddedLayoutDecorator.setRowSpan(_griddedLayoutDecorator.getRowSpan() - 1);
			}

		} 
		else {// _row >= deletedRow -> move element to the top
			decreaseRow();
		}

	}
}
