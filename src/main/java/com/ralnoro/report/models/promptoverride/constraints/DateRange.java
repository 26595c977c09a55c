/*
 * Range whose bounds are Dates; it tests values by comparing them with the bounds and deep-copies
 * the bounds when cloned.
 */
package com.ralnoro.report.models.promptoverride.constraints;

import java.util.Date;

public class DateRange extends Range
{
	public DateRange(Date min, Date max)
	{
		super(min, max);
	}

	public DateRange(Date min, boolean minInclusive, Date max, boolean maxInclusive)
	{
		super(min, minInclusive, max, maxInclusive);
	}

	public Date getMaxDate() {
		return (Date)super.getMax();
	}
	public Date getMinDate() {
		return (Date)super.getMin();
	}

	/**
	 * Values that are not Dates fail, and a null bound leaves that side open; the max is checked
	 * only if the min passed, so a value equal to an exclusive min is rejected without reading the
	 * max.
	 */
	public boolean satisfiedBy(Object value)
	{
		boolean retval = true;
		if(value instanceof java.util.Date)
		{
			java.util.Date valAsDate=(java.util.Date)value;
			Date min = getMinDate();
			if(min != null)
			{
				int comparisonResult = valAsDate.compareTo(min);
				if((comparisonResult <0) || 
					((!isMinInclusive()) && (comparisonResult == 0)))
						retval = false;
			}
			if(retval)
			{
				Date max = getMaxDate();
				if(max != null)
				{
					int comparisonResult = valAsDate.compareTo(max);
					if((comparisonResult > 0) ||
						(!isMaxInclusive() && (comparisonResult == 0)))
							retval = false;
				}
			}
		}
		else
		{
			retval = false;
		}
		return retval;
	}

      /**
       * The bounds are cloned too, since Date is mutable and super.clone() alone would leave both
       * ranges sharing the same Date objects.
       */
      public Object clone() throws CloneNotSupportedException
      {
		DateRange objClone = (DateRange)super.clone();
		Date maxDate = getMaxDate();
		maxDate = (maxDate != null) ? (Date)maxDate.clone() : null;
		objClone.setMax(maxDate);
		Date minDate = getMinDate();
		minDate = (minDate != null) ? (Date)minDate.clone() : null;
		objClone.setMin(minDate);
		return objClone;
      }



}
