package com.ralnoro.report.models.formats;

import com.ralnoro.report.models.ReportElement;

/**
 * These are the label options of one mapping, written as a parenthesised list.
 */
public class LabelOptions extends ReportElement
{
	/**
	 *  Constructor.
	 */
	public LabelOptions()
	{
		super();
	}
	
	/**
	 *  Constructor.
	 */
	public LabelOptions(String dataType, String decSep, String dig3Sep, String fill, double mult, boolean noEdit, String prefix)
	{
		super();
		setDataType(dataType);
		setDecSep(decSep);
		setDig3Sep(dig3Sep);
		setFill(fill);
		setMult(mult);
		setNoEdit(noEdit);
		setPrefix(prefix);
	}
	
	/**
	 *  Return a string that is the format in PROC FORMAT syntax.
	 */
	public String toString()
	{
		StringBuilder strBuilder = new StringBuilder();
		buildString(strBuilder);
		return strBuilder.toString();
	}
	
	/**
	 *  Build the string and append to the StringBuilder.
	 */
	public void buildString(StringBuilder strBuilder)
	{
		/**
			label-options:
			( DataType= NUMBER |    CHAR |    DATE |    SHORTDATETIME |    LONGDATETIME |
			DecSep= string |
			Dig3Sep= string |
			Fill= string |
			Mult= number |
			NoEdit |
			Prefix= string )
		 */
		strBuilder.append("(");
		
		// Each option is written only when it differs from its default, so a default object writes
		// only "()".
		if (_dataType != null)
		{
			strBuilder.append("DataType=").append(_dataType).append(" ");
		}
		
		// _decSep and _dig3Sep are compared without a null check. Setting either to null,
		// including through the constructor, makes buildString throw NullPointerException.
		if (_decSep.compareTo(".") != 0)
		{
			strBuilder.append("DecSep=").append(_decSep).append(" ");
		}
		
		if (_dig3Sep.compareTo(",") != 0)
		{
			strBuilder.append("Dig3Sep=").append(_dig3Sep).append(" ");
		}
		
		if (_fill != null)
		{
			// Fill and Prefix are wrapped in single quotes. Any quote inside the value is copied
			// as it is, with no escaping.
			strBuilder.append("Fill=").append("'").append(_fill).append("' ");
		}
		
		if (_mult != 1.0)
		{
			// A value of 2.5 is written as "mult=2.5 ", using Java's double-to-string form.
			strBuilder.append("mult=").append(_mult).append(" ");
		}
		
		if (_noEdit == true)
		{
			strBuilder.append("noedit ");
		}
		
		if (_prefix != null)
		{
			strBuilder.append("Prefix=").append("'").append(_prefix).append("' ");
		}
		
		strBuilder.append(new String(")"));
	}
	
	// --------- data-type attribute ---------
    /**
     *  Set the data-type attribute.
     */
    public void setDataType(String dataType)
    {
      _dataType = dataType;
    }
    
    /**
     *  Get the data-type attribute.
     */
    public String getDataType()
    {
      return _dataType;
    }
	
	// --------- decsep attribute ---------
    /**
     *  Set the decsep attribute.
     */
    public void setDecSep(String decSep)
    {
      _decSep = decSep;
    }
    
    /**
     *  Get the decsep attribute.
     */
    public String getDecSep()
    {
      return _decSep;
    }
	
	// --------- dig3sep attribute ---------
    /**
     *  Set the dig3sep attribute.
     */
    public void setDig3Sep(String dig3Sep)
    {
      _dig3Sep = dig3Sep;
    }
    
    /**
     *  Get the dig3sep attribute.
     */
    public String getDig3Sep()
    {
      return _dig3Sep;
    }
	
	// --------- fill attribute ---------
    /**
     *  Set the fill attribute.
     */
    public void setFill(String fill)
    {
      _fill = fill;
    }
    
    /**
     *  Get the fill attribute.
     */
    public String getFill()
    {
      return _fill;
    }
	
	// --------- mult attribute ---------
    /**
     *  Set the mult attribute.
     */
    public void setMult(double mult)
    {
      _mult = mult;
    }
    
    /**
     *  Get the mult attribute.
     */
    public double getMult()
    {
      return _mult;
    }
	
	// --------- noedit attribute ---------
    /**
     *  Set the noedit attribute.
     */
    public void setNoEdit(boolean noEdit)
    {
      _noEdit = noEdit;
    }
    
    /**
     *  Get the noedit attribute.
     */
    public boolean getNoEdit()
    {
      return _noEdit;
    }
	
	// --------- prefix attribute ---------
    /**
     *  Set the prefix attribute.
     */
    public void setPrefix(String prefix)
    {
      _prefix = prefix;
    }
    
    /**
     *  Get the prefix attribute.
     */
    public String getPrefix()
    {
      return _prefix;
    }
		
	/**
	 *  The data-type attribute.
	 */		
	private String _dataType = null;
	
	/**
	 *  The decsep attribute.
	 */		
	private String _decSep = ".";
	
	/**
	 *  The dig3sep attribute.
	 */		
	private String _dig3Sep = ",";
	
	/**
	 *  The fill attribute.
	 */		
	private String _fill = null;
	
	/**
	 *  The mult attribute.
	 */		
	private double _mult = 1.0;
	
	/**
	 *  The noedit attribute.
	 */		
	private boolean _noEdit = false;
	
	/**
	 *  The prefix attribute.
	 */		
	private String _prefix = null;
}
