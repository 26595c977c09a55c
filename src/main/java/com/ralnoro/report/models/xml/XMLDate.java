/*
 * Saves and loads a Date text element, with its show-date, show-time and SAS-format settings as
 * attributes and its value as element text in the form produced by XMLDateUtil. Data binding and
 * the other shared attributes are handled by the data-view superclass.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.Date;

import java.io.IOException;

/**
 * Class for serializing a Date.
 * 
 */
class XMLDate extends XMLDataViewElement
{
	XMLDate ()
	{}
	
	XMLDate (String _name)
	{
		setName (_name);
	}
	
	boolean saveElement(ReportElement _element)
		throws IOException
	{
		if(_element instanceof Date)
		{
			Date date = (Date) _element;
			// A fresh Date supplies the default that each attribute is compared with.
			Date defaultDate = new Date(); // Used for checking default values
			
			saveAttribute("showDate", date.isShowDate(), defaultDate.isShowDate());
			saveAttribute("showTime", date.isShowTime(), defaultDate.isShowTime());
			saveAttribute("SASFormat", date.getSASFormat(), defaultDate.getSASFormat());
            
			super.saveElement(date);
            
            java.util.Date dVal = date.getValue();
            // A null value writes no text, and empty text on load leaves the value null.
            if (dVal != null)
            {
                String result = com.ralnoro.report.models.xml.XMLDateUtil.javaDateToString (dVal);
                
                saveValue (result);
            }
			return true;
		}
		return false;
	}
	
	ReportElement loadElement (ReportElement _parent)
		throws IOException
	{
		
		Date date = new Date();
		// Load attributes 
		date.setShowTime(loadAttribute("showTime", date.isShowTime()));
		date.setShowDate(loadAttribute("showDate", date.isShowDate()));
		date.setSASFormat(loadAttribute("SASFormat", date.getSASFormat()));
		
        // Load date value from XML string
        String dVal = loadValue();
        java.util.Date dateObj = null;
        if (dVal.length() > 0)
        {
            // Text the formatter cannot parse leaves dateObj null, so the loaded Date gets no
            // value.
            dateObj = com.ralnoro.report.models.xml.XMLDateUtil. stringToJavaDate (dVal);
        }
		date.setParent(_parent);
        super.loadElement (date, _parent);
        // Setting the value AFTER the parent is applied is necessary to ensure 
        // time rounding occurs.
		date.setValue (dateObj);
		
		return date;	
	}
}
