package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 * Marker is a bean for one annotation marker. Every setter stores its argument as given, with no
 * check for null or for range.
 */
public class Marker extends ViewElement {
	private String _x;
	private String _y;
	private String _z;
	/**
	 * The xC and yC fields are held apart from x and y and are never derived from them. Setting
	 * one pair leaves the other pair as it was.
	 */
	private String _xC;
	private String _yC;
	private String _group;
	private String _category;
	private String _subgroup;
	/**
	 * Each coordinate axis has its own system string, and hSys is kept apart from them. None of
	 * these fields defaults to a value, so each one is null until it is set.
	 */
	private String _xSys;
	private String _ySys;
	private String _zSys;
	private String _hSys;
	private String _markerShape;
	/**
	 * The marker size is a primitive, so it reads 0.0 until it is set, and no setter rejects a
	 * negative value or NaN.
	 */
	private double _markerSize;
	private String _color;
	private String _cBox;
	private String _html;
	/**
	 * The default "B" is the same in every annotation class here, so changing it in one class
	 * makes that class behave differently from the rest.
	 */
	private String _when = "B";

	/**
	 * @return Returns the category.
	 */
	public String getCategory() {
		return _category;
	}

	/**
	 * @return Returns the cBox.
	 */
	public String getCBox() {
		return _cBox;
	}

	/**
	 * @return Returns the color.
	 */
	public String getColor() {
		return _color;
	}

	/**
	 * @return Returns the group.
	 */
	public String getGroup() {
		return _group;
	}

	/**
	 * @return Returns the hSys.
	 */
	public String getHSys() {
		return _hSys;
	}

	/**
	 * @return Returns the html.
	 */
	public String getHtml() {
		return _html;
	}

	/**
	 * @return Returns the markerShape.
	 */
	public String getMarkerShape() {
		return _markerShape;
	}

	/**
	 * @return Returns the markerSize.
	 */
	public double getMarkerSize() {
		return _markerSize;
	}

	/**
	 * @return Returns the subgroup.
	 */
	public String getSubgroup() {
		return _subgroup;
	}

	/**
	 * @return Returns the when.
	 */
	public String getWhen() {
		return _when;
	}

	/**
	 * @return Returns the x.
	 */
	public String getX() {
		return _x;
	}

	/**
	 * @return Returns the xC.
	 */
	public String getXC() {
		return _xC;
	}

	/**
	 * @return Returns the xSys.
	 */
	public String getXSys() {
		return _xSys;
	}

	/**
	 * @return Returns the y.
	 */
	public String getY() {
		return _y;
	}

	/**
	 * @return Returns the yC.
	 */
	public String getYC() {
		return _yC;
	}

	/**
	 * @return Returns the ySys.
	 */
	public String getYSys() {
		return _ySys;
	}

	/**
	 * @return Returns the z.
	 */
	public String getZ() {
		return _z;
	}

	/**
	 * @return Returns the zSys.
	 */
	public String getZSys() {
		return _zSys;
	}

	/**
	 * @param category
	 *            The category to set.
	 */
	public void setCategory(String category) {
		this._category = category;
	}

	/**
	 * @param box
	 *            The cBox to set.
	 */
	public void setCBox(String box) {
		_cBox = box;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setColor(String color) {
		this._color = color;
	}

	/**
	 * @param group
	 *            The group to set.
	 */
	public void setGroup(String group) {
		this._group = group;
	}

	/**
	 * @param system
	 *            The hSys to set.
	 */
	public void setHSys(String system) {
		_hSys = system;
	}

	/**
	 * @param html
	 *            The html to set.
	 */
	public void setHtml(String html) {
		this._html = html;
	}

	/**
	 * @param markerShape
	 *            The markerShape to set.
	 */
	public void setMarkerShape(String markerShape) {
		this._markerShape = markerShape;
	}

	/**
	 * @param markerSize
	 *            The markerSize to set.
	 */
	public void setMarkerSize(double markerSize) {
		this._markerSize = markerSize;
	}

	/**
	 * @param subgroup
	 *            The subgroup to set.
	 */
	public void setSubgroup(String subgroup) {
		this._subgroup = subgroup;
	}

	/**
	 * @param when
	 *            The when to set.
	 */
	public void setWhen(String when) {
		this._when = when;
	}

	/**
	 * @param x
	 *            The x to set.
	 */
	public void setX(String x) {
		this._x = x;
	}

	/**
	 * @param c
	 *            The xC to set.
	 */
	public void setXC(String c) {
		_xC = c;
	}

	/**
	 * @param system
	 *            The xSys to set.
	 */
	public void setXSys(String system) {
		_xSys = system;
	}

	/**
	 * @param y
	 *            The y to set.
	 */
	public void setY(String y) {
		this._y = y;
	}

	/**
	 * @param c
	 *            The yC to set.
	 */
	public void setYC(String c) {
		_yC = c;
	}

	/**
	 * @param system
	 *            The ySys to set.
	 */
	public void setYSys(String system) {
		_ySys = system;
	}

	/**
	 * @param z
	 *            The z to set.
	 */
	public void setZ(String z) {
		this._z = z;
	}

	/**
	 * @param system
	 *            The zSys to set.
	 */
	public void setZSys(String system) {
		_zSys = system;
	}
}
