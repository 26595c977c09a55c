package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataSelectionModel;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.iquery.metadata.business.Role;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class CitationTableDnDAction extends CitationAction implements ReportElementAdapterActionInterface {
    private Log _logger = null;
    private static int PLACEMENT_BEFORE = 0; 
    private static int PLACEMENT_AFTER = 1;
    private static int PLACEMENT_CENTER = 2;
    
    private static String MEASURE_HEADER_CONSTANT = "Measures";
    
    /**
     * Performs the controller processing.
     **/
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response) throws IOException, ServletException 
    {
        List sourceItemIds = new ArrayList();
        List sourceHeaders = new ArrayList();
        String targetHeader = null;
        String targetAxis = null;
        int placement = -1;
        Role targetRole = null;
        int viewElementIndex = -1;
        String relationalSourceId = null;
        String relationalTargetId = null;
        CitationSection currentSection = null;
        CitationTable citationTable = null;
        List byGroupIDs = new ArrayList();
        
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        _logger = logger;
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        boolean success = false;
        
        try
        {
        	viewElementIndex = Integer.parseInt(request.getParameter("CITATION_TABLE_INDEX"));
        	
            //Get the current section
            currentSection = openReport.getCurrentCitationSection();
            
            //initialize all byGroup Items
            byGroupIDs = initByGroupDIs(currentSection, byGroupIDs);

            //Recreate the citation table object for this view element index
            CitationVisualElement vse = currentSection.getVisualElement(viewElementIndex);
            if (vse != null && vse instanceof CitationTable)
            {
            	citationTable = (CitationTable)vse;
            }
            
            if (citationTable == null)             
            {
            	_logger.log(Log.ERROR, new StringBuffer("Cannot find view element CitationTable at index ").append(viewElementIndex).toString());
            	ActionMessage noTableError = new ActionMessage("error.report.element.not.found.txt");
            	errors.add("DnDNoTableError", noTableError);
            	
            }
            else
            {
		        //Retrieve all the DnD related information from the request
		        String[] sourceItemIdsReq = request.getParameterValues("sourceDII"); 
		        if (sourceItemIdsReq != null)
		        {
		        	sourceItemIds = Arrays.asList(sourceItemIdsReq);
		        }
		        
		        String[] sourceHeadersReq = request.getParameterValues("sourceHeader");
		        if (sourceHeadersReq != null)
		        {
		        	// Only a relational crosstab keeps raw header labels, prefixes included. Its
		        	// table-to-table path handles "$" and "D_" itself. Other tables get the
		        	// prefixes removed here.
		        	if (citationTable.isCrosstab() && !currentSection.isOLAP()) 
		        	{    //only ROLAP table can have multiple header source
		        		 sourceHeaders = Arrays.asList(sourceHeadersReq);
		        	}
		        	else
		        	{
		        		sourceHeaders = parseHeaderLabels(sourceHeadersReq);
		        	}
		        }		            
		        
		        String targetHeaderReq = request.getParameter("header");
		        if(targetHeaderReq != null) 
		        {
		        	if (citationTable.isCrosstab() && !currentSection.isOLAP())
		        	{
		        		targetHeader = targetHeaderReq;
		        	}
		        	else
		        	{
		        		targetHeader = parseHeaderLabel(targetHeaderReq);
		        	}
		        }
		        
		        targetAxis = request.getParameter("axis");
		        // Axis "1" means rows. Any other value, including a missing one, means columns.
		        targetRole = (targetAxis != null && targetAxis.equals("1")) ? Role.ROW : Role.COLUMN;
		
		        String placementStr = request.getParameter("isBefore");
		        
		        relationalSourceId = request.getParameter("sourceId"); //dnd from a table to a table will have only a source query ID
		        relationalTargetId = request.getParameter("targetId");
		        
		        // "true" means before and "false" means after. Any other value means a drop onto
		        // the header itself, which replaces it.
		        if(placementStr.equals("true")) { //drop ahead of header
		            placement = PLACEMENT_BEFORE;
		        }
		        else if (placementStr.equals("false")) { //drop behind of header
		            placement = PLACEMENT_AFTER;
		        }
		        else { //drop on seat of header
		        	placement = PLACEMENT_CENTER;
		        }
		        
		        // A non-empty list of source ids means the drag came from the tree view. Otherwise
		        // the source is a header or column already on the table.
		        if (!citationTable.isCrosstab()) //list table
		        {
		        	if (sourceItemIds != null && !sourceItemIds.isEmpty())
		        	{
		        		success = dndFromTreeViewToTable(sourceItemIds, relationalTargetId, targetRole, placement, citationTable, currentSection, byGroupIDs);
		        	}
		        	else
		        	{
		        		success = dndFromTableToTable(relationalSourceId, relationalTargetId, targetRole, placement, citationTable);
		        	}
		        }
		        else  //crosstab
		        {
		        	if (sourceItemIds != null && !sourceItemIds.isEmpty())
	        		{    //the source is from the tree view
		        		success = dndFromTreeViewToTable(sourceItemIds, targetHeader, targetRole, placement, citationTable, currentSection, byGroupIDs);
	        		}
	        		else
	        		{
	        			// A crosstab table-to-table move takes only the first source header.
	        			success = dndFromTableToTable((String)sourceHeaders.get(0), targetHeader, targetRole, placement, citationTable);
	        		}
		        }
            }
        }
        catch (Exception e)
        {
        	_logger.log(Log.ERROR, e);
        	return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
        }
        
        // Any error recorded earlier, including a missing table, also adds the generic
        // update-failed message.
        if (!success || !errors.isEmpty())
        {
        	ActionMessage updateError = new ActionMessage("error.report.element.not.updated.txt");
			errors.add("DnDUpdateError", updateError);
        }
        
        // The ajax forward is used only when the whole report need not be redrawn. A by-group
        // section with page breaks off at some level always goes through the full redraw.
        if (ReportUtil.isAjaxEnabled() && !currentSection.isByGroupSectionWithPageBreaksTurnedOffAtSomeLevel()) {    
        	return mapping.findForward("success");
		} else {
			return mapping.findForward("drawReport");
		}
    }
    
    
    
    private List parseHeaderLabels(String[] sourceHeaders) {
    	List sourceHeadersList = new ArrayList();
    	String sourceHeader = null;
    	for(int i =0; i < sourceHeaders.length; i++){
    		sourceHeader = parseHeaderLabel(sourceHeaders[i]);
    		sourceHeadersList.add(sourceHeader); 
    	} 	
    	return sourceHeadersList;
    }

    private String parseHeaderLabel(String sourceHeader) {
    	String parsedHeaderLabel = sourceHeader;
    	// Removes one leading "$" or "D_" prefix. A label that is only the prefix is returned as
    	// is.
    	if (sourceHeader.startsWith("$") && sourceHeader.length() > 1)
    	{
    		 parsedHeaderLabel = sourceHeader.substring(1);
    	}
    	else if (sourceHeader.startsWith("D_") && sourceHeader.length() > 2) //normal ROLAP header drop
    	{
    		parsedHeaderLabel = sourceHeader.substring(2);
    	} 
    	return parsedHeaderLabel;
    }
    
    
    /*
     * Dnd from the tree view to DropZone of section table (CrossTab or ListTab) regardless of MOLAP or ROLAP
     */
    private boolean dndFromTreeViewToTable(List sourceDIParentIDs, String targetDILabel, Role targetRole, int placement, CitationTable citationTable, CitationSection currentSection, List byGroupIDs) throws CitationReportException 
    {
    	boolean success = false; 
    	
    	//Convert to row/column item(s)
    	List sourceDragItemsOnTable = getItemsOnTable(sourceDIParentIDs, byGroupIDs, currentSection, citationTable);
    	
    	// When every dragged item is a by-group item, nothing remains to move, and this is treated
    	// as success.
    	if( sourceDragItemsOnTable.isEmpty() ) {
    		return true; //nothing to DnD
    	}
    	
    	DataItemBean targetItem = null;
    	// List table targets arrive as 1-based column positions among the visible items. Example:
    	// "3" selects index 2. A bad or out-of-range label leaves the target null, so the items
    	// are appended.
    	if ("LIST_TYPE".equals(citationTable.getType())){
    		try {
    			targetItem = (DataItemBean)citationTable.getVisibleResultSetDataItems().get(Integer.parseInt(targetDILabel) - 1);
    		}catch (Exception ex) { }
    		success = dragAndDropList(sourceDragItemsOnTable, targetItem, placement, citationTable);
    	} 
    	else  //CrossTab
    	{
	    	if (citationTable.isROLAP()){ //ROLAP
	    		// In a ROLAP crosstab, "D_" labels are result set ids and "$" labels are item
	    		// labels. The prefix is removed before lookup. Any other label leaves the target
	    		// null.
	    		if (targetDILabel.startsWith("D_"))
	    		{
	    			targetDILabel = targetDILabel.substring(2);
	    			targetItem = DataUtils.findDataItemBeanByResultSetId(targetDILabel, citationTable.getVisibleResultSetDataItems());
	    		}
	    		else if (targetDILabel.startsWith("$"))
    			{
	    			targetDILabel = targetDILabel.substring(1);
	    			targetItem = identifyTargetItem(targetDILabel, citationTable);
	    		}
	    	}
	    	else
	    	{   //MOLAP
	    		targetItem = identifyTargetItem(targetDILabel, citationTable);
	    	}
	    	
	    	//We need to split the original parameters into categories and measures in case we have both used together
        	List categories = new ArrayList();
        	List measures = new ArrayList();
        	splitCategoriesAndMeasures(sourceDragItemsOnTable, categories, measures);
        	// When only measures are dragged and they land between categories, all measures on the
        	// table move together with them. This keeps the measure block contiguous.
        	if (categories.isEmpty() && ( !measures.isEmpty() ) && (isBetweenCategories(targetItem, targetRole, placement, citationTable)) )
        	{    //Need to move all measures on the table
        		List newRows = citationTable.getAxisItems(TableDataSelectionModel.AXIS_ROW);
                List newColumns = citationTable.getAxisItems(TableDataSelectionModel.AXIS_COLUMN);
                
                measures = DataUtils.getMeasures(newRows);
                if ( CommonUtils.isEmpty(measures))
                {
                	measures = DataUtils.getMeasures(newColumns);
                } 
                
                //Now add source measures into the drapdrop items
                if (!CommonUtils.isEmpty(measures))
                {
                	for (int i = 0; i < measures.size(); i++)
                	{
                		// Skips measures already in the drag list, so none is added twice.
                		if (!sourceDragItemsOnTable.contains(measures.get(i))) {
                			sourceDragItemsOnTable.add(measures.get(i));
                		}
                	}
                }
        	}
            success = dragAndDropCrossTab(sourceDragItemsOnTable, targetItem, targetRole, placement, citationTable);
        }
    	
    	return success;
    }
    
    private List getItemsOnTable(List sourceDIParentIDs, List byGroupIDs, CitationSection currentSection, CitationTable citationTable) {
    	List itemsOnTable = new ArrayList();
    	for (int i = 0; i < sourceDIParentIDs.size(); i++)  
    	{
    		String id = (String)sourceDIParentIDs.get(i);
    		// By-group items cannot be placed on the table and are silently dropped from the
    		// source.
    		if (usedAsByGroup(id, byGroupIDs)){ //exclude all by-group items
    			continue;  
    		}
	    	DataItemBean parentDIB = DataUtils.findDataItemBean(currentSection.getResultSetDataItems(), (String)sourceDIParentIDs.get(i));	
	    	// Section item ids are mapped to this table's own item that indirectly references
	    	// them. The result may be null when the table does not use that item.
	    	itemsOnTable.add(findIndirectVisualElementReference(parentDIB, citationTable)); //Convert to a row/column item
	    }
    	
    	return itemsOnTable;
    }
    
    /**
     * Constructs a list of dataItems used as byGroups
     * 
     * @param currentSection	the current report section.
     * @param byGroupIDs	a result list of the byGroup IDs
     * @return byGroupIDS
     * 
     */
    private List initByGroupDIs(CitationSection currentSection,  List byGroupIDs) {
    	// Clears and refills the list passed in, so the returned list is the same object.
    	byGroupIDs.clear();
    	if (currentSection.hasByGroup()) {
    		CitationByGroups cbgs = currentSection.getCitationByGroups();
    		for(int i = 0; i < cbgs.getByGroupCount(); i++) {
    			byGroupIDs.add(cbgs.getByGroupId(i));
    		}
    	}
    	
    	return byGroupIDs;
    }
    
    /*
     * Checks whether a given dataItem is used as byGroup
     * 
     * @param parentID the dataItem ID to be checked
     */
    public boolean usedAsByGroup(String parentID, List byGroupIDs) {
    	return byGroupIDs.contains(parentID);
    }
    
	
    /*
     * Dnd from a table to a table of ROLAP or ListTab
     */
    private boolean dndFromTableToTable(String sourceDILabel, String targetDILabel, Role targetRole, int placement, CitationTable citationTable) throws CitationReportException 
    {
    	boolean success = false;
        List sourceItems = new ArrayList();
        
        if ("LIST_TYPE".equals(citationTable.getType())) //ListTable
        {
        	DataItemBean sourceItem;
    		DataItemBean targetItem;
        	try {
        		// Both labels are 1-based visible positions. If either fails to parse or is out of
        		// range, the drop is abandoned and reports failure.
        		sourceItem = (DataItemBean)citationTable.getVisibleResultSetDataItems().get(Integer.parseInt(sourceDILabel) - 1);
    			targetItem = (DataItemBean)citationTable.getVisibleResultSetDataItems().get(Integer.parseInt(targetDILabel) - 1);
    		}catch (Exception ex) { return success; }
    		sourceItems.add(sourceItem);
    		success = dragAndDropList(sourceItems, targetItem, placement, citationTable);
        }
        else  //CrossTab
        {
        	// ROLAP crosstab labels may carry a "$" prefix, which is removed before lookup.
        	if (citationTable.isROLAP() && sourceDILabel.startsWith("$")) {
        		sourceDILabel = sourceDILabel.substring(1);
        	}
        	
        	if (citationTable.isROLAP() && targetDILabel.startsWith("$")) {
        		targetDILabel = targetDILabel.substring(1);
        	}
        	
	        DataItemBean sourceItem = DataUtils.getDIBUsingLabel(sourceDILabel, citationTable.getVisibleResultSetDataItems(), citationTable.getDataModel().getDataSelection());
        	DataItemBean targetItem = identifyTargetItem(targetDILabel, citationTable);
        	
        	if (citationTable.isROLAP())
        	{
        		 // The "D_" prefix marks a ROLAP header referenced by result set id. It is only
        		 // tried when the label lookup found nothing.
        		 if (sourceItem == null  && sourceDILabel.startsWith("D_"))
 	        	 {	//non-drag and drop source from a ROLAP table
 	        		 sourceDILabel = sourceDILabel.substring(2);
 	        		 sourceItem = DataUtils.findDataItemBeanByResultSetId(sourceDILabel, citationTable.getVisibleResultSetDataItems());
 	        	 }
        		 
        		 if (targetItem == null && targetDILabel.startsWith("D_")) 
        		 {	//normal ROLAP header drop  
        			 targetDILabel =  targetDILabel.substring(2);
        			 targetItem = DataUtils.findDataItemBeanByResultSetId(targetDILabel, citationTable.getVisibleResultSetDataItems());
        		 }
        	}
        	
        	// A source labelled as the measure header, or a measure dropped between categories,
        	// moves every measure on the table. Any other source moves alone.
        	if (!MEASURE_HEADER_CONSTANT.equalsIgnoreCase(sourceDILabel) && (!sourceItem.isMeasure() || !isBetweenCategories(targetItem, targetRole, placement, citationTable)) )
        	{
        		sourceItems.add(sourceItem);
        	}
        	else  //Need to move all measures on the table
        	{
        		List newRows = citationTable.getAxisItems(TableDataSelectionModel.AXIS_ROW);
                List newColumns = citationTable.getAxisItems(TableDataSelectionModel.AXIS_COLUMN);
                
                List measures = DataUtils.getMeasures(newRows);
                if ( CommonUtils.isEmpty(measures))
                {
                	measures = DataUtils.getMeasures(newColumns);
                } 
                
                sourceItems.addAll(measures); //Now add measures into the drapdrop source items
        	}
        	
            success = dragAndDropCrossTab(sourceItems, targetItem, targetRole, placement, citationTable);
        }
        
        return success;
    }
    
    
   
    /**
     * Based on the targetDILabel, identify the target drop dataItem 
     * @param targetDILabel the dropzone item label
     * @param citationTable citation table
     * @return the drop dataItem that corresponds to this dropzone item
     */
    private  DataItemBean identifyTargetItem(String targetDILabel, CitationTable citationTable)
    {
    	DataItemBean targetItem = null;
    	// The measure header has no item of its own. The target becomes the bottom-most measure on
    	// the axis holding measures: rows if they have any, otherwise columns.
    	if (MEASURE_HEADER_CONSTANT.equalsIgnoreCase(targetDILabel))
    	{    //It is the Measure header
    		List newRows = citationTable.getAxisItems(TableDataSelectionModel.AXIS_ROW);
            List newColumns = citationTable.getAxisItems(TableDataSelectionModel.AXIS_COLUMN);
            List targetAxis = newRows;
            
            List measures = DataUtils.getMeasures(newRows);
           
            if ( CommonUtils.isEmpty(measures))
            {
            	targetAxis = newColumns;
            }
            for (int i = targetAxis.size() - 1; i >= 0; i--)
            {
            	if (((DataItemBean)targetAxis.get(i)).isMeasure())
            	{   //Find the first measure from the bottom
            		targetItem = (DataItemBean)targetAxis.get(i);
            		break;
            	}	
            }
    	}
    	else
    	{
    		targetItem = DataUtils.getDIBUsingLabel(targetDILabel, citationTable.getVisibleResultSetDataItems(), citationTable.getDataModel().getDataSelection());
    	}
    	return targetItem;
    }
    
    /**
     * 
     * @param targetItem the target dataItem
     * @param targetRole the target role
     * @param placement placement position
     * @param citationTable the citation table
     * @return true if the drop is in between categories.
     */
    private boolean isBetweenCategories(DataItemBean targetItem, Role targetRole, int placement, CitationTable citationTable)
    {
    	// With neither a target nor a role there is no location to judge, so this is not a drop
    	// between categories.
    	if (targetItem == null && targetRole == null)
    	{
    		return false;
    	}
    	
    	List newRows = citationTable.getAxisItems(TableDataSelectionModel.AXIS_ROW);
        List newColumns = citationTable.getAxisItems(TableDataSelectionModel.AXIS_COLUMN);
        List axis = null;
        int index = 0;
        boolean inBetween = false;
    	if (Role.ROW == targetRole)
        {
        	 axis = newRows;
        }
        else
        {
             axis = newColumns;
        }
    	
    	// No target item means the drop went on an empty axis or at its start or end, which counts
    	// as between categories.
    	if (targetItem == null) {   //Then it is a beginning/emply row or column
    		return true;
    	}
        index = axis.indexOf(targetItem);
        // A "before" drop is between categories when the target is a category and so is its left
        // neighbour, or when it is the first item. An "after" drop checks the right neighbour, or
        // whether the target is the last item.
        if (PLACEMENT_BEFORE == placement)
        {
        	inBetween = (index == 0 && ((DataItemBean)axis.get(index)).isCategory()) || 
				           (((DataItemBean)axis.get(index)).isCategory() && ((DataItemBean)axis.get(index - 1)).isCategory());
        }
        else
        {
        	inBetween = (index == axis.size() - 1 && ((DataItemBean)axis.get(index)).isCategory()) || 
				           (((DataItemBean)axis.get(index)).isCategory() && ((DataItemBean)axis.get(index + 1)).isCategory());
        }
        return inBetween;
    }
    
    /*
     * Drag and drop the source items onto the columns of the list table
     */
    private boolean dragAndDropList(List dndSource, DataItemBean dndTarget, int placement, CitationTable citationTable) throws CitationReportException 
    {
        if (citationTable != null && dndSource != null && !dndSource.isEmpty()) 
        {
        	// Dropping a single item onto itself changes nothing and counts as success.
        	if (dndSource.size() == 1 && dndSource.get(0) == dndTarget) 
        	{
        		return true; //Nothing to drag and drop
        	}
            
        	List newColumns = citationTable.getAxisItems(TableDataSelectionModel.AXIS_COLUMN);

        	List newHiddenItems = citationTable.getAxisItems(TableDataSelectionModel.AXIS_HIDDEN);
        	
            if (placement == PLACEMENT_CENTER)
            {    //we use this so that the dropdown card gets displayed properly
            	List replaceItem = new ArrayList();
            	replaceItem.add(dndTarget);
            	newHiddenItems.add(dndTarget);
            	placement = PLACEMENT_BEFORE;
            	dndTarget = removeDraggedItemsFrom(replaceItem, newColumns, dndTarget);
            }
            //Remove items from the list
            dndTarget = removeDraggedItemsFrom(dndSource, newColumns, dndTarget);
            removeDraggedItemsFrom(dndSource, newHiddenItems, null);
 
            int insertIndex = -1;
            
            //Add back to the list if it is necessary
            if (dndTarget == null) 
            {
                newColumns.addAll(dndSource);
            } 
            else 
            {
                // Same index rule as the crosstab: for a target at index 4, "before" inserts at 4
                // and "after" inserts at 5.
                insertIndex = newColumns.indexOf(dndTarget);
                if (PLACEMENT_AFTER == placement) {
                    insertIndex++;
                }
                newColumns.addAll(insertIndex, dndSource);
            }
            
        	TableDataRequest dragAndDropRequest = new TableDataRequest();
            dragAndDropRequest.getColumnItems().addAll(newColumns);
            dragAndDropRequest.getHiddenItems().addAll(newHiddenItems);
            
            // Rebuilds the table from the new axis lists in a fresh request. The current column
            // and hidden lists are copied, not referenced.
            dragAndDropRequest.hideRelativeTimeMeasuresIfNoTimeCategory();
                  
            citationTable.updateTable(dragAndDropRequest);

            return true;
        } 
        else 
        {
        	return false;
        }
    }

    /*
     * Drag and drop the source items onto the drop zone for the CrossTabTable
     */
    private boolean dragAndDropCrossTab(List dndSource, DataItemBean dndTarget, Role targetRole, int placement, CitationTable citationTable) throws CitationReportException
    {
        if (citationTable != null && dndSource != null && !dndSource.isEmpty()) 
        {
        	
        	// A single item dropped onto itself is a no-op reported as success.
        	if (dndSource.size() == 1 && dndSource.get(0) == dndTarget) 
        	{
        		return true; //Nothing to drag and drop
        	}
        	
        	List dndSourceCategories = new ArrayList();
        	List dndSourceMeasures = new ArrayList();
        	splitCategoriesAndMeasures(dndSource, dndSourceCategories, dndSourceMeasures);
           
            List newRows = citationTable.getAxisItems(TableDataSelectionModel.AXIS_ROW);
            List newColumns = citationTable.getAxisItems(TableDataSelectionModel.AXIS_COLUMN);
            List newHiddenItems = citationTable.getAxisItems(TableDataSelectionModel.AXIS_HIDDEN);
            
            // Measures live on one axis only. The rows are used if they hold any measure,
            // otherwise the columns, so added measures join the existing measure block.
            List measuresAxis = DataUtils.getMeasures(newRows);
            if ( CommonUtils.isEmpty(measuresAxis))
            {
              	measuresAxis = newColumns;
            }
            else
            {
            	measuresAxis = newRows;
            }
            
            List dropZone = null;
            if (Role.ROW == targetRole) 
            {
            	dropZone = newRows;
            	if (placement == PLACEMENT_CENTER)
                {    //we use this so that the dropdown card gets displayed properly
                	List replaceItem = new ArrayList();
                	replaceItem.add(dndTarget);
                	newHiddenItems.add(dndTarget);
                	placement = PLACEMENT_BEFORE;
                	dndTarget = removeDraggedItemsFrom(replaceItem, newRows, dndTarget);
                }
            	// Dragged items are taken out of both axes and the hidden list before reinsertion,
            	// so a moved item never ends up duplicated across row, column and hidden.
            	dndTarget = removeDraggedItemsFrom(dndSource, newRows, dndTarget);
                removeDraggedItemsFrom(dndSource, newColumns, null);
            } 
            else 
            {
            	dropZone = newColumns;
            	if (placement == PLACEMENT_CENTER)
                {    //we use this so that the dropdown card gets displayed properly
                	List replaceItem = new ArrayList();
                	replaceItem.add(dndTarget);
                	newHiddenItems.add(dndTarget);
                	placement = PLACEMENT_BEFORE;
                	dndTarget = removeDraggedItemsFrom(replaceItem, newColumns, dndTarget);
                }
                dndTarget = removeDraggedItemsFrom(dndSource, newColumns, dndTarget);
                removeDraggedItemsFrom(dndSource, newRows, null);
               	
            } 
            
            removeDraggedItemsFrom(dndSource, newHiddenItems, null); 
           
            int insertIndex = 0;
            
            //Need to add the items back into the list so that the dropcards are displayed properly
            if (dndTarget == null) 
            {
            	
            	//dndTarget is null, meaning the user drop at the end or beginning of the row/colum
            	if (dndSourceCategories.isEmpty())
            	{    //if there is no categories we can move the measures anywhere
                    // With only measures dragged they are appended to the end of the drop zone.
                    dropZone.addAll(dndSourceMeasures);    	
            	}
            	else
            	{   //We have to move the categories out first
            		// Categories go to the drop zone, while measures always rejoin the measure
            		// axis at its end.
            		dropZone.addAll(dndSourceCategories);
            		addMeasures(measuresAxis, dndSourceMeasures, -1);
            	}
            } 
            else 
            {   //dnd category or measure here
            	
            	// A drop on a measure keeps the measure block together. Dragged categories go
            	// before the first measure or after the last one in the drop zone, never between
            	// measures.
            	if (!dndTarget.isCategory())
            	{   //User drop on a measure.
            		int firstMeasure = -1;
            		for (int i = 0; i < dropZone.size(); i++)
            		{
            			if ( ((DataItemBean)dropZone.get(i)).isMeasure())
            			{    //find the top measure
            				firstMeasure = i;
            				break;
            			}
            		}
            		int lastMeasure = -1;
            		for (int i = dropZone.size() - 1; i >= 0; i--)
            		{
            			if ( ((DataItemBean)dropZone.get(i)).isMeasure())
            			{    //find the bottom measure
            				lastMeasure = i;
            				break;
            			}
            		}
            		
					// An index of -1 means no measure on this axis, so categories are simply
					// appended.
					if (firstMeasure < 0)
					{    //There is no measure in the dropZone.
						dropZone.addAll(dndSourceCategories);
					}
					else if (PLACEMENT_AFTER == placement)
					{    //User drop after the last measure 
						dropZone.addAll(lastMeasure + 1, dndSourceCategories);
					}
					else
					{    //User drop in front of the first measure
						dropZone.addAll(firstMeasure, dndSourceCategories);
					}

					
					//Dnd measures
					insertIndex = measuresAxis.indexOf(dndTarget);
					if (PLACEMENT_AFTER == placement) 
					{
						insertIndex++;
					}
					addMeasures(measuresAxis, dndSourceMeasures, insertIndex);
            	}
            	else
            	{
            		// For a "before" drop the source takes the target's index. For an "after" drop
            		// it takes the next one. Example: target at 2, after, so the insert is at 3.
            		insertIndex = dropZone.indexOf(dndTarget);
                    if (PLACEMENT_AFTER == placement) {
                        insertIndex++;
                    }
            		
                    if (dndSourceCategories.isEmpty())
                    {    //if there is no categories we can move the measures anywhere
                        dropZone.addAll(insertIndex, dndSourceMeasures);    	
                    }
                    else
                    {   //We have to move the categories out first.
                    	dropZone.addAll(insertIndex, dndSourceCategories);
                   		addMeasures(measuresAxis, dndSourceMeasures, -1);	
                    }
            	}
            }

        	TableDataRequest dragAndDropRequest = new TableDataRequest();
            dragAndDropRequest.getColumnItems().addAll(newColumns);
            dragAndDropRequest.getRowItems().addAll(newRows);
            dragAndDropRequest.getHiddenItems().addAll(newHiddenItems);

            dragAndDropRequest.hideRelativeTimeMeasuresIfNoTimeCategory();
            		
            citationTable.updateTable(dragAndDropRequest);

            return true;
        } 
        else 
        {
        	return false;
        }
    }

    /**
     * A non-negative index inserts at that position. A negative index appends to the end.
     */
    private void addMeasures(List measureAxis, List measures2BAdded, int index) 
    {
    	if (index >= 0)
    	{
    		measureAxis.addAll(index, measures2BAdded);
    	}
    	else
    	{
    		// Only reached when index is negative, so the call with -1 appends the measures to the
    		// end of the axis.
    		if (index > 0){
    			for (int i = measureAxis.size() - 1; i >= 0; i--){
    				if (((DataItemBean)measureAxis.get(i)).isMeasure())
    				{
    					measureAxis.addAll(i + 1, measures2BAdded);
    					break;
    				}
    			}
    		} else {
    			measureAxis.addAll(measures2BAdded);
    		}
    	}
    }
    
    /**
     * Removes every dragged item present in the list and returns the drop target as it stands
     * after removal. The result is null when the target was the last item, and callers treat null
     * as "append at the end". Items not found in the list are skipped.
     */
    private DataItemBean removeDraggedItemsFrom(List items2BRemoved, List dibList, DataItemBean dropItem) 
    {
    	for(int i = 0; i < items2BRemoved.size(); i++) {
    		int itemIndex = dibList.indexOf(items2BRemoved.get(i));
    		if (itemIndex >= 0) {
    			// Identity comparison: the drop target is re-pointed only when the very same bean
    			// object is being removed.
    			if (items2BRemoved.get(i) == dropItem) 
    			{    //recalculate dropItem
    				// If the removed item was the drop target, the target moves to the item that
    				// followed it, so the later insert still lands in the same visual spot. If it
    				// was last, null means "append at the end".
    				if (itemIndex == dibList.size() - 1) 
    				{    //it was the last item
    					dropItem = null; 
    				} 
    				else 
    				{
    					dropItem = (DataItemBean)dibList.get(itemIndex + 1);
    				}
    			}
    			// Removes by object rather than by index, so an item is taken out wherever it sits
    			// in the list.
    			dibList.remove(items2BRemoved.get(i));
    		}
    	}
    	
    	return dropItem;
    }
    
    /**
     * Null entries are skipped, and a null output list causes that kind to be discarded. Anything
     * that is not a category counts as a measure.
     */
    private void splitCategoriesAndMeasures(List dndSource, List dndSourceCategories, List dndSourceMeasures)
    {
    	if (dndSource != null)
    	{
    		for(int i =0; i < dndSource.size(); i++){
    			if (dndSource.get(i) != null) 
    			{
           			if (((DataItemBean)dndSource.get(i)).isCategory())
           			{
           				if (dndSourceCategories != null)
           				{
           					dndSourceCategories.add(dndSource.get(i));
           				}
           			}
           			else
           			{
           				if (dndSourceMeasures != null)
           				{
           					dndSourceMeasures.add(dndSource.get(i));
           				}
           			}
    			}
    		}
    	}
    }
    
    
    /**
     * Translates from a 'parent' data item reference to an indirect reference via another CitationSection 
     * View Element. 
     * 
     * <p>For example when trying to merge two CitationSection View Elements by linking them using a 
     * common data item, we firstly need to identify that the parent (common) data item is used by
     * the other view element - usually stored as an indirect reference.</p>
     * 
     * @param parentDataItem
     * @param visualElement
     * @return DataItemBean
     */
    static DataItemBean findIndirectVisualElementReference(DataItemBean parentDataItem, CitationVisualElement visualElement)
    {
    	// Returns the first item that indirectly references the parent, or null when none does.
    	DataItemBean[] veDataItems = visualElement.getResultSetDataItems();
    	for (int i = 0; i < veDataItems.length; i++)
    	{
    		//indirect reference	
    		if (veDataItems[i].isIndirectReferenceTo(parentDataItem))
    		{
    			return veDataItems[i];
    		}
    	}
    	
    	return null;
    }
}
