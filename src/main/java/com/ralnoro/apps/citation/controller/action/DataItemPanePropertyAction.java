package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * DataItemPanePropertyAction places the data item selected in the report
 * builder's data item pane into request scope so its properties can be shown.
 * 
 * This class is a subclass of <code>CitationAction</code> that is conceptually
 * similar to the <code>DataItemTreePropertyAction</code> class.
 */
public final class DataItemPanePropertyAction extends CitationAction
{
    /**
     * The name of the DS index parameter.
     */
    public static final String DS_INDEX = "DS_INDEX";

    /**
     * The name of the formbean to store in request scope.
     */
    public static final String MAP_ITEM_BEAN_NAME = "mapItemForm";

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The FormBean created for the servlet.
     * @param errors
     *            The ActionErrors collection used by this action.
     * @param logger
     *            The Log to log information to.
     * @param request
     *            The current HttpServletRequest.
     * @param response
     *            The current HttpServletResponse.
     * 
     * @return The ActionForward to proceed to.
     * @exception IOException
     *                if an input/output error occurs.
     * @exception ServletException
     *                if a servlet exception occurs.
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form,
            ActionErrors errors, Log logger, HttpServletRequest request,
            HttpServletResponse response) throws IOException, 
            ServletException
    {
        HttpSession session = request.getSession();
        // index of the selected data item
        String indexString = request.getParameter(DS_INDEX);
        // A missing or non-numeric DS_INDEX throws NumberFormatException; no range check is made
        // before the array access.
        int index = Integer.parseInt(indexString);
        // Assumes the report builder form is already in the session; a missing bean fails with
        // NullPointerException.
        ReportBuilderFormBean builderForm =     (ReportBuilderFormBean) session
                .getAttribute("reportBuilderForm");
        DataItemBean dataItemBean =     builderForm.getSelectedDataItems()[index];
        DataItem mapItem = dataItemBean.getDataItem();
        // Stored under the same attribute name used by DataItemTreePropertyAction, so one
        // properties page serves both.
        request.setAttribute(MAP_ITEM_BEAN_NAME, mapItem);
        return mapping.findForward("properties");

    }
}
