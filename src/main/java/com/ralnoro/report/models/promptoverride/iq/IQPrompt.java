package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.PromptInterface;
import com.ralnoro.report.models.promptoverride.PromptWrapper;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.entities.EntityBasedPromptFactory;

/**
 * Ties a prompt delegate to its IQ Prompt so that label and details changes reach both.
 */
class IQPrompt extends PromptWrapper implements IQPromptInterface {
    Prompt _iqPrompt = null;

    IQPrompt(Prompt iqPrompt, SessionScopeManagerStub smgr)
            throws PromptException {
        // Builds the delegate from the IQ prompt's own descriptor and prompts value store.
        this(
                EntityBasedPromptFactory.newPrompt(
                        iqPrompt.getAttributeDescriptor(),
                        IQPromptUtil.getPromptsEntity(iqPrompt),
                        smgr),
                iqPrompt);
    }

    IQPrompt(PromptInterface delegate, Prompt iqPrompt) {
        _iqPrompt = iqPrompt;
        setDelegate(delegate);
    }

    /**
     * {@inheritDoc}
     */
    public Prompt getIQPrompt() {
        return _iqPrompt;
    }

    /**
     * Duplicates the functionality of {@link PromptWrapper#setDetails(String)} but
     * also sets the details as the description of the wrapped IQ
     * <code>Prompt</code> object.
     * 
     * @param details
     *          The new details to be used by the interface for the prompt.
     * @throws PromptException
     *           if the supplied detail string is not suitable for display or
     *           collection by the interface.
     */
    public void setDetails(String details) throws PromptException {
        // Updates the delegate first, so an invalid value throws before the IQ prompt is changed.
        super.setDetails(details);
        try {
            // A MetadataException from the IQ prompt is ignored, so the delegate keeps the new
            // details even if the IQ prompt rejects them.
            getIQPrompt().setDescription(details);
        } catch (MetadataException mExc) {
        } // forgive if this is foreign
    }

    /**
     * Duplicates the functionality of {@link PromptWrapper#setLabel(String)} but
     * also sets the label on the wrapped IQ <code>Prompt</code> object.
     * 
     * @param label
     *          The new label to be used by the interface for the prompt.
     * @throws PromptException
     *           if the supplied display label is not suitable for display by the
     *           interface.
     */
    public void setLabel(String label) throws PromptException {
        super.setLabel(label);
        try {
            // As in setDetails, a MetadataException leaves the delegate's new label in place.
            getIQPrompt().setLabel(label);
        } catch (MetadataException mExc) {
        } // forgive if this is foreign
    }
}
