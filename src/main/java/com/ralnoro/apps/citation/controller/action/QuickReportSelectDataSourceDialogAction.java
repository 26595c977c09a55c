package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.ChangeDataSourcePropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.report.DataSourceClientInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.servlet.tbeans.html.TreeView;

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
 * A dialog for choosing a data source for a quick report. It reuses
 * ChangeDataSourcePropertiesFormBean and its tree view.
 */
public class QuickReportSelectDataSourceDialogAction 
  extends CitationDialogAction {

   /**
    * Prepares a new ChangeDataSourcePropertiesFormBean using
    * ChangeDataSourcePropertiesDialogAction.prepareForm() and stores
    * it in the session under the mapping name.
    *
    * The DataSourceClient for the view is looked up in the session
    * using the mapping parameter as key and cast to
    * DataSourceClientInterface.
    */
   public ActionForward openDialog( final ActionMapping mapping,
                                    final ActionForm form,
                                    final ActionErrors errors,
                                    final Log            logger,
                                    final HttpServletRequest    request, 
                                    final HttpServletResponse   response,
                                    final int requestedWindowID)
 throws java.io.IOException, ServletException {
    HttpSession session = request.getSession();

    // DataSouce Interface
    String dataSourceClientKey = mapping.getParameter();
    // The mapping parameter names the session attribute that holds the client. A null client is
    // passed on unchecked.
    DataSourceClientInterface dataSourceClient=
       		(DataSourceClientInterface) session.getAttribute(
                                           dataSourceClientKey);
    
    // Form Bean
    ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm =
   	  new ChangeDataSourcePropertiesFormBean();        

	  // Initialization is done first. On failure nothing is stored in the session, so an earlier
	  // form under the mapping name stays.
	  ActionMessage initError = initialize(
        changeDataSourcePropertiesForm, dataSourceClient, request);
  	
    if (initError!=null) {
      return sendToErrorPage(initError, getServlet().getServletContext(),
                 mapping, request);
    }

    // Store the form under the mapping name.
    session.setAttribute(mapping.getName(),
                  changeDataSourcePropertiesForm);
  
    return (mapping.getInputForward());

  } // end openDialog()

  /**
   * Prepares the ChangeDataSourceForm. Method does the following things:
   * <ol>
   * <li> Obtains the SessionScopeManager for the request.
   * <li> Creates a DataSourceAcquisitionModel using the 
   *      SessionScopeManager.
   * <li> Takes the default data source URL from the
   *      DataSourceAcquisitionModel.
   * <li> Calls the static method ChangeDataSourcePropertiesDialogAction.
   *      prepareForm(ChangeDataSourcePropertiesFormBean, 
   *      String,SessionScopeManager) to initialize the form. 
   * </ol>
   *
   * @param changeDataSourcePropertiesForm The ChangeDataSourceForm which 
   *      needs to be initialized.
   * @return ActionMessage in case there is a problem in the intialization
   *      step.
   * @see com.ralnoro.apps.citation.controller.action.ChangeDataSourcePropertiesDialogAction#prepareForm
   */

  private ActionMessage initialize
             (ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm,
              DataSourceClientInterface dataSourceClient,
              HttpServletRequest request)
  {
    // Getting the SessionScopeManager
    SessionScopeManager smgr = 
        getSessionScopeManager(request);
       
	  // Create the DataSourceAcquisitionModel
    DataSourceAcquisitionModel dataSourceHelper = 
        new DataSourceAcquisitionModel(smgr);   
        
    // Passing the default data source url to the
    // prepareForm method.          
    String infoMapUrl = 
        dataSourceHelper.getDefaultDataSourceUrl();
    
    // Returns null on success and a message on failure.
    return (ChangeDataSourcePropertiesDialogAction.prepareForm(
             changeDataSourcePropertiesForm, infoMapUrl, smgr));
  }



  /** -- Close handler for this logic --
   * User pressed CLOSE button on dialog box. Opens the report at the
   * selected data source location and records the result code.
   * @param mapping    an ActionMapping instance
   * @param request    an HttpServletRequest instance
   * @param response   an HttpServletResponse instance
   * @return an ActionForward instance describing the next dialog box
   *         to display
   */
  public ActionForward closeDialog(final ActionMapping mapping,
                                   final ActionForm form,
                                   final ActionErrors errors,
                                   final Log logger,
                                   final HttpServletRequest request,
                                   final HttpServletResponse response,
                                   final int requestedWindowID)
        throws IOException,ServletException {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

    ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = 
        (ChangeDataSourcePropertiesFormBean)form;

    // Open Report command logic
    String reportUrlStr=changeDataSourcePropertiesForm.getDataSourceLocation();
    // An unparsable location ends the close with RC_FAILURE and an error message, and no open is
    // attempted.
    CitationUrl reportUrl = null;
    try {
       reportUrl = OpenReportManager.parseReportUrl(smgr, reportUrlStr);
    } catch (CitationRepositoryException exc) {
        errors.add(ActionErrors.GLOBAL_MESSAGE,new ActionMessage(
                "wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
        return _processDialogCloseExit(request, mapping,errors);
    }

    OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
    // A separate ActionErrors collects the open's errors, then merges them into errors. Any error
    // already in errors also makes the result RC_FAILURE.
    ActionErrors openReportErrors = new ActionErrors();
    openReportMgr.openReportWithErrorSupport(reportUrl, false,openReportErrors);

    if(!openReportErrors.isEmpty()){
        errors.add(openReportErrors);
    }

    return _processDialogCloseExit(request, mapping,errors);
  }

    private ActionForward _processDialogCloseExit(
   		HttpServletRequest request, ActionMapping mapping,
		ActionErrors errors)
	{
		    // The result code reflects all errors collected so far in this request, not only those
		    // from the close.
		    if (errors.isEmpty()) {
	       	  request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", 
	        	                     RC_SUCCESS);
	       	} else {
	       	  request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
	                                 RC_FAILURE);
					}
	       	return (mapping.getInputForward());

	}
	
	
	/** -- ( Apply or DO ) handler for this logic --

    <P>We can get some different types of commands here. Could be 
	     "select treenode", "expand", "collapse", etc.
      Use the TreeView servlet invocation method to handle these.
		 We don't care what the processing <I>was</I>; we want next
		 event handler to process it. <BR>

    @param mapping    an ActionMapping instance
    @param request    an HttpServletRequest instance
    @param response   an HttpServletResponse instance
    @return an ActionForward instance describing the next dialog box
              to display
   */
	public ActionForward applyDialog(
			final ActionMapping mapping,
        	final ActionForm form,
	        final ActionErrors errors,
	        final Log logger,
	        final HttpServletRequest request,
	        final HttpServletResponse response) 
		throws IOException, ServletException
	{
                ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = 
	    (ChangeDataSourcePropertiesFormBean) form;
          // Could be switching to new root!!!
        String newRepositoryRootKey = 
               changeDataSourcePropertiesForm.
                    switchToNewRepositoryRootKeyIfChanged();
        // A change of repository root is handled first and returns the input page. Otherwise the
        // tree event writes its own response and null is returned.
        if (null != newRepositoryRootKey) {
          // call special handler for this....
          return (updateRepositoryRootDialog(mapping,
          changeDataSourcePropertiesForm,
                request, newRepositoryRootKey));
        } else {
          // The form lives in the session, so concurrent requests can share it. Tree changes are
          // serialized on the form.
          synchronized(changeDataSourcePropertiesForm) {
    	   
    	   TreeView dataSourceTree = 
    	              changeDataSourcePropertiesForm.getDataSourceSelectionTree();
    	   TreeView.servletInvocationMethod(request, response, dataSourceTree);
    	 }
        } // end standard tree processing
        // BLANK on PURPOSE: no next action...
        return (null);

	}

  /** -- Specialized handler for updating folder tree --
   * <p>Called when someone clicks on a new root folder in the tree
   * view. This method updates the UI, then processing continues
   * with the next GUI messages after this.
   */
  private ActionForward updateRepositoryRootDialog(
          final ActionMapping mapping,
          final ChangeDataSourcePropertiesFormBean form,
          final HttpServletRequest request,
          final String folderUrlStr)
      throws IOException, ServletException {

      // The root change updates the form in place. The input page is then redisplayed with the new
      // tree.
      final ActionForward outForward = mapping.getInputForward();

    SessionScopeManager smgr = getSessionScopeManager(request); 
    form.processRootFolderSelectionChange(smgr, folderUrlStr);

      return (outForward);
  }



}
