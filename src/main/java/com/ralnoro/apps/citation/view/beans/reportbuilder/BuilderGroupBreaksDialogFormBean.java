/*
 * Backs the Struts form for a report section's group breaks: which category or hierarchy level to
 * break on, page breaks, sort, report links, data labels, displayed measures and text style.
 * initialize reads the current section's by-groups and the report builder's selected data items,
 * sizes the per-break arrays and builds the "Based on" and measure option lists. The posted form
 * then fills those arrays through the indexed setters, and commit turns them back into column ids,
 * Level objects and an override style for the section. Break option values use the form
 * "columnId#listIndex_levelIndex" for items with hierarchy levels; initialize builds it and commit
 * parses it, so both sides must number items the same way. commit and the indexed setters rely on
 * the arrays, option lists and effective style that initialize sets up.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.ByGroupHelper;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroup;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;
import com.ralnoro.apps.citation.util.Log;

/**
 * This is the form bean for the report builder's "Group Break Options" dialog.
 *  @see ReportBuilderFormBean
 */
public class BuilderGroupBreaksDialogFormBean extends ActionForm
{
   
   static final String SORT_DIRECTION_ASCENDING = "SORT_ASCENDING";
   static final String SORT_DIRECTION_DESCENDING = "SORT_DESCENDING";
   static final String SORT_DIRECTION_NONE = "SORT_NONE";
   /**
    * Section being edited, taken from the report builder's current section in initialize; commit
    * writes its result into this section's by-groups.
    */
   private CitationSection _section = null;
   private ReportBuilderFormBean _reportBuilderForm;
   /**
    * "Based on" options as LabelValueBeans: the label is the item label, or "label.levelName" for
    * a hierarchy level, and the value is the item id, or "id#listIndex_levelIndex".
    */
   private Collection _breakValues  = ListFactory.newList();
   /**
    * One character per _breakValues entry, in the same order; "1" when that entry's data item can
    * be sorted, otherwise "0".
    */
   private String _sortString = "";
   /**
    * One character per _breakValues entry, in the same order; "1" when the section reports that
    * the data item affects a visual element.
    */
   private String _inUseString = "";
   /**
    * Measure options for the "Display Measures" list; null until initialize has run.
    */
   private Collection _dataValues;
   /**
    * Maps a break id (the same string held in _bygroupLevel, including any "#listIndex_levelIndex"
    * suffix) to a list of measure ids, filled by extractDisplayedMeasures or setVisibleMeasures.
    */
   private Map _visibleMeasures = new HashMap();
   /**
    * Length of all four per-break arrays, set in initialize to the larger of the allowed break
    * count and the existing break count.
    */
   private int _maxByGroups = 0;
   private boolean _breakHorizontal = false;
   /**
    * The four per-break arrays are parallel and indexed by break position; they have length zero
    * until initialize reallocates them.
    */
   private boolean [] _newPageChecked = new boolean [0];
   private String [] _bygroupLevel = new String [0];
   private String [] _bygroupSort = new String [0];
   private boolean [] _bygroupLink = new boolean[0];
   private boolean _showLabels = false;
   private String _fontFamily;
   private String _fontSize;
   private String _fontWeight;
   private String _textDecoration;
   private String _fontStyle;
   private String _color;
   private String _backgroundColor;
   private String _unused;
   private final String dot = ".";
   private final String slash = "/";
   /**
    * One entry per selected non-web-link category item, in selection order, holding that item's
    * hierarchy level list (possibly null); the listIndex in a break value is a position in this
    * list.
    */
   private List _bygroupLevelList = new ArrayList();
   private String _fontFamilyDefault;
   /**
    * Default group text style of the section last passed to establishEffectiveStyle.
    */
   private Style _effectiveStyle = null;

   public String getUnused()
   {
      return _unused;
   }
   
   public void setUnused(String unused)
   {
      _unused = unused;
   }

   public String [] getBygroupLevelArray()
   {
      return _bygroupLevel;
   }
   public String [] getBygroupSortArray()
   {
      return _bygroupSort;
   }
   public boolean [] getBygroupLinkArray()
   {
      return _bygroupLink;
   }
   
   public List getBygroupLevelList()
   {
      return _bygroupLevelList;
   }
   /**
    * Returns the level list stored for the i-th non-web-link category item; the element may be
    * null, and an index outside the list throws IndexOutOfBoundsException.
    */
   public List getBygroupLevelList(int i)
   {
      return (List)this._bygroupLevelList.get(i);
   }
   
