package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;

import java.util.Collection;

/**
 * Walks a prompt group graph and checks the buffered (not yet committed) value of each prompt;
 * the reasons a value is not valid are recorded under the prompt's GUID. Empty values are only
 * checked when asked for.
 */
class BufferedResponseValidator implements VisitorInterface {

    private PromptActionMessages _validationMessages;
    /**
     * Defaults to true, so a null value is still passed on for checking unless
     * setValidateEmptyValues(false) is called first.
     */
    private boolean _validateEmptyValues = true;

    BufferedResponseValidator(PromptActionMessages validationMessages) {
        _validationMessages = validationMessages;
    }

    void setValidateEmptyValues(boolean validateEmptyValues) {
        _validateEmptyValues = validateEmptyValues;
    }

    public void visit(Object object) {
        if (!(object instanceof WRSPromptComponentModelInterface)) {
            return;
        }
        WRSPromptComponentModelInterface prompt = (WRSPromptComponentModelInterface) object;
        Object value = prompt.getPromptValue();
        // A null value is skipped only when empty values are not validated. Any other value, even
        // one that looks empty but is not null, is always checked.
        if (value == null && !_validateEmptyValues) {
            return;
        }
        Collection reasons = prompt.getReasonsPromptValueNotValid(value);
        // A prompt with no reasons adds nothing, so its GUID gets no entry at all.
        if (!CommonUtils.isEmpty(reasons)) {
            _validationMessages.addMessages(prompt.getGUID(), reasons);
        }
    }

    /** Lets go of the messages; the validator is not to be used after this. */
    void close() {
        // Any later visit that finds reasons would add them through this null reference.
        _validationMessages = null;
    }
}
