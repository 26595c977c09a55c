/*
 * Struts dialog action for choosing a report image from the repository through an image chooser
 * kept on the form bean. openDialog resolves the folder the chooser should open on and points the
 * chooser model there. applyDialog then serves either folder navigation through the chooser or a
 * thumbnail lookup. closeDialog hands the selection back to the form and sets the result code.
 * Every step reads or updates the same BuilderImagePropertiesForm and its ImageChooser, so
 * openDialog must run before the others use the chooser's model.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.image.ImageChooser;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class BuilderBrowseImageRespositoryDialogAction
  extends CitationDialogAction
{
  /**
   * Opens the dialog on the folder of the currently chosen repository image, or on the legacy
   * images folder when there is none. It adds a warning when that folder no longer exists and the
   * chooser had to fall back to another one.
   */
  public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
    logger.log(Log.DEBUG, "ENTERING openDialog........\n\n");

    
    SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
    BuilderImagePropertiesForm imageForm = (BuilderImagePropertiesForm)form;
    // Publishes the mapping's form name under SELECTION_INTERFACE_KEY so the view can find the
    // form; applyDialog sets the same attribute.
    request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());
    String selectionType = request.getParameter("wrsSelectionType");
    if (selectionType != null)
    {
      imageForm.setImageSelectionType(selectionType);
    }
    // A non-null message from the form's preparation step stops the dialog and goes to the error
    // page before any chooser work.
    ActionMessage error = imageForm.preImageSelectionWork(request, response);
    if (error != null)
    {
      return sendToErrorPage(error, getServlet().getServletContext(), mapping, request);
    }
    String imageUrl = null;
    CitationUrl imageCitUrl = null;
    // An existing image URL only counts for repository selections; a URL that will not parse is
    // treated as no image at all.
    if ("IMAGE_SELECTION_TYPE_REPOSITORY".equals(imageForm.getImageSelectionType()))
    {
      imageUrl = imageForm.getImageUrl(); 
      if (! CommonUtils.isEmptyOrWhiteSpace(imageUrl))
        try{
          imageCitUrl = new CitationUrl(imageUrl);
        }catch(CitationRepositoryException cre){
        	imageCitUrl = null;
        }
    }
    try {
      CitationUrl folderUrl = null;
      if (imageCitUrl != null) 
        folderUrl = imageCitUrl.getParent();
        // This check is not guarded by the imageCitUrl test above, so it also runs when no image
        // was chosen, and the dialog then opens on the legacy images folder.
        if (folderUrl == null){
	        PathHelper pathHelper = sessionManager.getPathHelper();
	        folderUrl = pathHelper.getWRSLegacyImagesDir(true);
        }
        CitationUrl actualModelLocation = _updateImageChooserModel(sessionManager, imageForm, folderUrl, request, response);
        if (imageCitUrl != null){
        	// _updateImageChooserModel may substitute an ancestor or the shared folder. A result
        	// that differs from the image's parent means the image's folder is gone, which is only
        	// worth a warning when an image was actually selected.
        	if (!CommonUtils.equalsConsiderNull(folderUrl, actualModelLocation)){
        		errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("warning.insertImage.dlg.folderNotFound.existingImage.txt"));
        	}
        }
    }catch(Exception cre){
    	return sendToErrorPage(cre, null, mapping, request);
    }
    
    logger.log(Log.DEBUG, "EXITING openDialog.........\n\n");
    return mapping.getInputForward();
  }

  /**
   * Handles requests posted while the dialog is open. The thumbnail command returns early with its
   * own forward; everything else goes to the chooser and then refreshes its file list.
   */
  public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
    logger.log(Log.DEBUG, "ENTERING applyDialog()....");
    ActionForward actionForward = mapping.getInputForward();
    BuilderImagePropertiesForm imageSelectionForm = (BuilderImagePropertiesForm)form;

    ImageChooser imageChooser = imageSelectionForm.getImageChooser(sessionManager);
    FileChooserModel imageChooserModel = imageChooser.getFileChooserModel();
    request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());
    String strType = request.getParameter("applyCommand");
    try
    {
      // The thumbnail command must be checked first, because that request writes its own response
      // body and must skip chooser processing.
      if ((strType != null) && (strType.equals("processThumbnailRequest")))
      {
        return _processLoadThumbnailRequest(imageSelectionForm, request, response, mapping, errors);
      }
      if (ImageChooser.canProcessRequest(request))
      {
        imageChooser.processActions(request, response);
      }
      // A full refresh takes precedence; the cached file list is only reused when no refresh is
      // pending.
      if (imageChooserModel.isRefreshNeeded())
      {
        imageChooserModel.loadFileInfo();
      }
      else if (imageChooserModel.isReloadFromCacheNeeded())
      {
        imageChooserModel.loadFilesFromCache();
      }
    }
    catch (Exception cre)
    {
      return sendToErrorPage(cre, getServlet().getServletContext(), mapping, request);
    }
    // Tells the view that this round trip was a navigation, the counterpart of
    // APPLY_COMMAND_TYPE_NAVIGATE.
    request.setAttribute("applyCommand", "processNavigateRequest");

    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", "applyDialog");
    logger.log(Log.DEBUG, "EXITING applyDialog()....");
    return actionForward;
  }

  /**
   * Commits the selection into the form. A message whose key starts with "confirm." is shown as a
   * confirmation, not an error, and neither kind sets RC_SUCCESS.
   */
  public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
    logger.log(Log.DEBUG, "ENTERING closeDialog........\n\n");
    BuilderImagePropertiesForm imageSelectionForm = (BuilderImagePropertiesForm)form;
    ActionMessage error = imageSelectionForm.postImageSelectionWork(request, response);
    if (error != null){
      if (error.getKey().startsWith("confirm.")){
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", error);
      }
      else{
        errors.add("org.apache.struts.action.GLOBAL_MESSAGE", error);
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
      }
      return ServletUtils.makeActionForward(mapping);
    }
    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
    // On success the form is stored in the session under the mapping name, so the chosen image
    // survives beyond this request.
    request.getSession().setAttribute(mapping.getName(), imageSelectionForm);
    logger.log(Log.DEBUG, "EXITING openDialog.........\n\n");
    return mapping.getInputForward();
  }

  /**
   * Prepares the chooser model for a fresh view of folderUrl and returns the folder actually used.
   * The file cache is cleared before the location changes so that files of the previous folder are
   * not shown.
   */
  private CitationUrl _updateImageChooserModel(SessionScopeManager sessionManager, BuilderImagePropertiesForm imageSelectionForm, CitationUrl folderUrl, HttpServletRequest request, HttpServletResponse response) throws Exception{
    CitationRepositoryInterface repository = AdapterFactory.getRepository(sessionManager);
    ImageChooser imageChooser = imageSelectionForm.getImageChooser(sessionManager);
    imageSelectionForm.ensureImageChooserModelExistsAndValid(imageChooser, repository);
    FileChooserModel imageChooserModel = imageChooser.getFileChooserModel();
    imageChooserModel.clearFileCache();
    CitationUrl targetFolder = _getTargetFolderForChooser(folderUrl, repository, true);
    // The model takes the folder as a plain string without the path URL type, not as a
    // CitationUrl.
    imageChooserModel.setLocation(targetFolder.toUrlStrWOPathUrlType());
    imageChooser.setModel(imageChooserModel);
    if (imageChooserModel.isReloadFromCacheNeeded())
    {
      imageChooserModel.loadFilesFromCache();
    }
    return targetFolder;
  }
  
  /**
   * Returns folderUrl unchanged when browse metadata reports it as a folder. Otherwise it returns
   * null or, when useDefaultFolderIfNeeded is set, a default folder; this class always passes
   * true, so a folder is always chosen.
   */
  private CitationUrl _getTargetFolderForChooser(CitationUrl folderUrl, CitationRepositoryInterface repository, boolean useDefaultFolderIfNeeded){
	    SessionScopeManager sessionManager = repository.getSessionManager();

	    BrowseMetadataInterface browseMetadata = BrowseMetadataHelper.getSingleEntry(folderUrl, sessionManager);

	    if ((browseMetadata != null) && (browseMetadata.isAFolder())){
	      return folderUrl;
	    }
	    if (!useDefaultFolderIfNeeded){
	      return null;
	    }
	    CitationUrl defaultUrl = _determineDefaultSelectionFolder(folderUrl, repository);
	    return defaultUrl;
	  }
   
   /**
    * Prefers the nearest existing ancestor of folderUrl and falls back to the legacy shared folder
    * when no ancestor exists.
    */
   private static CitationUrl _determineDefaultSelectionFolder(CitationUrl folderUrl, CitationRepositoryInterface repository){
	    CitationUrl targetFolder = FolderSelectionUtil.closestExistingAncestorFolderUrl(folderUrl, repository);


	    if (targetFolder == null){
	      SessionScopeManager sessionManager = repository.getSessionManager();
	      PathHelper pathHelper = sessionManager.getPathHelper();

	      targetFolder = pathHelper.getWRSLegacySharedDir(true);
	    }

	    return targetFolder;
	  }
   
  /**
   * Writes the browser thumbnail URL for the selected image as the plain-text response body. Every
   * path returns the "loadThumbnailResponseProcessor" forward, and failures are recorded as global
   * errors or log entries instead.
   */
  private ActionForward _processLoadThumbnailRequest(BuilderImagePropertiesForm imageSelectionForm, HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionErrors errors){
    SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
    Log logger = sessionManager.getLog(this);

    ActionForward outForward = mapping.findForward("loadThumbnailResponseProcessor");


    String imageLocation = imageSelectionForm.getSelectedImageForThumbnailUrl();
    if (!CommonUtils.isEmptyOrWhiteSpace(imageLocation)){
      CitationUrl targetImageCitUrl = null;
      // A malformed image URL yields only the generic message for the user, while the bad value
      // itself goes to the INFO log.
      try { targetImageCitUrl = new CitationUrl(imageLocation);
      }
      catch (CitationRepositoryException urlExc){
        errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("error.image.thumbnail.retrieval.generic.txt"));

        logger.log(Log.INFO, L10N.getL10N(sessionManager).processFormat("error.image.thumbnail.retrieval.malformed.image.url.fmt.txt", imageLocation), urlExc);


        return outForward;
      }try
      {
        ImageHelper imageHelper = new ImageHelper(sessionManager);
        String thumbnailUrl = imageHelper.getThumbnailUrlForBrowser(targetImageCitUrl);
        PrintWriter out = null;
        try
        {
          response.setContentType("text/plain;charset=UTF-8");
          out = response.getWriter();
          out.write(thumbnailUrl);
          out.flush();
        }
        catch (Exception e)
        {
          logger.log(Log.WARN, L10N.getL10N(sessionManager).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
        }
        finally
        {
          // The writer is closed in finally whether or not the write succeeded.
          if (out != null)
          {
            out.close();
          }
        }
      }
      catch (CitationRepositoryException urlExc)
      {

        // The message names the image when its file name can be read from the URL, and falls back
        // to the generic text when even that fails.
        Object error;
        try
        {
          String imageName = targetImageCitUrl.getFileName();
          error = new ActionMessage("error.image.thumbnail.retrieval.image.name.available.fmt.txt", imageName);
        }
        catch (CitationRepositoryException cre)
        {
          error = new ActionMessage("error.image.thumbnail.retrieval.generic.txt");
        }

        errors.add("org.apache.struts.action.GLOBAL_MESSAGE", (ActionMessage)error);
      }

    }
    else
    {
      logger.log(Log.WARN, L10N.getL10N(sessionManager).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
    }

    return outForward;
  }
  
  /**
   * Request key made of this class's fully qualified name plus a fixed suffix, so it cannot
   * collide with other classes' keys.
   */
  public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = new StringBuilder().append(BuilderBrowseImageRespositoryDialogAction.class.getName()).append(".VIEW_ELEMENT_ADAPTER_REQUEST_KEY").toString();
  public static final String FOLDER_SELECTION_AREA_PARM_NAME = "folderSelectionAreaId";
  /**
   * APPLY_COMMAND and its two type values match the literals that applyDialog reads and writes.
   */
  public static final String APPLY_COMMAND = "applyCommand";
  public static final String APPLY_COMMAND_TYPE_THUMBNAIL = "processThumbnailRequest";
  public static final String APPLY_COMMAND_TYPE_NAVIGATE = "processNavigateRequest";
  public static final String SELECTION_INTERFACE_KEY = "com.ralnoro.apps.citation.controller.action.reportbuilder.InsertStoreProcessAction.SELECTION_INTERFACE_KEY";
}
