package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * XML serializer for display filters.
 */
class XMLDisplayFilter extends XMLRichText
{ 

    XMLDisplayFilter ()
    {}

    XMLDisplayFilter (String name)
    {
        setName (name);
    }

    boolean saveElement(ReportElement _report)
            throws IOException
    {
	    // Returns false for any other element type so the caller can try another serializer.
	    if(_report instanceof DisplayFilter)
	    {
		    new DisplayFilter();
		    super.saveElement (_report);
		    // There are no attributes to save out at this point.
            // Class serialization does all the work.
            return true;
	    }
	    return false;
    }
	
    /**
     * Always builds a new DisplayFilter; the parent is set before the base class loads so loading
     * can see where the element sits.
     */
    ReportElement loadElement (ReportElement _parent)
            throws IOException
    {
	    DisplayFilter df = new DisplayFilter();
	    df.setParent(_parent);
	    super.loadElement(df, _parent);
	    // There are no attributes to load at this point.
        // Class serialization does all the work.
	    return df;
    }
}
