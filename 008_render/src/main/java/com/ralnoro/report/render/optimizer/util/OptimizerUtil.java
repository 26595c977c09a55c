package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * OptimizerUtil provides utility methods useful within the Optimizer classes.
 */
public class OptimizerUtil {


	/**
	 * Create a list for each report section which contains that section's IQData along with all data nodes that 
	 * are not the effective data of any section.  These orphaned data nodes might start at any level in 
	 * the tree of data nodes, and they might have any number of ancestors or descendants.  The orphaned data 
	 * nodes are associated with the report section whose data is their nearest ancestor.
	 * 
	 * @param sasReport The report from which to get the data nodes
	 * 
	 * @return A list of lists, one list for each report section, the list containing all data nodes use by
	 *         the section, plus all orphaned data nodes that the section appears to use.  Will not return 
	 *         null, but could return invalid data.
	 */
	public static List[] createSectionDataList(SASReport sasReport) {
		// Report has N sections
		// Get the one leaf IQData node from each section, collecting in a list.
		// Orphan data nodes are added to the section whose data is their nearest ancestor.
		int dataCount = sasReport.getView().getSections().size();
		// There is one slot per section, and every slot gets a list even when the section has no
		// IQData. Callers can therefore index any section without a null check.
		List[] secDataList = new List[dataCount];
		Section section;
		IQData data;
		
		// Map of section leaf IQData names 
		Map leafDataMap = new HashMap();
		for(int i = 0; i < dataCount; ++i) {
			secDataList[i] = new ArrayList();
			
			// Get the one leaf IQData node for the section
			section = (Section)sasReport.getView().getSections().get(i);
			// The double cast compiles whatever getEffectiveData declares. At run time it still
			// throws ClassCastException if the data is not IQData.
			data = (IQData)(Object)section.getEffectiveData(); 
			if(data != null) {
				secDataList[i].add(data);  // Add in the the first data node of the section
				// Names are the join key between sections and data nodes. If two sections share a
				// data name, the later section's index replaces the earlier one.
				leafDataMap.put(data.getName(), new Integer(i));
			}
		}
		// When no section has data, no orphan can have a section ancestor, so the whole data list
		// is skipped.
		if(!leafDataMap.isEmpty()) {
			// At least one section has an IQData node
			List dataNodes = sasReport.getData().getIQDataList();
			Iterator iter = dataNodes.iterator();
			while(iter.hasNext()){
				// Determine if IQData is leaf node for a section
				data = (IQData)iter.next();
				// Section leaf nodes are excluded here because they were already placed in their
				// own section's list.
				if( data != null && ! leafDataMap.containsKey(data.getName())) {
					int nParentIndex = getParentSectionIndex(data, leafDataMap, dataNodes);
					// The bounds check guards the -1 returned when no ancestor is found, and any
					// index outside the array.
					if(nParentIndex >= 0 && nParentIndex < dataCount) {
						secDataList[nParentIndex].add(data);					
					}
					else {
						// Orphaned IQData (no parent)
						Logger.warn("Orphaned IQData in report", OptimizerUtil.class.getName());
					}
				}
			}
		}
		return(secDataList);
	}
	
	
	/**
	 * Find the index of the section whose IQData is an ancestor of the data node passed 
	 * in the data parameter.  If more than one section's IQData is an ancestor, return 
	 * the index of the section whose IQData is the closest ancestor.  If no section
	 * is an ancestor, return -1.
	 *  
	 * @param data The subject of the search for an ancestor
	 * @param leafDataMap Map of section data, keyed by data name, having 
	 *                    an int value indicating the report section which they represent 
	 * @param dataNodes  List of all data in the report; used to find the IQData node 
	 *                   having a specific name
	 *                   
	 * @return The index of the report section whose data is the closest ancestor 
	 *         of the data node, or -1 if no section is found.
	 */
	private static int getParentSectionIndex(IQData data, Map leafDataMap, List dataNodes)
	{
		String parentName = data.getDataParent();
		int nParentIndex = -1;
		
		// A null or empty parent name means a root node. It yields -1 without walking the tree.
		if( parentName != null && parentName.length() > 0) {
			IQData parent = null;
			// The walk climbs one parent at a time until it reaches a name that is some section's
			// data. Example: for C whose parent is B, and B whose parent is A, where A belongs to
			// section 2, the result is 2. A cycle of parent names with no section node in it would
			// loop forever.
			while((parentName != null) && !leafDataMap.containsKey(parentName))
				parentName = getParentName(parentName, dataNodes);
			if(parentName != null)
				nParentIndex = ((Integer)leafDataMap.get(parentName)).intValue();
		}
		return(nParentIndex);
	}

	
	/**
	 * Find the data for a given data name and return its parent data name.  Return null
	 * if the data parameter cannot be found, or has no parent.
	 * 
	 * @param dataName The data node to find.
	 * @param dataNodes List of all data nodes to look for dataName.
	 * 
	 * @return The named of the parent data node or null if not found.
	 */
	private static String getParentName(String dataName, List dataNodes) {
		String parentName = null;
		
		Iterator iter = dataNodes.iterator();
		// The first node with a matching name wins. A match whose parent is null leaves parentName
		// null, so the scan goes on to later nodes with the same name.
		while(iter.hasNext() && parentName == null) {
			IQData data = (IQData)iter.next();
			// This throws NullPointerException if any node before the match has a null name.
			if(data.getName().equals(dataName))
				parentName = data.getDataParent();
		}
		return(parentName);
	}	
}
