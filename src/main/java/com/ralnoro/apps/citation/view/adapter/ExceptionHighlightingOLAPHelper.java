/*
 * Supports the exception-highlighting rule editor for an OLAP-backed visual element. It turns the
 * level references in a report If test into an OLAP rule's selected levels, fills in default
 * levels for a rule that has none, and builds a tree of hierarchy levels for picking them. A
 * lazily built map from each result-set data item to an OLAPItemInfoHolder is shared by
 * getTopLevels, getCurrentLevels and getLevelTreeModel. Those two level lists are cached as well,
 * and reset clears all three caches so the next call rebuilds them. Level values are handed out as
 * uppercased "hierarchy.[level]" strings.
 */
package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.LevelInfo;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.OLAPItemInfo;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingUtil;
import com.ralnoro.dataselectors.exceptionhighlighting.ExpressionUtil;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Package-private helper; the data set passed in may be null, and several methods then fall back
 * from the table's current levels to each hierarchy's top level.
 */
class ExceptionHighlightingOLAPHelper
{
   private CitationVisualElement _ruleContextElement = null;
   private OLAPDataSetInterface _odsi = null;
   private SessionScopeManager _sessionManager = null;
   /**
    * Maps DataItemBean to OLAPItemInfoHolder; null until _ensureOLAPItemMapInitialized runs and
    * again after reset.
    */
   private Map _diToOLAPInfoMap = null;
   /**
    * Cached result of getTopLevels; callers receive it through ListFactory.newList rather than the
    * field itself.
    */
   private List _topLevels = null;
   /**
    * Cached result of getCurrentLevels, handled the same way as _topLevels.
    */
   private List _mostDetailedLevels = null;
   
   ExceptionHighlightingOLAPHelper(
         CitationVisualElement visualElement
       , SessionScopeManager sessionScopeManager
       , OLAPDataSetInterface odsi)
   {
      // Only the element type is checked here; a null data set is accepted and changes which
      // default levels are chosen later.
      if (!visualElement.isOLAP())
      {
         throw new IllegalArgumentException(
               "The visual element argument must be associated with OLAP data."
         );
      }
      this._ruleContextElement = visualElement;
      this._sessionManager = sessionScopeManager;
      this._odsi = odsi;
   }

   OLAPDataSetInterface getOLAPDataSetInterface()
   {
      return this._odsi;
   }
   
   Log _getLog()
   {
      return this._sessionManager.getLog(this);
   }
   protected L10N getResourceBundle()
   {
      return this._sessionManager.getL10N();
   }
   
   /**
    * After this, the next call that needs the map or a level list rebuilds it from the element's
    * current data items and data set.
    */
   void reset()
   {
      this._diToOLAPInfoMap = null;
      this._topLevels = null;
      this._mostDetailedLevels = null;
   }

   public ExceptionHighlightingOLAPRuleInterface newRule()
   {
      ExceptionHighlightingOLAPRuleInterface rule = 
         new ExceptionHighlightingOLAPRule();
      ((ExceptionHighlightingOLAPRule) rule).setToDefaults ();
      return rule;
   }

   /**
    * Parses the If test for level references. If any are found, the apply-to index becomes "1" and
    * those levels are stored; otherwise the index is "0" and the selected levels are set to null.
    */
   void moveOLAPIfInfoToEHSRule(
         If romIf
       , ExceptionHighlightingRuleInterface ehRule)
   throws Exception
   {
      if (!(ehRule instanceof ExceptionHighlightingOLAPRuleInterface))
      {
         throw new IllegalArgumentException(
              "Invalid editor rule type specified. Editor rule type must " +
              "be of type ExceptionHighlightingOLAPRuleInterface.  Type detected -> " +
              ((ehRule == null) ? "" : ehRule.getClass ().getName ())
         );
      }

      ExceptionHighlightingOLAPRuleInterface olapEhRule = 
         (ExceptionHighlightingOLAPRuleInterface) ehRule;

      try
      {
         String expression = romIf.getTest();
         List levelsList = ExpressionUtil.getLevels(expression);
         
         String[] levelArray = null;
         if (levelsList.size() > 0)
         {
            levelArray = new String[levelsList.size ()];
            levelsList.toArray(levelArray);
            olapEhRule.setApplyToSelectedIndex("1");
         }
         else
         {
            olapEhRule.setApplyToSelectedIndex("0");
         }
         
         // levelArray is still null when the expression names no levels, so the rule then carries
         // no selected levels.
         olapEhRule.setSelectedLevels(levelArray);
      }
      catch (ParseException e)
      {
         _getLog().log(
               Log.INFO
             ,    getResourceBundle().getString(
                     "exceptionHighlighting.error.parsing.txt"
                  )
             , e );
         
         // The parse failure is logged at INFO with a localized message and then rethrown, so the
         // caller still sees the ParseException.
         throw e;
      }
   }

