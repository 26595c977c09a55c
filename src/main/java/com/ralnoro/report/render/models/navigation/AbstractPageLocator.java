/*
 * Identifies a place in a rendered report by section index and page number, plus BY group values,
 * labels and ids kept in protected maps and a list that this class only reads. Lookups by id use
 * those maps and fall back to the flattened BY group data a subclass supplies. Lookups by index go
 * through the ordered id list. equals, hashCode and toString all read that same state, and two
 * static helpers build PageLocator instances for a section's first or last page.
 */
package com.ralnoro.report.render.models.navigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractPageLocator implements PageLocatorInterface, Serializable
{
	/**
	 * Fixed at construction; the protected no-argument constructor sets both to 0.
	 */
	private final int 
		_sectionIndex,
		_pageNumber;
	
	/**
	 * Both maps are keyed by BY group value id. The first holds the value text and the second a
	 * String[] of labels, and the id-based getters consult them before the flattened data.
	 */
	protected final Map 
		_byGroupValueIdToValueMap = new HashMap(),
		_byGroupValueIdToLabelsMap = new HashMap(); 
	
	/**
	 * The ordered ids give each BY group its index for the int-based getters, equals and toString.
	 */
	protected final List 
		_byGroupValueIds = new ArrayList();
	
	
	protected AbstractPageLocator() {
		_sectionIndex = 0;
		_pageNumber = 0;
	}
	
	
	public AbstractPageLocator(int sectionIndex, int pageNumber) {
		_sectionIndex = sectionIndex;
		_pageNumber = pageNumber;
	}
	
	public int getSectionIndex() {
		return _sectionIndex;
	}
	
	public int getPageNumber() {
		return _pageNumber;
	}
	
	
	/**
	 * The first page of a section is page 0; the last-page factory passes -1 as the page number.
	 */
	public static PageLocatorInterface getPageLocatorForFirstPageOfSection(int sectionIndex) {
		return new PageLocator(sectionIndex, 0);
	}
	
	public static PageLocatorInterface getPageLocatorForLastPageOfSection(int sectionIndex) {
		return new PageLocator(sectionIndex, -1);
	}
	

	public String getByGroupValue(String byGroupValueId) {
		
		String value = (String)_byGroupValueIdToValueMap.get(byGroupValueId);
		// An id with no local value is looked up in the flattened BY group data instead.
		if (value == null) {
			
			value = getFlattenedByGroupData().getByGroupValue(byGroupValueId);
		}
		return value;
	}
	
	
	public String getByGroupValue(int index) {
		
		// Index lookups read only the local map, with no fallback; an index outside the list
		// throws from List.get.
		String byGroupValueId = (String)_byGroupValueIds.get(index);
		return (String)_byGroupValueIdToValueMap.get(byGroupValueId);
		
	}	
	
	
	public String getByGroupValueId(int index) {
		
		return (String)_byGroupValueIds.get(index);
	}	
	
	
	public String getByGroupLabel(int index) {
	    
		return concatenateLabels(getByGroupLabels(index));
	} 
	
	
	public String[] getByGroupLabels(int index)
	{
		return (String[])_byGroupValueIdToLabelsMap.get(getByGroupValueId(index));
	}
	
	/**
	 * Gets the concatenated BY group label.
	 * Format: label1.label2.label3.etc.
	 * Returns empty String if no labels were specified.
	 * 
	 * @param byGroupValueId The id of the BY group. 
	 * @return String.
	 */
	public String getByGroupLabel(String byGroupValueId) {
		
		String[] labels = (String[])_byGroupValueIdToLabelsMap.get(byGroupValueId);
		if (labels == null) {
			
			labels = getFlattenedByGroupData().getByGroupLabel(byGroupValueId);
		}
		return concatenateLabels(labels);
	} 
	
	
	public String getCurrentId(int level) {
		
		// Builds "section_page" and adds "_" plus the flattened id when that is not empty; section
		// 2, page 5 and flattened id "0_3" give "2_5_0_3".
		StringBuffer buffer = new StringBuffer(String.valueOf(getSectionIndex()))
			.append("_")
			.append(getPageNumber());
		
		String flattenedByGroupDataId = getFlattenedByGroupData().getCurrentId(level);
		if (flattenedByGroupDataId.length() > 0) {
			buffer.append("_")
				.append(flattenedByGroupDataId);
		}		
		return buffer.toString();
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {	 
		 StringBuffer stringBuffer = new StringBuffer();
		 stringBuffer.append("SECTION : ");
		 stringBuffer.append(getSectionIndex());
		 stringBuffer.append("\n");
		 stringBuffer.append("\tPAGE : ");
		 stringBuffer.append(getPageNumber());
		 stringBuffer.append("\n");
		 
		 // Each entry prints its position, id and quoted value, e.g. a tab-indented BYGROUP[0] :
		 // region = "East".
		 int i = 0;
		 for (Iterator iter = _byGroupValueIds.iterator(); iter.hasNext(); i++) {
		 	String byGroupValueId = (String)iter.next();
		 	String byGroupValue = (String)_byGroupValueIdToValueMap.get(byGroupValueId);
		 	stringBuffer.append("\t\tBYGROUP[");
		 	stringBuffer.append(i); 	
		 	stringBuffer.append("] : ");
		 	stringBuffer.append(byGroupValueId);
		 	stringBuffer.append(" = \"");
		 	stringBuffer.append(byGroupValue);
		 	stringBuffer.append("\"");
		 	stringBuffer.append("\n");
		 }
		 return stringBuffer.toString();
	}
	
	
	public int count() {
		
		return _byGroupValueIds.size();
	}
	
	
	/**
	 * Concatenates labels seperated by a period.
	 *  
	 * @param labels The labels to concatenate.
	 * @return String.
	 */
	protected static String concatenateLabels(String[] labels) {
		
		// Labels {"Region", "Country"} give "Region.Country"; null or an empty array gives the
		// empty string, so callers never receive null.
		StringBuffer label = new StringBuffer();

		if (labels != null && labels.length > 0) {

			label.append(labels[0]);
			for (int i = 1; i < labels.length; i++) {

				label.append(".").append(labels[i]);
			}
		}
		return label.toString();
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals (Object o) {
		
		// Only objects of the very same runtime class can be equal, so two different subclasses
		// never match even with identical contents.
		if (o == null || !(o instanceof PageLocatorInterface)
				|| !o.getClass().equals(getClass())) {
			return false;
		}
		
		PageLocatorInterface l = (PageLocatorInterface)o;		
		boolean same = _sectionIndex == l.getSectionIndex() 
			&& _pageNumber == l.getPageNumber()
			&& count() == l.count();				

		if (!same) {
			return false;
		}
		
		// Counts already match here, so each index compares value, concatenated label and id
		// pairwise, with two nulls counted as equal by isEqual.
		for (int i = 0; i < count(); i++) {
				
			if (!isEqual(getByGroupValue(i), l.getByGroupValue(i))
					|| !isEqual(getByGroupLabel(i), l.getByGroupLabel(i))
					|| !isEqual(getByGroupValueId(i), l.getByGroupValueId(i))) {	
				
				return false;
			}
		}
		return true;		
	}
	
	
	
	/**
	 * Null-safe equality: two nulls are equal.
	 */
	private boolean isEqual(Object o1, Object o2) {
		
		boolean isEqual = false;
		if (o1 == null && o2 == null) {
			isEqual = true;
		}
		else if (o1 != null && o2 != null) {
		
			isEqual = o1.equals(o2);
		}
		
		return isEqual;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		
		// A sum of the fields; the value map, the list and the concatenated labels (as compared
		// by equals) make up the rest of the state.
		int labelsHash = 0;
		// Labels are folded in index order, the way equals compares them; labels hashing to h0 and
		// h1 give 31*h0 + h1.
		for (int i = 0; i < count(); i++) {
			labelsHash = 31 * labelsHash + getByGroupLabel(i).hashCode();
		}
		return 
			_sectionIndex
			+ _pageNumber 
			+ _byGroupValueIdToValueMap.hashCode()
			+ labelsHash
			+ _byGroupValueIds.hashCode();
	}
	
	
}
