package com.ralnoro.report.output.management.publishing;

import java.util.Arrays;

/**
 * Recipient represents a single notification recipient.  A recipient can 
 * have multiple email addresses.  If the To: field contains several
 * comma separated addresses, the Recipient holds each of them as a
 * separate entry.
 */
public class Recipient
{
    /**
     * Create a Recipient instance from a String.
     * The String should be formatted such that it contains all the comma 
     * separated email addresses for the recipient.
     * This value should match the format required in the Email Address field in 
     * the email client.
     * 
     * @param address A String containing the recipients email addresses.
     */
    public Recipient( String address )
    {
    	// A null address throws NullPointerException. Parts are not trimmed, so "a@x, b@y" keeps
    	// the leading space on the second entry, and trailing empty parts are dropped by split.
    	_addresses = address.split(",");
    }

    /**
     * Return an array of Strings that make up an All Players representation
     * of a single notification recipient.       
     * @return String [] An array of email addresses.
     */
    public String [] getAddresses()
    {
        // The internal array itself is returned; changing it would alter equals and could leave a
        // stale cached hash code.
        return _addresses;
    }

    /**
     * Compares a specified Recipient object with this Recipient object for equality.
     * Objects are considered equal if they have the same Java class and structurally
     * identical content.
     *
     * @param object The Recipient object against which the invoked object is compared for equality.
     * @return true if the specified object is equal to this Recipient object; otherwise false.
     */
    
    public boolean equals( Object object )
    {
    	// Exact class comparison keeps equals symmetric when subclasses are involved.
    	if ( object != null && object.getClass() == this.getClass())
    	{
    		Recipient testRecipient = (Recipient) object;
    		// Order matters: "a,b" and "b,a" are not equal.
    		return Arrays.equals(_addresses, testRecipient._addresses);
    	}
    	return false;
    }

    /**
     * Returns a hash code for this Recipient object.
     * The general contract of <code>hashCode</code> is:
     * <ul>
     * <li>Whenever it is invoked on the same object more than once,
     * the <code>hashCode</code> method must consistently return the
     * same integer.
     * <li>If two objects are equal according to the
     * <code>equals</code> method, then calling the             
     * <code>hashCode</code> method on each of the two objects must
     * produce the same integer result.
     * </ul>
     * 
     * @return A hash code value for this Recipient object
     */

    public int hashCode()
    {
    	// Zero doubles as "not computed", so a hash that really works out to 0 is recomputed on
    	// every call; the result is the same each time, so only cost is affected.
    	if (0 == _hashCode ) {
    		int tempHash = 17;
            for ( int i=0;i<_addresses.length;i++ ) {
            	String address = _addresses[i];
            	// For one address "a" the result is 37 * 17 + "a".hashCode() = 629 + 97 = 726.
            	tempHash = 37 * tempHash + address.hashCode();
            }
            _hashCode = tempHash;
        }        	
        return _hashCode;
    }

    /**
     * Represents a Recipient as an all players format comma separated String.  
     * The entry returned can be used in the Email Address field of an Email client.
     *
     * @return A comma separated String of email addresses for this Recipient.
     */

    public String toString()
    {
    	StringBuffer buffer = new StringBuffer();
        for ( int i=0;i<_addresses.length;i++ ) {
        	buffer.append(_addresses[i]);
        	// A comma is placed only between entries, so the output matches the constructor input
        	// minus any trailing empty parts.
        	if ( i < _addresses.length - 1 ) {
        		buffer.append(",");
        	}
        }
        return buffer.toString();
    }

    /**
     * The cached hash code, computed lazily.
     */
    private volatile int _hashCode = 0;
    
    /**
     * The array of email addresses for a single notification recipient.
     */    
    private final String [] _addresses;    
}
