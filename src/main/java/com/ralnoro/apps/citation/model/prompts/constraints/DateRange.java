package com.ralnoro.apps.citation.model.prompts.constraints;

import java.util.Date;

/**
 * ============================================================================
 *  This class represents a range of dates.
 * ============================================================================
 */
public class DateRange extends Range
{
  /**
   * Create a new date range.
   *
   * @param  min    The minimum value of the date range. (Inclusive)
   * @param  max    The maximum value of the date range. (Inclusive)
   */
  public DateRange(Date min, Date max)
  {
    super(min, max);
  }

  /**
   * Create a new date range.
   *
   * @param  min           The minimum value of the date range.
   * @param  minInclusive  Flag indicating whether or not the minimum value is
   *                       inclusive.
   * @param  max           The maximum value of the date range.
   * @param  maxInclusive  Flag indicating whether or not the maximum value is
   *                       inclusive.
   */
  public DateRange(
         Date min,
         boolean minInclusive,
         Date max,
         boolean maxInclusive )
  {
    super(min, minInclusive, max, maxInclusive);
  }

  /**
   * Get the max date of the date range.
   *
   * @return  Returns a Date
   */
  public Date getMaxDate()
  {
    // Datum: We know a Date was handed in through the constructor
    return (Date)super.getMax();
  }

  /**
   * Get the min date of the date range.
   *
   * @return  Returns a Date
   */
  public Date getMinDate()
  {
    // Datum: We know a Date was handed in through the constructor
    return (Date)super.getMin();
  }

  /**
   * Check if the input date satisfies the date range defined by the current
   * instance of this class.
   *
   * @param  obj  The date to check.
   *
   * @return  Returns <code>true</code> if <code>obj</code> satisfies the date
   *          range of the current instance of this class. Otherwise returns
   *          <code>false</code>.
   */
  public boolean satisfiedBy(Object obj)
  {
    boolean retval = true;

    // A null or non-Date argument never satisfies the range; a null bound means that side is open.
    if (obj instanceof Date)
    {
      Date valAsDate = (Date)obj;
      Date min = getMinDate();
      int comparisonResult = 0;

      if (min != null)
      {
        // Date.compareTo works on millisecond instants, so two dates on the same day but at
        // different times do not count as equal at an exclusive bound.
        comparisonResult = valAsDate.compareTo(min);

        // comparisonResult of zero means there is a match with the min value
        if ( comparisonResult < 0 ||
             ( !isMinInclusive() && comparisonResult == 0 ) )
        {
          retval = false;
        }
      }

      // Min constraint satisfied, check max
      if (retval)
      {
        Date max = getMaxDate();

        if (max != null)
        {
          comparisonResult = valAsDate.compareTo(max);

          // comparisonResult of zero means there is a match with the max value
          if ( comparisonResult > 0 ||
               ( !isMaxInclusive() && comparisonResult == 0 ) )
          {
            retval = false;
          }
        }
      }
    }
    else
    {
      retval = false;
    }

    return retval;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException
  {
    // Object.clone copies the bound fields by reference, so both Date bounds are cloned here to
    // keep later changes to a mutable Date in the clone out of the source range.
    DateRange objClone = (DateRange)super.clone();
    
    Date maxDate = getMaxDate();
    // A null bound stays null in the clone, keeping that side open.
    maxDate = (maxDate != null? (Date)maxDate.clone(): null);
    objClone.setMax(maxDate);

    Date minDate = getMinDate();
    minDate = (minDate != null? (Date)minDate.clone(): null);
    objClone.setMin(minDate);    

    return objClone;
  }
}
