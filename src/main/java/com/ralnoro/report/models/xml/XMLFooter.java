/*
 * Saves and loads a Footer band, handing everything else to the repeating-band superclass.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * Class for saving Footer element to XML.
 */
class XMLFooter extends XMLRepeatingBand
{
	boolean saveElement(ReportElement _element)
            throws IOException
    	{
		if(_element instanceof Footer)
		{
            Footer footer = (Footer)_element;
			// When the owning report uses CSS styles, a style named "TableFooter" is renamed to
			// "Footer" on the Footer object itself before writing, so the model keeps the new name
			// after saving.
			if (footer.getSASReport() != null && footer.getSASReport().getCSSStyles())
			{
				// Switch to standard style names
                if ("TableFooter".equals(footer.getStyleName()))
                    footer.setStyleName("Footer");
			}
            
			super.saveElement(( Footer )_element );
			
			return true;
		}
		return false;
	}

    ReportElement loadElement ( ReportElement _parent )
	    throws IOException
    {
		
	    Footer footer = new Footer();
        footer.setParent(_parent);
			
        super.loadElement( footer, _parent );
        return footer;
    }
}
