/*
 * An action value holding a web application URL string, stored through the inherited setValue,
 * with no behavior of its own.
 */
package com.ralnoro.report.models.actions;

public class WebApplicationURL extends ActionValue 
{
    /**
     * Constructor
     */
    public WebApplicationURL() 
    {
    }

    public WebApplicationURL(String value)
    {
    	this.setValue(value);
    }
}
