package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Class <code>DataItemTreePropertyAction</code> responds to user requests
 * for selected DataItem properties.
 * <p>
 * This class is a subclass of <code>CitationAction</code>.
 */
public final class DataItemTreePropertyAction extends CitationAction
{
    /**
     * The name of the request parameter that holds the data item id.
     */
    public static final String MAP_ITEM_KEY = "MAP_ITEM_ID";

    /**
     * The name of the formbean to hold in request scope.
     */
    public static final String MAP_ITEM_BEAN_NAME = "mapItemForm";

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     *
     * @param mapping The ActionMapping used to select this instance.
     * @param form The FormBean created for the servlet.
     * @param errors The ActionErrors collection used by this action.
     * @param logger The Log to log information to.
     * @param request The current HttpServletRequest.
     * @param response The current HttpServletResponse.
     *
     * @return The ActionForward to proceed to.
     * @exception IOException if an input/output error occurs.
     * @exception ServletException if a servlet exception occurs.
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form,
            ActionErrors errors, Log logger, HttpServletRequest request,
            HttpServletResponse response)
        throws IOException, ServletException {

        // The form must implement DataSelectorInterface, or the cast fails.
        AbstractDataSelectionForm dataSelectionForm = ((DataSelectorInterface)form).getDataSelectionForm();
        CitationTree dataItemTree = dataSelectionForm.getInfoMapTree();

        String dataItemId = request.getParameter(MAP_ITEM_KEY);
        logger.log(Log.DEBUG, "$$$$ dataItemId = ", dataItemId);
        // The parameter is looked up as a node URL; when no node matches, nothing is stored and no
        // error is added.
        TreeNode dataItemNode = dataItemTree.getNodeByUrl(dataItemId);
        if (dataItemNode != null) {
            Object mapItem = dataItemNode.getUserObject();
            if (mapItem instanceof BusinessItem) {
                request.setAttribute(MAP_ITEM_BEAN_NAME, mapItem);
                // Built by concatenation so the ID is rendered as text for logging.
                String bid = "";
                try {
                    bid += ((BusinessItem)mapItem).getID();
                } catch (InvalidIDException ide) {
                    // A bad ID only affects the log line; the item is still placed in request
                    // scope.
                    bid = "Invalid ID";
                }
                logger.log(Log.DEBUG,
                           "Selected Map Item: name=[", ((BusinessItem)mapItem).getLabel(),
                           "], id=[", bid, "]");
            } else {
                // A node whose user object is not a BusinessItem is reported as having no selected
                // items.
                ActionMessage error =
                    new ActionMessage("error.no.selected.items.txt");
                errors.add("dataItemAccessError", error);
            }
        }
        // The properties page is reached in every case, with or without the attribute or errors.
        return mapping.findForward("properties");
    }
}
