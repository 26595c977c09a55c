package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * XML serializer for crumbtrails.
 */
class XMLCrumbtrail extends XMLRichText
{ 

    XMLCrumbtrail ()
    {}

    XMLCrumbtrail (String name)
    {
        setName (name);
    }

    boolean saveElement(ReportElement _report)
            throws IOException
    {
	    // Returns false for any other element type so the caller can try another serializer.
	    if(_report instanceof Crumbtrail)
	    {
		    new Crumbtrail();
		    super.saveElement (_report);
		    // There are no attributes to save out at this point.
            // Class serialization does all the work.
            return true;
	    }
	    return false;
    }
	
    /**
     * Always builds a new Crumbtrail; the parent is set before the base class loads, so loading
     * can see where the element sits.
     */
    ReportElement loadElement (ReportElement _parent)
            throws IOException
    {
	    Crumbtrail cT = new Crumbtrail();
	    cT.setParent(_parent);
	    super.loadElement(cT, _parent);
	    // There are no attributes to load at this point.
        // Class serialization does all the work.
	    return cT;
    }
}
