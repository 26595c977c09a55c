package com.ralnoro.report.models.promptoverride.constraints;

/**
 * Base for min/max constraints; either bound may be null, meaning unbounded on that side.
 */
public abstract class Range implements Constraint, Cloneable
{
	private Object _min;
	private Object _max;
	private boolean _minInclusive;
	private boolean _maxInclusive;

	/**
	 * The two-argument form makes both bounds inclusive.
	 */
	protected Range(Object min, Object max)
	{
		this(min, true, max, true);
	}

	Range(Object min, boolean minInclusive, Object max, boolean maxInclusive)
	{
		setMin(min);
		setMinInclusive(minInclusive);
		setMax(max);
		setMaxInclusive(maxInclusive);
	}

	protected void setMax(Object max)
	{
		_max = max;
	}

	/**
	 * Gets the maximum value of this range.
	 *
	 * @return Object the maximum object value of this range.
	 */
	public Object getMax()
	{
		return _max;
	}

	protected void setMaxInclusive(boolean inclusive) 
	{
		_maxInclusive = inclusive;
	}

	/**
	 * Whether or not the maximum value of this range is inclusive.
	 *
	 * @return boolean whether or not the maximum value is inclusive.
	 */
	public boolean isMaxInclusive()
	{
		return _maxInclusive;
	}

	protected void setMin(Object min) 
	{
		_min = min;
	}

	/**
	 * Gets the minimum value of this range.
	 *
	 * @return Object the minimum object value of this range.
	 */
	public Object getMin()
	{
		return _min;
	}

	protected void setMinInclusive(boolean inclusive) 
	{
		_minInclusive = inclusive;
	}

	/**
	 * Whether or not the minimum value of this range is inclusive.
	 *
	 * @return boolean whether or not the minimum value is inclusive.
	 */
	public boolean isMinInclusive()
	{
		return _minInclusive;
	}

	public abstract boolean satisfiedBy(Object value);

      /**
       * This is a shallow copy, so bound objects are shared unless a subclass copies them, as
       * DateRange does.
       */
      public Object clone() throws CloneNotSupportedException
      {
        return super.clone();
      }



}
