/*
 * Shared XML handling for view elements bound to a data item, reached by subclasses such as the
 * date and expression serializers through their super calls. Saving writes a "data" attribute that
 * names the bound item. Loading reads that name back and stores it on the element. It then links
 * the element to the matching data item of the owning report when one exists, before passing on to
 * the view-element base class.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.DataElement;

import java.io.IOException;
import java.util.List;

/**
 * Abstract class for serialization of the Data View Element base class.
 * 
 */
abstract class XMLDataViewElement extends XMLViewElement
{
	XMLDataViewElement ()
	{}
	
	XMLDataViewElement (String _name)
	{
		setName (_name);
	}
	
	boolean saveElement (ReportElement _element)
		throws IOException
	{
		if(_element instanceof DataViewElement)
		{
			DataViewElement dataViewElement = (DataViewElement) _element;
            
			// The linked data item's name wins; the stored name is only a fallback and is written
			// only when non-empty.
			DataElement data = dataViewElement.getData();
            if (data != null)
                saveAttribute("data", data.getName(), null);
            else
            {
            	String dataName = dataViewElement.getDataName();
                if (dataName != null && dataName.length() > 0)
                    saveAttribute ("data", dataViewElement.getDataName(), null);
            }
            
			super.saveElement(dataViewElement);
			
			return true;
		}
		return false;
	}
	
	void loadElement (ReportElement _element, ReportElement _parent)
		throws IOException
	{
		if(_element instanceof DataViewElement)
        {
		    DataViewElement dataViewElement = (DataViewElement) _element;
            SASReport ownerReport = dataViewElement.getSASReport();
            Data data = null;
            String dataName = loadAttribute ("data", null);
            // Without an owning report there is nothing to resolve against, so only the data name
            // is kept.
            if (ownerReport != null)
            	data = ownerReport.getData();
            if (dataName != null && dataName.length() > 0)
                dataViewElement.setDataName (dataName);
            
            
            // Set the data element for this view element if
			// possible, otherwise the data name is set.
            if (data != null)
            {
                List dataList = data.getIQDataList();
                int dataListSize = dataList.size();
                // The lookup compares names in list order, so with two items named "sales" the
                // element links to the first.
                for (int i = 0; i < dataListSize; i++)
                {
                    DataElement dataItem = (DataElement) dataList.get(i);
                    if (dataItem.getName().equals(dataName))
                    {
                        dataViewElement.setData(dataItem);
                        // Data variables can be repeated, but only set to first occurrence
                        break;
                    }
                }
            }
		    dataViewElement.setParent(_parent);
	        super.loadElement(dataViewElement, _parent);
        }
	}
}
