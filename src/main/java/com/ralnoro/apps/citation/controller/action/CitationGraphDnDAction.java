package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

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

/**
 * This class handle drag and drop from the tree view to a graph. There are two kinds
 * of drops that can occur:
 *	(1) drop a DataItemBean on an attribute bar
 *  (2) drop a DataItemBean on a point within the graph
 *	placementOfDropTarget - Indicates where the drop should occur relative to the DROPZONE_TARGETID:
 *	 BEFORE, MIDDLE, AFTER
 */
public final class CitationGraphDnDAction extends CitationAction implements ReportElementAdapterActionInterface {
	
	/** Indicate where the drop should occur relative to the DROPZONE_TARGETID **/
	private static int PLACEMENT_BEFORE = 0;
	private static int PLACEMENT_AFTER = 1;
	private static int PLACEMENT_CENTER = 2;
	
	/** we hard-code the measures header to "Measures" **/
	private static String MEASURE_HEADER_CONSTANT = "Measures";

	public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		/** list of data items to be dropped into visual element **/
		List sourceItemIds = new ArrayList();
		String targetHeader = null;
		int viewElementIndex = -1;
		CitationSection currentSection = null;
		CitationGraph citationGraph = null;
		
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
		boolean success = false;
		
		try {
			/* Gather info on dropped object */
			
			// the DI that has been dropped
			String[] sourceItemIdsReq = request.getParameterValues("sourceDII");
			// With no sourceDII parameter the list stays empty, and a later get(0) on that empty
			// list would throw.
			if (sourceItemIdsReq != null) {
				sourceItemIds = Arrays.asList(sourceItemIdsReq);
			}
			
			// header for dropzone target or label of attribute (measure or value) if dropping into graph
			String targetHeaderReq = request.getParameter("header");
			if (targetHeaderReq != null) {
				targetHeader = parseHeaderLabel(targetHeaderReq);
			}

			// specifies the placement relative to the target drop zone where the item is going to be dropped.
			int placement = 0;
			String placementStr = request.getParameter("isBefore");
			// Any isBefore value other than "true" or "false" selects center placement; a missing
			// parameter throws here and is handled by the catch below, which sends the request to
			// the error page.
			if (placementStr.equals("true")) {
				placement = PLACEMENT_BEFORE;
			} else if (placementStr.equals("false")) {
				placement = PLACEMENT_AFTER;
			} else {
				placement = PLACEMENT_CENTER;
			}

			/* Gather info on the Graph that will receive the dropped object */
			// Get the dropzone's VisualElementIndex from the client
			viewElementIndex = Integer.parseInt(request.getParameter("CITATION_GRAPH_INDEX"));
			currentSection = openReport.getCurrentCitationSection();
			
			CitationVisualElement vse = currentSection.getVisualElement(viewElementIndex);	
			// An element at this index that is not a graph is treated the same as no element at
			// all.
			if (vse != null && vse instanceof CitationGraph) {
				citationGraph = (CitationGraph) vse;
			}

			if (citationGraph == null) { // no graph at the index passed in
				logger.log(Log.ERROR, "Cannot find view element CitationGraph at index " + viewElementIndex);
				ActionMessage noGraphError = new ActionMessage("error.report.element.not.found.txt");
				errors.add("DnDNoGraphError", noGraphError);
			} else {
				String area = request.getParameter("area");
				String label = request.getParameter("label");
                // Both branches make the same call, so the outcome does not depend on whether the
                // graph is OLAP.
                if (citationGraph.isOLAP()) {
					success = 
						dndFromTreeViewToGraph(sourceItemIds,
												area,
												label,
												targetHeader, 
												placement,
												currentSection, 
												citationGraph);
					
				} else {
					success =
						dndFromTreeViewToGraph(sourceItemIds, 
												area,
												label,
												targetHeader, 
												placement,
												currentSection, 
												citationGraph);
				}
			}
		} catch (Exception e) {
			logger.log(Log.ERROR, e);
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}

		////////////////// Error detection
		if (!success) {
			// A missing graph has already added its own message, so the generic update error is
			// added only when nothing else explains the failure.
			if (!errors.isEmpty()) {
				// already recorded an error, so just let it pass
			} else {
				// DnD failed without throwing an exception
				// Display a generic error
				ActionMessage updateError = new ActionMessage("error.report.element.not.updated.txt");
				errors.add("DnDUpdateError", updateError);
			}
		}
		
		// If the section was never set because an exception occurred, control has already
		// returned; on every path that reaches here, currentSection is non-null. Ajax requests use
		// "success" except for by-group sections with page breaks off at some level, which need
		// the full redraw.
		if (ReportUtil.isAjaxEnabled() && !currentSection.isByGroupSectionWithPageBreaksTurnedOffAtSomeLevel()) {
            return mapping.findForward("success");
        }
		
