package com.ralnoro.report.models.graph.annotate;

/**
 * Defines a vertex point for a <link>Polygons</link> annotation object
 */
public class Vertex extends BaseAnnotate {
	/**
	 * Vertex extends BaseAnnotate, not ViewElement, and it has no timing flag of its own.
	 */
	private String _x;
	private String _y;
	private String _z;
	private String _xC;
	private String _yC;
	private String _group;
	private String _category;
	private String _subgroup;
	/**
	 * The per-axis system strings are null until they are set. Each vertex carries its own values
	 * and takes none from the parent polygon.
	 */
	private String _xSys;
	private String _ySys;
	private String _zSys;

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
	 * @return Returns the subgroup.
	 */
	public String getSubgroup() {
		return _subgroup;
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
	 * @param subgroup
	 *            The subgroup to set.
	 */
	public void setSubgroup(String subgroup) {
		this._subgroup = subgroup;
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
