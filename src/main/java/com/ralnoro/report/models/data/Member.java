/*
 * Holds the attributes of one member of a multidimensional result as plain setter and getter
 * values, including its row and column span, which start at 1. Fetching the style also rewrites a
 * Header or Footer style name to its table form first.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

/*
 * This class represents an OLAP <member> element in the XML schema.
 */
public class Member extends ViewElement 
{
    /**
     * Accepted values for the encoding and member type attributes; nothing here checks the setters
     * against them.
     */
    public static final String TEXT = "Text";
    public static final String BASE64 = "Base64";
    public static final String STRING = "String";
    public static final String NUMERIC = "Numeric";
    public static final String MAPWKB = "MapWKB";

    public Member()
    {
        // The field initializer already gives String; the constructor then sets encoding to Text,
        // so a new Member is a String-typed Text member until set otherwise.
        _memberType = STRING;
        _encoding = Member.TEXT;
    }
        
    public void setLabel( String label )
    {
        _label = label;
    }
    
    public String getLabel()
    {
        return _label;
    }
 
    public void setLevel( String level )
    {
        _level = level;
    }
    
    public String getLevel()
    {
        return _level;
    }
    
    public void setDimension( String dimension )
    {
        _dimension = dimension;
    }
    
    public String getDimension()
    {
        return _dimension;
    }
    
    public void setParentMember( String parentMember )
    {
        _parentMember = parentMember;
    }
    
    public String getParentMember()
    {
        return _parentMember;
    }
    
    public void setDataItem( String dataItem )
    {
        _dataItem = dataItem;
    }
    
    public String getDataItem()
    {
        return _dataItem;
    }

    public void setEncoding( String encoding )
    {
        _encoding = encoding;
    }
    
    public String getEncoding()
    {
        return _encoding;
    }
    
    public void setMemberType( String memberType )
    {
        _memberType = memberType;
    }
    
    public String getMemberType()
    {
        return _memberType;
    }
 
    public void setSASFormat( String sasFormat )
    {
        _sasFormat = sasFormat;
    }
    
    public String getSASFormat()
    {
        return _sasFormat;
    }
    
    public void setRowSpan( int rowSpan )
    {
        _rowSpan = rowSpan;
    }
    
    public int getRowSpan()
    {
        return _rowSpan;
    }
    
    public void setColSpan( int colSpan )
    {
        _colSpan = colSpan;
    }
    
    public int getColSpan()
    {
        return _colSpan;
    }
    
    /**
     * If the name of the style is "Header", it is changed
     * to "TableHeader".
     * If the name of the style is "Footer", it is changed
     * to "TableFooter".
     */
    public Style getStyle()
    {
    	if (this.getStyleName() != null)
    	{
	    	// The match ignores case and the new name is stored, so a style named header becomes
	    	// TableHeader for good, and later calls and getStyleName see the new name.
	    	if (this.getStyleName().equalsIgnoreCase("Header"))
	    		this.setStyleName("TableHeader");
	    	else if (this.getStyleName().equalsIgnoreCase("Footer"))
	    		this.setStyleName("TableFooter");
    	}
    	// Looked up by the possibly rewritten name; a null name or any other name is passed
    	// through unchanged.
    	return super.getStyle();
    }
    
    private String _label;
    private String _level;
    private String _dimension;
    private String _parentMember;
    private String _dataItem;
    private String _encoding;
    private String _memberType = STRING;
    private String _sasFormat;
    /**
     * Spans default to 1 so a member covers a single cell unless set; the setters accept any int.
     */
    private int _rowSpan = 1;
    private int _colSpan = 1;
};
