package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 * Pie is a bean for one pie-slice annotation. Its angles and radius are plain doubles that are
 * stored as given, with no normalization, so a value of 720 stays 720.
 */
public class Pie extends ViewElement {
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
	private String _hSys;
	/**
	 * This is a line style number, and it starts at 1 through the constructor. The setter accepts
	 * any int value.
	 */
	private int _pieLineStyle;
	private double _radius;
	private double _startAngle;
	private double _rotate;
	private String _color;
	private String _pattern;
	private String _html;
	private String _when = "B";

	/**
	 * The constructor repeats the field default for _when. It also sets the line style to 1 and
	 * the radius to 1, where a primitive field left alone would read 0.
	 */
	public Pie() {
		_pieLineStyle = 1;
		// Without this line the radius would start at 0.0. It is 1 here to match the default
		// radius in PieCenter.
		_radius = 1;
		_startAngle = 0.0;
		_rotate = 0.0;
		// This line repeats the field initializer on purpose. Removing either line alone keeps the
		// default at "B".
		_when = "B";
	}

	/**
	 * @return Returns the category.
	 */
	public String getCategory() {
		return _category;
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
	 * @return Returns the pattern.
	 */
	public String getPattern() {
		return _pattern;
	}

	/**
	 * @return Returns the pieLineStyle.
	 */
	public int getPieLineStyle() {
		return _pieLineStyle;
	}

	/**
	 * @return Returns the radius.
	 */
	public double getRadius() {
		return _radius;
	}

	/**
	 * @return Returns the rotate.
	 */
	public double getRotate() {
		return _rotate;
	}

	/**
	 * @return Returns the startAngle.
	 */
	public double getStartAngle() {
		return _startAngle;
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
	 * @param pattern
	 *            The pattern to set.
	 */
	public void setPattern(String pattern) {
		this._pattern = pattern;
	}

	/**
	 * @param pieLineStyle
	 *            The pieLineStyle to set.
	 */
	public void setPieLineStyle(int pieLineStyle) {
		this._pieLineStyle = pieLineStyle;
	}

	/**
	 * @param radius
	 *            The radius to set.
	 */
	public void setRadius(double radius) {
		this._radius = radius;
	}

	/**
	 * @param rotate
	 *            The rotate to set.
	 */
	public void setRotate(double rotate) {
		this._rotate = rotate;
	}

	/**
	 * @param startAngle
	 *            The startAngle to set.
	 */
	public void setStartAngle(double startAngle) {
		this._startAngle = startAngle;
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
