/*
 * Builds the server side of a time-based filter condition panel: a member-selection tree view for
 * each range boundary, and a block of client script that sets up level infos and localized labels
 * for the panel. Static tables map each time level type to resource keys for the condition-type
 * radios and the start and end boundary field sets, with one default table for other types.
 * prepareMemberSelectionTreeViewForTimeRange keeps its TreeView on the category options, so the
 * same view is reused across requests, and postRenderCleanup clears the request and response it
 * still holds after rendering. generateTimeConditionPanelEpilogScript reads the category's level
 * infos twice, once per script section, and turns resource keys into localized text through the
 * session's L10N.
 */
package com.ralnoro.apps.citation.view.contentgeneration.filterrank.olap.timebased;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.LevelInfo;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.CategoryBasedConditionOptions;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.swing.ListModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class OLAPTimeConditionPanelContentGenerator
{
   /**
    * Every member is static, so the private constructor keeps instances from being made.
    */
   private OLAPTimeConditionPanelContentGenerator() {}

   /**
    * These names are handed to the tree view as functions for the page script to call before and
    * after a node is selected and after a node is expanded, so each must match a function defined
    * in that script.
    */
   private final static String _TIME_MEMBER_PRE_NODE_SELECTION_FUNCTION = "OlapTimeBasedConditionPanel.preTimeMemberBoundaryNodeSelection";
   private final static String _TIME_MEMBER_POST_NODE_SELECTION_FUNCTION = "OlapTimeBasedConditionPanel.onTimeMemberBoundaryNodeSelection";
   private final static String _TIME_MEMBER_POST_NODE_EXPANSION_FUNCTION = "OlapTimeBasedConditionPanel.postTimeMemberNodeExpansion";

   /**
    * Maps a boxed level type to its ConditionTypeLabelMapping. Only the four types added below
    * have entries; lookups for any other type return null.
    */
   final static Map _labelMappingsByLevelType;
   /**
    * Used by the client script for levels with no entry in the map above.
    */
   final static ConditionTypeLabelMapping _defaultPeriodLabelMapping;
   static
   {
      Map labelMappingsByLevelType = new HashMap(6);

      // keys are the level types for years, quarters, months and days
      labelMappingsByLevelType.put(new Integer(32),   _newYearLabelMapping());
      labelMappingsByLevelType.put(new Integer(128),  _newQuarterLabelMapping());
      labelMappingsByLevelType.put(new Integer(256),  _newMonthLabelMapping());
      labelMappingsByLevelType.put(new Integer(1024), _newDayLabelMapping());
      // The map is static and read on every request, so it is wrapped so that callers cannot
      // change it.
      _labelMappingsByLevelType    = Collections.unmodifiableMap(labelMappingsByLevelType);

      _defaultPeriodLabelMapping = _newDefaultPeriodLabelMapping();
   }
      

   /**
    * Year levels offer only two radio options, relative N periods and period range, with no
    * parallel-periods entry. So the client mapping for a year level gets two radio labels, while
    * quarter, month and day levels get three.
    */
   private static ConditionTypeLabelMapping _newYearLabelMapping()
   {
      Map conditionTypeToRadioLabelMap = new HashMap(5);
      conditionTypeToRadioLabelMap.put("CT_RELATIVE_N_PERIODS", "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.year.label.txt");
      conditionTypeToRadioLabelMap.put("CT_PERIOD_RANGE",       "rankAndFilter.multi.dimensional.time.condition.type.period.range.year.label.txt");

      Map startMemberFieldSetLabelMap = new HashMap(4);
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL", "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.year.label.txt");
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT","rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.year.label.txt");

      Map endMemberFieldSetLabelMap = new HashMap(4);
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL",  "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.year.label.txt");
      // The explicit end boundary reuses the start boundary's explicit key, so both explicit field
      // sets show the same text.
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT", startMemberFieldSetLabelMap.get("MEMBER_TYPE_EXPLICIT"));

      ConditionTypeLabelMapping labelMapping = new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeToRadioLabelMap),
                                                                             startMemberFieldSetLabelMap, 
                                                                             endMemberFieldSetLabelMap);
      return labelMapping;
   }
   

   /**
    * Same layout as the year mapping, plus a parallel-periods radio, with quarter-specific
    * resource keys.
    */
   private static ConditionTypeLabelMapping _newQuarterLabelMapping()
   {
      Map conditionTypeToRadioLabelMap = new HashMap(5);
      conditionTypeToRadioLabelMap.put("CT_RELATIVE_N_PERIODS", "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.quarter.label.txt");
      conditionTypeToRadioLabelMap.put("CT_PARALLEL_PERIODS",   "rankAndFilter.multi.dimensional.time.condition.type.parallel.periods.quarter.label.txt");
      conditionTypeToRadioLabelMap.put("CT_PERIOD_RANGE",       "rankAndFilter.multi.dimensional.time.condition.type.period.range.quarter.label.txt");

      Map startMemberFieldSetLabelMap = new HashMap(4);
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL", "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.quarter.label.txt");
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT","rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.quarter.label.txt");

      Map endMemberFieldSetLabelMap = new HashMap(4);
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL",  "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.quarter.label.txt");
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT", startMemberFieldSetLabelMap.get("MEMBER_TYPE_EXPLICIT"));

      ConditionTypeLabelMapping labelMapping = new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeToRadioLabelMap),
                                                                             startMemberFieldSetLabelMap, 
                                                                             endMemberFieldSetLabelMap);
      return labelMapping;
   }


   /**
    * Same layout as the quarter mapping, with month-specific resource keys.
    */
   private static ConditionTypeLabelMapping _newMonthLabelMapping()
   {
      Map conditionTypeToRadioLabelMap = new HashMap(5);
      conditionTypeToRadioLabelMap.put("CT_RELATIVE_N_PERIODS", "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.month.label.txt");
      conditionTypeToRadioLabelMap.put("CT_PARALLEL_PERIODS",   "rankAndFilter.multi.dimensional.time.condition.type.parallel.periods.month.label.txt");
      conditionTypeToRadioLabelMap.put("CT_PERIOD_RANGE",       "rankAndFilter.multi.dimensional.time.condition.type.period.range.month.label.txt");

      Map startMemberFieldSetLabelMap = new HashMap(4);
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL", "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.month.label.txt");
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT","rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.month.label.txt");

      Map endMemberFieldSetLabelMap = new HashMap(4);
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL",  "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.month.label.txt");
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT", startMemberFieldSetLabelMap.get("MEMBER_TYPE_EXPLICIT"));
      
      ConditionTypeLabelMapping labelMapping = new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeToRadioLabelMap),
                                                                             startMemberFieldSetLabelMap, 
                                                                             endMemberFieldSetLabelMap);
      return labelMapping;
   }


   /**
    * Same layout as the quarter mapping, with day-specific resource keys.
    */
   private static ConditionTypeLabelMapping _newDayLabelMapping()
   {
      Map conditionTypeToRadioLabelMap = new HashMap(5);
      conditionTypeToRadioLabelMap.put("CT_RELATIVE_N_PERIODS", "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.day.label.txt");
      conditionTypeToRadioLabelMap.put("CT_PARALLEL_PERIODS",   "rankAndFilter.multi.dimensional.time.condition.type.parallel.periods.day.label.txt");
      conditionTypeToRadioLabelMap.put("CT_PERIOD_RANGE",       "rankAndFilter.multi.dimensional.time.condition.type.period.range.day.label.txt");

      Map startMemberFieldSetLabelMap = new HashMap(4);
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL", "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.day.label.txt");
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT","rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.day.label.txt");

      Map endMemberFieldSetLabelMap = new HashMap(4);
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL",  "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.day.label.txt");
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT", startMemberFieldSetLabelMap.get("MEMBER_TYPE_EXPLICIT"));
      
      ConditionTypeLabelMapping labelMapping = new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeToRadioLabelMap),
                                                                             startMemberFieldSetLabelMap, 
                                                                             endMemberFieldSetLabelMap);
      return labelMapping;
   }


   /**
    * Same three radios and two boundary options as the quarter mapping, with generic keys. The
    * client script uses it when a level has no type-specific mapping.
    */
   private static ConditionTypeLabelMapping _newDefaultPeriodLabelMapping()
   {
      Map defaultConditionTypeToRadioLabelMapping = new HashMap(5);
      defaultConditionTypeToRadioLabelMapping.put("CT_RELATIVE_N_PERIODS", "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.default.label.txt");
      defaultConditionTypeToRadioLabelMapping.put("CT_PARALLEL_PERIODS",   "rankAndFilter.multi.dimensional.time.condition.type.parallel.periods.default.label.txt");
      defaultConditionTypeToRadioLabelMapping.put("CT_PERIOD_RANGE",       "rankAndFilter.multi.dimensional.time.condition.type.period.range.default.label.txt");

      Map startMemberFieldSetLabelMap = new HashMap(4);
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL", "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.default.label.txt");
      startMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT","rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.default.label.txt");

      Map endMemberFieldSetLabelMap = new HashMap(4);
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_LOCIGAL",  "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.default.label.txt");
      endMemberFieldSetLabelMap.put("MEMBER_TYPE_EXPLICIT", startMemberFieldSetLabelMap.get("MEMBER_TYPE_EXPLICIT"));

      ConditionTypeLabelMapping outMapping = new ConditionTypeLabelMapping(
                                                Collections.unmodifiableMap(defaultConditionTypeToRadioLabelMapping), 
                                                startMemberFieldSetLabelMap,
                                                endMemberFieldSetLabelMap);

      return outMapping;
   }

   /**
    * Boxes the level's int type for the lookup; Integer equality is by value, so it matches the
    * keys added in the static block. For example, a level of type 256 gets the month mapping, and
    * one of type 64 gets null.
    */
   static ConditionTypeLabelMapping getConditionTypeLabelMapping(LevelInfo levelInfo)
   {
      return (ConditionTypeLabelMapping)_labelMappingsByLevelType.get(new Integer(levelInfo.getType()));
   }

   static ConditionTypeLabelMapping getDefaultConditionTypeLabelMapping()
   {  
      return _defaultPeriodLabelMapping;
   }

   /**
    * Returns the TreeView for one boundary of the time range, configured for this request. It
    * reuses the view stored on the category options or creates and stores a new one. If the
    * category has a member tree model, it populates the root, collects the nodes to select,
    * collapses the tree, and expands only the paths to those nodes. Without a model, it uses a
    * placeholder model whose root has no children. It then sets display options, client callbacks,
    * and the address for remote node requests.
    */
   public static TreeView prepareMemberSelectionTreeViewForTimeRange(CategoryBasedConditionOptions categoryNode, boolean isStartOfRange, String treeViewId, HttpServletRequest request)
   {
      TreeView treeView = null;

      // save the tree view in the category model
      if (isStartOfRange)
      {
         // The start and end boundaries each keep their own view on the category options, so their
         // selection and expansion state stay separate.
         treeView = categoryNode.getStartingTimeMemberTreeView();
         if (treeView == null)
         {
            treeView = new TreeView();
            categoryNode.setStartingTimeMemberTreeView(treeView);
         }
      }
      else
      {
         treeView = categoryNode.getEndingTimeMemberTreeView();
         if (treeView == null)
         {
            treeView = new TreeView();
            categoryNode.setEndingTimeMemberTreeView(treeView);
         }
      }


      // ensure we have our custom attribute generator in place
      if ( ! (treeView.getAttributeGenerator() instanceof TimeMemberNodeAttributeGenerator))
      {
         // The generator is bound to this category and view, so it is installed only when a
         // different generator, or none, is present. A view reused on later requests keeps its
         // existing generator.
         TimeMemberNodeAttributeGenerator ag = new TimeMemberNodeAttributeGenerator(categoryNode, treeView);
         treeView.setAttributeGenerator(ag);
      }

      TimeMemberNodeAttributeGenerator attributeGenerator = (TimeMemberNodeAttributeGenerator)treeView.getAttributeGenerator();


      // Configure the tree view
      TreeModel treeModel = categoryNode.getMemberSelectionTreeModel();

      // Stays null when there is no tree model, and null is then passed to setSelectedNodes.
      ListModel selectedNodes = null;
      if (treeModel != null)
      {
         // The root of the category's member model is cast to DataItemValueTreeNode; the populate
         // and selection calls below depend on that type.
         DataItemValueTreeNode rootNode = (DataItemValueTreeNode)treeModel.getRoot();
         if (!rootNode.isPopulated())
         {
            try
            {
               // An exception from populate is caught, and the tree view is still set up with
               // whatever the root holds.
               rootNode.populate(true);
            }
            catch (Exception exc) { /* population failures are ignored */ }
         }

         // Turn the nodes that need to be selected (according to the model) as selected in the tree view
         attributeGenerator.ensureTreePopulatedToSelection(rootNode);
         // The tree is first populated down to the model's selection, so the selected nodes exist
         // as tree nodes before they are gathered here.
         selectedNodes = attributeGenerator.determineNodesToSelectAsListModel(rootNode);

         // now unexpand everything; so that we can expand all the way down to the currently selected nodes; below...
         rootNode.collapseNodeAndDescendants();

         // expand all the way down to any selected nodes, iterating in reverse order
         for (int i=selectedNodes.getSize()-1; i >= 0; i--)
         {
            // Each selected node has every node on its path marked expanded. After the collapse
            // above, the only expanded branches are the ones leading to a selection.
            DataItemValueTreeNode sNode = (DataItemValueTreeNode)selectedNodes.getElementAt(i);
            TreeUtil.markNodesInPathAsExpanded(sNode);
         }
      }
      else
      {
         // The placeholder model lets the view render without a member model; with the root
         // hidden, the tree appears empty.
         treeModel = _newTreeModelWithChildlessRoot();
      }

      treeView.setModel(treeModel);

      // The caller's id is also sent back with remote requests, so each boundary's requests can be
      // told apart.
      treeView.setId(treeViewId);
      treeView.setStyleClassPrefix("citation_timeBasedFilterRankMemberTree_");

      // Hiding the root shows the members directly, and also hides the placeholder root of the
      // childless model.
      treeView.setRootNodeVisible(false);
      treeView.setImageVisible(false);
      treeView.setImageLocation(ThemeUtils.getImageDir(request));
      treeView.setSelectionMode(2);
      treeView.setUsingURLLinks(false);
      treeView.setNodeLoading(2);
      treeView.setRenderUsingDivs(true);

      // Selection and expansion in the page are handled by these client functions. Setting the
      // selected nodes ties the view's highlighted nodes to the ones found from the model.
      treeView.setPreSelectNodeFunctionName( _TIME_MEMBER_PRE_NODE_SELECTION_FUNCTION);
      treeView.setPostSelectNodeFunctionName(_TIME_MEMBER_POST_NODE_SELECTION_FUNCTION);
      treeView.setPostExpandNodeFunctionName(_TIME_MEMBER_POST_NODE_EXPANSION_FUNCTION);
      treeView.setSelectedNodes(selectedNodes);

      // With form submission turned off, node requests go through the remote script form or the
      // form action set below, both pointing at applyFilterRank.do with the same three parameters.
      treeView.setFormEnabled(false);

      Form treeForm = treeView.getRemoteScriptForm();
      // Casting to Object lets the instanceof check compile, since the language may reject a
      // direct test between these two static types.
      if ((Object)treeForm instanceof TreeViewFull.RemoteScriptForm)
      {
         TreeViewFull.RemoteScriptForm rsForm = (TreeViewFull.RemoteScriptForm)(Object)treeForm;
         // dialogCommand, commandId and requestingTreeViewId travel as form parameters here, sent
         // to applyFilterRank.do.
         rsForm.addParm("dialogCommand", "applyDialog");
         rsForm.addParm("commandId", "CMD_MEMBER_TREE_VIEW_REQUEST");
         rsForm.addParm("requestingTreeViewId", treeView.getId());
         rsForm.setRemoteScriptURL("applyFilterRank.do");
      }
      else
      {
         // Without the remote script form, the same parameters are written into a query string.
         // For a view with id startTree, the action is
         // applyFilterRank.do?dialogCommand=applyDialog&commandId=CMD_MEMBER_TREE_VIEW_REQUEST&requestingTreeViewId=startTree.
         StringBuffer treeAction = new StringBuffer("applyFilterRank.do?");
         treeAction.append("dialogCommand").append("=").append("applyDialog");
         treeAction.append("&");
         treeAction.append("commandId").append("=").append("CMD_MEMBER_TREE_VIEW_REQUEST");
         treeAction.append("&");
         treeAction.append("requestingTreeViewId").append("=").append(treeView.getId());

         treeForm.setAction(treeAction.toString());
      }

      return treeView;
   }


   /**
    * Builds a one-node model whose root has the text "r" and no children.
    */
   private static TreeModel _newTreeModelWithChildlessRoot()
   {
      TreeNode rootNode = new TreeNode();
      rootNode.setText("r");

      return new DefaultTreeModel(rootNode);
   }


   /**
    * The TreeView is stored on the category options and outlives the request, so this should be
    * called after rendering to release its request and response references.
    */
   public static void postRenderCleanup(TreeView treeView)
   {
      // make sure we don't hold references to the request/response
      treeView.setRequest(null);
      treeView.setResponse(null);
   }


   /**
    * Returns client script in two sections, in this order: the level info map, then the label
    * mappings with the default mapping last. Both sections call methods on the panel object
    * returned by g_filterRankDialog.getOlapTimeBasedConditionPanel().
    */
   public static String generateTimeConditionPanelEpilogScript(CategoryBasedConditionOptions categoryNode, ServletRequest request)
   {
      StringBuffer out = new StringBuffer(800);
      int defaultCapacityIncrement = out.length() * 2; 
      out.ensureCapacity(defaultCapacityIncrement);
     
      // The label mapping section appends to the same buffer after this one.
      writeLevelInfoMapBuilderScript(categoryNode, out);

      out.ensureCapacity(out.length() + defaultCapacityIncrement);
      writeConditionTypeLabelMappingBuilderScript(categoryNode, request, out);

      return out.toString();
   }

   
   /**
    * Emits one client LevelInfo per level in the category's time-based level list, keyed by its
    * _identifier into a map array. It then hands the map to the panel. With an empty list, the
    * script declares an empty array and passes that.
    */
   private static void writeLevelInfoMapBuilderScript(CategoryBasedConditionOptions categoryNode, StringBuffer out)
   {
      List levelInfos = categoryNode.getOlapItemInfo().getLevelInfosForTimeBasedCondition();

      out.append("\n\n// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
      out.append("\n// Build level infos for the available period types");
      out.append("\n// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
      String jsTimePanelLevelInfoMapRef = "timePanelLevelInfoMap";
      // A fresh timePanelLevelInfoMap variable is declared each time, so running the script again
      // replaces the panel's earlier map.
      out.append("\n\nvar ").append(jsTimePanelLevelInfoMapRef).append(" = new Array();");

      LevelInfo levelInfo = null;
      String encLevelId = null;
      String encLevelLabel = null;

      int levelInfoItorIndex = 0;
      for (Iterator levelInfoItor = levelInfos.iterator(); levelInfoItor.hasNext(); levelInfoItorIndex++)
      { 
         levelInfo = (LevelInfo)levelInfoItor.next();

         // Variable names take the loop index, so each level gets its own variable within one
         // script block: timePanellevelInfo_0, timePanellevelInfo_1, and so on.
         String jsLevelInfoRef = new StringBuffer().append("timePanellevelInfo_").append(levelInfoItorIndex).toString();

         // The identifier and label go inside single-quoted script literals, so quotes are
         // escaped. escapeQuotesOnly leaves other characters as they are.
         encLevelId = CommonUtils.nonNull(levelInfo.getIdentifier());
         encLevelId = PagePropertyBean.escapeQuotesOnly(encLevelId);

         encLevelLabel = CommonUtils.nonNull(levelInfo.getLabel());
         encLevelLabel = PagePropertyBean.escapeQuotesOnly(encLevelLabel);

         // Returns a script expression, a constant reference rather than a quoted string, so it is
         // appended without quotes.
         String jsLevelType = _mapLevelInfoTypeToJsLevelType(levelInfo);

         // For a month level with identifier M and label Month at index 1, this emits: var
         // timePanellevelInfo_1 = new LevelInfo('M', 'Month', LevelInfo.TYPE_TIME_MONTHS);
         // timePanelLevelInfoMap[timePanellevelInfo_1._identifier] = timePanellevelInfo_1;
         out.append("\nvar ").append(jsLevelInfoRef).append(" = new LevelInfo('").append(encLevelId).append("', '").append(encLevelLabel).append("', ").append(jsLevelType).append(");")
            .append("\n").append(jsTimePanelLevelInfoMapRef).append("[").append(jsLevelInfoRef).append("._identifier] = ").append(jsLevelInfoRef).append(";");
      }

      out.append("\n\ng_filterRankDialog.getOlapTimeBasedConditionPanel().setLevelInfoMap(").append(jsTimePanelLevelInfoMapRef).append(");");
   }

   /**
    * Maps the seven recognised level types to the names of client constants. Types 32, 128, 256
    * and 1024 match the keys of the label map; other values give TYPE_UNKNOWN.
    */
   private static String _mapLevelInfoTypeToJsLevelType(LevelInfo levelInfo)
   {
      String outJsString;
      int levelType = levelInfo.getType();
      switch(levelType)
      {
         case 4096:    outJsString = "LevelInfo.TYPE_TIME_SECONDS";     break;
         case 2048:    outJsString = "LevelInfo.TYPE_TIME_HOURS";       break;
         case 1024:    outJsString = "LevelInfo.TYPE_TIME_DAYS";        break;
         case 256:     outJsString = "LevelInfo.TYPE_TIME_MONTHS";      break;
         case 128:     outJsString = "LevelInfo.TYPE_TIME_QUARTERS";    break;
         case 64:      outJsString = "LevelInfo.TYPE_TIME_HALF_YEAR";   break;
         case 32:      outJsString = "LevelInfo.TYPE_TIME_YEARS";       break;
         // Any other type, including 0 and negative values, falls back to the unknown constant and
         // is still written out.
         default:
            outJsString = "LevelInfo.TYPE_UNKNOWN";
            break;
      }

      return outJsString;
   }



   /**
    * For each level whose type has a label mapping, emits a client ConditionTypeLabelMapping
    * filled with localized text and binds it to the level's identifier on the panel. Levels
    * without a mapping get no binding. It then emits the default mapping and sets it as the
    * panel's defaultControlToLabelMapping.
    */
   private static void writeConditionTypeLabelMappingBuilderScript(CategoryBasedConditionOptions categoryNode, ServletRequest request, StringBuffer out)
   {
      // Labels are resolved with the session's L10N at render time, so the script holds display
      // text, not resource keys.
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
      L10N resourceBundle = L10N.getL10N(smgr);


      // The level list is read again here, separately from writeLevelInfoMapBuilderScript.
      List levelInfos = categoryNode.getOlapItemInfo().getLevelInfosForTimeBasedCondition();

      out.append("\n\n// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
      out.append("\n// Build label mappings for the condition type radios that are applicable for each period type");
      out.append("\n// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

      LevelInfo levelInfo = null;
      String conditionTypeKey = null;
      ConditionTypeLabelMapping ctLabelMapping = null;

      int levelInfoItor2Index = 0;
      // The index counts every level, including skipped ones, so variable numbers can have gaps.
      // For year, half-year and month levels, the script defines controlToLabelMapping_0 and
      // controlToLabelMapping_2 only.
      for (Iterator levelInfoItor2 = levelInfos.iterator(); levelInfoItor2.hasNext(); levelInfoItor2Index++)
      { 
         levelInfo = (LevelInfo)levelInfoItor2.next();
         
         ctLabelMapping = OLAPTimeConditionPanelContentGenerator.getConditionTypeLabelMapping(levelInfo);

         // Null here means the level type has no mapping in the table, for example half-year (64)
         // or hours (2048). No binding is emitted for it.
         if (ctLabelMapping != null)
         {
            String jsMappingRef = new StringBuffer().append("controlToLabelMapping_").append(levelInfoItor2Index).toString();
            out.append("\n\nvar ").append(jsMappingRef).append(" = new ConditionTypeLabelMapping();");
            
            // The entries come from HashMaps, so the order of the emitted lines is not fixed. This
            // does not matter, because each line assigns a separate key.
            for (Iterator ctRadioLabelMappingEntryItor = ctLabelMapping.getConditionTypeRadioMapping().entrySet().iterator(); ctRadioLabelMappingEntryItor.hasNext();)
            {
               Map.Entry labelMappingEntry = (Map.Entry)ctRadioLabelMappingEntryItor.next();

               conditionTypeKey = labelMappingEntry.getKey().toString();
               String labelRbKey = labelMappingEntry.getValue().toString();

               // Emits, for example,
               // controlToLabelMapping_0.conditionTypeRadioMapping['CT_PERIOD_RANGE'] =
               // '<localized text>'; with quotes in the text escaped for the single-quoted
               // literal.
               out.append("\n").append(jsMappingRef).append(".conditionTypeRadioMapping['").append(conditionTypeKey).append("'] = '").append(PagePropertyBean.escapeQuotesOnly(resourceBundle.getString(labelRbKey))).append("';");
            }

            for (Iterator ctStartPointLabelMappingEntryItor = ctLabelMapping.getStartBoundaryFieldSetMapping().entrySet().iterator(); ctStartPointLabelMappingEntryItor.hasNext();)
            {
               Map.Entry labelMappingEntry = (Map.Entry)ctStartPointLabelMappingEntryItor.next();

               // In the two boundary loops, conditionTypeKey holds member-type keys such as
               // MEMBER_TYPE_EXPLICIT, not condition types.
               conditionTypeKey = labelMappingEntry.getKey().toString();
               String labelRbKey = labelMappingEntry.getValue().toString();

               out.append("\n").append(jsMappingRef).append(".startBoundaryFieldSetMapping['").append(conditionTypeKey).append("'] = '").append(PagePropertyBean.escapeQuotesOnly(resourceBundle.getString(labelRbKey))).append("';");
            }

            for (Iterator ctEndPointLabelMappingEntryItor = ctLabelMapping.getEndBoundaryFieldSetMapping().entrySet().iterator(); ctEndPointLabelMappingEntryItor.hasNext();)
            {
               Map.Entry labelMappingEntry = (Map.Entry)ctEndPointLabelMappingEntryItor.next();

               conditionTypeKey = labelMappingEntry.getKey().toString();
               String labelRbKey = labelMappingEntry.getValue().toString();

               out.append("\n").append(jsMappingRef).append(".endBoundaryFieldSetMapping['").append(conditionTypeKey).append("'] = '").append(PagePropertyBean.escapeQuotesOnly(resourceBundle.getString(labelRbKey))).append("';");
            }

            // This mutator will bind the current label mapping to the control label that the time panel will display for this time period type
            out.append("\ng_filterRankDialog.getOlapTimeBasedConditionPanel().putControlToLabelMapping('").append(PagePropertyBean.escapeQuotesOnly(CommonUtils.nonNull(levelInfo.getIdentifier()))).append("', ").append(jsMappingRef).append(");");
         }
      }


      // Put together the default label mapping that the time panel will use when a category level's label mapping cannot be found
      out.append("\nvar defaultControlToLabelMapping = new ConditionTypeLabelMapping();");
      // The default mapping is written whatever the level list holds, even when it is empty, so
      // the panel always receives a fallback.
      ConditionTypeLabelMapping defaultControlToLabelMapping = OLAPTimeConditionPanelContentGenerator.getDefaultConditionTypeLabelMapping();
      for (Iterator defaultLabelMappingEntryItor = defaultControlToLabelMapping.getConditionTypeRadioMapping().entrySet().iterator(); defaultLabelMappingEntryItor.hasNext();)
      {
         Map.Entry labelMappingEntry = (Map.Entry)defaultLabelMappingEntryItor.next();

         conditionTypeKey = labelMappingEntry.getKey().toString();
         String labelRbKey = labelMappingEntry.getValue().toString();

         out.append("\ndefaultControlToLabelMapping.conditionTypeRadioMapping['").append(conditionTypeKey).append("'] = '").append(PagePropertyBean.escapeQuotesOnly(resourceBundle.getString(labelRbKey))).append("';");
      }

      for (Iterator defaultStartPointLabelMappingEntryItor = defaultControlToLabelMapping.getStartBoundaryFieldSetMapping().entrySet().iterator(); defaultStartPointLabelMappingEntryItor.hasNext();)
      {
         Map.Entry labelMappingEntry = (Map.Entry)defaultStartPointLabelMappingEntryItor.next();

         conditionTypeKey = labelMappingEntry.getKey().toString();
         String labelRbKey = labelMappingEntry.getValue().toString();

         out.append("\ndefaultControlToLabelMapping.startBoundaryFieldSetMapping['").append(conditionTypeKey).append("'] = '").append(PagePropertyBean.escapeQuotesOnly(resourceBundle.getString(labelRbKey))).append("';");
      }

      for (Iterator defaultEndPointLabelMappingEntryItor = defaultControlToLabelMapping.getEndBoundaryFieldSetMapping().entrySet().iterator(); defaultEndPointLabelMappingEntryItor.hasNext();)
      {
         Map.Entry labelMappingEntry = (Map.Entry)defaultEndPointLabelMappingEntryItor.next();

         conditionTypeKey = labelMappingEntry.getKey().toString();
         String labelRbKey = labelMappingEntry.getValue().toString();

         out.append("\ndefaultControlToLabelMapping.endBoundaryFieldSetMapping['").append(conditionTypeKey).append("'] = '").append(PagePropertyBean.escapeQuotesOnly(resourceBundle.getString(labelRbKey))).append("';");
      }

      // Sets the panel's field directly rather than through a method like
      // putControlToLabelMapping.
      out.append("\ng_filterRankDialog.getOlapTimeBasedConditionPanel().defaultControlToLabelMapping = defaultControlToLabelMapping;");
   }



   // Label resource keys for the condition type radios and the start/end boundary field sets of a period type
   static class ConditionTypeLabelMapping
   {
      /**
       * Radio keys such as CT_PERIOD_RANGE mapped to resource keys for their labels.
       */
      private Map _conditionTypeRadioMapping;
      /**
       * Member-type keys MEMBER_TYPE_LOCIGAL and MEMBER_TYPE_EXPLICIT mapped to resource keys for
       * the start boundary.
       */
      private Map _startBoundaryFieldSetMapping;
      private Map _endBoundaryFieldSetMapping;

      /**
       * Keeps the three maps given to it; the getters return those same map objects.
       */
      ConditionTypeLabelMapping(Map conditionTypeRadioMapping, Map startBoundaryFieldSetMapping, Map endBoundaryFieldSetMapping)
      {
         _conditionTypeRadioMapping   = conditionTypeRadioMapping;
         _startBoundaryFieldSetMapping = startBoundaryFieldSetMapping;
         _endBoundaryFieldSetMapping = endBoundaryFieldSetMapping;
      }

      public Map getConditionTypeRadioMapping()
      {
         return this._conditionTypeRadioMapping;
      }

      public Map getEndBoundaryFieldSetMapping()
      {
         return this._endBoundaryFieldSetMapping;
      }

      public Map getStartBoundaryFieldSetMapping()
      {
         return this._startBoundaryFieldSetMapping;
      }
   }
}