		return mapping.findForward("drawReport");
	}
	
	/**
	 * Strips the leading $ sign from a measure header.
	 * @param sourceHeader
	 * @return parseHeaderLabel
	 */
	private String parseHeaderLabel(String sourceHeader){
		
		String parsedHeaderLabel = sourceHeader;
		
		// A header of just "$" is kept as is. For example, "$Sales" becomes "Sales", while "Sales"
		// and "$" are returned unchanged.
		if(sourceHeader.startsWith("$") && sourceHeader.length() > 1){ 
			// original is value of measure, not the measure header label
			parsedHeaderLabel = sourceHeader.substring(1);
		}					
		return parsedHeaderLabel;
	}

	/**
	 * Take the source drag item from the tree view and place it at the specified index on the graph. 
	 * 
	 * @param sourceDIParentIDs parent data item ids of the items to be dragged
	 * @param area				The role to which the item is dropped
	 * @param label				label used to find the target item when the header does not match
	 * @param targetDILabel value/header of the item to be replaced
	 * @param placement 		the placement of the item to be dropped relative to the item being replaced
	 * @param currentSection 	the current section
	 * @param citationGraph 	the graph to which the item is dropped
	 * @return boolean			success or failure
	 * @throws CitationReportException
	 */
	private boolean dndFromTreeViewToGraph(List sourceDIParentIDs, 
											String area,
											String label,
											String targetDILabel, 
											int placement,
											CitationSection currentSection, 
											CitationGraph citationGraph) throws CitationReportException {
		
		// default FALSE
		boolean success = false;
		
		// get indirect visual element reference
		// i.e. find the "actual" kind of data item (the "visual element data item") that 
		// refers to the "parent data item"
		List sourceDragItemsOnGraph = getItemsOnGraph(sourceDIParentIDs, currentSection, citationGraph);

		// identify the target data item located at the drop point, which represents an
		// existing data item that implicitly defines the position	in the graph of the new data item 
		DataItemBean targetItem = null;
		try {
			// Any exception from the header lookup is treated as a failed drop and returns false,
			// without adding an error.
			targetItem = identifyTargetItem(targetDILabel, citationGraph);
		} catch (Exception ex) {
			// target item could not be identified
			return success;
		}
		
		// if the drag item was dropped without specifying an area, insert
		// the item into a "best" role
		if (area.equalsIgnoreCase("")){
			// Only the first resolved item is used, even when several sourceDII values were sent.
			// The list must be non-empty, and the entry can be null when the graph has no item
			// that refers to the dropped data item.
			success = citationGraph.addItemToBestRole((DataItemBean)sourceDragItemsOnGraph.get(0));
		} else {
			// if the graph does not have the target item, look it up by label instead
			if (targetItem == null) {							
					// Note: we use the label to find the target item because the header will be null
					// when attempting to drop the data item at the beginning of a role
					targetItem = identifyTargetItem(label, citationGraph);
			}
			// If neither the header nor the label matches a visible item, the drop falls back to
			// the best role instead of failing.
			if (targetItem == null ) {
				// the item in the specified role could not be found;
				// insert the item into a "best" role
				success = citationGraph.addItemToBestRole((DataItemBean)sourceDragItemsOnGraph.get(0));
				
			} else {
				// replace the target item with the drag item within the selected data view
				success = citationGraph.replaceItem(targetItem, (DataItemBean)sourceDragItemsOnGraph.get(0));
			}
		}
		return success;
	}

	/**
	 * Retrieves the data items on the graph.
	 * @param sourceDIParentIDs  
	 * @param currentSection
	 * @param citationGraph
	 * @return List itemsOnGraph
	 */
	private List getItemsOnGraph(List sourceDIParentIDs, CitationSection currentSection, CitationGraph citationGraph) {
		List itemsOnGraph = new ArrayList();
		for (int i = 0; i < sourceDIParentIDs.size(); i++) {
			// Each id is resolved against the section's result set first; the graph holds its own
			// items, which refer to those section items indirectly.
			DataItemBean parentDIB = DataUtils.findDataItemBean(currentSection.getResultSetDataItems(), (String) sourceDIParentIDs.get(i));
			// A null is added when the graph has no matching reference, so the list always has one
			// entry per source id, in the same order.
			itemsOnGraph.add(findIndirectVisualElementReference(parentDIB, citationGraph));
		}
		return itemsOnGraph;
	}
	
	/**
	 * Identify the data item in the specified graph whose header or label matches the specified targetDILabel.
	 *
	 * @param targetDILabel
	 * @param citationGraph
	 * @return DataItemBean
	 */
	private DataItemBean identifyTargetItem(String targetDILabel, CitationGraph citationGraph) {
		
		DataItemBean targetItem = null;
		
		// The match is made only against the graph's visible result set items, within its current
		// data selection.
		targetItem = DataUtils.getDIBUsingLabel(targetDILabel, citationGraph.getVisibleResultSetDataItems(), citationGraph.getDataModel().getDataSelection());
		
		return targetItem;
	}
	
	/**
     * Iterates over the data items in the given visual element to find a data item that refers to the given parent data item.
     * @param parentDataItem  
     * @param visualElement
     * @return The visual element data item, or null if not found
     */
    static DataItemBean findIndirectVisualElementReference(DataItemBean parentDataItem, CitationVisualElement visualElement) {
        // Static and package-visible, so the result depends only on the arguments and not on this
        // action's state.
        DataItemBean[] veDataItems = visualElement.getResultSetDataItems();
        for (int i=0; i<veDataItems.length; i++) {
            // The first matching item wins; any later items that refer to the same parent are
            // ignored.
            if (veDataItems[i].isIndirectReferenceTo(parentDataItem)) {
                return veDataItems[i];
            }
        }
        return null;
    }
}
