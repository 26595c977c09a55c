package com.ralnoro.apps.citation.model.prompts.constraints;

/**
 * ============================================================================
 *  This class represents a range of real numbers.
 * ============================================================================
 */
public class NumberRange extends Range
{
  /**
   * Create a new number range.
   *
   * @param  min    The minimum value of the number range. (Inclusive)
   * @param  max    The maximum value of the number range. (Inclusive)
   */
  public NumberRange(Number min, Number max)
  {
    super(min, max);
  }

  /**
   * Create a new number range.
   *
   * @param  min           The minimum value of the number range.
   * @param  minInclusive  Flag indicating whether or not the minimum value is
   *                       inclusive.
   * @param  max           The maximum value of the number range.
   * @param  maxInclusive  Flag indicating whether or not the maximum value is
   *                       inclusive.
   */
  public NumberRange(
         Number min,
         boolean minInclusive,
         Number max,
         boolean maxInclusive )
  {
    super(min, minInclusive, max, maxInclusive);
  }

  /**
   * Get the max number of the number range.
   *
   * @return  Returns a Number
   */
  public Number getMaxNumber()
  {
    // Datum: We know a Number was handed in through the constructor
    return (Number)super.getMax();
  }

  /**
   * Set the max number of the number range.
   *
   * @param  max   The max number of the range.
   */
  public void setMaxNumber(Number max)
  {
    // Widens the protected setter for number ranges only; DateRange has no public setters.
    setMax(max);
  }

  /**
   * Get the min number of the number range.
   *
   * @return  Returns a Number
   */
  public Number getMinNumber()
  {
    // Datum: We know a Number was handed in through the constructor
    return (Number)super.getMin();
  }

  /**
   * Set the min number of the number range.
   *
   * @param  min   The min number of the range.
   */
  public void setMinNumber(Number min)
  {
    setMin(min);
  }

  /**
   * Sets if the max is inclusive.
   *
   * @param  inclusive <code>true</code> if the max is inclusive
   *                   <code>false</code> otherwise. 
   */
  public void setMaxInclusive(boolean inclusive)
  {
    // Made public here, while the base class keeps it protected.
    super.setMaxInclusive(inclusive);
  }

  /**
   * Sets if the min is inclusive.
   *
   * @param  inclusive <code>true</code> if the min is inclusive
   *                   <code>false</code> otherwise. 
   */
  public void setMinInclusive(boolean inclusive)
  {
    super.setMinInclusive(inclusive);
  }

  /**
   * Check if the input number satisifies the range defined by the current
   * instance of this class.
   *
   * @param  obj  The object to check.
   *
   * @return  Returns <code>true</code> if <code>obj</code> satisfies the range
   *          of the current instance of this class.
   *          Otherwise returns <code>false</code>.
   */
  public boolean satisfiedBy(Object obj)
  {
    boolean retval = true;

    // Holding the monitor keeps the bounds and inclusive flags from being changed by the public
    // setters while the check is running.
    synchronized (this)
    {
      if (obj instanceof Number)
      {
        Number valAsNum = (Number)obj;
        // Comparing as double lets Integer, Long, Double and other Number subclasses be checked
        // against each other; a long above 2^53 can lose precision here.
        double valAs_double = valAsNum.doubleValue();
        Number min = getMinNumber();
  
        if (min != null)
        {
          // Check if it's a minimum value match and the min is exclusive
          if ( valAs_double < min.doubleValue() ||
               ( !isMinInclusive() && valAs_double == min.doubleValue() ) )
          {
            retval = false;
          }
        }
  
        // Min constraints satisfied, check max
        if (retval)
        {
          Number max = getMaxNumber();
  
          if (max != null)
          {
            // Check if it's a max value match and the max is exclusive
            if ( valAs_double > max.doubleValue() ||
                 ( !isMaxInclusive() && valAs_double == max.doubleValue() ) )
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
    }

    return retval;
  }
}
