/*
 * Extends the tree tuple element with the table label it was built from, flags for being stacked
 * or a row header, and a data column count; setting the table label also stores its unformatted
 * text through the inherited setLabel.
 */
package com.ralnoro.report.render.data;

import com.ralnoro.report.models.table.Label;

import java.util.Iterator;
import java.util.List;

/**
 * Represents the labels associated with a tuple.
 *
 */
public class LabelledTupleElement extends TreeTupleElement {
	private Label _romLabel;
	private boolean _isStacked;
	private boolean _isRowHeader;
	/**
	 * Starts at one, so an element whose count is never set reports a single data column.
	 */
	private int _dataColumnCount = 1;
	
	public LabelledTupleElement(final String uniqueLevelName) {
		super(uniqueLevelName);
	}
	
	/**
	 * The text label becomes the string forms of the rich text elements joined in order, so an
	 * empty element list gives an empty label and a null label throws.
	 */
	public void setROMLabel(Label romLabel) {
		_romLabel = romLabel;
		StringBuffer sb = new StringBuffer();
		
		// strip off any formatting
		List richTextElements = _romLabel.getRichTextElements();
		for (Iterator iter = richTextElements.iterator(); iter.hasNext();) {
			Object rtElm = iter.next();
			sb.append(rtElm);
		}
		
		setLabel(sb.toString());
	}

	public Label getROMLabel() {
		return _romLabel;
	}
	
	public void setStacked(boolean isStacked) {
		_isStacked = isStacked;
	}
	
	public boolean isStacked() {
		return _isStacked;
	}
	
	public void setRowHeader(boolean isRowHeader) {
		_isRowHeader = isRowHeader;
	}
	
	public boolean isRowHeader() {
		return _isRowHeader;
	}

	/**
	 * Gets the debug information regarding this tuple element.
	 *
	 * @return the debug text info.
	 */
	protected String toInformativeString() {
		final StringBuffer str = new StringBuffer();
		str.append(super.toInformativeString());
		str.append(" stacked= ").append(_isStacked); //$NON-NLS-1$
		str.append(", rowHeader= ").append(_isRowHeader); //$NON-NLS-1$
		str.append(", dataColumns= ").append(_dataColumnCount); //$NON-NLS-1$

		return str.toString();
	}

	/**
	 * @return dataColumnCount
	 */
	public int getDataColumnCount() {
		return _dataColumnCount;
	}

	/**
	 * @param dataColumnCount dataColumnCount
	 */
	public void setDataColumnCount(final int dataColumnCount) {
		_dataColumnCount = dataColumnCount;
	}
}
