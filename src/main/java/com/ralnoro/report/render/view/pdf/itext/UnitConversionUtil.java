/*
 * Converts CSS-like length strings such as "12px", "10mm" or "2in" into PDF points, assuming 72
 * points and 96 pixels per inch. getPointSize splits a string into a numeric magnitude and a
 * lowercased unit suffix, then converts by unit, leaving unknown units unchanged. getDistance
 * instead returns the parsed number and raw unit as a Distance, without converting.
 */
package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Utility methods for unit conversions used in the PdfRenderer.
 * 
 */
public class UnitConversionUtil {

	/*******************************************************************************************
	* Constants
	*/

	public final static float POINTS_PER_INCH = 72.0f;

	/**
	 * Pixels per inch assumed when converting between pixels and points.
	 */
	public final static float PIXELS_PER_INCH = 96.0f;
	public final static float MM_PER_INCH = 25.4f;

	/**
	 * 1mm = 2.8346457pt
	 */
	public final static float POINTS_PER_MM = 2.8346457f;

	/*******************************************************************************************
	* Methods
	*/
	private UnitConversionUtil() {
		super();
	}

	/**
	 * Convert pixels to pdf points.
	 */
	public static float pixelsToPoints(float input) {
		// For example, 96 px gives 72 pt and 16 px gives 12 pt.
		return input * POINTS_PER_INCH / PIXELS_PER_INCH;
	}

	/**
	 * Convert points into pixels (see PIXELS_PER_INCH !).
	 */
	public static float pointToPixels(float input) {
		return input * PIXELS_PER_INCH / POINTS_PER_INCH;
	}

	public static float inchesToPoint(float input) {
		return input * POINTS_PER_INCH;
	}

	public static float mmToPoint(float input) {
		return input * POINTS_PER_MM;
	}

	/**
	 * The magnitude is parsed with the default locale's NumberFormat, which reads the leading
	 * number and stops at the suffix. "12px" gives 9, "10mm" gives about 28.35, "auto" gives 0,
	 * and "pt", "%" or unknown units return the bare number.
	 */
	public final static float getPointSize(String fontSize) {
		float size = getMagnitude(fontSize);
		String unit = getUnit(fontSize);
		if (unit != null) {
			if (unit.equals("px")) {
				size = UnitConversionUtil.pixelsToPoints(size);
			} else if (unit.equals("mm")) {
				size = UnitConversionUtil.mmToPoint(size);
			} else if (unit.equals("in")) {
				size = UnitConversionUtil.inchesToPoint(size);
			}
		}
		return size;
	}

	/**
	 * The unit is everything from the first letter or percent sign, lowercased, or null when there
	 * is none; in that case the number is taken as points.
	 */
	private static String getUnit(String s) {
		int length = s.length();
		String units = null;
		for (int i = 0; i < length; i++) {
			char element = s.charAt(i);
			if (Character.isLetter(element) || element == '%') {
				units = s.substring(i).toLowerCase();
				break;
			}
		}
		return units;
	}

	/**
	 * "auto" maps to 0; on a parse failure a warning is logged and the initial value is returned.
	 */
	private static float getMagnitude(String s) {
		float num = 9;
		if (s.equalsIgnoreCase("auto")) {
			num = 0f;
		} else {

			try {
				num = NumberFormat.getInstance().parse(s).floatValue();
			} catch (ParseException e) {
				String errMsg = RenderTextResourceBundle.getStringResource("UnitConversionUtil.getMagnitude.ParseException.txt");
				Logger.warn(errMsg, UnitConversionUtil.class, e);
			}
		}
		return num;
	}

	/**
	 * Unlike getPointSize, this keeps the unit's original case, defaults to "px" when there is no
	 * unit, does no conversion, and lets parse failures propagate to the caller.
	 */
	public static Distance getDistance(String s) throws ParseException {
		double num = 0;
		String units = "px";
		try {
			num = NumberFormat.getInstance().parse(s).doubleValue();
			int length = s.length();
			for (int i = 0; i < length; i++) {
				char element = s.charAt(i);
				if (Character.isLetter(element) || element == '%') {
					units = s.substring(i);
					break;
				}
			}
		} catch (ParseException e) {
			throw e;
		}

		return new Distance(num, units);
	}

}
