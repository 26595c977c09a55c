/*
 * Describes one variable with a label, encoding, variable type and SAS format, each a plain
 * settable string.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;

public class Variable extends ReportElement
{
	public final static String TEXT = "Text";
	public final static String BASE64 = "Base64";
	public final static String STRING = "String";
	public final static String NUMERIC = "Numeric";
	public final static String MAPWKB = "MapWKB";
	
	public Variable()
	{
		super();
		// Encoding starts as TEXT and _variableType below starts as STRING, so both getters return
		// those defaults until set, while the label and SAS format stay null.
		_encoding = TEXT;
	}
        
	public void setLabel(String label)
	{
		_label = label;
	}
	
	public String getLabel()
	{
		return _label;
	}

	public void setEncoding(String encoding)
	{
		_encoding = encoding;
	}
	
	public String getEncoding()
	{
		return _encoding;
	}
       
	public void setVariableType(String variableType)
	{
		_variableType = variableType;
	}
	
	public String getVariableType()
	{
		return _variableType;
	}
	
	public void setSASFormat(String sasFormat)
	{
		_sasFormat = sasFormat;
	}
		
	public String getSASFormat()
	{
		return _sasFormat;
	}
	private String _label;
	private String _encoding;
	private String _variableType = STRING;
	private String _sasFormat;
}
