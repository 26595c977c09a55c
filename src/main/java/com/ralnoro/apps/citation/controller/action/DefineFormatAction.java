package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.DefineFormatFormBean;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Class <code>DefineFormatAction</code> responds to user requests
 * to define data formats for report items.
 * <p>
 * This class is a subclass of <code>CitationDialogAction</code> that
 * handles processing for the Define Format modal dialog.
 * <p>
 * The index value selects the data item bean whose format is defined, and
 * a request parameter indicates which kind of format we want to define.
 */
public final class DefineFormatAction extends CitationDialogAction 
{

    /**
     * Request parameter naming the kind of format to define; read on both opening and closing the
     * dialog.
     */
    public static final String FORMAT_TYPE_KEY = "formatType"; 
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
     * @param index The item specifier.
     * 
     * @return The ActionForward to proceed to.
     * @exception IOException if an input/output error occurs.
     * @exception ServletException if a servlet exception occurs.
     */
    public ActionForward openDialog( 
        ActionMapping mapping, ActionForm form, ActionErrors errors, 
        Log logger, HttpServletRequest request,
        HttpServletResponse response, int index) 
        throws IOException, ServletException 
    {
        HttpSession session = request.getSession();  
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);   
        DefineFormatFormBean formatForm = null;
        // The guard avoids building the index string when level 20000 is not logged.
        if (logger.willLog(Log.INFO)) {
            logger.log(Log.INFO, "DataItem# ", logger.toString(index), " is selected");
        }
        DataItemBean dataItemBean = null;
        // get the selected dataItem
        if ("WIZARD".equals(mapping.getParameter())) {
            // the data item is selected from the default wizard
            ReportWizardFormBean wizardForm = 
                (ReportWizardFormBean)session.getAttribute(
                "reportWizardForm");
            dataItemBean = wizardForm.getSelectedDataItem(index);
        } else {
            // the data item is selected from the report builder
            ReportBuilderFormBean builderForm = 
                (ReportBuilderFormBean)session.getAttribute(
                "reportBuilderForm");
            // The index is not range checked; an out of range value throws
            // ArrayIndexOutOfBoundsException.
            dataItemBean = builderForm.getSelectedDataItems()[index];
        } 
        // A new bean is made each time the dialog opens, seeded with the item's current format.
        formatForm = new DefineFormatFormBean(dataItemBean, dataItemBean.getFormat());  
        formatForm.setFormatType(request.getParameter(FORMAT_TYPE_KEY));
        formatForm.setSessionScopeManager(smgr);  
        // Kept in session under the mapping's form name so closeDialog receives the same bean as
        // its form.
        session.setAttribute(mapping.getName(), formatForm);  
        logger.log(Log.INFO, formatForm);
        
        return ServletUtils.makeActionForward(mapping); 
    }

    /**
     * Process the index value after the Define Format dialog is closed.
     * The forward generated is computed from values in the mapping.
     * 
     * Assumptions:
     *   The request contains a formatType parameter that
     *   describes what kind of formatting we want to apply.  The
     *   form is a DefineFormatFormBean that describes the data item
     *   being updated.  
     *   
     *   The form also contains the name of the SAS format we want
     *   to use.
     *   
     *   Note that we do *not* check the form content to see how
     *   the dialog was closed (ok vs. cancel).
     * 
     * @param mapping The ActionMapping used to select this instance.
     * @param form The FormBean created for the servlet.
     * @param errors The ActionErrors collection used by this action.
     * @param logger The Log to log information to.
     * @param request The current HttpServletRequest.
     * @param response The current HttpServletResponse.
     * @param index The item specifier.
     * 
     * @return The ActionForward to proceed to.
     * @exception IOException if an input/output error occurs.
     * @exception ServletException if a servlet exception occurs.
     */
    public ActionForward closeDialog( 
        ActionMapping mapping, ActionForm form, ActionErrors errors, 
        Log logger, HttpServletRequest request,
        HttpServletResponse response, int index) 
        throws IOException, ServletException 
    {
        boolean formatUpdateSucceeded = true;
        // format type chosen in the dialog
        String formatType = request.getParameter(FORMAT_TYPE_KEY);
        DefineFormatFormBean formatForm = (DefineFormatFormBean) form;
        // The type is read again from the request, so the value sent on close overrides the one
        // set on open.
        formatForm.setFormatType(formatType); 
        
        // close dialog info
        DataItemBean dataItemBean = formatForm.getDataItem();

        // tell the model
        dataItemBean.setFormat(formatForm.getSASFormatName());
        try {
            dataItemBean.updateModelItemFormat();
        } catch (DataSelectionException dse) {
            logger.log(Log.INFO, dse);
            errors.add(ActionErrors.GLOBAL_MESSAGE, 
                    new ActionMessage("error.change.format.not.allowed.txt"));
            formatUpdateSucceeded = false;
        }    
        logger.log(Log.INFO, formatForm);
        // On failure the bean stays in session so the dialog can be shown again with its current
        // state.
        if (formatUpdateSucceeded) {
            // Once the modal dialog is closed, discard the form bean
            // to force creation of a new form bean next time.
            request.getSession().removeAttribute(mapping.getName());
        }
        
        return ServletUtils.makeActionForward(mapping);
    }
    
}