   /**
    * Fills in selected levels only when the rule has none. An apply-to-all rule gets an empty
    * array. Otherwise it gets the top levels when there is no data set, or the levels currently
    * shown on the table when there is one.
    */
   void prepareToConvertEHSRuleInfoToIf(ExceptionHighlightingRuleInterface ehRule)
   {
      if (!(ehRule instanceof ExceptionHighlightingOLAPRuleInterface))
      {
         throw new IllegalArgumentException(
              "Invalid editor rule type specified. Editor rule type must " + 
              "be of type ExceptionHighlightingOLAPRuleInterface.  Type detected -> " + 
              ((ehRule == null) ? "" : ehRule.getClass ().getName ())
         );
      }
      
      // Now we need to determine which level on which axis is applied by the user.
      ExceptionHighlightingOLAPRuleInterface olapRule = 
         (ExceptionHighlightingOLAPRuleInterface) ehRule;

      if (olapRule.getSelectedLevels() == null)
      {
         List levelsList = new ArrayList();
         if (!isApplyToAllLevels(olapRule))
         {
            if (this._odsi == null)
            {
               // use top level.
               levelsList = getTopLevels();
            }
            else
            {
               levelsList = getCurrentLevels();
            }
         }
         
         // Even when no levels were gathered, an empty array rather than null is stored on the
         // rule.
         olapRule.setSelectedLevels(
               (String [])levelsList.toArray(
                     new String [levelsList.size()]
               )
         );
      }
   }

   /**
    * Builds the data-item map once. With a data set, each hierarchy's current level becomes its
    * most detailed level that actually appears on the row or column axis. If reading the axes
    * fails, the error is logged at WARN and the map is still built, but no current levels are set.
    */
   private void _ensureOLAPItemMapInitialized()
   {
      if (this._diToOLAPInfoMap != null)
      {
         return;
      }

      this._diToOLAPInfoMap = new HashMap();

      Collection resultSetDibs = CommonUtils.getSizeVariantList(
            this._ruleContextElement.getResultSetDataItems()
      );

      OLAPDataSetInterface olapDataSet = getOLAPDataSetInterface();
      // Collect the unique level names used in the table
      List surfacedLevelIdentifiers = null;
      if (olapDataSet != null)
      {
         try
         {
            surfacedLevelIdentifiers = _extractSurfacedLevelIdentifiers(olapDataSet);
         }
         catch (Exception exc)
         {
            _getLog().log(Log.WARN, exc);
         }
      }

      Iterator dibItor = resultSetDibs.iterator();
      while (dibItor.hasNext())
      {
         DataItemBean dib = (DataItemBean) dibItor.next();
         OLAPItemInfoHolder itemInfo = new OLAPItemInfoHolder(
               dib
         );

         this._diToOLAPInfoMap.put(dib, itemInfo);
         
         // Null when there is no data set or the axis read failed; the current level ids then stay
         // null, and getCurrentLevels skips those hierarchies.
         if (surfacedLevelIdentifiers != null)
         {
            if (dib.isHierarchy())
            {
               List diLevelInfos = itemInfo.getOLAPItemInfo().getLevelInfos();
               LevelInfo mostDetailedLevel = null;

               // use just the most granular level for this dim.
               Iterator liItor = diLevelInfos.iterator();
               while (liItor.hasNext())
               {
                  LevelInfo lInfo = (LevelInfo) liItor.next();
                  
                  // make sure we are only selecting levels that are on the table
                  String usedLevelIdentifier = 
                     (String) _findLevelRepresentativeByIdentifier(
                            lInfo.getIdentifier ()
                          , surfacedLevelIdentifiers
                    );
                  
                  // Only levels whose identifier matches a unique level name on one of the axes
                  // can become the chosen level.
                  if (!CommonUtils.isEmpty(usedLevelIdentifier))
                  {
                     if (mostDetailedLevel == null)
                     {
                        mostDetailedLevel = lInfo;
                     }
                     else if (mostDetailedLevel.isAbove(lInfo))
                     {
                        mostDetailedLevel = lInfo;
                     }
                  }
               }

               String currentLevelId = 
                  ((mostDetailedLevel == null) ? null : mostDetailedLevel.getIdentifier());

               // Null when none of this hierarchy's levels is on the table.
               itemInfo.setCurrentLevelId(currentLevelId);
            }
         }
      }
   }
   
