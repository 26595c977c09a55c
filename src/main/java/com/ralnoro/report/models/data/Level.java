/*
 * Holds the attributes of one level of a multidimensional result as plain strings with setter and
 * getter pairs and no checks; a new Level has encoding Text and level type String.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ViewElement;

/*
 * This class represents an OLAP <level> element in the XML schema.
 */
public class Level extends ViewElement 
{
    /**
     * Accepted values for the encoding and level type attributes; the setters do not check against
     * them.
     */
    public static final String TEXT = "Text";
    public static final String BASE64 = "Base64";
    public static final String STRING = "String";
    public static final String NUMERIC = "Numeric";
    public static final String MAPWKB = "MapWKB";

    public Level()
    {
        _encoding = Level.TEXT;
    }
        
    public void setDepth( String depth )
    {
        _depth = depth;
    }
    
    public String getDepth()
    {
        return _depth;
    }
    
    public void setLabel( String label )
    {
        _label = label;
    }
    
    public String getLabel()
    {
        return _label;
    }
 
    public void setSASFormat( String sasFormat )
    {
        _sasFormat = sasFormat;
    }
    
    public String getSASFormat()
    {
        return _sasFormat;
    }
    
    public void setEncoding( String encoding )
    {
        _encoding = encoding;
    }
    
    public String getEncoding()
    {
        return _encoding;
    }
    
    public void setLevelType( String levelType )
    {
        _levelType = levelType;
    }
    
    public String getLevelType()
    {
        return _levelType;
    }
    
    private String _depth;
    private String _label;
    private String _sasFormat;
    private String _encoding;
    /**
     * Defaults to String here rather than in the constructor; depth, label and format stay null
     * until set.
     */
    private String _levelType = STRING;
};
