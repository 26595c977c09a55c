/*
 * Shows filter information for one visual element of the report builder's current section. It
 * reads the element index from the request, resolves the element, and puts its report-model
 * element on the request with view mode set off before forwarding to "success".
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BuilderFilterInfoAction extends CitationAction {
	
	public static final String ELEMENT_INDEX = "element_index";
	


	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		
		// Integer.parseInt throws NumberFormatException when the parameter is absent or
		// non-numeric, because nothing here handles it.
		int index = Integer.parseInt(request.getParameter(ELEMENT_INDEX));
		
		ReportBuilderFormBean builderForm = (ReportBuilderFormBean)form;
		CitationSection section = builderForm.getCurrentSection();
		// With no current section, null is returned instead of a forward.
		if (null == section) return null;
		CitationVisualElement visualElement = section.getVisualElement(index);		
		request.setAttribute("viewToGetFilterInfoKey",WRSReportUtil.getRomElement(visualElement));
		// Stored as the String "false", not a Boolean.
		request.setAttribute("isViewMode","false");		
		return mapping.findForward("success");
	}
}
