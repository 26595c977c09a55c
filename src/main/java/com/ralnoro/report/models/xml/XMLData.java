/*
 * Reads and writes a Data element as XML, with its refresh policy as a "refreshPolicy" attribute
 * and its contents as child Include or IQData elements. On save, an Include child stands in for
 * data items that came from an include. On load, each Include child is added to the include list
 * together with a placeholder IQData. Both directions hand the shared element work to the
 * superclass, and on load the parent is set first.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Include;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;

import java.io.IOException;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Class for reading/writing XML native report definitions.
 * 
 */
class XMLData extends XMLReportElement
{
	XMLData ()
	{}
	
	XMLData (String _name)
	{
		setName (_name);
	}
	
	boolean saveElement(ReportElement _element)
		throws IOException
	{
		if(_element instanceof Data)
		{
			Data iqData = (Data) _element;
            // A freshly built Data supplies the default refresh policy, so only a policy that
            // differs from it gets a name written out.
            Data defaultData = new Data();
            
			super.saveElement(_element);
            
            // Save off attributes
            int refreshPolicy = iqData.getRefreshPolicy();
            int defRefreshPolicy = defaultData.getRefreshPolicy();
            // Stays empty when the policy equals the default or matches none of the three named
            // constants; on load an empty or unknown value leaves the constructor's default in
            // place.
            String refreshPolicyString = ""; // will come back as default on load
            if (refreshPolicy != defRefreshPolicy)
            {
                if (refreshPolicy == Data.REFRESH_POLICY_LIVE)
                    refreshPolicyString = "live";
                else if (refreshPolicy == Data.REFRESH_POLICY_LIVE_WITH_EMBEDDED)
                    refreshPolicyString = "liveWithEmbedded";
                else if (refreshPolicy == Data.REFRESH_POLICY_EMBEDDED)
                    refreshPolicyString = "embedded";
            }

            saveAttribute("refreshPolicy", refreshPolicyString, "");
            
            // Save off sub elements
            List iqDataList = iqData.getIQDataList();
            List iqIncludeList = iqData.getIncludeList();
            // With no data items, the stored include list is written as it is; otherwise the
            // Include elements come from the items' include references.
            int iqDataListSize = iqDataList.size();
            
            // If empty, write out the Include elements
            if (iqDataListSize == 0) 
                saveSubelements("Include", iqIncludeList, XMLInclude.class);
            else
            {
            	// Consecutive items that point at the same Include object, compared by identity,
            	// produce one Include element. For example, items with references X, X, none, X
            	// write Include X, IQData, Include X, because the item with no reference resets
            	// lastInc to null.
            	Include inc = null, lastInc = null;
                for (int i = 0; i < iqDataListSize; i++)
                {
                    IQData iqDataItem = (IQData) iqDataList.get(i);
                    inc = iqDataItem.getIncludeReference();
                    if (inc != null)
                    {
	                    // Only write out the include element if different from previous one
	                    if (inc != lastInc)
	                        saveSubelement("Include", inc, XMLInclude.class);
                    }
                    else
                    	saveSubelement("IQData", iqDataItem, XMLIQData.class);
                    lastInc = inc;
                }
            }
			
			return true;
		}
		return false;
	}
	
	ReportElement loadElement (ReportElement _parent)
		throws IOException
	{
		Data iqData = new Data();
         
        // Load attributes
		// Determine the refresh policy
		String attr;
		// -1 marks that no policy was recognised; matching ignores case, so "LIVE" and "live" both
		// select the live policy.
		int refreshPolicy = -1; // default for later checking
		attr = loadAttribute("refreshPolicy", "");
		if (attr.compareToIgnoreCase("live") == 0)
			refreshPolicy = Data.REFRESH_POLICY_LIVE;
		else if (attr.compareToIgnoreCase("liveWithEmbedded") == 0)
			refreshPolicy = Data.REFRESH_POLICY_LIVE_WITH_EMBEDDED;
		else if (attr.compareToIgnoreCase("embedded") == 0)
			refreshPolicy = Data.REFRESH_POLICY_EMBEDDED;

		if (refreshPolicy != -1)
			iqData.setRefreshPolicy (refreshPolicy);
        
		
		iqData.setParent(_parent);
        super.loadElement (iqData, _parent);
 
        // Load subelements
		Node node = getElement().getFirstChild();
        // Only element children are examined; text and other nodes between them are skipped.
        if(node != null)
        {
            Include inc = null; 
            IQData iqDataItem = null;
            String nodeName = null;
            while(node != null)
            {            
                if(node.getNodeType() == Node.ELEMENT_NODE)
                {
                    nodeName = node.getNodeName();
                    if (nodeName.equals("IQData"))
                    {
                        iqDataItem = (IQData)loadSubelement("IQData", node, XMLIQData.class, iqData);
                        if (iqDataItem != null)
                            iqData.getIQDataList().add(iqDataItem);
                    }
                    else if (nodeName.equals("Include"))
                    {
                        inc = (Include)loadSubelement("Include", node, XMLInclude.class, iqData);
                        if (inc != null)
                        {
                        	iqData.getIncludeList().add (inc);
                            // The included data is not loaded here, so a named placeholder keeps
                            // one IQData entry for each loaded Include.
                            iqDataItem = new IQData();
                            iqDataItem.setName ("Unloadable IQData...");
                            iqData.getIQDataList().add(iqDataItem);
                        }
                    }
                }
                node = node.getNextSibling();
            }
        }
     		 
        return iqData;
	}
}
