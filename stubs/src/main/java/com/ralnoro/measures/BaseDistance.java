// Stand-in for the platform's measures part: a distance: a magnitude in a unit (in, cm, mm, pt, pica, px, py, em, ex),
// convertible between units through points (72 per inch; a pixel, across (px) or down (py), is 1/96 inch, an em 12
// points, an ex 6 points).
package com.ralnoro.measures;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseDistance implements java.io.Serializable, Cloneable {
	/** Unit types: physical units and units of the output device. */
	public static final int FIXED_UNITS = 0, DEVICE_UNITS = 1;

	/** A unit: its short and long names, its size in points and its type. */
	protected static class UnitInfo implements java.io.Serializable {
		public final String name;
		public final int id;
		public final double points;
		public final String longName;

		public UnitInfo(String name, int id, double points, String longName) {
			this.name = name;
			this.id = id;
			this.points = points;
			this.longName = longName;
		}
	}

	private static final UnitInfo[] UNITS = {
		new UnitInfo("in", FIXED_UNITS, 72.0, "inches"), new UnitInfo("cm", FIXED_UNITS, 72.0 / 2.54, "centimeters"),
		new UnitInfo("mm", FIXED_UNITS, 72.0 / 25.4, "millimeters"), new UnitInfo("pt", FIXED_UNITS, 1.0, "points"),
		new UnitInfo("pica", FIXED_UNITS, 12.0, "picas"), new UnitInfo("px", DEVICE_UNITS, 0.75, "pixels"), new UnitInfo("py", DEVICE_UNITS, 0.75, "pixels"),
		new UnitInfo("em", DEVICE_UNITS, 12.0, "m-space"), new UnitInfo("ex", DEVICE_UNITS, 6.0, "x-space") };

	private static final Pattern MEASURE = Pattern.compile("([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(.*)");
	protected double magnitude;
	private UnitInfo unit;

	public BaseDistance(double magnitude, String unit) {
		this.magnitude = magnitude;
		initializeUnit(unit);
	}

	/** A distance written as magnitude and unit, e.g. "12.5cm" or "3 in". */
	public BaseDistance(String measure) {
		Matcher m = MEASURE.matcher(measure.trim());
		if (!m.matches()) throw new IllegalArgumentException("not a measure: " + measure);
		this.magnitude = Double.parseDouble(m.group(1));
		initializeUnit(m.group(2));
	}

	/** Sets the unit from its name; an unknown unit is refused. */
	protected void initializeUnit(Object unitName) {
		unit = find(unitName);
		if (unit == null) throw new IllegalArgumentException("unknown unit: " + unitName);
	}

	private static UnitInfo find(Object name) {
		for (UnitInfo u : UNITS)
			if (u.name.equals(name) || u.longName.equals(name)) return u;
		return "pc".equals(name) ? find("pica") : null;
	}

	public boolean validateUnit(String unitName) {
		return find(unitName) != null;
	}

	public double getMagnitude() {
		return magnitude;
	}

	/** The magnitude converted to the given unit. */
	public double getMagnitude(Object unitName) {
		UnitInfo to = find(unitName);
		if (to == null) throw new IllegalArgumentException("unknown unit: " + unitName);
		return unit == to ? magnitude : magnitude * unit.points / to.points;
	}

	public Object getUnit() {
		return unit == null ? null : unit.name;
	}

	public String getUnitName() {
		return unit == null ? null : unit.longName;
	}

	public int getUnitType() {
		return unit == null ? FIXED_UNITS : unit.id;
	}

	public boolean equals(Object o) {
		return o instanceof BaseDistance && o.getClass() == getClass() && ((BaseDistance) o).magnitude == magnitude && Objects.equals(((BaseDistance) o).getUnit(), getUnit());
	}

	public int hashCode() {
		return Double.hashCode(magnitude) * 31 + (getUnit() == null ? 0 : getUnit().hashCode());
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return (magnitude == Math.rint(magnitude) && Math.abs(magnitude) < 1e15 ? Long.toString((long) magnitude) : Double.toString(magnitude)) + getUnit();
	}

}
