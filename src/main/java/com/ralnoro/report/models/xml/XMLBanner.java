package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Banner;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * This class encapsulates the Banner report model object.
 * XML is produced by this class in the classes that call saveElement/loadElement.
 *
 */
class XMLBanner extends XMLViewElement	
{
	
	boolean saveElement(ReportElement theElement) throws IOException
	{
		if ( theElement instanceof Banner )
		{
			Banner theBanner = (Banner)theElement;
			super.saveElement(theBanner);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Always creates a new Banner, so unlike saveElement this never fails on type.
	 */
	ReportElement loadElement(ReportElement theParent) throws IOException
	{
		Banner banner = new Banner();
		// The parent is set before the base class loads the shared attributes.
		banner.setParent(theParent);
		
		super.loadElement(banner, theParent);

		return banner;
	}	
}