   public boolean [] getNewPageCheckedArray()
   {

      return _newPageChecked;
   }
   /**
    * Index strings come from indexed form property names; a non-numeric index throws
    * NumberFormatException, and one at or beyond _maxByGroups throws
    * ArrayIndexOutOfBoundsException.
    */
   public String getBygroupLevel(String index)
   { 
      return _bygroupLevel[Integer.parseInt(index)];
   }
   
   public void setBygroupLevel(String index, String value)
   {
      _bygroupLevel[Integer.parseInt(index)] = value;
   }
   public String getBygroupSort(String index)
   {
      return _bygroupSort[Integer.parseInt(index)];
   }
   public void setBygroupSort(String index, String value)
   {
      _bygroupSort[Integer.parseInt(index)] = value;
   }
   public boolean isBygroupLinked(String index)
   {
      return _bygroupLink[Integer.parseInt(index)];
   }
   public void setBygroupLinked(String index, boolean value)
   {
      _bygroupLink[Integer.parseInt(index)] = value;
   }
   
   public String getNewPageChecked(String index)
   {
     
      // The flag is exchanged as "true"/"false" text; the setter gives true only for a
      // case-insensitive "true", so any other text clears the box.
      return Boolean.toString( _newPageChecked[Integer.parseInt(index)]);
   }
   public void setNewPageChecked(String index, String value)
   {
         _newPageChecked[Integer.parseInt(index)] = Boolean.valueOf(value).booleanValue();      
   }
      
   public String getBreakDirection()
   {
      // "true" means the break direction is horizontal.
      return Boolean.toString(_breakHorizontal);
   }

   public void setBreakDirection(String value)
   {
      _breakHorizontal = Boolean.valueOf(value).booleanValue();
   }

   public String getLabelValue()
   {
      return Boolean.toString(_showLabels);
   }

   public void setLabelValue(String value)
   {
      _showLabels = Boolean.valueOf(value).booleanValue();
   }

   public String getFontFamily()
   {
      return _fontFamily;
   }

   public void setFontFamily(String value)
   {
      _fontFamily = value;
   }

   public String getFontSize()
   {
      return _fontSize;
   }

   public void setFontSize(String value)
   {
      _fontSize = value;
   }
   
   public String getBackgroundColor()
   {
      return this._backgroundColor;
   }
   
   public void setBackgroundColor(String color)
   {
      this._backgroundColor = color;
   }
   
   public String getFontWeight()
   {
      return _fontWeight;
   }

   public void setFontWeight(String value)
   {
      _fontWeight = value;
   }

   public String getColor()
   {
      return _color;
   }

   public void setColor(String color)
   {
      _color = color;
   }
   
   public String getFontStyle()
   {
      return _fontStyle;
   }

   public void setFontStyle(String value)
   {
      _fontStyle = value;
   }

   public String getTextDecoration()
   {
      return _textDecoration;
   }

   public void setTextDecoration(String value)
   {
      _textDecoration = value;
   }
   
   public String getVisibleMeasures()
   {
      // not supported, see getFlattenedList
      return "";
   }
   
   public String getDataValue()
   {
      return "";
   }
   
   public void setFontFamilyDefault(String fontFamily)
   {
      _fontFamilyDefault = fontFamily;
   }
   
   /**
    * This method returns the default font family of the section's group break text style.
    * 
    * @return String containing the default font family.
    */
   public String getFontFamilyDefault() 
   {
      return _fontFamilyDefault;
   }

   /*
    * Handles the getting and setting of sortString 
    */
   public String getSortString(String index)
   {
      // Returns the single character at the index as a string; for example, with _sortString
      // "101", index "1" gives "0".
      return _sortString.substring(Integer.parseInt(index), Integer.parseInt(index) + 1);
   }
   
   public void setSortString(String index, String value)
   {
      // Rebuilds the string with one character replaced, using only the first character of value;
      // the string never grows, so the index must be below its current length, and an empty value
      // throws StringIndexOutOfBoundsException.
      char [] chararray = _sortString.toCharArray();
      chararray[Integer.parseInt(index)] = value.charAt(0);
      _sortString = new String(chararray);
   }
   public String getSortString()
   {
      return _sortString;
   }

   public void setSortString(String sortString)
   {
      _sortString = sortString;
   }

   public boolean isSortString(int sortStringIndex) 
   { 
      // True only when the character at that position is '1'.
      return _sortString.substring(sortStringIndex, sortStringIndex + 1).equals("1"); 
   }

