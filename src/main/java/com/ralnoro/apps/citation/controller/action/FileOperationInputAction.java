package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.fileoperation.CreateFolderFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.MoveCopyFileFormBean;
import com.ralnoro.apps.citation.view.beans.fileoperation.RenameFileFormBean;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;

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
import org.apache.struts.action.ActionMessages;

/**
 * <strong>FileOperationInputAction</strong> is the Action class for the
 * Struts forwards for show move/copy, rename files and create folder dialogs.
 * 
 */
public class FileOperationInputAction
    extends CitationAction
{
    /**
     * Mapping parameter for chooser navigation inside an already open move/copy dialog.
     */
    public static final String NAVIGATE_COMMAND = "NAVIGATE";

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * 
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param errors error reporting object
     * @param logger logging facility
     * @param request Http request object
     * @param response Http response object
     * 
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public final ActionForward doPerform(ActionMapping mapping, ActionForm form,
        ActionErrors errors, Log logger,
        HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        // A mapping without a parameter throws NullPointerException at the NAVIGATE comparison
        // below.
        String fileOperation = mapping.getParameter();
        String folder = request.getParameter("folder");
        if (null == folder) //avoid .equals op from a null leading to a NPE.
            folder = "FALSE";

        // If user navigated through the chooser remain on the current dialog after chooser navigation 
        // is done and no new dialog (mapping) for file operation is opened.
        if (fileOperation.equals(NAVIGATE_COMMAND))
        {
            // Navigation reuses the submitted form instead of building a new one, so the chooser
            // state from the session carries over.
            return _processMoveCopyFileChooserNavigation(form, mapping, errors, request, response); 
        }
        // Showing the create folder dialog, that's it.
        else if ("CREATE_FOLDER".equals(fileOperation))
        {
            return _processOpenCreateFolderDialog(form, mapping, request, folder);
        }
        // Prep for and show a move or copy dialog.
        else if ("COPY".equals(fileOperation) || "MOVE".equals(fileOperation))
        {
            return _processOpenMoveCopyDialog(form, mapping, errors, fileOperation, folder, request, response);
        }
        // Prep for and show a rename dialog.
        else  if("RENAME".equals(fileOperation))
        {
            return _processOpenRenameDialog(form, mapping, request, folder);
        }
        else
        {
            // Returning null leaves the response empty; unknown operations such as DELETE end up
            // here.
            logger.log(Log.DEBUG, "No action taken because no valid file operation (COPY, MOVE or RENAME) was specified");
            return null;
        }
    }

    
    /**
     * Runs the chooser request against the form; both success and failure return to the input
     * page, and failure also adds a folder-access error.
     */
    private ActionForward _processMoveCopyFileChooserNavigation(ActionForm form, ActionMapping mapping,
        ActionErrors errors, HttpServletRequest request, HttpServletResponse response) 
    {
        MoveCopyFileFormBean moveCopyForm = (MoveCopyFileFormBean)form;
        
        try
        {
            // The form must be the MoveCopyFileFormBean already holding a chooser, or the cast
            // above fails.
            processRFSRequest(moveCopyForm, request, response);
        }
        catch (Exception e)
        {
            SessionScopeManager.getLog(request, this).log(Log.ERROR, "Could not process RFS request ---> ", e);
            
            ActionMessage returnError = new ActionMessage("error.save.folderAccessFailure.txt");
            errors.add(ActionMessages.GLOBAL_MESSAGE, returnError);

            return mapping.getInputForward();                
        }
        return mapping.getInputForward();
    }
    
    /**
     * Process a request to show the create folder dialog.
     * <br>Instantiate the model beans and initialize them 
     * with the current report/folder context and put the model
     * into the session so that the form can use them.
     * 
     * @param form the FOBJ created by the framework
     * @param mapping our mapping to be used to name the FOBJ and specify the forwarding.
     * @param request the HTTP request which will specify the dialog to do.
     * @return the end forward to show the dialog, which is the input forward
     * specified in the mappings, or null if the parent folder is invalid.
     */
    private ActionForward _processOpenCreateFolderDialog(ActionForm form, ActionMapping mapping,
        HttpServletRequest request, String folder)
    {
        // Builds a fresh form instead of keeping the framework's one; only the parent folder URL
        // is copied over.
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        CreateFolderFormBean kickStartForm = (CreateFolderFormBean)form;
        CreateFolderFormBean createFolderForm = new CreateFolderFormBean();
        createFolderForm.setSessionScopeManager(sessionScopeManager);
        
        createFolderForm.setParentFolderUrl(kickStartForm.getParentFolderUrl());
        
        String[] parentFolderUrlAsArray =
        { createFolderForm.getParentFolderUrl() };
        // The single parent URL is wrapped in an array so the shared validation can be reused; a
        // null or malformed URL ends with no forward.
        if (_noteFileExceptions(parentFolderUrlAsArray, sessionScopeManager.getLog(this)))
            return null;
        
        // The name field starts with the localized default folder name.
        String defaultFolderName = sessionScopeManager.getL10N().getString("createNewFolder.dialog.nameField.defaultValue.txt"); 
        createFolderForm.setNewFolderName(defaultFolderName);
        
        // Put the form into the session so the dialog jsp can use it.
        request.getSession().setAttribute(mapping.getName(), createFolderForm);

        // Let the framework do the forwarding because input and success are same.
        return mapping.getInputForward();
    }
    
    /**
     * Process a request to show the move or copy dialog. The request will parameterize
     * the dialog to show the move or copy function. 
     * <br>Instantiate the model beans and initialize them 
     * with the current report/folder context and put the model
     * into the session so that the form can use them.
     * 
     * @param form the FOBJ created by the framework
     * @param mapping our mapping to be used to name the FOBJ and specify the forwarding.
     * @param errors error reporting object
     * @param request the HTTP request which will specify the dialog to do.
     * @param response the HTTP resposne.
     * @return the end forward to show the dialog, which is the input forward
     * specified in the mappings, or null if a file location is invalid.
     */
    private ActionForward _processOpenMoveCopyDialog(ActionForm form, ActionMapping mapping,
        ActionErrors errors,
        String fileOperation, String folder,
        HttpServletRequest request, HttpServletResponse response)
    {
        // Copies only the folder flag and file URLs into a fresh form, so no state from an earlier
        // dialog leaks in.
        MoveCopyFileFormBean kickStartForm = (MoveCopyFileFormBean)form;
        MoveCopyFileFormBean moveCopyForm = new MoveCopyFileFormBean();
        
        moveCopyForm.setFolder(kickStartForm.isFolder());
        moveCopyForm.setFileUrls(kickStartForm.getFileUrls());
        
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Log log = sessionScopeManager.getLog(this);
        
        moveCopyForm.setSessionScopeManager(sessionScopeManager);
        
        String[] fileUrls = moveCopyForm.getFileUrls();
        
        // Validate the requested file locations.
        if (_noteFileExceptions(fileUrls, log))
            return null;

        // Populate model beans.
        moveCopyForm.setOperationMove(
            "MOVE".equals(fileOperation));

        try
        {
            // Use the last requested file as the starting location for the chooser.
            CitationUrl defaultLocationHint = new CitationUrl(fileUrls[fileUrls.length - 1]);
            _updateReportDestinationFolderChooserModel(sessionScopeManager, moveCopyForm, defaultLocationHint, request, response);
        }
        catch (Exception exc)
        {
            // A chooser failure still shows the dialog, with the error added, rather than
            // stopping.
            ActionMessage returnError = new ActionMessage("error.save.folderAccessFailure.txt");
            errors.add(ActionMessages.GLOBAL_MESSAGE, returnError);
            log.log(Log.ERROR, "Failed to access folders\n", exc);
        }
        
        // Put the form into the session so the dialog jsp can use it.
        request.getSession().setAttribute(mapping.getName(), moveCopyForm);
        
        // Let the framework do the forwarding because input and success are same.
        return mapping.getInputForward();
    }
    
    /**
     * Make current context a rename file or folder context. In that there will be
     * a citation url that identifies the single thing to be renamed. Set up 
     * model beans that will allow the JSP to show the name to be changed and 
     * let the user edit the proposed name.
     * Instantiate the model beans and initialize them 
     * with the current report/folder context and put the model
     * into the session so that the form (JSP) can use them.
     * 
     * @param form the FOBJ created by the framework
     * @param mapping our mapping to be used to name the FOBJ and specify the forwarding.
     * @param request the HTTP request which will specify the dialog to do.
     * @param folder whether the item to rename is a folder.
     * @return the end forward to show the dialog, which is the input forward
     * specified in the mappings, or null if a file location is invalid.
     */
    private ActionForward _processOpenRenameDialog(ActionForm form, ActionMapping mapping,
        HttpServletRequest request, String folder)
    {
        // The session is fetched first because the finished form is stored in it at the end.
        HttpSession session = request.getSession();
        
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        RenameFileFormBean kickStartForm = (RenameFileFormBean)form;
        
        // Collect all the model data.
        String[] fileUrls = kickStartForm.getFileUrls();
        
        if (_noteFileExceptions(fileUrls, sessionScopeManager.getLog(this)))
            return null;
        
        RenameFileFormBean renameForm = new RenameFileFormBean();
        renameForm.setSessionScopeManager(sessionScopeManager);
        renameForm.setFileUrls(fileUrls);
        // The proposed name comes from the form's own helper after the URLs are set, so
        // setFileUrls must run before it.
        renameForm.setNewName(renameForm.getFileNameWOExtension());
        
        String originalDescription;
        try
        {
            // Only the first URL is used; rename acts on a single item.
            CitationUrl citUrl = new CitationUrl(fileUrls[0]);
            originalDescription = citUrl.getDescription(sessionScopeManager);
        }
        catch (CitationRepositoryException e)
        {
            // A failed description lookup leaves both descriptions null instead of aborting the
            // dialog.
            originalDescription = null;
        }
        renameForm.setFileDescription(originalDescription);
        renameForm.setNewDescription(originalDescription);

        // This is the raw parameter value, "FALSE" when the request omits it.
        renameForm.setFolder(folder);
        
        // Put the form into the session so the dialog jsp can use it.
        session.setAttribute(mapping.getName(), renameForm);
  
        // Let the framework do the forwarding because input and success are same.
        return mapping.getInputForward();
    }

    /**
     * Check that file locations were given and that all of them are valid.
     * 
     * @param fileUrls the file locations to check
     * @param logger logging facility
     * @return true if processing should stop, false otherwise
     */
    private boolean _noteFileExceptions(String[] fileUrls, Log logger)
    {
        // Returns true to stop processing; an empty or null array and any unparsable URL both
        // count.
        try
        {
            if (CommonUtils.isEmpty(fileUrls))
            {
                logger.log(Log.DEBUG, "NO FILE SPECIFIED");    
                return true;
            }
            // The conversion to CitationUrls detects malformed locations.
            toCitationUrls(fileUrls);
        }
        catch (Exception e)
        {
            // The URL array goes to the log rather than the exception, so the parse error detail
            // is lost.
            logger.log(Log.DEBUG, "PROCESSING TERMINATED. MALFORMED FILE LOCATION DETECTED. FILES REQUESTED ---> ", fileUrls);
            return true;
        }
        return false;
    }

    /**
     * Convert a list of string versions of URLs to their CitationUrl equivalents.
     * @exception CitationRepositoryException if any of the given strings is not a Citation URL.
     */
    private static CitationUrl[] toCitationUrls(String[] urlStrings)
        throws CitationRepositoryException
    {
        // Null in gives null out; callers check emptiness before calling.
        if (urlStrings == null)
            return null;
        CitationUrl[] outURLs = new CitationUrl[urlStrings.length];
        for (int i = 0; i < urlStrings.length; ++i)
        {
            outURLs[i] = new CitationUrl(urlStrings[i]);
        }
            
        return outURLs;
    }

    /**
     * Process an RFS (request for service) request for the destination
     * folder chooser and reload the chooser's files if needed.
     * 
     * @param moveCopyFileFormBean the form holding the folder chooser.
     * @param request the RFS represented as a hyper-link URL.
     * @param response the HTTP response object for using to capture any
     * 			action/return HTML.
     * 
     * @exception Exception if the request could not be processed.
     */
    private void processRFSRequest(
    	MoveCopyFileFormBean moveCopyFileFormBean,
    	HttpServletRequest request,
    	HttpServletResponse response)
        throws Exception
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        
    	ReportDestinationFolderChooser reportDestinationFolderChooser =
    		moveCopyFileFormBean.getReportDestinationFolderChooser(smgr);

    	// Run the chooser's actions only if it can handle this request.
    	if (ReportDestinationFolderChooser.canProcessRequest(request))
    	{
    		// Actions run only for requests the chooser recognizes, and the model is still
    		// refreshed below either way.
    		reportDestinationFolderChooser.processActions(request, response);
    	}
    	
    	FileChooserModel chooserModel =
    		reportDestinationFolderChooser.getFileChooserModel();

    	// Reload the files if a refresh is needed.
    	if (chooserModel.isRefreshNeeded())
    	{
    	    chooserModel.loadFileInfo();
    	}
    	// reload chooser from cache
    	else if (chooserModel.isReloadFromCacheNeeded())
    	{
    	    chooserModel.loadFilesFromCache();
    	}
    }
    
    private CitationUrl _updateReportDestinationFolderChooserModel(
        SessionScopeManager smgr,
        MoveCopyFileFormBean moveCopyFileFormBean,
        CitationUrl fileUrl,
        HttpServletRequest request,
        HttpServletResponse response)
    throws Exception
    {
    	// Starts the chooser at the given file; the result is returned but the current caller
    	// ignores it.
    	CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);

        // Set up the destination folder chooser starting from the given file location.
        CitationUrl initialReportDestinationFolderUrl = moveCopyFileFormBean.updateReportDestinationFolderChooserModel(
            fileUrl,
            repository,
            true,
        	smgr,
        	request,
        	response,
        	this);
        return initialReportDestinationFolderUrl;
    }
} // FileOperationInputAction
