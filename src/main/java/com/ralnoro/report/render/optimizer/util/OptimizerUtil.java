package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility functions for the Optimizer.
 */
public class OptimizerUtil {
	/**
	 * Returns an array of lists where each list contains data that belongs to
	 * the section. The index in the array corresponds to the index in the Section list.
	 * 
	 * @param sasReport The report to return the data for
	 * @return List[]
	 */
	public static List[] createSectionDataList(SASReport sasReport) {
		int sectionCount = sasReport.getView().getSections().size(); 
		// Every slot gets a list, possibly empty, so callers can index any section without a null
		// check.
		List[] sectionDataLists = new List[sectionCount];
		Map sectionDataMap = new HashMap();
		
		for(int i = 0; i < sectionCount; i++) {
				sectionDataLists[i] = new ArrayList();
				Section section = (Section) sasReport.getView().getSections().get(i);
				IQData iqData = (IQData)section.getEffectiveData();
				// Sections without IQData are not included
				if (iqData != null) {
					sectionDataLists[i].add(iqData);
					String name = iqData.getName();
					// Maps the data name to its section index; if two sections share a name, the
					// later index wins.
					sectionDataMap.put(name, i);
				}
		}
		// With no section-level data there is no root to attach children to, so the report data
		// list is not scanned.
		if (!sectionDataMap.isEmpty()){
			Data data = sasReport.getData();
			List iqDataList = data.getIQDataList();
			Iterator iterator = iqDataList.iterator();
			while (iterator.hasNext()){
				IQData iqData = (IQData)iterator.next();
				if (iqData != null) {
					String name = iqData.getName();
					// Data already bound to a section is skipped to avoid adding it twice.
					if (!sectionDataMap.containsKey(name)) {
						int sectionIndex = getParentSectionIndex(iqData, sectionDataMap, iqDataList);
						// A result of -1 means no ancestor reached a section's data, so the item
						// is logged as orphaned.
						if (sectionIndex >= 0 && sectionIndex < sectionCount) {
							sectionDataLists[sectionIndex].add(iqData);
						}
						else {
							// Orphaned IQData, log it.
							RendererLogger.info("Orphaned IQData in report", OptimizerUtil.class);
						}
					}
				}
			}
		}
		return sectionDataLists;
	}
	
	/**
	 * Returns the index on the Section of a data object that is a child if one 
	 * of the top levels has a match in the sectionDataMap, the index number 
	 * from the sectionDataMap is returned if a match is found, otherwise, -1
	 * is returned.
	 * @param iqData IQData
	 * @param sectionDataMap Map of section name to index on Section list
	 * @param iqDataList List of IQData
	 */
	private static int getParentSectionIndex(IQData iqData, Map sectionDataMap, List iqDataList){
		String parentName = iqData.getDataParent();
		int index = -1;
		if (parentName != null && parentName.length() > 0) {
		Integer integerId = null;
			// Climbs parent names until one belongs to a section or the chain ends in null; a
			// cycle in the parent names would loop forever.
			while ((parentName != null) && !sectionDataMap.containsKey(parentName)) {
				parentName = getParentName(parentName, iqDataList);
			}
			// A null parentName is absent from the map, so the lookup gives null and the index
			// stays -1.
			integerId = (Integer)sectionDataMap.get(parentName);			
			if (integerId != null) {
				index = integerId;
			}
		}
		return index;
	}	
	
	/**
	 * Gets parent name for given child data entry name. Returns null
	 * if no parent found or there is no parent to this entry.
	 * @param name Name of child data entry
	 * @param iqDataList List of IQData
	 */
	private static String getParentName(String name, List iqDataList) {
		String parentName = null;
		Iterator iterator = iqDataList.iterator();
		while(iterator.hasNext() && parentName == null) {
			IQData iqData = (IQData)iterator.next();
			// Only the first entry with this name is used; a null name here throws
			// NullPointerException.
			if(iqData.getName().equals(name))
				parentName = iqData.getDataParent();
		}
		return parentName;
	}	
}