   public String getInUseString(String index)
   {
      return _inUseString.substring(Integer.parseInt(index), Integer.parseInt(index) + 1);
   }
   
   public void setInUseString(String index, String value)
   {
      char [] chararray = _inUseString.toCharArray();
      chararray[Integer.parseInt(index)] = value.charAt(0);
      _inUseString = new String(chararray);
   }
   public String getInUseString()
   {
      return _inUseString;
   }

   public void setInUseString(String inUseString)
   {
      _inUseString = inUseString;
   }

   public boolean isInUseString(int inUseStringIndex) 
   { 
      return _inUseString.substring(inUseStringIndex, inUseStringIndex + 1).equals("1"); 
   }
   
   /*
    * @param value: semicolon-separated "category/measure" label pairs
    */
   public void setVisibleMeasures(String value)
   {
      // Cleared first, so a posted value replaces any measures loaded by initialize, and a blank
      // value leaves no visible measures at all.
      _visibleMeasures.clear();
      if (CommonUtils.isEmptyOrWhiteSpace(value))
         return;
      StringTokenizer st = new StringTokenizer(value, ";");
      while (st.hasMoreTokens()) {
         String token = st.nextToken();
         String rawCategory, rawMeasure;
         // Counts slashes by deleting every other character; for example, "Region/North/Sales"
         // gives 2.
         int numberOfSlashes = token.replaceAll("[^/]","").length();
         int start = 0;
         int index;
         // Tries each slash as the split point from left to right and keeps the first split whose
         // category and measure halves both match known labels. For example, with a category
         // labeled "A/B" and a measure "Sales", the token "A/B/Sales" fails at the first slash
         // ("A") and succeeds at the second. With a single slash there is no retry, and the lookup
         // results are used as found.
         for(int i=0;i<numberOfSlashes; i++) {
            index = token.indexOf(slash, start);
            if (numberOfSlashes==0) break;
            String category = token.substring(0, index);
            // Turns the displayed category label back into its option value (a plain id or
            // "id#list_level"), which is the key used in _visibleMeasures.
            rawCategory = findValueFromLabel(_breakValues, category);
            if (numberOfSlashes>1 && CommonUtils.isEmptyOrWhiteSpace(rawCategory)) {
               // the category label itself may contain a slash; retry at the next one
               start = index + 1;
               continue;
            }
            String measure = token.substring(index+1);
            rawMeasure = findValueFromLabel(_dataValues, measure);
            if (numberOfSlashes>1 && CommonUtils.isEmptyOrWhiteSpace(rawMeasure)) {
               // no measure label matches at this split; retry at the next slash
               start = index + 1;
               continue;
            }
            // The measure id is stored without the text up to its first dot, for example "T.SALES"
            // becomes "SALES", which is the form findLabelFromSimpleValue matches.
            index = rawMeasure.indexOf(dot);
            // At this point both rawCategory and rawMeasure should be set correctly
            if(-1 == index ) {
               measure = rawMeasure;
            } else {
               measure = rawMeasure.substring(index+1);
            }
            List list = null;
            if(this._visibleMeasures.containsKey(rawCategory)) {
               list = (List)this._visibleMeasures.get(rawCategory);
            } else {
               list = ListFactory.newList();
               this._visibleMeasures.put(rawCategory, list);
            }

            list.add(measure);      
            // Each token adds at most one measure, so the split loop stops after the first
            // successful match.
            break;
         }
      }
      // The returned list is not kept; the page reads the current list through its own call to
      // getFlattenedList.
      getFlattenedList();
   }


   public Collection getBreakValues()
   {
      return _breakValues; // Label Value Bean List
   }

   public int getMaxByGroupCount()
   {
      return this._maxByGroups;
   }

   public int getNumberOfNonHTMLCategories()
   {
      return _reportBuilderForm.getNumberOfSelectedNonHTMLCategories();
   }

   public Collection getDataValues()
   {
      return _dataValues; // Label Value Bean List
   }

