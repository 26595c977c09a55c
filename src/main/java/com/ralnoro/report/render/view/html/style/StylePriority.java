package com.ralnoro.report.render.view.html.style;

/**
 * Stylesheet priority.
 * 
 * This class provides a mechanism to control the stylesheet precedence/priority,
 * i.e., one stylesheet property can over-ride another stylesheet property.
 * The style sheet priority is a number.
 * The higher the number the higher the precedence.
 * When two style properties have same priority, last entry wins.
 */
public class StylePriority implements Comparable {
    
    /** Style priority of first entry. */
    public static final StylePriority FIRST = new StylePriority(0);
    
    /** 
     * Style priority of the very first condition related style entry.
     * All other conditional style properties should have a higher number than this
     * one, so they can override this one. 
     */
    public static final StylePriority CONDITION_FIRST = new StylePriority(50);
    
    /** 
     *  Priority for style Conditions that override other Condition styles. 
     */
    public static final StylePriority CONDITION_OVERRIDE = new StylePriority(60);
        
    private final Integer _priority;
    

    /**
     * Creates a StylePriority with an integer priority.
     * The higher the integer, the higher the precedence.
     *
     * @param priority
     *   Integer stylesheet priority.
     */    
    private StylePriority(final int priority) {
        // Instances are only the shared constants, so identity equality below is enough.
        _priority = new Integer(priority);
    }
    

	/**
     * Returns <code>true</code> if the given object is this same instance.
     * 
     * @param object
     *   Object to compare against.
     * @return 
     *   <code>true</code> if the given object is this instance,
     *   <code>false</code> otherwise.
	 */
	public boolean equals(final Object object) {
        // Equality is identity on purpose, while compareTo orders by the number, so distinct
        // instances with equal numbers would compare as 0 yet not be equal.
        return super.equals(object);
	}

	
    /**
     * Returns the identity <code>hashCode()</code> value of this instance.
     * 
     * @return 
     *   The identity <code>hashCode()</code> value of this instance. 
     */
	public int hashCode() {
		return super.hashCode();
	}

	
    /**
     * Creates a String for this priority.
     * @return
     *   A String representation for this priority.
     */	
	public String toString() {
		return _priority.toString();
	}


    /**
     * Compares this stylesheet priority (A) with another one (B). 
     * 
     * @param object
     *   Style priority to compare against.
     *   It cannot be <code>null</code>.
     * @return 
     *   Negative Integer (A less than B)
     *   0 (A) and (B) are equal
     *   Positive Integer (A greater than B)
     * @throws ClassCastException 
     *  If the given object is not a StylePriority. 
     */
	public int compareTo(final Object object) {
		// Casting a non-StylePriority throws ClassCastException; a null argument throws
		// NullPointerException.
		return _priority.compareTo(((StylePriority)object)._priority);
	}
	
}
