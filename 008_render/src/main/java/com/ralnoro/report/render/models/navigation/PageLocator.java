/*
 * Records where one rendered page sits: its section index, its page number, and the by-group
 * values and labels that select that page's data. Values and labels are stored in maps keyed by
 * by-group ID. An ordered ID list lets the index-based getters turn a position into an ID and then
 * a value. A third map keys the same values by DataItem so that PageNavigator can match pages.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageLocator implements PageLocatorInterface {
   private int _sectionIndex = -1;
   private int _pageNumber = -1;
   private Map _byGroupValuesMap = new HashMap();
   private Map _byGroupLabelsMap = new HashMap();
   private Map _byGroupDataItemValuesMap = new HashMap();
   /**
    * Keeps IDs in insertion order, so index 0 is the first addByGroupValue call; a repeated ID
    * appears twice here but only once in the maps, so both positions return the later value.
    */
   private List _byGroupValuesList = new ArrayList();

   protected PageLocator() {
   }
   
   public PageLocator(int sectionIndex, int pageNumber) {
      this.setSectionIndex(sectionIndex);
      this.setPageNumber(pageNumber);
   }
   
   public int getSectionIndex() {
      return _sectionIndex;
   }
   
   public void setSectionIndex(int sectionIndex) {
      _sectionIndex = sectionIndex;
   }
   
   public int getPageNumber() {
      return _pageNumber;
   }
   
   public void setPageNumber(int pageNumber) {
      _pageNumber = pageNumber;
   }
   
   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("SECTION : ");
      sb.append(this.getSectionIndex());
      sb.append("\n");
      sb.append("\tPAGE : ");
      sb.append(this.getPageNumber());
      sb.append("\n");
      int j = 0;
      // Example: section 2, page 0, one by-group Region = East gives a SECTION : 2 line, a tabbed
      // PAGE : 0 line, and a double-tabbed BYGROUP[0] : Region = "East" line.
      for (Iterator i = _byGroupValuesList.iterator(); i.hasNext(); j++) {
         String name = (String) i.next();
         String value = (String) _byGroupValuesMap.get(name);
         sb.append("\t\tBYGROUP[");
         sb.append(j);
         sb.append("] : ");
         sb.append(name);
         sb.append(" = \"");
         sb.append(value);
         sb.append("\"");
         sb.append("\n");
      }
      return sb.toString();
   }
   
   /**
    * Returns the DataItem-keyed map itself rather than a copy, so PageNavigator.getPageIndex can
    * compare it with equals against a caller's map.
    */
   public Map getByGroupValues() {
     return this._byGroupDataItemValuesMap;
   }

   public String getByGroupValue(String byGroupID) {
      return (String) _byGroupValuesMap.get(byGroupID);
   }
   
   public String getByGroupLabel(String byGroupID) {
      return (String) _byGroupLabelsMap.get(byGroupID);
   }

   public String getByGroupValue(int byGroupIndex) {
      String byGroupID = (String) _byGroupValuesList.get(byGroupIndex);
      return (String)_byGroupValuesMap.get(byGroupID);
   }
   
   public String getByGroupLabel(int byGroupIndex) {
      String byGroupID = (String) _byGroupValuesList.get(byGroupIndex);
      return (String)_byGroupLabelsMap.get(byGroupID);
   }

   public String getByGroupValueId(int byGroupIndex) {
      return (String) _byGroupValuesList.get(byGroupIndex);
   }
   
   public void addByGroupValue(String byGroupID, DataItem displayedItem, String byGroupValue) {
      _byGroupValuesMap.put(byGroupID, byGroupValue);
      _byGroupDataItemValuesMap.put(displayedItem, byGroupValue);
      _byGroupValuesList.add(byGroupID);
   }
   
   public void addByGroupLabel(String byGroupID, String byGroupLabel) {
      _byGroupLabelsMap.put(byGroupID, byGroupLabel);
   }
}