   /**
    * Decides whether a rule applies to all levels. A "==missing" condition always does. A
    * "between" condition does when neither bound is user-defined. Any other condition does when
    * its single value is not user-defined.
    */
   boolean isApplyToAllLevels(ExceptionHighlightingOLAPRuleInterface rule)
   {
      if ("==missing".equals (rule.getCondition()))
      {
         return true;
      }
      
      if ("between".equals (rule.getCondition()))
      {
         if (!rule.isMinValueUserDefined() && !rule.isMaxValueUserDefined())
         {
            return true;
         }
      }
      else
      {
         if (!rule.isValueUserDefined())
         {
            return true;
         }
      }
      
      return false;
   }

   /**
    * Collects one entry per hierarchy data item: the transformed identifier of its top level.
    * Hierarchies with no levels, or with no level flagged as top, contribute nothing.
    */
   private List getTopLevels ()
   {
      if (this._topLevels != null)
      {
         return ListFactory.newList(this._topLevels);
      }

      _ensureOLAPItemMapInitialized();

      List outList = null;
      
      Collection resultSetDibs =  Arrays.asList(
            this._ruleContextElement.getResultSetDataItems()
      );

      Iterator dibItor = resultSetDibs.iterator();
      while (dibItor.hasNext())
      {
         DataItemBean dib = (DataItemBean) dibItor.next();
         if (dib.isHierarchy())
         {
            // The lookup relies on the map having been built from the same element's result-set
            // data items just above.
            OLAPItemInfoHolder olapItemInfo = 
               (OLAPItemInfoHolder) this._diToOLAPInfoMap.get(dib);

            // A hierarchy whose levels have no top level is left out.
            List levelInfos = olapItemInfo.getOLAPItemInfo().getLevelInfos();
            
            if (!levelInfos.isEmpty())
            {
               LevelInfo firstLevel = _findTopLevelInfo(levelInfos);
               if (firstLevel == null)
               {
                  continue;
               }
               String transformedFirstLevel = 
                  _transformLevelIdToEhRuleSemantics (firstLevel);
               
               outList = CommonUtils.nonNull(outList);
               outList.add(transformedFirstLevel);
            }
         }
      }

      this._topLevels = CommonUtils.nonNull(outList, 0);
      
      return ListFactory.newList (this._topLevels);
   }
   
   /**
    * Joins the hierarchy's unique name, ".[", the level name that ExceptionHighlightingUtil
    * derives from the identifier, and "]", then uppercases the result. For example, unique name
    * "[Time]" and level name "Month" give "[TIME].[MONTH]".
    */
   String _transformLevelIdToEhRuleSemantics (LevelInfo levelInfo)
   {
      String uniqueHierarchyName = levelInfo.getHierarchyUniqueName ();
      String doctoredLevelName = ExceptionHighlightingUtil.getLevelName (
            levelInfo.getIdentifier()
      );

      String transformedValue = new StringBuffer ()
         .append (uniqueHierarchyName)
         .append (".[")
         .append (doctoredLevelName)
         .append ("]")
         .toString();

      return transformedValue.toUpperCase();
   }
   
