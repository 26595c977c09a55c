package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ESRIIdentifyWindowForm;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/*
    Dialog action for the ESRI map identify window.
 		openDialog() is the TRIGGER method: it prepares the identify form and pushes it into the session.
 		closeDialog() responds to a request to close the dialog.
 */
//-----------------------------------------------------
// Extends CitationDialogAction.
//-----------------------------------------------------
public class ESRIIdentifyAction extends CitationDialogAction 
{
	// --- Static fields ---
	public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = new StringBuffer(ESRIIdentifyAction.class.getName())
			.append(".VIEW_ELEMENT_ADAPTER_REQUEST_KEY").toString();
	
	// --------------- constructors -------------------------------	
	
	public ESRIIdentifyAction() {
		// Holds no state of its own; all setup happens per request in openDialog().
		super();
	}

	// ----- Trigger the attaching dialog -----
    public ActionForward openDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
			                         HttpServletRequest request, HttpServletResponse response, int requestType )
    		                         throws IOException, ServletException
	{  		
    	
    	// remove the old form, so there is no chance of using a corrupted/modified identify screen
		request.getSession().removeAttribute(mapping.getName());
		
		// Any exception from adapter lookup, the casts or getComponent is routed to the error
		// page, and the session then holds no identify form because it was removed above.
		try {
			// locate the specific report element that the user requested ESRI map on !!
		
			// Search for the applicable ESRI Map adapter:
			MDESRIMapAdapter esriAdapter = (MDESRIMapAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
			// No ESRI map adapter matches the requested report element, so nothing is put in the
			// session and the user sees the not-found message.
			if (esriAdapter == null) {   			
	    		return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"),
	    						       getServlet().getServletContext(),
	    						       mapping, request);	
        	}
		
			// Both casts assume the adapter's transformation bean is a map composite whose
			// "OLAPGRAPH_CHART" component is a map chart; a different type throws
			// ClassCastException and lands in the catch below.
			OLAPESRIMapComposite mapComposite = (OLAPESRIMapComposite)esriAdapter.getTransformationBean();
			
			// and the underlying map component that we are targeting this map...
			OLAPESRIMapChart  mapComponent = (OLAPESRIMapChart)mapComposite.getComponent("OLAPGRAPH_CHART");
			
			// create the identify form ......
			ESRIIdentifyWindowForm esriForm = new ESRIIdentifyWindowForm();
		
			// now insert the chart component into the ESRI form so that citation can obtain access to the underlying datamap ...
			esriForm.setMapComponent(mapComponent);
			
			// and push the ESRI form into the session ...
			request.getSession().setAttribute(mapping.getName(),esriForm);

		}
		catch (Exception exc) {
			// Send the error
    		return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);	
		}
		
		// Return the default ActionForward -- control back to the struts system
		return mapping.getInputForward(); 
	}  

	// ----- Active Dialogs override this function which is called to respond to a request to close the dialog. -----
    public ActionForward closeDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
			                          HttpServletRequest request, HttpServletResponse response, int requestType )
    		                          throws IOException, ServletException
    { 	
    	// for read-only dialogs there is no need to do anything
       	return null;
    }
}
