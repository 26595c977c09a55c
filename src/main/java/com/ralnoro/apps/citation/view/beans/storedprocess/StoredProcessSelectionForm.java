package com.ralnoro.apps.citation.view.beans.storedprocess;

import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess.StoredProcessChooser;

import org.apache.struts.action.ActionForm;

/**
 * Form part in which the user chooses a stored process: the chooser and the url of the chosen
 * stored process.
 */
public class StoredProcessSelectionForm extends ActionForm {

    /**
     * The url string is the form's state. The chooser is transient and is not serialized with the
     * form.
     */
    private String _storedProcessUrl = null;
    private transient StoredProcessChooser _storedProcessChooser = null;

    public String getStoredProcessUrl() {
        return _storedProcessUrl;
    }

    public void setStoredProcessUrl(String storedProcessUrl) {
        _storedProcessUrl = storedProcessUrl;
    }

    /** @return the chooser of the form, made on first use */
    public StoredProcessChooser getStoredProcessChooser(SessionScopeManager smgr) {
        // Made on the first call only. Later calls return the same chooser, whatever smgr they
        // pass.
        if (_storedProcessChooser == null) {
            _storedProcessChooser = new StoredProcessChooser(1, smgr);
        }
        return _storedProcessChooser;
    }

    /** Gives the chooser a model on the repository, or points its model at the repository. */
    public static void ensureSpChooserModelExistsAndValid(StoredProcessChooser spChooser, CitationRepositoryInterface repository)
        throws CitationRepositoryException {
        // Repositories are compared by identity. A model that points at another repository is
        // switched rather than replaced, so the chooser keeps its model object.
        FileChooserModel chooserModel = spChooser.getFileChooserModel();
        if (chooserModel == null) {
            spChooser.setModel(new ReportChooserModel(repository));
        } else if (chooserModel.getRepository() != repository) {
            chooserModel.changeCitationRepository(repository);
        }
    }
}
