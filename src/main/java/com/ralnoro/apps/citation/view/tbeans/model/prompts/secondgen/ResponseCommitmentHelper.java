package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.util.VisitorInterface;

/**
 * Commits the buffered values of the prompts of a prompt group graph to their persistent store.
 */
class ResponseCommitmentHelper implements VisitorInterface {

    /**
     * Holds only the first exception; once it is set, visit commits nothing more.
     */
    private Exception _failure = null;

    /** Commits every prompt of the group; the first failure stops the walk's commits and is thrown. */
    static void commitResponses(WRSGroupPanelModelInterface rootGroup) throws PromptException {
        ResponseCommitmentHelper helper = new ResponseCommitmentHelper();
        PromptComponentUtil.walk(rootGroup, helper);
        if (helper._failure != null) {
            // Wrapped as EDIT_FAILURE with the first failure's message. Prompts committed before
            // the failure are not rolled back here.
            throw new PromptException(PromptException.EDIT_FAILURE, helper._failure, helper._failure.getMessage());
        }
    }

    public void visit(Object object) {
        // Only DefaultWRSPromptComponentModel instances are committed; every other visited object
        // is passed over.
        if (_failure != null || !(object instanceof DefaultWRSPromptComponentModel)) {
            return;
        }
        try {
            ((DefaultWRSPromptComponentModel) object).commitValue();
        } catch (Exception e) {
            _failure = e;
        }
    }
}