   /**
    * Collects the transformed current level of each hierarchy. Hierarchies with a blank current
    * level id, or with an id that no longer resolves to a LevelInfo, are skipped.
    */
   private List getCurrentLevels()
   {
      if (this._mostDetailedLevels != null)
      {
         return ListFactory.newList(this._mostDetailedLevels);
      }

      _ensureOLAPItemMapInitialized();
      
      List outList = null;
      
      Collection resultSetDibs = Arrays.asList(
            this._ruleContextElement.getResultSetDataItems()
      );

      Iterator dibItor = resultSetDibs.iterator();
      while (dibItor.hasNext ())
      {
         DataItemBean dib = (DataItemBean) dibItor.next();
         if (dib.isHierarchy())
         {
            OLAPItemInfoHolder olapItemInfo = 
               (OLAPItemInfoHolder) this._diToOLAPInfoMap.get(dib);
            String currentLevelId = olapItemInfo.getCurrentLevelId();
            
            if (CommonUtils.isEmptyOrWhiteSpace(currentLevelId))
            {
               continue;
            }
            
            LevelInfo currentLevelInfo = 
               olapItemInfo.getOLAPItemInfo().getLevelInfoByIdentifier(
                     currentLevelId
               );
            if (currentLevelInfo != null)
            {
               String transformedLevelId = _transformLevelIdToEhRuleSemantics(currentLevelInfo);
               outList = CommonUtils.nonNull(outList);
               outList.add(transformedLevelId);
            }
         }
      }
      
      this._mostDetailedLevels = CommonUtils.nonNull(outList, 0);
      return ListFactory.newList(this._mostDetailedLevels);
   }
   
   /**
    * Row-axis level names come first, then column-axis names; duplicates are kept. Only the first
    * axis returned for each type is read.
    */
   private List _extractSurfacedLevelIdentifiers(OLAPDataSetInterface olapDataSet)
   throws Exception
   {
      ResultSetMetadataInterface rsMetadata = olapDataSet.getResultSetMetadata();
      // axis type 1 is the row axis
      AxisInterface rowAxis = 
         rsMetadata.getAxes (
               1, 1
         )[0];
      // axis type 0 is the column axis
      AxisInterface columnAxis = 
         rsMetadata.getAxes (
               0, 1
         )[0];
      
      List outList = ListFactory.newList();
      String[] rowLevs = rowAxis.getUniqueLevelNames();
      if (rowLevs != null)
      {
         outList.addAll(Arrays.asList(rowLevs));
      }
         
      String[] colLevs = columnAxis.getUniqueLevelNames();
      if (colLevs != null)
      {
         outList.addAll(Arrays.asList(colLevs));
      }
         
      return outList;
   }
   
   /**
    * This method finds the top level of the LevelInfo collection 
    * defensively.  If none is found, then null is returned.
    */
   LevelInfo _findTopLevelInfo(Collection levelInfos)
   {
      if (levelInfos == null)
      {
         return null;
      }
      
      // Returns the first level flagged as top in iteration order, so any later top-level entries
      // are ignored.
      Iterator liItor = levelInfos.iterator ();
      while (liItor.hasNext())
      {
         LevelInfo levelInfo = (LevelInfo) liItor.next();
         if (levelInfo.isTopLevel())
         {
            return levelInfo;
         }
      }
     
      return null;
   }
   
   /**
    * This method will find a level object by ID.
    */
   Object _findLevelRepresentativeByIdentifier(
      String identifier, Collection levelRepresentatives)
   {
      if (levelRepresentatives == null)
      {
    	  return null;
      }
         
      // Elements may be LevelInfo objects or plain identifier strings; _toLevelIdentifier gives
      // both a comparable id.
      Iterator lrItor = levelRepresentatives.iterator();
      while (lrItor.hasNext())
      {
    	  Object levelRep = lrItor.next();
         String lrId = _toLevelIdentifier(levelRep);
         if (CommonUtils.equalsConsiderNull(lrId, identifier))
         {
            return levelRep;
         }
      }
      
      return null;
   }
   
   /**
    * This method can convert the provided object into an identifier 
    * if possible.  If it cannot, then null is returned.
    */
   String _toLevelIdentifier(
      Object levelRepresentative)
   {
      if (levelRepresentative instanceof LevelInfo)
      {
         return ((LevelInfo) levelRepresentative).getIdentifier();
      }
      else if (levelRepresentative instanceof String)
      {
         return (String) levelRepresentative;
      }
      else
      {
         return null;
      }
   }

