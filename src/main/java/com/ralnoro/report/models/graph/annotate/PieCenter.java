package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 * PieCenter has the same position fields as Move, plus a radius. It has no angles and no style
 * fields.
 */
public class PieCenter extends ViewElement {

	private String _x;
	private String _y;
	private String _z;
	private String _xC;
	private String _yC;
	private String _group;
	private String _category;
	private String _subgroup;
	private String _xSys;
	private String _ySys;
	private String _zSys;
	/**
	 * The radius defaults to 1.0, the same value the Pie constructor uses, and the setter accepts
	 * any double.
	 */
	private double _radius = 1.0;
	/**
	 * The default is the same "B" that the other annotation classes use.
	 */
	private String _when = "B";

	/**
	 * @return Returns the category.
	 */
	public String getCategory() {
		return _category;
	}

	/**
	 * @return Returns the group.
	 */
	public String getGroup() {
		return _group;
	}

	/**
	 * @return Returns the radius.
	 */
	public double getRadius() {
		return _radius;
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
	 * @param group
	 *            The group to set.
	 */
	public void setGroup(String group) {
		this._group = group;
	}

	/**
	 * @param radius
	 *            The radius to set.
	 */
	public void setRadius(double radius) {
		this._radius = radius;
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
