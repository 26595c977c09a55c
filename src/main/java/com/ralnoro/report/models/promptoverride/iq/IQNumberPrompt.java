package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.promptoverride.NumberPromptInterface;
import com.ralnoro.report.models.promptoverride.PromptException;

/**
 * Number prompt adapter; every limit and count call goes to the delegate, so the delegate's rules
 * and exceptions apply unchanged.
 */
class IQNumberPrompt extends IQPrompt implements NumberPromptInterface {
    IQNumberPrompt(NumberPromptInterface delegate, Prompt iqPrompt) {
        super(delegate, iqPrompt);
    }

    private NumberPromptInterface _getNumberDelegate() {
        // The cast holds because the only constructor takes a NumberPromptInterface delegate.
        return (NumberPromptInterface) getDelegate();
    }

    /**
     * {@inheritDoc}
     */
    public Number getMaximumResponseValue() {
        return _getNumberDelegate().getMaximumResponseValue();
    }

    /**
     * {@inheritDoc}
     * 
     * @param value
     *          The number to use as the new maximum value.
     * @throws PromptException
     *           If the maximum response value exceeds the minimum value specified
     *           or if the instance currently has too many values specified to
     *           allow it to assume a single maximum, or if the specified value is
     *           incompatible with the magnitude of the values already assumed by
     *           the prompt.
     */
    public void setMaximumResponseValue(Number value) throws PromptException {
        // Only the delegate is changed; the wrapped IQ prompt is not updated here.
        _getNumberDelegate().setMaximumResponseValue(value);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMaximumInclusive() {
        return _getNumberDelegate().isMaximumInclusive();
    }

    /**
     * {@inheritDoc}
     */
    public void setMaximumInclusive(boolean maxInclusive)
            throws PromptException {
        _getNumberDelegate().setMaximumInclusive(maxInclusive);
    }

    /**
     * {@inheritDoc}
     */
    public Number getMinimumResponseValue() {
        return _getNumberDelegate().getMinimumResponseValue();
    }

    /**
     * {@inheritDoc}
     * 
     * @param value
     *          The number to use as the new minimum value.
     * @throws PromptException
     *           If the minimum response value exceeds the maximum value specified
     *           or if the instance currently has too many values specified to
     *           allow it to assume a single minimum, or if the specified value is
     *           incompatible with the magnitude of the values already assumed by
     *           the prompt.
     */
    public void setMinimumResponseValue(Number value) throws PromptException {
        // Only the delegate is changed; limit checks against the maximum happen there.
        _getNumberDelegate().setMinimumResponseValue(value);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMinimumInclusive() {
        return _getNumberDelegate().isMinimumInclusive();
    }

    /**
     * {@inheritDoc}
     * 
     * @throws PromptException
     *           Thrown if the instance currently has too many values specified to
     *           allow it to use the minExclusive indicator.
     */
    public void setMinimumInclusive(boolean minInclusive)
            throws PromptException {
        _getNumberDelegate().setMinimumInclusive(minInclusive);
    }

    /**
     * {@inheritDoc}
     */
    public int getMaximumResponses() {
        return _getNumberDelegate().getMaximumResponses();
    }

    /**
     * {@inheritDoc}
     * 
     * @param maxResponses
     *          The new maximum response count.
     * @throws PromptException
     *           If the maximum response count exceeds the maximum possible
     *           responses that could be provided for the prompt based upon its
     *           attribute descriptor; or if the new maximum response count would
     *           be less than its minimum response count.
     */
    public void setMaximumResponses(int maxResponses) throws PromptException {
        // Count limits are checked by the delegate against its attribute descriptor and the
        // minimum count.
        _getNumberDelegate().setMaximumResponses(maxResponses);
    }

    /**
     * {@inheritDoc}
     */
    public int getMinimumResponses() {
        return _getNumberDelegate().getMinimumResponses();
    }

    /**
     * {@inheritDoc}
     * 
     * @param minResponses
     *          The new minimum response count.
     * @throws PromptException
     *           If the minimum response count exceeds the maximum possible
     *           responses that could be provided for the prompt based upon its
     *           attribute descriptor; or if the new minimum response count would
     *           exceed its maximum response count.
     */
    public void setMinimumResponses(int minResponses) throws PromptException {
        _getNumberDelegate().setMinimumResponses(minResponses);
    }
}