   /**
    * This class is used to track OLAPItemInfo (item level info)
    */
	static class OLAPItemInfoHolder 
	{
	   private OLAPItemInfo _olapItemInfo = null; 
	   private String _currentLevelId = null;
	   
	   /**
	    * Wraps a fresh OLAPItemInfo for the data item; the current level id stays null until
	    * _ensureOLAPItemMapInitialized sets it.
	    */
	   OLAPItemInfoHolder(DataItemBean dib)
	   {
	      this._olapItemInfo = 
		            new OLAPItemInfo(
		                  dib.getDataItem()
		            );	      
	   }

	   public OLAPItemInfo getOLAPItemInfo()
	   {
	      return this._olapItemInfo;
	   }

	   public String getCurrentLevelId()
	   {
	      return this._currentLevelId;
	   }
	   public void setCurrentLevelId(String currentLevelId)
	   {
	      this._currentLevelId = currentLevelId;
	   }
	}  

   /**
    * Builds a tree with a "root" node, one child per visible hierarchy data item (labelled with
    * the item's label), and one grandchild per level. Each level node holds a map with "Text" for
    * the level label, "Value" for the transformed id, and "Default" to mark the default level.
    */
   public TreeModel getLevelTreeModel()
   {
      _ensureOLAPItemMapInitialized();

      DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");

      // Only visible items appear in the tree, while the map was built from all result-set data
      // items.
      Collection resultSetDibs = 
         this._ruleContextElement.getVisibleResultSetDataItems();
      Iterator dibItor = resultSetDibs.iterator();
      while (dibItor.hasNext())
      {
         DataItemBean dib = (DataItemBean) dibItor.next();
         if (dib.isHierarchy())
         {
            OLAPItemInfoHolder hierarchyInfo = 
               (OLAPItemInfoHolder) this._diToOLAPInfoMap.get(dib);
            
            DefaultMutableTreeNode dimensionNode =
                  new DefaultMutableTreeNode(dib.getLabel());
            
            List levelInfos = hierarchyInfo.getOLAPItemInfo().getLevelInfos();
            String defaultLevelId = _getDefaultLevelId(levelInfos, hierarchyInfo);
            
            // A hierarchy with no default level is left out of the tree entirely. Without a data
            // set this means it has no top level; with one, none of its levels is on the axes.
            if (CommonUtils.isEmpty(defaultLevelId))
            {
               continue;
            }
            
            Iterator liItor = levelInfos.iterator();
            while (liItor.hasNext())
            {
               LevelInfo levelInfo = (LevelInfo) liItor.next();
               
               // level type 2 is skipped
               if (levelInfo.getType() == 2)
               {
                  continue;
               }
               
               DefaultMutableTreeNode levelNode =
                  new DefaultMutableTreeNode();
               
               HashMap map = new HashMap (2);
               map.put(
                     "Text",
                     levelInfo.getLabel());

               map.put(
                     "Value",
                     _transformLevelIdToEhRuleSemantics(levelInfo));

               // The default is matched on identifier, ignoring case.
               if (defaultLevelId.equalsIgnoreCase(levelInfo.getIdentifier()))
               {
                  map.put(
                        "Default",
                        Boolean.TRUE
                  );
               }
               else
               {
                  map.put(
                        "Default",
                        Boolean.FALSE
                  );
               }

               levelNode.setUserObject(map);
               
               dimensionNode.add(levelNode);
            }

            rootNode.add(dimensionNode);
         }
      }
      
      return new DefaultTreeModel(rootNode);
   }

   /**
    * Picks the hierarchy's top level when there is no data set, and otherwise the current level
    * stored on the holder. This mirrors the choice made in prepareToConvertEHSRuleInfoToIf.
    */
   private String _getDefaultLevelId(
         List levelInfos, OLAPItemInfoHolder hierarchyInfo)
   {
      String defaultLevelId = null;

      if (this._odsi == null) 
      {
         LevelInfo topLevel = _findTopLevelInfo(levelInfos);
         defaultLevelId = (topLevel == null) ? null : topLevel.getIdentifier();
      }
      else
      {
         defaultLevelId = hierarchyInfo.getCurrentLevelId();
      }
      
      return defaultLevelId;
   }}
