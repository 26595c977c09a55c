package com.ralnoro.apps.citation.view.beans.storedprocess;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.util.CommonUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMessage;

/**
 * Form of the dialog that puts a stored process into a stored process container of the report.
 */
public class StoredProcessContainerEditorForm extends ActionForm {

    private transient CitationProcessContainer _processContainer = null;
    private final StoredProcessSelectionForm _storedProcessSelectionForm = new StoredProcessSelectionForm();

    /**
     * Must be set before the pre and post work methods, which use the container without a null
     * check.
     */
    public void setProcessContainer(CitationProcessContainer processContainer) {
        _processContainer = processContainer;
    }

    public StoredProcessSelectionForm getStoredProcessSelectionForm() {
        return _storedProcessSelectionForm;
    }

    /**
     * Shows the container's stored process (if any) as the one chosen.
     * @return the message to show if that cannot be done, else null
     */
    public ActionMessage preStoredProcessSelectionWork(HttpServletRequest request, HttpServletResponse response) {
        try {
            CitationUrl storedProcessUrl = _processContainer.getStoredProcessLocation();
            // A container without a stored process clears the chooser's url, so no earlier choice
            // is shown.
            _storedProcessSelectionForm.setStoredProcessUrl(storedProcessUrl == null ? null : storedProcessUrl.toUrlStr());
            return null;
        } catch (CitationRepositoryException exc) {
            return new ActionMessage("error.repository.access.failed.txt");
        }
    }

    /**
     * Puts the chosen stored process into the container.
     * @return the message to show if none is chosen or it cannot be used, else null
     */
    public ActionMessage postStoredProcessSelectionWork(HttpServletRequest request, HttpServletResponse response) {
        String storedProcessUrl = _storedProcessSelectionForm.getStoredProcessUrl();
        // A null, empty or whitespace-only url counts as nothing chosen, and the container is left
        // unchanged.
        if (CommonUtils.isEmptyOrWhiteSpace(storedProcessUrl)) {
            return new ActionMessage("error.storedProcess.noneSelected.txt");
        }
        try {
            // The container is changed only when the url is accepted; on either exception below it
            // is left as it was.
            _processContainer.setStoredProcess(new CitationUrl(storedProcessUrl));
            return null;
        } catch (CitationRepositoryException exc) {
            return new ActionMessage("error.repository.access.failed.txt");
        } catch (IllegalArgumentException exc) {
            return new ActionMessage("error.storedProcess.noneSelected.txt");
        }
    }
}
