/*
 * Holds a report's data definitions: a list of IQData elements, a list of Include elements and a
 * refresh policy code. The include list's add removes an element from any other Data before
 * parenting it here. The IQData list only sets the parent on add. On remove, it hands the removed
 * entry's business query map to the entry that will be first afterward. getBriefMapsReferenced
 * merges brief map references from every IQData entry and drops duplicates.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.Include;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Data extends ReportElement 
{
    // IncludeList collection that can be changed
	private final class IncludeList extends ReportElementList
    {
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();

        	// Only another Data owner is cleaned up; any other parent is simply overwritten.
        	if(re != null && re != Data.this && re instanceof Data) 
        	{
        		Data data = (Data)re;
        		currentElement.setParent(null);
        		List tempList = data.getIncludeList();
        		tempList.remove(element);
        	}
            ((Include)element).setParent(Data.this);
            super.add(index, element);
        }
    }
    
	// IQData collection that can be changed
	private final class IQDataList extends ReportElementList
    {
        /**
         * Unlike the include list, this does not check for a former Data owner; it only sets the
         * parent.
         */
        public void add(int index, Object element) 
        {
            ((IQData)element).setParent(Data.this);
            super.add(index, element);
        }
        
        public Object remove(int index) 
        {
        	IQData iqd = (IQData)this.get(index);
        	
        	// The map goes to whichever entry is first after the removal. Removing index 2 of
        	// three copies it to entry 0. Removing index 0 copies it to entry 1, which then
        	// becomes entry 0. With one entry there is no recipient and the map is dropped along
        	// with it.
        	if(iqd != null && iqd._BusinessQueryMap != null)
        	{	
        		IQData otherData = null;
        		if(index != 0)
        		{	
        			otherData = (IQData)this.get(0);
        		}	
        		else if(this.size() > 1)
        		{	
        			otherData = (IQData)this.get(1);
        		}
        		
        		// This overwrites any map the recipient already had.
        		if(otherData != null) 	
					otherData._BusinessQueryMap = iqd._BusinessQueryMap;
        	}
            
            return super.remove(index);
        }
    }
    
    public Data()
    {
    	
    }
	
	/**
	 * Gets the IQData collection associated with this Data element.
	 * @return the IQData collection associated with this Data element.
	 */
	public List getIQDataList()
	{
		return _iqDataList;
	}
	
	public List getIncludeList()
	{
		return _includeList;
	}
		
	/**
	 * Codes for setRefreshPolicy, which stores any int without a range check.
	 */
	public static final int REFRESH_POLICY_LIVE						= 0;
	public static final int REFRESH_POLICY_LIVE_WITH_EMBEDDED		= 1;
	public static final int REFRESH_POLICY_EMBEDDED					= 2;
    
	public void setRefreshPolicy(int refreshPolicy)
	{
		_refreshPolicy = refreshPolicy;
	}
	
	public int getRefreshPolicy()
	{
		return _refreshPolicy;
	}
	
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	// The include list is not appended here, so a traversal through getChildren never reaches
    	// Include elements.
    	appendToList(children, _iqDataList); 
    	return children;
    }
	
	public List getBriefMapsReferenced()
	{
		List out = new ArrayList();
		Iterator iqIter = _iqDataList.iterator();
		while(iqIter.hasNext())
		{
			IQData iqd = (IQData)iqIter.next();
			out.addAll(iqd.getBriefMapsReferenced());
		}
		
		// The set only detects duplicates. When any exist, the list is rebuilt from the set and
		// the IQData order is lost; otherwise the order follows the IQData list.
		Set set = new HashSet();
		set.addAll(out);
		if(set.size() < out.size())
		{
			out.clear();
			out.addAll(set);
		}
		
		return out;
	}

	// List of IQData elements in the report
	private List _iqDataList = new IQDataList();
	
	private List _includeList = new IncludeList();
	
	/**
	 * Defaults to REFRESH_POLICY_LIVE_WITH_EMBEDDED (1) until setRefreshPolicy is called.
	 */
	private int _refreshPolicy = REFRESH_POLICY_LIVE_WITH_EMBEDDED;
}
