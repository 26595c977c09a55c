package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.measures.Distance;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.LayoutUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.util.Properties;

/**
 * <code>EmptyGridCell</code> Objects are inserted by the
 * <code>ElementGridSorter</code> into positions corresponding to the grid for
 * which there are no cells.
 * 
 */
public class EmptyGridCell implements VisualComponentInterface,
		LayoutCellInterface {

	private final int _row;
	private final int _column;
	private Distance _height = null;
	private Distance _width = null;
	private String _styleClassName = null;

	/**
	 * Creates and instance of <code>EmptyGridCell</code> at coordinate (0,0).
	 * 
	 */
	public EmptyGridCell() {
		// The no-argument form places the cell at (0, 0), which lies outside the 1-based grid
		// coordinates that the sorter assigns.
		this(0, 0);
	}

	/**
	 * Creates and instance of <code>EmptyGridCell</code> with specified
	 * coordinates.
	 * 
	 * @param row
	 *            The grid row coordinate in which to place the empty element.
	 * @param column
	 *            The grid column coordinate in which to place the empty
	 *            element.
	 */
	public EmptyGridCell(int row, int column) {
		_row = row;
		_column = column;
	}

	/**
	 * Return the height of the empty spot in the grid.
	 * 
	 * @return The height.
	 */
	public Distance getHeight() {
		return _height;
	}

	/**
	 * Set the height of the empty spot in the grid.
	 * 
	 * @param height
	 *            The new value of the empty spot height.
	 */
	public void setHeight(Distance height) {
		_height = height;
	}

	/**
	 * Return the width of the empty spot in the grid.
	 * 
	 * @return The width.
	 */
	public Distance getWidth() {
		return _width;
	}

	/**
	 * Set the width of the empty spot in the grid.
	 * 
	 * @param width
	 *            The new value of the empty spot width.
	 */
	public void setWidth(Distance width) {
		_width = width;
	}

	/**
	 * Return the grid row in which this element lives.
	 * 
	 * @return The row number.
	 */
	public int getRow() {
		return _row;
	}

	/**
	 * Return the grid column in which this element lives.
	 * 
	 * @return The column number.
	 */
	public int getColumn() {
		return _column;
	}

	/**
	 * Get the style class name
	 * 
	 * @return The style class name.
	 */
	public String getStyleClassName() {
		return _styleClassName;
	}

	/**
	 * Set the style class name.
	 * 
	 * @param styleClassName
	 *            The style class name.
	 */
	public void setStyleClassName(String styleClassName) {
		_styleClassName = styleClassName;
	}

	/**
	 * Register the CSS height and width styles for this cell.
	 * 
	 * @param styleManager
	 *            The style manager
	 * @param sectionIndex
	 *            The section/panel index
	 */
	public void applyStyles(StyleManager styleManager, int sectionIndex) {
		Properties styleProperties = new Properties();

		if (getHeight() != null) {
			styleProperties.setProperty("height",
					LayoutUtil.correctMeasure(getHeight()));
		}

		if (getWidth() != null) {
			styleProperties.setProperty("width",
					LayoutUtil.correctMeasure(getWidth()));
		}

		// A class is registered only when the cell has a height or width. A null class name later
		// makes write emit a bare <td>, and makes trimColumns treat the cell as having no content.
		if (styleProperties.size() > 0) {
			String styleClassName = styleManager
					.registerStyleClassContentAutoName(styleProperties,
							sectionIndex);
			setStyleClassName(styleClassName);
		}
	}

	public void write(RenderingContextInterface context)
			throws ReportRenderException {

		StringBuffer outputBuffer = new StringBuffer("<td");

		if (getStyleClassName() != null) {
			outputBuffer.append(" class=\"");
			outputBuffer.append(getStyleClassName());
			outputBuffer.append("\"");
		}
		// The cell always writes a table cell with no content, only a newline between the tags.
		outputBuffer.append(">\n</td>\n");
		try {
			context.getWriter().write(outputBuffer.toString());
		} catch (IOException e) {
			// An I/O failure from the writer is wrapped in ReportRenderException, which keeps the
			// original exception as the cause.
			throw new ReportRenderException(e, RB
					.getStringResource("EmptyGridCell.write.IO.txt"));
		}
	}// end write
}
