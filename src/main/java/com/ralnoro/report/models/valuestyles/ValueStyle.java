/*
 * Holds the styling settings for one report value as a mutable bean: the value and how it is used,
 * a style element name, and marker, line and fill settings. Each setting is read and written
 * through a plain getter and setter pair with no checks. Nearly every setting is kept as text, so
 * colors, sizes and thicknesses are stored exactly as given and never parsed; only formattedValue
 * is a boolean. Extending ReportElement lets an instance sit in a ValueStyles list, which sets its
 * parent when it is added.
 */
package com.ralnoro.report.models.valuestyles;

import com.ralnoro.report.models.ReportElement;

public class ValueStyle
extends ReportElement
{
	public String getFillAltColor()
	{
		return fillAltColor;
	}

	public void setFillAltColor(String newValue)
	{
		fillAltColor = newValue;
	}

	public String getFillColor()
	{
		return fillColor;
	}

	public void setFillColor(String newValue)
	{
		fillColor = newValue;
	}

	public String getFillFile()
	{
		return fillFile;
	}

	public void setFillFile(String newValue)
	{
		fillFile = newValue;
	}

	public String getFillGradientEndColor()
	{
		return fillGradientEndColor;
	}

	public void setFillGradientEndColor(String newValue)
	{
		fillGradientEndColor = newValue;
	}

	public String getFillGradientNeutralColor()
	{
		return fillGradientNeutralColor;
	}

	public void setFillGradientNeutralColor(String newValue)
	{
		fillGradientNeutralColor = newValue;
	}

	public String getFillGradientStartColor()
	{
		return fillGradientStartColor;
	}

	public void setFillGradientStartColor(String newValue)
	{
		fillGradientStartColor = newValue;
	}

	public String getFillGradientTransparency()
	{
		return fillGradientTransparency;
	}

	public void setFillGradientTransparency(String newValue)
	{
		fillGradientTransparency = newValue;
	}

	public String getFillGradientType()
	{
		return fillGradientType;
	}

	public void setFillGradientType(String newValue)
	{
		fillGradientType = newValue;
	}

	public String getFillImageFitStyle()
	{
		return fillImageFitStyle;
	}

	public void setFillImageFitStyle(String newValue)
	{
		fillImageFitStyle = newValue;
	}

	public String getFillPattern()
	{
		return fillPattern;
	}

	public void setFillPattern(String newValue)
	{
		fillPattern = newValue;
	}

	public String getFillType()
	{
		return fillType;
	}

	public void setFillType(String newValue)
	{
		fillType = newValue;
	}

	/**
	 * Unlike the other accessors this returns a primitive, so an instance that was never set
	 * reports false rather than null.
	 */
	public boolean getFormattedValue()
	{
		return formattedValue;
	}

	public void setFormattedValue(boolean newValue)
	{
		formattedValue = newValue;
	}

	public String getLineColor()
	{
		return lineColor;
	}

	public void setLineColor(String newValue)
	{
		lineColor = newValue;
	}

	public String getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(String newValue)
	{
		lineStyle = newValue;
	}

	public String getLineThickness()
	{
		return lineThickness;
	}

	public void setLineThickness(String newValue)
	{
		lineThickness = newValue;
	}

	public String getMarkerColor()
	{
		return markerColor;
	}

	public void setMarkerColor(String newValue)
	{
		markerColor = newValue;
	}

	public String getMarkerSize()
	{
		return markerSize;
	}

	public void setMarkerSize(String newValue)
	{
		markerSize = newValue;
	}

	public String getMarkerSymbol()
	{
		return markerSymbol;
	}

	public void setMarkerSymbol(String newValue)
	{
		markerSymbol = newValue;
	}

	public String getStyleElement()
	{
		return styleElement;
	}

	public void setStyleElement(String newValue)
	{
		styleElement = newValue;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String newValue)
	{
		value = newValue;
	}

	public String getValueUsage()
	{
		return valueUsage;
	}

	public void setValueUsage(String newValue)
	{
		valueUsage = newValue;
	}

	/**
	 * Every String field starts null and stays null until its setter runs; setters accept null or
	 * any text, so readers of these values must cope with missing or malformed settings.
	 */
	private String value;
	private String valueUsage;
	private boolean formattedValue;
	private String styleElement;
	private String markerColor;
	private String markerSymbol;
	private String markerSize;
	private String lineColor;
	private String lineStyle;
	private String lineThickness;
	/**
	 * The fill settings are independent: nothing here ties fillType to which of the color, file,
	 * gradient or pattern fields are filled in.
	 */
	private String fillColor;
	private String fillAltColor;
	private String fillFile;
	private String fillGradientStartColor;
	private String fillGradientNeutralColor;
	private String fillGradientEndColor;
	private String fillGradientType;
	private String fillGradientTransparency;
	private String fillImageFitStyle;
	private String fillPattern;
	private String fillType;

}
