/*
 * Each text-prompt getter and setter forwards to the delegate without checking or changing the
 * value, so the delegate holds the length limits and hint and decides which values it accepts.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * Exposes the text constraints of the wrapped delegate prompt through the IQ prompt API.
 */
class IQTextPrompt extends IQPrompt implements TextPromptInterface {

  /**
   * Taking a TextPromptInterface is what makes the casts below hold.
   */
  IQTextPrompt(TextPromptInterface delegate, Prompt iqPrompt, SessionScopeManager smgr) throws PromptException {
    super(delegate, iqPrompt, smgr);
  }

  /**
   * Casts whatever getDelegate returns; this relies on the constructor having been given a text
   * delegate.
   */
  private TextPromptInterface _getTextDelegate() {
    return (TextPromptInterface) getDelegate();
  }

  public int getMaximumResponseLength() {
    return _getTextDelegate().getMaximumResponseLength();
  }

  public void setMaximumResponseLength(int responseLength) throws PromptException {
    // A PromptException from the delegate reaches the caller unchanged.
    _getTextDelegate().setMaximumResponseLength(responseLength);
  }

  public int getMinimumResponseLength() {
    return _getTextDelegate().getMinimumResponseLength();
  }

  public void setMinimumResponseLength(int responseLength) throws PromptException {
    _getTextDelegate().setMinimumResponseLength(responseLength);
  }

  public void setHint(String hint) throws PromptException {
    ((TextPromptInterface) getDelegate()).setHint(hint);
  }
}
