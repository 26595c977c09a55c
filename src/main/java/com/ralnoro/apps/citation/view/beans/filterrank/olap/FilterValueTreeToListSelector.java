/*
 * Builds a browse/search dual selector for picking a category's filter values, or reuses the one
 * already cached on the category node. The source side is a member tree whose nodes are requested
 * from applyFilterRank.do. The target side is a list box of the members already chosen.
 * createFilterValueSelector does the one-time setup and stores the result on the node. Both its
 * paths then call createSelectedFilterValuesModel, which turns the member condition's parallel
 * name, label and parent-path arrays into list entries.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.CategoryBasedConditionOptions;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.DataItemValueNodeAttributeGenerator;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.MemberConditionAbstraction;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.OLAPBrowseSearchSelector;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;

import java.util.List;

import javax.servlet.jsp.PageContext;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.tree.TreeModel;

public class FilterValueTreeToListSelector {
    public static final String DUALSELECTOR_REMOVE_BUTTON="REMOVE_BUTTON";
    public static final String DUALSELECTOR_REMOVE_ALL_BUTTON="REMOVE_ALL_BUTTON";


    /**
     * The first call for a category node does the full setup and caches the selector on the node,
     * so treeId, the page context and the tab state are read only then. Later calls return the
     * cached selector after replacing its target model.
     */
    public static OLAPBrowseSearchSelector createFilterValueSelector(
                                                                     CategoryBasedConditionOptions categoryNode,
                                                                     String treeId,
                                                                     PageContext pageContext) {
      OLAPBrowseSearchSelector browseSearchSelector = null;

      browseSearchSelector=categoryNode.getOBSSelector();
      if(browseSearchSelector != null) {
          // Reuse the existing selector, only refreshing the selected values
          browseSearchSelector.setTargetModel( createSelectedFilterValuesModel(browseSearchSelector.getModel(), categoryNode.getMemberConditionAbstraction() ));
          return browseSearchSelector;
      }

      SessionScopeManager sessionManager=SessionScopeManager.getSessionScopeManager(pageContext.getRequest());
      String imageDir = ThemeUtils.getImageDir(sessionManager);
      String formName="filterRankDialogForm";
      // The tree side starts active only when the node's active tab equals "browse" exactly;
      // getActiveTab must not return null here, or equals throws a NullPointerException.
      boolean activeFilter=categoryNode.getActiveTab().equals("browse");
      browseSearchSelector= new OLAPBrowseSearchSelector("filterValueSelection",activeFilter,pageContext,"g_filterRankDialog.getValueChooserManagerInstances()","applyFilterRank.do");
      browseSearchSelector.setFormName(formName);
      String styleClassPrefix="filterValueSelector_";
      browseSearchSelector.setStyleClassPrefix(styleClassPrefix);


      DataItemValueNodeAttributeGenerator nodeAttributeGenerator
                                               = categoryNode.getMemberSelectionTreeAttributeGenerator();
      // The member tree model comes from the category node and is shared with the source tree view
      // below and with createSelectedFilterValuesModel as its reference tree.
      browseSearchSelector.setModel(categoryNode.getMemberSelectionTreeModel());




      // Source tree view
      TreeView sourceTreeView = browseSearchSelector.getTreeView();
      sourceTreeView.setModel(browseSearchSelector.getModel());
      sourceTreeView.setAttributeGenerator(nodeAttributeGenerator);
      sourceTreeView.setId(treeId);

      // Configure tree
      sourceTreeView.setImageLocation(imageDir);
      sourceTreeView.getStyleMap().put("TREEVIEW_PANE", new StyleInfo("treePane"));
      sourceTreeView.setStyleClassPrefix(styleClassPrefix);
      sourceTreeView.setSelectionMode(3);
      sourceTreeView.setImageVisible(false); // So that nodes are displayed without icons
      sourceTreeView.setUsingURLLinks(false);
      sourceTreeView.setNodeLoading(2);
      sourceTreeView.setRenderUsingDivs(true);
      sourceTreeView.setFormEnabled(false);

      // Registers the configured view on the category node, next to the model and attribute
      // generator it was built from.
      categoryNode.setMemberSelectionTreeView(sourceTreeView);

      Form treeForm=sourceTreeView.getRemoteScriptForm();

      // Either branch sends the same three parameters, dialogCommand=applyDialog, commandId and
      // requestingTreeViewId, to applyFilterRank.do. A remote script form takes them as separate
      // parameters, while any other form gets them encoded into its action string.
      if(treeForm instanceof TreeViewFull.RemoteScriptForm) {
          TreeViewFull.RemoteScriptForm rsForm=(TreeViewFull.RemoteScriptForm) treeForm;
          rsForm.addParm("dialogCommand", "applyDialog");
          rsForm.addParm("commandId", "CMD_MEMBER_TREE_VIEW_REQUEST");
          rsForm.addParm("requestingTreeViewId", treeId);
          rsForm.setRemoteScriptURL("applyFilterRank.do");
      }
      else {
          // The separators are written as "&amp;" because the action string is emitted into HTML
          // markup.
          StringBuffer treeAction=new StringBuffer("applyFilterRank.do?")
              .append("dialogCommand")
              .append("=")
              .append("applyDialog")
              .append("&amp;commandId=")
              .append("CMD_MEMBER_TREE_VIEW_REQUEST")
              .append("&amp;requestingTreeViewId=")
              .append(treeId);
          treeForm.setAction(treeAction.toString());

      }





      // The cast needs the selector's target component to be a ListBoxView; any other type throws
      // ClassCastException here.
      ListBoxView targetListBox = (ListBoxView)browseSearchSelector.getTargetComponent();
      targetListBox.setSize(12);

      browseSearchSelector.setComponent("OBS_SELECTOR_TARGET",targetListBox);

      targetListBox.setStyleClassPrefix(styleClassPrefix);

      MemberConditionAbstraction memberConditionAbstraction = categoryNode.getMemberConditionAbstraction();
      // Search results are read only while building a new selector; the reuse path at the top of
      // the method refreshes the target model alone.
      List searchResults = memberConditionAbstraction.getSearchResultsAsList();
      browseSearchSelector.setSearchResults(searchResults);
    // Type-in only when the information map of the data item is not secure
      browseSearchSelector.setDataItemTypeInOnly(categoryNode.isDataItemTypeInOnly() || ! DataUtils.isInformationMapOfDataItemSecure(categoryNode.getDataItem(), sessionManager));

      BaseButton moveRightButton = browseSearchSelector.getMoveRightButton();
      BaseButton moveAllRightButton = browseSearchSelector.getMoveAllRightButton();
      BaseButton removeButton = browseSearchSelector.getRemoveButton();
      // Refresh trigger for decision to enable / disable
      String postTrigger = new StringBuffer().append(browseSearchSelector.getEnableBasedOnSourceSelection())
               .append(browseSearchSelector.getEnableBasedOnTargetSelection())
               .toString();

      browseSearchSelector.setPostSourceTrigger(postTrigger);
      browseSearchSelector.setPostTargetTrigger(postTrigger);

      // The tree change handler and the list box handlers reuse the scripts the selector exposes,
      // so the button state logic lives in one place.
      sourceTreeView.setOnChange(browseSearchSelector.getEnableBasedOnSourceSelection());
      targetListBox.setOnDblClick(browseSearchSelector.getRemoveFromTarget());
      targetListBox.setOnChange(browseSearchSelector.getEnableBasedOnTargetSelection());
      browseSearchSelector.setScrollMethod("g_filterRankDialog.submitAndScroll");
      browseSearchSelector.setSearchMethod("g_filterRankDialog.loadSearchResults();");


      // Target holds the currently selected members
      browseSearchSelector.setTargetModel( createSelectedFilterValuesModel(browseSearchSelector.getModel(), categoryNode.getMemberConditionAbstraction() ));
      // With duplicates disallowed, moving a member that is already listed in the target does not
      // add a second entry.
      browseSearchSelector.setTargetDuplicateAllowed(false);

      browseSearchSelector.setMoveRightButton(moveRightButton);
      browseSearchSelector.setMoveAllRightButton(moveAllRightButton);
      browseSearchSelector.setRemoveButton(removeButton);

      // Move-right and remove start disabled with inactive images because nothing is selected when
      // the dialog first renders; the enable scripts switch them on. Move-all-right is left
      // enabled.
      moveRightButton.setEnabled(false);
      moveRightButton.setImage(ThemeUtils.getImageFileNameAndSubFolders(sessionManager,"wrs_move_arrowright_inactive"));
      moveRightButton.setOnClick(browseSearchSelector.getMoveToTarget());
      moveAllRightButton.setOnClick(browseSearchSelector.getMoveAllToTarget());
      removeButton.setEnabled(false);
      removeButton.setImage(ThemeUtils.getImageFileNameAndSubFolders(sessionManager,"wrs_Delete_Inactive"));
      removeButton.setOnClick(browseSearchSelector.getRemoveFromTarget());

      // Caching the selector here is what lets the early return at the top of the method find it
      // on the next call.
      categoryNode.setOBSSelector(browseSearchSelector);
      return browseSearchSelector;
    } // end - createFilterValueSelector( CategoryBasedConditionOptions, String, PageContext )





    /**
     * Builds one JavaScriptNode per selected member, with the display label as its text and the
     * unique name as its value. For example, members {"[Geo].[US]"}, labels {"US"} and parent
     * paths {"World"} give the text "US (World)" and the value "[Geo].[US]". If the label array is
     * null or shorter, the unique name is used as the text instead.
     */
    protected static ListModel createSelectedFilterValuesModel(TreeModel referenceTree, MemberConditionAbstraction condition) {

    String[] selectedMemberUniqueNames = condition.getMembers();
    String[] selectedMemberLabels = condition.getMemberLabels();
    String[] selectedMemberParentPaths = condition.getMemberParentPaths();
    DefaultListModel listModel=new DefaultListModel();

    // A null array counts as length zero, so a condition with no members yields an empty list
    // model. Labels and paths may be shorter than the member array.
    int selectionCount = selectedMemberUniqueNames==null?0:selectedMemberUniqueNames.length;
    int selectedLabelCount=selectedMemberLabels==null?0:selectedMemberLabels.length;
    int selectedParentPathCount=selectedMemberParentPaths==null?0:selectedMemberParentPaths.length;

        for(int i = 0; i < selectionCount; i++) {
          String memberUniqueName = selectedMemberUniqueNames[i];
          String memberLabel="";
          if(i<selectedLabelCount) {
              memberLabel=selectedMemberLabels[i];
              // A parent path is appended only when a label exists at that index and the path is
              // not blank; a member that falls back to its unique name never gets a path suffix.
              if( i<selectedParentPathCount && CommonUtils.isEmptyOrWhiteSpace(selectedMemberParentPaths[i]) == false ) {
                 memberLabel=new StringBuffer().append(memberLabel)
                        .append(" (")
                        .append(selectedMemberParentPaths[i])
                        .append(")")
                        .toString();

              }
          } else {
              memberLabel=memberUniqueName;
          }

          JavaScriptNode node=new JavaScriptNode();
          node.setText(memberLabel);
          node.setValue(memberUniqueName);
          // No-wrap keeps long labels with a parent-path suffix on one line in the list box.
          node.setNoWrap(true);


          // Entries keep the order of the condition's member array.
          listModel.addElement(node);

        }
        return listModel;

    } // end - createSelectedFilterValuesModel( TreeModel, MemberConditionAbstraction )


}
