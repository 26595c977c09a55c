package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;

/**
 * Provides the ability to place a cell in the grid that will render nothing.
 */
public class EmptyGridCell implements VisualElementInterface,
	GriddedLayoutDecoratorInterface {
    public EmptyGridCell() {
	// Do nothing
    }

    /**
     * Creates an empty cell at the given position in the table.
     * 
     * @param r -
     *            row index of this element in the table.
     * @param c -
     *            column index of this element in the table.
     */
    public EmptyGridCell(int r, int c) {
	setRow(r);
	setColumn(c);
    }

    public Length getHeight() {
	return _height;
    }

    /**
     * Set the height of the cell.
     * 
     * @param height -
     *            height of the cell
     */
    public void setHeight(Length height) {
	_height = height;
    }

    public Length getWidth() {
	return _width;
    }

    /**
     * Set the width of the cell.
     * 
     * @param width -
     *            width of the cell.
     */
    public void setWidth(Length width) {
	_width = width;
    }

    public int getRow() {
	return _row;
    }

    /**
     * Set the row in the table that this element is placed.
     * 
     * @param row -
     *            row index of this element in the table.
     */
    public void setRow(int row) {
	_row = row;
    }

    public int getColumn() {
	return _column;
    }

    /**
     * Set the column in the table that this element is placed.
     * 
     * @param column -
     *            column index of this element in the table.
     */
    public void setColumn(int column) {
	_column = column;
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.itext.VisualElementInterface#isDone()
     */
    public boolean isDone() {
	// There is never anything left to render, so the cell counts as finished at once.
	return true;
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.itext.VisualElementInterface#write(com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface,
     *      com.ralnoro.report.render.view.pdf.itext.Rectangle)
     */
    public Rectangle write(RenderingContextInterface rci, Rectangle freeSpace)
	    throws ReportRenderException {
	// Draws nothing and returns an empty rectangle based on the free space, so no room is taken
	// from the page.
	return Rectangle.newEmptyRectangleBasedOn(freeSpace);
    }

    /**
     * Returns itself as the decorator.
     * 
     * @see com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecoratorInterface#getLayoutDecorator()
     */
    public GriddedLayoutDecoratorInterface getLayoutDecorator() {
	// The cell acts as its own grid placement decorator.
	return this;
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.itext.VisualElementInterface#getDimensions(com.ralnoro.report.render.view.pdf.itext.Rectangle)
     */
    public Rectangle getDimensions(Rectangle freeSpace)
	    throws ReportRenderException {
	checkSize();
	// Both sides are converted to points before the rectangle is built, whatever unit they were
	// set in.
	float width = (float) _width.getMagnitude(Distance.UNIT_POINT_NAME);
	float height = (float) _height.getMagnitude(Distance.UNIT_POINT_NAME);
	Rectangle size = new Rectangle(width, height);
	return size.ceil();
    }

    /**
     * Replaces a null width or height left by the setters with a zero-point length, so the later
     * getMagnitude calls never see null.
     */
    private void checkSize() {
	if (_width == null) {
	    _width = EMPTY_LENGTH;
	}
	if (_height == null) {
	    _height = EMPTY_LENGTH;
	}
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutInterface#getColumnSpan()
     */
    public int getColumnSpan() {
	return 1;
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutInterface#setColumnSpan(int)
     */
    public void setColumnSpan(int columnSpan) {
	// An empty cell always spans exactly one column and one row; changing either span throws.
	throw new UnsupportedOperationException("The method is not supported!");
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutInterface#setRowSpan(int)
     */
    public void setRowSpan(int rowSpan) {
	throw new UnsupportedOperationException("The method is not supported!");
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutInterface#getRowSpan()
     */
    public int getRowSpan() {
	return 1;
    }

    public boolean isPartOfLongPage() {
	return false;
    }

    public boolean isPartOfWidePage() {
	return false;
    }

    /**
     * Scales the width and height of the cell once; a factor of 1 is ignored.
     * 
     * @see com.ralnoro.report.render.view.pdf.itext.VisualElementInterface#applyScaling(float)
     */
    public void applyScaling(float scaleX) {
	// The _isScaled flag makes scaling happen at most once, so calling this again never compounds
	// the factor, even with a different value.
	if (scaleX == 1.0f || _isScaled) {
	    return;
	}

	checkSize();
	// Scaling keeps each length's own unit; only the magnitude is multiplied, so a 10-point width
	// with factor 0.5 becomes 5 points.
	_width = new Length(_width.getMagnitude() * scaleX, _width.getUnitName());
	_height = new Length(_height.getMagnitude() * scaleX, _height.getUnitName());
	_isScaled = true;
    }

    /**
     * True when either side is greater than zero; a null side counts as having no size.
     */
    public boolean hasMagnitude() {
	return (_height != null && _height.getMagnitude() > 0) ||
		(_width != null && _width.getMagnitude() > 0);
    }

    public float calculateScaleFactor(Rectangle freespace)
	    throws ReportRenderException {
	// Calling this always throws UnsupportedOperationException.
	throw new UnsupportedOperationException();
    }

    public boolean hasPageBreak() {
	return false;
    }

    private int _row = 0;
    private int _column = 0;
    /**
     * Both sizes start at zero points, so an untouched cell measures 0 x 0.
     */
    private Length _height = EMPTY_LENGTH;
    private Length _width = EMPTY_LENGTH;
    private boolean _isScaled = false;
    private final static Length EMPTY_LENGTH = new Length(0,
	    Distance.UNIT_POINT_NAME.toString());
}
