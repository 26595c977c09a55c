/*
 * Range with Number bounds that tests any Number against them and offers public setters for the
 * bounds and their inclusive flags.
 */
package com.ralnoro.report.models.promptoverride.constraints;

public class NumberRange extends Range
{

	public NumberRange(Number min, Number max)
	  {
		super(min, max);
	  }

	public NumberRange(Number min, boolean minInclusive, Number max, boolean maxInclusive)
	  {
		super(min, minInclusive, max, maxInclusive);
	  }

	public Number getMaxNumber() {
	    return (Number)super.getMax();
	  }
  
		/**
		 * This and the following setters only widen access to the protected Range setters.
		 */
		public void setMaxNumber(Number max) {
			setMax(max);
		}

	public Number getMinNumber() {
	    return (Number)super.getMin();
	 }

		public void setMinNumber(Number min) {
			setMin(min);
		}

		public void setMaxInclusive(boolean inclusive)
		{
			super.setMaxInclusive(inclusive);
		}

		public void setMinInclusive(boolean inclusive)
		{
			super.setMinInclusive(inclusive);
		}


	/**
	 * Compares as double against the bounds, also for the exclusive-equality test, so an
	 * Integer 5 against an exclusive Double 5.0 bound is rejected.
	 */
	public boolean satisfiedBy(Object value)
	  {
		boolean retval = true;
		synchronized(this)
		  {
		    // Values that are not Numbers fail, and a null bound leaves that side open; with min 1
		    // inclusive and max 10 exclusive, 1 passes, 10 fails the exclusive-equality test and
		    // 0.5 fails for being below the min.
		    if(value instanceof Number)				  
		      {
			Number valAsNum = (Number)value;
			double valAsDouble = valAsNum.doubleValue();
		        /* Check whether satisfied by min value */
			Number min = getMinNumber();
			if((min != null) &&
		           ((valAsDouble < min.doubleValue()) ||
			   ((!isMinInclusive()) && (valAsDouble == min.doubleValue()))))
				{
					retval = false;
				}
			// The max is read only when the min test passed.
			if(retval)
				{
		      		Number max = getMaxNumber();
		      		if((max != null) &&
					 ((valAsDouble > max.doubleValue()) ||
					  ((!isMaxInclusive()) && (valAsDouble == max.doubleValue()))))
						{
							retval = false;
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
