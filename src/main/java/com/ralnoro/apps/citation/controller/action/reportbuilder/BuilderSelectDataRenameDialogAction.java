/*
 * Backs the rename dialog in the select data dialog. openDialog fills the form with the current
 * name taken from the request and a node ID built from clickedOnAppMapIndex. closeDialog only logs
 * the form and forwards, so this class applies no rename itself.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataRenameDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class for the select data rename dialog box.
 */
public class BuilderSelectDataRenameDialogAction extends CitationDialogAction
{
	/**
	 * Names the request parameter that carries the item's current name into openDialog.
	 */
	public static final String CURRENT_NAME_KEY	= "name";	

	public ActionForward openDialog(ActionMapping mapping,
									   ActionForm form,
									   ActionErrors errors,
									   Log logger,
									   HttpServletRequest request,
									   HttpServletResponse response,
									   int clickedOnAppMapIndex) throws IOException,
																		ServletException
	{
		BuilderSelectDataRenameDialogFormBean builderSelectDataRenameDialogForm = (BuilderSelectDataRenameDialogFormBean)form;
		
		String name		= request.getParameter(CURRENT_NAME_KEY);
		// The clicked index becomes its decimal string, so 7 becomes "7". The name is null when
		// the parameter is absent.
		String nodeID	= String.valueOf(clickedOnAppMapIndex);
									
		builderSelectDataRenameDialogForm.initialize(name, nodeID);		
		logger.log(Log.INFO, builderSelectDataRenameDialogForm);
		return ServletUtils.makeActionForward(mapping);
	}

	public ActionForward closeDialog(ActionMapping mapping,
									   ActionForm form,
									   ActionErrors errors,
									   Log logger,
									   HttpServletRequest request,
									   HttpServletResponse response,
									   int clickedOnAppMapIndex) throws IOException,
																		ServletException
	{
		BuilderSelectDataRenameDialogFormBean builderSelectDataRenameDialogForm = (BuilderSelectDataRenameDialogFormBean)form;
		
		// Nothing is read from the request and no model object is changed; the form is only logged
		// before forwarding.
		logger.log(Log.INFO, builderSelectDataRenameDialogForm);
		return ServletUtils.makeActionForward(mapping);
	}


}
