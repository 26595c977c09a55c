/*
 * Indexes a report's sections in view order, keeping their names and labels in parallel lists and
 * a name-to-position map, all built in one pass at construction.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SectionNavigator implements SectionNavigationInterface {
	private List _sectionList = new ArrayList();
	private List _labelList = new ArrayList();
	private Map _sectionMap = new HashMap();
	private String[] _sectionNames = null;
	
	public SectionNavigator(SASReport report) {
		this.initialize(report);
	}
	
	/**
	 * An unknown name gives null from the map, so intValue throws NullPointerException; if two
	 * sections share a name, the later position wins.
	 */
	public int getSectionIndex(String sectionName) {
		return ((Integer) _sectionMap.get(sectionName)).intValue();
	}
	
	public int getSectionCount() {
		return _sectionList.size();
	}
	
	public String getSectionName(int i){
		return (String)_sectionList.get(i);
	}
	
	public String getSectionLabel(int i){
		return (String)_labelList.get(i);
	}
	
	public String[] getSectionNames() {
		return _sectionNames;
	}
	
	private void initialize(SASReport report) {
		// create sections
		List sections = report.getView().getSections();
		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();
			_sectionMap.put(section.getName(), new Integer(_sectionList.size()));
			_sectionList.add(section.getName());
			_labelList.add(section.getLabel());
		}
		// Copied into an array once, and getSectionNames returns that same array rather than a
		// fresh copy.
		_sectionNames = new String[_sectionList.size()];
		for (int i = 0; i < _sectionList.size(); i++) {
			_sectionNames[i] = (String) _sectionList.get(i); 
		}
	}
}
