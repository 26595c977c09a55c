package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.util.CommonUtils;

/**
 * A bean holding the period multiplier and period type of a relative N-period value.
 */
public class RelativeNPeriodForm {
	// FIELDS
	
    /**
	 * The multiplier to be used for date arithmetic, not tied to the periodType
     */
    private String 
		_periodMultiplier;
	
	/**
	 * The type of period.
     */
    private String
		_periodType;
	
    /**
     * Starts at a multiplier of "1" and no period type. Both are kept as strings and are not
     * checked here.
     */
    public RelativeNPeriodForm() {
        this._periodMultiplier = Integer.toString( 1 );
        this._periodType = null;
    }
    
	// PUBLIC FIELD ACCESSOR METHODS
    
	/**
	 * The multiplier to be used for date arithmetic, not tied to the periodType
	 */
	public String getPeriodMultiplier() {
		return this._periodMultiplier;
	}
	public void setPeriodMultiplier( final String periodMultiplier ) {
		this._periodMultiplier = periodMultiplier;
	}
    
    /**
     * The type of period.
     */
    public String getPeriodType() {
        return this._periodType;
    }
    
    public void setPeriodType( final String periodType ) {
        this._periodType = periodType;
    }
    
    /**
     * Two forms are equal when their period type and multiplier strings are equal, with null
     * counting as equal to null. The comparison is on text only, so "01" is not equal to "1".
     */
    public boolean equals( final Object candidate ) {
        if ( candidate == this ) {
            return true;
        } else if ( ! ( candidate instanceof RelativeNPeriodForm ) ) {
            return false;
        }
        
        final RelativeNPeriodForm eCandidate = (RelativeNPeriodForm) candidate;
        
        if ( ! CommonUtils.equalsConsiderNull( getPeriodType(), eCandidate.getPeriodType() ) ) {
            return false;
        } else if ( ! CommonUtils.equalsConsiderNull( getPeriodMultiplier(), eCandidate.getPeriodMultiplier() ) ) {
            return false;
        }
        return true;
    } // equals( Object )
    
	/**
	 * Uses the same two fields as equals, so equal forms hash the same. Because it uses XOR,
	 * swapping the two strings between fields gives the same hash.
	 */
	public int hashCode() {
		int hash = 1;
		if ( getPeriodType() != null ) { hash ^= getPeriodType().hashCode(); }
		if ( getPeriodMultiplier() != null ) { hash ^= getPeriodMultiplier().hashCode(); }
		return hash;
	} // hashCode()
}