   /**
    * Each measure under each break yields one option with label "category / measure" and value
    * "category/measure", the value form that setVisibleMeasures parses back. Order follows HashMap
    * iteration, so it is not fixed, and labels that cannot be found come out as empty strings.
    */
   public Collection getFlattenedList()
   {
      List flattenedList = ListFactory.newList();
      if (!this._visibleMeasures.isEmpty()) {
         Iterator it = this._visibleMeasures.entrySet().iterator();
         while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            List measureIds = (List)pairs.getValue();
            String label = findLabelFromValue(_breakValues, (String)pairs.getKey());
            Iterator measureItor = measureIds.iterator();
            while(measureItor.hasNext()) {
               String measure = findLabelFromSimpleValue(_dataValues, (String)measureItor.next());
               String optionsLabel = new StringBuilder(label).append(" / ").append(measure).toString();
               String optionsValue = new StringBuilder(label).append(slash).append(measure).toString();
               flattenedList.add(new LabelValueBean(optionsLabel, optionsValue));
            }
         }
      } 
      return flattenedList;
   }

   /**
    * Struts calls reset before populating the form, and an unchecked checkbox posts nothing, so
    * the flags must start false to be cleared. The loop runs over _newPageChecked's length, which
    * initialize makes equal to _bygroupLevel's; sort and link values keep what they had.
    */
   public void reset(ActionMapping mapping, HttpServletRequest request)
   {
      // Only clear the checkbox-backed state; the arrays themselves are
      // allocated in initialize.
      for (int i = 0; i < this._newPageChecked.length; i++){
         this._newPageChecked[i] = false;
         this._bygroupLevel[i] = null;
      }
      this._showLabels = false;
      this._breakHorizontal = false;
      return;
   }

   /***
    * Initialize the Page Break from the dialog from the
    *  CitationSection
    ***/
   public void initialize(ReportBuilderFormBean reportBuilderForm, HttpServletRequest request)
   {
      // Ends up holding the inline style of the last existing by-group that has an action anchor,
      // or null when none has one.
      Style style = null;
      this._reportBuilderForm = reportBuilderForm;
      this._section = reportBuilderForm.getCurrentSection();
      this._visibleMeasures.clear();

      // find number of non-HTML categories available for page breaks
      int numDataItems = _reportBuilderForm.getSelectedDataItemCount();
      // Selected category items are counted toward the break limit only when they are not web-link
      // items; web-link items are counted separately.
      int maxByGroups = 0;
      int extraHTMLitems = 0;
      for (int n = 0; n < numDataItems; n++)
         if (_reportBuilderForm.isSelectedDataItemCategoryAt(n))
         {
            DataItemBean dib = _reportBuilderForm.getSelectedDataItem(n);
            if (!dib.isHTMLWebLinkEnabled())
               maxByGroups++;
            else
               extraHTMLitems++;
         }

      // For example, three plain categories and no web-link items allow 2 breaks, while three
      // plain categories and one web-link item allow 3.
      if (extraHTMLitems < 1)
         maxByGroups--;  // no Web link items, one category fewer
      CitationByGroups byGrps = _section.getCitationByGroups();
      // Use the max possible to define the size of the arrays
      _maxByGroups = Math.max(maxByGroups, byGrps.getByGroupCount());
      // The arrays are reallocated on every initialize, so values from an earlier dialog session
      // are discarded.
      this._newPageChecked = new boolean [this._maxByGroups]; 
      this._bygroupLevel = new String [this._maxByGroups];
      this._bygroupSort = new String [this._maxByGroups];
      this._bygroupLink = new boolean [this._maxByGroups];

      // convert the stored SAS level names to ids wherever necessary
      String [] _tempBygroupLevel = new String [this._maxByGroups];

      // find and load what is there
      int byGroupCount = byGrps.getByGroupCount();
      // Loads the section's existing breaks into the first byGroupCount slots of the arrays.
      if(byGroupCount > 0) {
         for (int i = 0; i < byGroupCount; i++) {
            CitationByGroup cByGroup = byGrps.getCitationByGroup(i);
            // ColumnId for BY group
            _tempBygroupLevel[i] = byGrps.getByGroupId(i);
            _newPageChecked[i] = cByGroup.isPageBreakEnabled();
            List gLevels = byGrps.getByGroupLevels(i);
            try
            {
               DataItem byGroupDataItem = byGrps.getByGroupDataItem(i);
               StringBuilder byGroupId = new StringBuilder();
               // The stored id is extended to the "columnId#listIndex_levelIndex" form used by the
               // "Based on" options. For example, "COL#1_2" means entry 1 of _bygroupLevelList,
               // level 2. listIndex counts only selected non-web-link category items, mirroring
               // _initializeBreakValues.
               byGroupId.append(_tempBygroupLevel[i]);
               // find a matching dataItem and use it's id to find a hierarchy level
               int groupBreakItemIndex = 0;
               // Scans the selected category items in the same order as _initializeBreakValues, so
               // groupBreakItemIndex matches the listIndex that break option values use.
               for (int k = 0; k < numDataItems; k++) {
                  if (_reportBuilderForm.isSelectedDataItemCategoryAt(k)) {
                     DataItemBean dib = _reportBuilderForm.getSelectedDataItem(k);
                     if(cByGroup.isReferenceTo(dib)) {
                        if (gLevels!=null){ // add levels enforcement, if there are any
                           try {
                              String startingLevelName = byGroupDataItem.getStartingLevelName();
                              for (int m = 0; m < gLevels.size(); m++) {
                                 // With no starting level name, level 0 is used; for example, a
                                 // match on the second plain category item gives "COL#1_0". When a
                                 // name is given but matches no level, no suffix is appended and
                                 // commit later treats the plain id as a break with no level.
                                 if (startingLevelName==null) {
                                    byGroupId.append("#").append(groupBreakItemIndex).append("_").append(0);
                                    break;
                                 } else {
                                    if (startingLevelName.equals(((com.ralnoro.iquery.metadata.physical.Level) gLevels.get(m)).getLevelName())){
                                       byGroupId.append("#").append(groupBreakItemIndex).append("_").append(m);
                                       break;
                                    }
                                 }
                              }
                           } catch (MetadataException me) {
                              // ignored; the id is kept without a level suffix
                           }
                        }
                        // Stops at the first selected item the by-group refers to.
                        break;
                     }
                     // Counted only for non-web-link category items, and incremented after the
                     // match check, so the index equals the position the item gets in
                     // _bygroupLevelList, as in _initializeBreakValues.
                     if (!dib.isHTMLWebLinkEnabled())
                        groupBreakItemIndex++;
                  }
               }
               _bygroupLevel[i] = byGroupId.toString();
               _bygroupSort[i] = byGrps.getSortDirection(i).getPersistentForm();
               _bygroupLink[i] = byGrps.hasReportLink(i); 
            } catch (CitationReportException cre) {
               SessionScopeManager.getLogWOSession(this).log(Log.WARN, cre);
            }
            // Must come after _bygroupLevel[i] is assigned, because the measures are stored under
            // that id.
            this.extractDisplayedMeasures(cByGroup, i);
            
            // Later by-groups with an anchor replace the style taken from earlier ones.
            ViewElement bgActionAnchor = byGrps.getByGroupActionAnchor(i);
            if (bgActionAnchor != null) 
               style = bgActionAnchor.getInlineStyle();
            // Data labels are shown when any one existing by-group shows them.
            this._showLabels |= cByGroup.isShowDataLabels();
         }
         // The last by-group is the innermost; when it has a header, the direction is set to
         // vertical (_breakHorizontal false).
         Section innerMostSection = byGrps.getByGroup(byGroupCount-1);
         if (null != innerMostSection.getHeader() )
            this._breakHorizontal = false;
      }
      
      // Rebuilds _bygroupLevelList and the options after the loaded ids are built; both use the
      // same item order and index scheme, so the loaded ids equal option values.
      this._initializeBreakValues();
      this._initializeDataValues();
      
      // Clears the unused slots past the existing breaks. Because each level was just set to null,
      // the blank test always holds, so only slot 0 gets a page break, and slot 0 is reached only
      // when the section has no breaks.
      for (int j = byGrps.getByGroupCount(); j < this._maxByGroups; j++) {
         this._bygroupLevel[j] = null;
         if (j==0 && CommonUtils.isEmptyOrWhiteSpace(_bygroupLevel[j])) _newPageChecked[j] = true;
         else _newPageChecked[j] = false;
      }

      // Inline style values win, and the section default fills in any property the inline style
      // leaves blank.
      Style effectiveStyle = this.establishEffectiveStyle(byGrps);
      // The font family is passed through FontPickerTag.checkActualFontName for the "client" side
      // before it reaches the form.
      this._fontFamily = FontPickerTag.checkActualFontName(this.getStyleValue((short) 36, style, effectiveStyle), "client", request);
      this._fontSize = this.getStyleValue((short) 37, style, effectiveStyle);
      this._fontWeight = this.getStyleValue((short) 41, style, effectiveStyle);
      this._fontStyle = this.getStyleValue((short) 39, style, effectiveStyle);
      this._textDecoration = this.getStyleValue((short) 66, style, effectiveStyle);
      this._color = this.getStyleValue((short) 29, style, effectiveStyle);
      this._backgroundColor = this.getStyleValue((short) 2, style, effectiveStyle);
      // The default font family comes from the section's default by-group text style and is
      // offered to the form through getFontFamilyDefault.
      this.setFontFamilyDefault(_section.getCitationByGroups().getDefaultByGroupTextStyle().getFontName());
      return;
   }

   /**
    * Stores the inter-model ids of a by-group's displayed measures under that break's id in
    * _visibleMeasures; nothing is stored when the by-group shows no measures.
    */
   private void extractDisplayedMeasures(CitationByGroup byGroup, int byGroupIndex) {
      List displayedMeasures = byGroup.getDisplayedSectionMeasures();
      if(!CommonUtils.isEmpty(displayedMeasures)) {
         String id = this._bygroupLevel[byGroupIndex];
         List measureIds = new ArrayList(displayedMeasures.size());
         Iterator dmItor = displayedMeasures.iterator();
         while(dmItor.hasNext()) {
            DataItem measure = (DataItem)dmItor.next();
            String mID = DataUtils.getInterModelID(measure);
            measureIds.add(mID);
         }
         this._visibleMeasures.put(id, measureIds);
      }
   }
   
   /**
    * Using the available data items, initialize the label-value bean list for
    * the "Based on" selections
    */
   private void _initializeBreakValues()
   {
      
      // Both lists are replaced, and each item with levels gets listIndex = its position in
      // _bygroupLevelList at the time it is added (size - 1).
      _breakValues = ListFactory.newList();  
      this._bygroupLevelList = new ArrayList();
      List sortList = new ArrayList();
      List inUseList = new ArrayList();
      int numDataItems = _reportBuilderForm.getSelectedDataItemCount();
      for (int n = 0; n < numDataItems; n++)
         if (_reportBuilderForm.isSelectedDataItemCategoryAt(n))
         {
            List levels = null;
            DataItemBean dib = _reportBuilderForm.getSelectedDataItem(n);
            if (!dib.isHTMLWebLinkEnabled()) {
               boolean canSort = DataUtils.canSort(dib.getDataItem());
               boolean inUse = this._section.isDataItemAffectingVisualElement(dib);
               // The level list is added even when null, so list positions stay aligned with the
               // counting of non-web-link items in initialize.
               levels = DataItemBean.getHierarchyLevels(dib.getDataItem());
               // remember what the level of each add is; to be looked up later
               this._bygroupLevelList.add(levels);
               try {
                  // An item without levels gives one option with its plain id. An item with levels
                  // gives one option per level; for example, item "Geo" with id "COL" at list
                  // position 0 and levels Country, City gives "Geo.Country"/"COL#0_0" and
                  // "Geo.City"/"COL#0_1".
                  if (levels==null || levels.size()<=0) {
                     _breakValues.add(new LabelValueBean(_reportBuilderForm.getSelectedDataItemLabelAt(n),
                           _reportBuilderForm.getSelectedDataItemIDAt(n)));
                     sortList.add(canSort?"1":"0");
                     inUseList.add(inUse?"1":"0");
                  } else {
                     for (int m=0; m < levels.size(); m++){
                        // use string buffer to put the column label, level index, level name together
                        StringBuffer label = new StringBuffer();
                        StringBuffer value = new StringBuffer();
                        label.append(_reportBuilderForm.getSelectedDataItemLabelAt(n));
                        label.append(dot).append(((com.ralnoro.iquery.metadata.physical.Level)levels.get(m)).getLevelName());
                        // the levelId will follow the COLUMNID indicator  -- so we can parse it out at the end
                        value.append(_reportBuilderForm.getSelectedDataItemIDAt(n)).append('#').append(this._bygroupLevelList.size()-1).append('_').append(m);
                        _breakValues.add(new LabelValueBean(label.toString(),value.toString()));
                        // Each option adds exactly one entry to both flag lists, so the lists stay
                        // in step with _breakValues even if a MetadataException stops the level
                        // loop early.
                        sortList.add(canSort?"1":"0");
                        inUseList.add(inUse?"1":"0");
                     }
                  }
               } catch (MetadataException me) {
                  // if metadata exception happens, it is ignored
               }
            } 
         }
      // Creates strings of the right length, then fills each position through setSortString; the
      // in-use string is sized from sortList too, which has the same length as inUseList.
      char [] chararray = new char[sortList.size()];
      this._sortString = new String(chararray);
      for (int i=0; i<this._sortString.length(); i++){
         setSortString(Integer.toString(i), ((String)sortList.get(i)).equals("1")?"1":"0");
      }
      
      char [] chararray2 = new char[sortList.size()];
      this._inUseString = new String(chararray2);
      for (int i=0; i<this._inUseString.length(); i++){
         setInUseString(Integer.toString(i), ((String)inUseList.get(i)).equals("1")?"1":"0");
      }
      return;
   }

   /**
    * Using the available data items, initialize the label-value bean list for
    * the "Display Measures" selections
    */
   private void _initializeDataValues()
   {
      // Only measures are offered, and relative-time measures are left out.
      _dataValues = ListFactory.newList();  
      int numDataItems = _reportBuilderForm.getSelectedDataItemCount();
      for (int n = 0; n < numDataItems; n++)
         if (_reportBuilderForm.isSelectedDataItemMeasureAt(n) && (!_reportBuilderForm.isSelectedDataItemRelativeTimeMeasureAt(n)))
            _dataValues.add(new LabelValueBean(_reportBuilderForm.getSelectedDataItemLabelAt(n), _reportBuilderForm.getSelectedDataItemIDAt(n)));
   }

   /**
    * Fetched from the given byGrps on every call and kept for commit.
    */
   private Style establishEffectiveStyle(CitationByGroups byGrps)
   {
      // Kept in _effectiveStyle because commit compares the edited values against it, so commit
      // depends on initialize having run.
      _effectiveStyle = byGrps.getDefaultByGrpTextStyle();
      return _effectiveStyle;
   }

   /**
    * The inline value wins unless it is blank, in which case the effective value is used; for
    * example, inline "" and effective "X" give "X". Without an inline style the effective value is
    * used directly.
    */
   private String getStyleValue(short id, Style inline, Style effective)
   {
      String retval = null;
      if (null != inline) {
         retval = inline.getProperty(id);
         if (CommonUtils.isEmptyOrWhiteSpace(retval))
            retval = effective.getProperty(id);
      } else {
         retval = effective.getProperty(id);
      }
      return retval;
   }

   /**
    * Commit the page breaks to the citation section
    *
    */
   public ActionMessage commit()
   {
      int count = 0;
      // An empty-string level means no break was chosen for that slot; the level becomes null, and
      // the page break flag becomes true only for slot 0.
      for (int i = 0; i < this._maxByGroups; i++)
         if ("".equals(this._bygroupLevel[i]))
         {
            this._bygroupLevel[i] = null;
            this._newPageChecked[i] = (i == 0);
         } else
            count++;
     
      
      Style style = new Style();
      // Only properties that differ from the section's default style go into the override style.
      // "default" for font family or size, and a blank color, also add nothing. The font family
      // check is a prefix match, because the stored family may list fallbacks after the first
      // name.
      if (!this._effectiveStyle.getProperty((short) 36).startsWith(this._fontFamily) && !this._fontFamily.equalsIgnoreCase("default"))
         style.putProperty((short) 36, this._fontFamily);
      
      if (!this._fontSize.equalsIgnoreCase(this._effectiveStyle.getProperty((short) 37)) && !this._fontSize.equalsIgnoreCase("default"))
         style.putProperty((short) 37, this._fontSize);
      // Weight, style and decoration are compared case-insensitively and, unlike font size and the
      // colors, have no "default" or blank value that is skipped.
      if (!this._fontWeight.equalsIgnoreCase(this._effectiveStyle.getProperty((short) 41)))
         style.putProperty((short) 41, this._fontWeight);
      if (!this._fontStyle.equalsIgnoreCase(this._effectiveStyle.getProperty((short) 39)))
         style.putProperty((short) 39, this._fontStyle);
      if (!this._textDecoration.equalsIgnoreCase(this._effectiveStyle.getProperty((short) 66)))
         style.putProperty((short) 66, this._textDecoration);
      if (!this._color.equalsIgnoreCase(this._effectiveStyle.getProperty((short) 29)) && !CommonUtils.isEmptyOrWhiteSpace(this._color))
         style.putProperty((short) 29, this._color);
      if (!this._backgroundColor.equalsIgnoreCase(this._effectiveStyle.getProperty((short) 2)) && !CommonUtils.isEmptyOrWhiteSpace(this._backgroundColor))
         style.putProperty((short) 2, this._backgroundColor);
      
      // the commit function needs to merge SAS name and column id together
      // in order to store it to section
      Level[] levels = new Level[this._maxByGroups];
      // Splits composite ids: for example, "COL#1_2" gives column id "COL" and the Level at index
      // 2 of _bygroupLevelList entry 1. Ids without '#' pass through with a null level, and empty
      // slots stay null.
      String[] _newBygroupLevel = new String[this._maxByGroups];
      for (int i=0; i< levels.length;i++){
         String idWithLevelIndex = this._bygroupLevel[i];
         if (CommonUtils.isNotEmpty(idWithLevelIndex)) { // must have break on column
            int index = idWithLevelIndex.indexOf('#');
            if (index>0){
               // this breaks it to two part columnId and levelIndex
               // rebuild the list of levels and put in the correct level
               String byGrpString = idWithLevelIndex.substring(index+1);
               int index2 = byGrpString.indexOf('_');
               // Every composite value built in this class contains '_' after the '#', which this
               // split relies on.
               String bgLevelListIndex = byGrpString.substring(0, index2);
               String levelIndex = byGrpString.substring(index2+1);
               // The listIndex refers to _bygroupLevelList as built by the latest initialize, so
               // the options and this list must come from the same call.
               List actualByGroupLevelList = (List)_bygroupLevelList.get(Integer.parseInt(bgLevelListIndex));
               levels[i] = (com.ralnoro.iquery.metadata.physical.Level)actualByGroupLevelList.get(Integer.parseInt(levelIndex));
               _newBygroupLevel[i] = idWithLevelIndex.substring(0,index);
            } else {
               levels[i] = null;
               _newBygroupLevel[i] = _bygroupLevel[i];
            }
         }
         else
            levels[i] = null;
      }
       
      // The helper receives the parallel arrays by index: plain column ids, page break flags,
      // levels, sort and link.
      ByGroupHelper info = new ByGroupHelper(_newBygroupLevel, _newPageChecked, levels, _bygroupSort, _bygroupLink, 
            this._showLabels, this._breakHorizontal, style);
      
      // Measures are looked up under the composite id, as stored in _visibleMeasures, but handed
      // to the helper under the plain column id.
      for (int i=0; i < this._bygroupLevel.length; i++){
         String id = this._bygroupLevel[i];
         if(CommonUtils.isNotEmpty(id) && this._visibleMeasures.containsKey(id)) {
            info.addMeasures(_newBygroupLevel[i], (List)this._visibleMeasures.get(id));
         } 
      }
      CitationByGroups byGrps = this._section.getCitationByGroups();
      try {
         // A null return means success; on failure the level and page break fields are cleared and
         // an error message key is returned.
         byGrps.updateByGroups(info);
      } catch (CitationReportException crExc) {
         clearDialogFields();
          return new ActionMessage("error.groupbreak.creation.general.txt"); 
      }
      return null;
   }
   
   private void clearDialogFields() {
      int idCount = _bygroupLevel.length;
      for (int i = 0; i < idCount; i++) {
         _bygroupLevel[i] = null;
         _newPageChecked[i] = false;
      }
   }
   
   /**
    * Linear search for the first option whose value equals value exactly; returns "" when none
    * does.
    */
   private String findLabelFromValue(Collection values, String value)
   {
      String retval = "";
      Iterator iter = values.iterator();
      while (iter.hasNext()) {
         LabelValueBean lbv = (LabelValueBean)iter.next();
         String labelValue = lbv.getValue();
         if (labelValue.equals(value)) {
          String label = lbv.getLabel();
          retval = label;
          break;
         }
      }
      return retval;
   }

   /**
    * Matches either the whole option value or the part after its first dot; for example, option
    * value "T.SALES" matches "SALES". Returns "" when nothing matches.
    */
   private String findLabelFromSimpleValue(Collection values, String value)
   {
      String retval = "";
      Iterator iter = values.iterator();
      while (iter.hasNext()) {
         LabelValueBean lbv = (LabelValueBean)iter.next();
         String measure = lbv.getValue();
         if (measure.equals(value)){
            retval = lbv.getLabel();
            break;
         } else{
            int index = measure.indexOf(dot);
            if (index>-1){
               measure = measure.substring(index+1);
            }
            if (measure.equals(value)){
               retval = lbv.getLabel();
               break;
            }
         }
      }
      return retval;
   }

   /**
    * Returns the value of the first option whose label equals label exactly, or "" when none does;
    * setVisibleMeasures treats that empty result as a failed split.
    */
   private String findValueFromLabel(Collection values, String label)
   {
      String retval = "";
      Iterator iter = values.iterator();
      while (iter.hasNext()) {
         LabelValueBean lbv = (LabelValueBean)iter.next();
         if(lbv.getLabel().equals(label)) {
            String labelValue = lbv.getValue();
            retval = labelValue;
            break;
         }
      }
      return retval;
   }
}
