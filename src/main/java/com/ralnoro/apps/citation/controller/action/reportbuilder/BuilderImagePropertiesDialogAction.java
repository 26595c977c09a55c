/*
 * Drives the properties dialog for an image element of the current report section. openDialog
 * builds a fresh BuilderImagePropertiesForm from the element at the given index and stores it in
 * the session under the mapping name. applyDialog reads the applyCommand parameter and either
 * writes a short plain-text answer (thumbnail or upload destination) straight to the response or
 * returns to the input page. closeDialog handles an upload that would overwrite an existing file
 * by asking for confirmation first, carrying the image name in the session between the two
 * submissions. Once nothing needs confirming and no errors are recorded, it commits the form and
 * removes it from the session.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImagePropertiesForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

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
import org.apache.struts.upload.FormFile;

public class BuilderImagePropertiesDialogAction extends CitationDialogAction {

    public static final String CMD_OPEN_CREATE_FOLDER = "CMD_OPEN_CREATE_FOLDER";
    public static final String CMD_OK_CREATE_FOLDER = "CMD_OK_CREATE_FOLDER";

    /**
     * Name of the request parameter applyDialog reads; only the thumbnail and image-destination
     * values below are dispatched, and any other value ends in the plain return to the input page.
     */
    public static final String APPLY_COMMAND = "applyCommand";
    public static final String APPLY_COMMAND_TYPE_THUMBNAIL = "processThumbnailRequest";
    public static final String APPLY_COMMAND_TYPE_NAVIGATE = "processNavigateRequest";
    public static final String APPLY_COMMAND_TYPE_IMAGE_DESTINATION = "processImageDestinationRequest";
        
    //Prepares the form for editing
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
        Log logger, HttpServletRequest request, HttpServletResponse response, int index) 
        throws IOException, ServletException {

        HttpSession session = request.getSession(); 
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(session); 
        BuilderImagePropertiesForm imageForm = new BuilderImagePropertiesForm();        
        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);

        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        // Build mode is taken as session mode 0 with a report open; in any other mode image stays
        // null and the request ends on the not-found error page.
        boolean isBuildReportMode = (openReport != null && 0 == reportSessionMode);

        CitationSection currentSection = null;
        CitationImage image = null;
                
        try {
            // With no open report, openReport is null and this call throws a NullPointerException,
            // which the catch below turns into an error page.
            currentSection = openReport.getCurrentCitationSection();
            if (isBuildReportMode) {
                // If the element at index is not a CitationImage, the cast throws and the catch
                // sends the user to the error page.
                image = (CitationImage)currentSection.getVisualElement(index);
            }

            if (image == null) {
               return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"),
                        getServlet().getServletContext(), mapping, request);
            }    
        } catch (Exception reportAccessExc) {
            return sendToErrorPage(reportAccessExc, getServlet().getServletContext(), mapping, request);                
        }

        // initialize returns an ActionMessage on failure and null on success; on failure the form
        // is never stored, so no half-initialised form is left in the session.
        ActionMessage error = imageForm.initialize(currentSection, image, smgr);
        if (error != null) {
            return sendToErrorPage(error, getServlet().getServletContext(), mapping, request);
        }
        
        // The new form replaces any earlier one under the mapping's name, the session key where
        // Struts looks up this mapping's form bean; the form argument passed to this method is
        // ignored.
        session.setAttribute(mapping.getName(), imageForm);
        return mapping.getInputForward();
    }

     // Apply the changes but do not close the dialog
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
        Log logger, HttpServletRequest request, HttpServletResponse response) 
        throws IOException, ServletException {
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");

        ActionForward actionForward = mapping.getInputForward();
        BuilderImagePropertiesForm imageSelectionForm = (BuilderImagePropertiesForm) form;

        // A null or unrecognised command, including processNavigateRequest, falls through to the
        // else branch and returns to the input page.
        String applyCmd = request.getParameter(APPLY_COMMAND);
        
        if (applyCmd != null && applyCmd.equals(APPLY_COMMAND_TYPE_THUMBNAIL)) {
            // The thumbnail and destination branches write their own response body and skip the
            // result-code attribute set in the else branch.
            return _processLoadThumbnailRequest(imageSelectionForm, request, response, mapping, errors);
        } else if (applyCmd != null && applyCmd.equals(APPLY_COMMAND_TYPE_IMAGE_DESTINATION)) {
            return _processGetImageDestinationRequest(imageSelectionForm, request, response, mapping, errors);
        } else {
            // The result code here is the literal "applyDialog", not RC_SUCCESS or RC_FAILURE, so
            // callers can tell an apply apart from a close.
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", "applyDialog");
            logger.log(Log.DEBUG, "EXITING applyDialog()....");

            return actionForward;
        }
    }

    //Closes the dialog and applies all changes
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
        Log logger, HttpServletRequest request, HttpServletResponse response, int index) 
        throws IOException, ServletException {

        BuilderImagePropertiesForm imageForm = (BuilderImagePropertiesForm) form;
        boolean needConfirm = false;

        // Locking the session-held form serialises concurrent close requests that share this form
        // instance while its upload state is read and changed.
        synchronized(imageForm) {
            // Check to see if we have to confirm the upload, if the user selected it as an option
            // in the Images/Files dialog.
            String selectionType = imageForm.getImageSelectionType();
            // Only the upload selection type goes through the overwrite checks; every other type
            // goes straight to the commit step below.
            if (selectionType.equals("IMAGE_SELECTION_TYPE_UPLOAD")) {
                FormFile uploadedImageFile = imageForm.getUploadedImageFile();
                // Set by an earlier close that stopped for confirmation; present only on the
                // follow-up submission.
                String uploadImageName = (String) request.getSession().getAttribute("uploadImageNamePreConfirmed");
                    
                // Restores the name the user confirmed and removes the attribute so a later,
                // unrelated close does not pick it up again.
                if (uploadImageName != null) {
                    imageForm.setImageNameText(uploadImageName);
                    request.getSession().removeAttribute("uploadImageNamePreConfirmed");    
                }
                // We will display the confirmation Overwrite Dialog box only if the overwrite 
                // flag is set to false. Otherwise, we will continue with the file upload and save.
                if (imageForm.isOverwriteImageFileConfirmed() == false) {
                    // A missing file or blank file name adds a "no upload file specified" error,
                    // and the non-empty errors list then blocks the commit.
                    if (uploadedImageFile != null && !CommonUtils.isEmpty(uploadedImageFile.getFileName())) {
                        if (imageForm.imageFileExistsAtDestination(SessionScopeManager.getSessionScopeManager(request), request, response)) {
                            if (uploadedImageFile != null) {
                                // The upload's stream is handed to the form before the
                                // confirmation round trip begins.
                                InputStream fileInputStream = uploadedImageFile.getInputStream();
                                imageForm.setConfirmedUploadedFileInputStream(fileInputStream);
                            }
                            uploadImageName = imageForm.getImageNameText();
                            request.getSession().setAttribute("uploadImageNamePreConfirmed", uploadImageName);
                            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", new ActionMessage("error.edit.image.overwrite.fmt.txt", uploadImageName));
                            needConfirm = true;
                            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                        } 
                    } else {
                        ActionMessage error = new ActionMessage("error.edit.image.properties.no.upload.file.specified.txt");
                        errors.add(ActionMessages.GLOBAL_MESSAGE, error);
                        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                    }
                }    
            }

            // errors may already hold entries added before this method ran, and those also prevent
            // the commit.
            if (needConfirm == false && errors.isEmpty()) {
                ActionMessage error = imageForm.commitChanges(SessionScopeManager.getSessionScopeManager(request), request, response);        
                if (error == null) {
                    // Removing the form after a successful commit means the next openDialog starts
                    // from a newly built form.
                    request.getSession().removeAttribute(mapping.getName());
                    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
                } else {
                    errors.add(ActionMessages.GLOBAL_MESSAGE, error);
                    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                }
            }
            logger.log(Log.INFO, imageForm);
        }

        return mapping.getInputForward();
    }

    //Private worker methods


    private ActionForward _processLoadThumbnailRequest(
        BuilderImagePropertiesForm imageForm, HttpServletRequest request, 
        HttpServletResponse response, ActionMapping mapping, ActionErrors errors) {

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);
        
        // The same forward is returned on every path, including error paths, so the outcome is
        // carried only by the response body and errors.
        ActionForward outForward = mapping.findForward("loadThumbnailResponseProcessor");
        String imageLocation = imageForm.getImageUrl(); // this is what is in the text box.

        // A blank image URL only logs a warning; nothing is written to the response.
        if (CommonUtils.isEmptyOrWhiteSpace(imageLocation) == false) {
            CitationUrl targetImageCitUrl;
            try {
                // A URL that CitationUrl rejects adds the generic error and returns early, which
                // guarantees targetImageCitUrl is assigned in the later catch block.
                targetImageCitUrl = new CitationUrl(imageLocation);
            } catch (CitationRepositoryException urlExc) {
                errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.image.thumbnail.retrieval.generic.txt"));
                logger.log(Log.INFO, L10N.getL10N(smgr).processFormat("error.image.thumbnail.retrieval.malformed.image.url.fmt.txt", imageLocation), urlExc);
                return outForward;
            }
            
            try {
                ImageHelper imageHelper = new ImageHelper(smgr);
                String browserUrlForTargetImage = imageHelper.getThumbnailUrlForBrowser(targetImageCitUrl);
                String selectedImageName = imageForm.getSelectedImageNameForDisplay();
                // The form keeps the browser URL of the thumbnail before the response is written.
                imageForm.setBrowserUrlForSelectedImageThumbnail(browserUrlForTargetImage);
                
                PrintWriter out = null;
                try {    
                    response.setContentType("text/plain;charset=UTF-8");
                    // Example: name "a.png" and URL "/t/a" produce
                    // "ImageName=[a.png]ImageUrl=[/t/a]"; each blank part is left out, so the body
                    // can be empty.
                    StringBuffer buffer = new StringBuffer();
                    if (!CommonUtils.isEmptyOrWhiteSpace(selectedImageName)) {
                        buffer.append("ImageName=[" + selectedImageName + "]");    
                    }
                    if (!CommonUtils.isEmptyOrWhiteSpace(browserUrlForTargetImage)) {                                                
                        buffer.append("ImageUrl=[" + browserUrlForTargetImage + "]");
                    }
                    out = response.getWriter();
                    out.write(buffer.toString());
                    out.flush();
                } catch (Exception e) {
                    logger.log(Log.WARN, L10N.getL10N(smgr).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            } catch (Exception urlExc) {
                // A failure in the helper or the form calls reports the file name taken from the
                // URL when it can be extracted, otherwise the generic message.
                ActionMessage error;
                try {
                    String imageName = targetImageCitUrl.getFileName();
                    error = new ActionMessage("error.image.thumbnail.retrieval.image.name.available.fmt.txt", imageName);
                } catch (CitationRepositoryException cre) {
                    error = new ActionMessage("error.image.thumbnail.retrieval.generic.txt");
                }
                errors.add(ActionMessages.GLOBAL_MESSAGE, error);
            }
        } else {
            logger.log(Log.WARN, L10N.getL10N(smgr).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
        }

        return outForward;
    }

    /**
     * Writes, as plain text, where a new image would be uploaded, using the location the form
     * reports for display.
     */
    private ActionForward _processGetImageDestinationRequest(
        BuilderImagePropertiesForm imageForm, HttpServletRequest request, 
        HttpServletResponse response, ActionMapping mapping, ActionErrors errors) {

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);
        ActionForward outForward = mapping.findForward("loadThumbnailResponseProcessor");
        String selectedLocation = imageForm.getSelectedLocationForDisplay(request, response); // where will the new image be uploaded to.

        // A blank location only logs a warning, and the body stays empty.
        if (CommonUtils.isEmptyOrWhiteSpace(selectedLocation) == false) {
            PrintWriter out = null;
            try {    
                response.setContentType("text/plain;charset=UTF-8");                
                out = response.getWriter();
                out.write(selectedLocation);
                out.flush();
            } catch (Exception e) {
                // Write failures are logged with the same warning as a blank location and are not
                // added to errors.
                logger.log(Log.WARN, L10N.getL10N(smgr).getString("error.image.selected.location.retrieval.warning.txt"));
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } else {
            logger.log(Log.WARN, L10N.getL10N(smgr).getString("error.image.selected.location.retrieval.warning.txt"));
        }
        return outForward;
    }

}
