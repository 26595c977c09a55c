/*
 * An action value whose only behavior is storing a URL string through the inherited setValue.
 */
package com.ralnoro.report.models.actions;

public class URLValue extends ActionValue 
{
    /**
     * Constructor
     */
    public URLValue() 
    {
    }

	public URLValue(String value)
	{
		this.setValue(value);
	}
}
