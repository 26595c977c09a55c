package com.ralnoro.report.models.formats;

import com.ralnoro.report.models.ReportElement;

/**
 * These are the name options of a format. An option is written only when it differs from its field
 * default.
 */
public class NameOptions extends ReportElement
{
	/**
	 *  Constructor.
	 */
	public NameOptions()
	{
		super();
	}
	
	/**
	 *  Constructor.
	 */
	public NameOptions(int defaultWidth, double fuzz, int max, int min, boolean multiLabel, boolean notSorted, boolean round)
	{
		super();
		setDefault(defaultWidth);
		setFuzz(fuzz);
		setMax(max);
		setMin(min);
		setMultiLabel(multiLabel);
		setNotSorted(notSorted);
		setRound(round);
	}

    /**
     *  Return a string that is this element in PROC FORMAT syntax.
     */
    public String toString()
    {
		StringBuilder strBuilder= new StringBuilder();
		buildString( strBuilder);
		return strBuilder.toString();
	}
    
	/**
	 *  Build the string and append to the StringBuilder.
	 */
	public void buildString(StringBuilder strBuilder)
    {
		/**
		 * 	name-options:
		 *  ( Default= number |
		 * 	Fuzz= number |
		 *  Max= number |
		 *  Min= number |
		 *  MultiLabel |
		 *  NotSorted |
		 *  Round )
		 */
		strBuilder.append("(");
		// The value -1 means no default width was given, so none is written.
		if (_defaultWidth != -1)
			strBuilder.append(" default=").append(_defaultWidth);
		// This is an exact double comparison: only a value that differs from 1.0E-12 in its bits
		// is written.
		if (_fuzz != 1.0E-12)
			strBuilder.append(" fuzz=").append(_fuzz);
		// With the defaults max 40 and min 1, a default object writes only "( )".
		if (_max != 40)
			strBuilder.append(" max=").append(_max);
		if (_min != 1)
			strBuilder.append(" min=").append(_min);
		if (_multiLabel == true)
			strBuilder.append(" MultiLabel");
		if (_notSorted == true)
			strBuilder.append(" notSorted");
		if (_round == true)
			strBuilder.append(" round");
		strBuilder.append(" )");
	}		

	// --------- default attribute ---------
	/**
	 *  Set the default attribute.
	 */
	public void setDefault(int defaultWidth)
	{
		_defaultWidth = defaultWidth;
	}

	/**
	 *  Get the default attribute.
	 */
	public int getDefault()
	{
		return _defaultWidth;
	}

	// --------- fuzz attribute ---------
	/**
	 *  Set the fuzz attribute.
	 */
	public void setFuzz(double fuzz)
	{
		_fuzz = fuzz;
	}

	/**
	 *  Get the fuzz attribute.
	 */
	public double getFuzz()
	{
		return _fuzz;
	}

	// --------- max attribute ---------
	/**
	 *  Set the max attribute.
	 */
	public void setMax(int max)
	{
		_max = max;
	}

	/**
	 *  Get the max attribute.
	 */
	public int getMax()
	{
		return _max;
	}

	// --------- min attribute ---------
	/**
	 *  Set the min attribute.
	 */
	public void setMin(int min)
	{
		_min = min;
	}

	/**
	 *  Get the min attribute.
	 */
	public int getMin()
	{
		return _min;
	}

	// --------- multiLabel attribute ---------
	/**
	 *  Set the multiLabel attribute.
	 */
	public void setMultiLabel(boolean multiLabel)
	{
		_multiLabel = multiLabel;
	}

	/**
	 *  Get the multiLabel attribute.
	 */
	public boolean getMultiLabel()
	{
		return _multiLabel;
	}

	// --------- notSorted attribute ---------
	/**
	 *  Set the notSorted attribute.
	 */
	public void setNotSorted(boolean notSorted)
	{
		_notSorted = notSorted;
	}

	/**
	 *  Get the notSorted attribute.
	 */
	public boolean getNotSorted()
	{
		return _notSorted;
	}

	// --------- round attribute ---------
	/**
	 *  Set the round attribute.
	 */
	public void setRound(boolean round)
	{
		_round = round;
	}

	/**
	 *  Get the round attribute.
	 */
	public boolean getRound()
	{
		return _round;
	}

	/**
	 *  The Default attribute.
	 */		
	private int _defaultWidth = -1;

	/**
	 *  The Fuzz attribute.
	 */		
	private double _fuzz = 1.0E-12;

	/**
	 *  The Max attribute.
	 */		
	private int _max = 40;

	/**
	 *  The Min attribute.
	 */		
	private int _min = 1;

	/**
	 *  The MultiLabel attribute.
	 */		
	private boolean _multiLabel = false;

	/**
	 *  The NotSorted attribute.
	 */		
	private boolean _notSorted = false;

	/**
	 *  The Round attribute.
	 */		
	private boolean _round = false;
}
