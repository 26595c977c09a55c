package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 * PieXY holds no coordinates of its own. It has only a start angle, a radius multiplier and a
 * timing flag.
 */
public class PieXY extends ViewElement {

	private double _startAngle = 0.0;
	/**
	 * The multiplier starts at 1.0. A multiplier of 0 or below is not rejected here.
	 */
	private double _radiusMultiplier = 1.0;
	private String _when = "B";

	/**
	 * @return Returns the radiusMultiplier.
	 */
	public double getRadiusMultiplier() {
		return _radiusMultiplier;
	}

	/**
	 * @return Returns the startAngle.
	 */
	public double getStartAngle() {
		return _startAngle;
	}

	/**
	 * @return Returns the when.
	 */
	public String getWhen() {
		return _when;
	}

	/**
	 * @param radiusMultiplier
	 *            The radiusMultiplier to set.
	 */
	public void setRadiusMultiplier(double radiusMultiplier) {
		this._radiusMultiplier = radiusMultiplier;
	}

	/**
	 * @param startAngle
	 *            The startAngle to set.
	 */
	public void setStartAngle(double startAngle) {
		this._startAngle = startAngle;
	}

	/**
	 * @param when
	 *            The when to set.
	 */
	public void setWhen(String when) {
		this._when = when;
	}

}
