package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Polygons extends ViewElement {

	/**
	 * The field is a VertexList, so every vertex inserted through add(int, Object) has its parent
	 * set to this Polygons before it is stored.
	 */
	private List _vertices = new VertexList();
	private String _fillColor;
	private String _pattern;
	private String _lineColor;
	/**
	 * Line style and line size both start at 1, not at the primitive 0.
	 */
	private int _lineStyle = 1;
	private int _lineSize = 1;
	private String _html;
	private String _when = "B";

	/**
	 * @return Returns the fillColor.
	 */
	public String getFillColor() {
		return _fillColor;
	}

	/**
	 * @return Returns the html.
	 */
	public String getHtml() {
		return _html;
	}

	/**
	 * @return Returns the lineColor.
	 */
	public String getLineColor() {
		return _lineColor;
	}

	/**
	 * @return Returns the lineSize.
	 */
	public int getLineSize() {
		return _lineSize;
	}

	/**
	 * @return Returns the lineStyle.
	 */
	public int getLineStyle() {
		return _lineStyle;
	}

	/**
	 * @return Returns the pattern.
	 */
	public String getPattern() {
		return _pattern;
	}

	/**
	 * @return Returns the when.
	 */
	public String getWhen() {
		return _when;
	}

	/**
	 * @param fillColor
	 *            The fillColor to set.
	 */
	public void setFillColor(String fillColor) {
		this._fillColor = fillColor;
	}

	/**
	 * @param html
	 *            The html to set.
	 */
	public void setHtml(String html) {
		this._html = html;
	}

	/**
	 * @param lineColor
	 *            The lineColor to set.
	 */
	public void setLineColor(String lineColor) {
		this._lineColor = lineColor;
	}

	/**
	 * @param lineSize
	 *            The lineSize to set.
	 */
	public void setLineSize(int lineSize) {
		this._lineSize = lineSize;
	}

	/**
	 * @param lineStyle
	 *            The lineStyle to set.
	 */
	public void setLineStyle(int lineStyle) {
		this._lineStyle = lineStyle;
	}

	/**
	 * @param pattern
	 *            The pattern to set.
	 */
	public void setPattern(String pattern) {
		this._pattern = pattern;
	}

	/**
	 * @param when
	 *            The when to set.
	 */
	public void setWhen(String when) {
		this._when = when;
	}

	/**
	 * @return Returns the vertices.
	 */
	public List getVertices() {
		return _vertices;
	}

	/**
	 * Returns the inherited children followed by the vertices.
	 */
	@Override
	public List getChildren() {
		// Vertices are appended after the inherited children, so any walk over the children visits
		// the vertices last.
		List children = super.getChildren();
		appendToList(children, _vertices);
		return children;
	}

	private final class VertexList extends ReportElementList {
		/**
		 * @see java.util.List#add(int,
		 *      java.lang.Object)
		 */
		@Override
		public void add(int index, Object element) {
			((Vertex) element).setParent(Polygons.this);
			super.add(index, element);
		}
	}
}
