package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;

/*
 * This class holds the string of a MapWKB element.
 */
public class MapWKB extends ReportElement 
{
    
    
    public void setString( String string )
    {
        _string = string;
    }
    
    public String getString()
    {
        return _string;
    }
    
    private String _string;
}
