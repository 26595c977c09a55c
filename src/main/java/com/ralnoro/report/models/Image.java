/*
 * A report image element holding the image source (file or variable), a scale mode from the string
 * constants below, alternate text, an optional image map and a packaging flag. The setters only
 * store values. updateForEdits merges an older edited copy with a newly loaded one and keeps the
 * edited size. getChildren adds the image map to the inherited child list.
 */
package com.ralnoro.report.models;

import com.ralnoro.util.Util;

import java.util.List;

public class Image extends VisualElement implements IEditReportElement
{
    public static final String NOSCALE = "noScale";
    public static final String SCALE_TO_FIT = "scaleToFit";
    public static final String SCALE = "scale";
    public static final String SCALE_HEIGHT = "scaleHeight";
    public static final String SCALE_WIDTH = "scaleWidth";
    public static final String TILE = "tile";

    /**
     * New images start with NOSCALE; setScaleType accepts any string, not only the constants
     * above.
     */
    public Image()
    {
        _scaleType = NOSCALE;
    }

    public void setVariable(String variable)
    {
        _variable = variable;
    }

    public String getVariable()
    {
        return _variable;
    }

    public void setScaleType(String scaleType)
    {
        if (Util.equal(scaleType, _scaleType))
        {
            return;
        }
        _scaleType = scaleType;
    }

    public String getScaleType()
    {
        return _scaleType;
    }

    public void setFile(String file)
    {
        if (Util.equal(_file, file))
        {
            return;
        }
        _file = file;
    }

	public String getFile()
    {
        return _file;
    }

	/**
	 * Whether a report package holding this element also holds its file (true unless set off).
	 */
	public boolean isIncludeInPackage()
	{
		return _includeInPackage;
	}

	public void setIncludeInPackage(boolean includeInPackage)
	{
		_includeInPackage = includeInPackage;
	}

	public void setAlternateText(String alternateText)
    {
        if (Util.equal(_alternateText, alternateText))
        {
            return;
        }
        _alternateText = alternateText;
    }

	public String getAlternateText()
    {
        return _alternateText;
    }
    
    public void setImageMap(ImageMap imageMap)
    {
    	_imageMap = imageMap;
    }
    
    public ImageMap getImageMap()
    {
    	return _imageMap;
    }

	/**
	 * Nothing happens unless both versions are given. The result of
	 * ReportUtils.DefaultVisualUpdate then takes the old edited version's inline height and width
	 * wherever those were set, so a user's resize survives the update. swapVisuals then puts that
	 * result in place of newVersion. Any exception is printed and dropped, and the method still
	 * returns normally.
	 */
	public void updateForEdits(VisualElement newVersion, VisualElement oldEditedVersion)
    {
		if (oldEditedVersion == null || newVersion == null) return;
		try {
			VisualElement mergedVersion = ReportUtils.DefaultVisualUpdate(oldEditedVersion, newVersion,this);
			if (oldEditedVersion.getInlineStyle().getProperty("height") != null) mergedVersion.getInlineStyle().putProperty("height",oldEditedVersion.getInlineStyle().getProperty("height") );
			if (oldEditedVersion.getInlineStyle().getProperty("width") != null) mergedVersion.getInlineStyle().putProperty("width",oldEditedVersion.getInlineStyle().getProperty("width") );
			ReportUtils.swapVisuals(mergedVersion, newVersion);
		} catch (Exception e) { e.printStackTrace(); };
  }
	
	public List getChildren()
	{
    	// The image map, if any, comes after the inherited children.
    	List children = super.getChildren();
    	appendToList(children, _imageMap);
    	return children; 
  }

    private String _scaleType;
    private String _file;
    private boolean _includeInPackage = true;
    private String _alternateText;
    private ImageMap _imageMap;
    private String _variable;
}
