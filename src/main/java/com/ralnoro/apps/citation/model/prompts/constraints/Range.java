package com.ralnoro.apps.citation.model.prompts.constraints;

/**
 * ============================================================================
 * 
 * This class represents an abstract range
 * ============================================================================
 */
public abstract class Range implements Constraint, Cloneable
{
  /**
   * Bounds are held as Object; subclasses cast them in their getters, so setMin and setMax must
   * only receive the type the subclass expects.
   */
  private Object _min;
  private Object _max;
  private boolean _minInclusive;
  private boolean _maxInclusive;

  /**
   * Create a new range.
   *
   * @param  min    The minimum value of the range. (Inclusive)
   * @param  max    The maximum value of the range. (Inclusive)
   */
  protected Range(Object min, Object max)
  {
    // The two-argument form treats both bounds as inclusive.
    this(min, true, max, true);
  }
  /**
   * Create a new range.
   *
   * @param  min           The minimum value of the range.
   * @param  minInclusive  Flag indicating whether or not the minimum value is
   *                       inclusive.
   * @param  max           The maximum value of the range.
   * @param  maxInclusive  Flag indicating whether or not the maximum value is
   *                       inclusive.
   */
  /*package*/ Range(Object min,
                boolean minInclusive,
                Object max,
                boolean maxInclusive)
  {
    // These calls go through overridable setters, so a subclass override runs before its own
    // constructor body.
    setMin(min);
    setMinInclusive(minInclusive);
    setMax(max);
    setMaxInclusive(maxInclusive);
  }

  /**
   * Set the max of the range.
   *
   * @param  max   The max of the range.
   */
  protected void setMax(Object max)
  {
    _max = max;
  }

  /**
   * Get the max of the range.
   *
   * @return  Returns the max of the range.
   */
  public Object getMax()
  {
    return _max;
  }

  /**
   * Sets if the max is inclusive.
   *
   * @param  inclusive <code>true</code> if the max is inclusive
   *                   <code>false</code> otherwise. 
   */
  protected void setMaxInclusive(boolean inclusive)
  {
    _maxInclusive = inclusive;
  }

  /**
   * Checks if the max is inclusive.
   *
   * @return  Returns <code>true</code> if the max is inclusive
   *          Otherwise returns <code>false</code>.
   */
  public boolean isMaxInclusive()
  {
    return _maxInclusive;
  }

  /**
   * Set the min of the range.
   *
   * @param  min   The min of the range.
   */
  protected void setMin(Object min)
  {
    _min = min;
  }

  /**
   * Get the min of the range.
   *
   * @return  Returns the min of the range.
   */
  public Object getMin()
  {
    return _min;
  }

  /**
   * Sets if the min is inclusive.
   *
   * @param  inclusive <code>true</code> if the min is inclusive
   *                   <code>false</code> otherwise. 
   */
  protected void setMinInclusive(boolean inclusive)
  {
    _minInclusive = inclusive;
  }

  /**
   * Checks if the min is inclusive.
   *
   * @return  Returns <code>true</code> if the min is inclusive
   *          Otherwise returns <code>false</code>.
   */
  public boolean isMinInclusive()
  {
    return _minInclusive;
  }

  /**
   * Check if the input object satisfies the range defined by the current
   * instance of this class.
   *
   * @param  obj  The object to check.
   *
   * @return  Returns <code>true</code> if <code>obj</code> satisfies the range.
   *          Otherwise returns <code>false</code>.
   */
  public abstract boolean satisfiedBy(Object obj);
  
  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException
  {
    // Shallow copy; mutable bounds are shared unless a subclass clones them, as DateRange does.
    return super.clone();
  }
}
