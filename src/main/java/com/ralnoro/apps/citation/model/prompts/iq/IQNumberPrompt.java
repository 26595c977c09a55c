/*
 * Wraps a number prompt delegate together with its native IQ prompt and session scope, and passes
 * every numeric bound, inclusivity flag, response-count limit and number-format call straight
 * through to that delegate.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

import java.text.NumberFormat;

class IQNumberPrompt extends IQPrompt implements NumberPromptInterface {

  /**
   * Only a NumberPromptInterface is accepted as the delegate, which is what the number-typed
   * accessor below relies on when it casts.
   */
  IQNumberPrompt(NumberPromptInterface delegate,
                 Prompt iqPrompt,
                 SessionScopeManager smgr) throws PromptException {
    super(delegate, iqPrompt, smgr);
  }

  /**
   * Narrows the superclass delegate back to its number type for each forwarding method.
   */
  private NumberPromptInterface _getNumberDelegate() {
    return (NumberPromptInterface) getDelegate();
  }
  
  public Number getMaximumResponseValue() {
    return _getNumberDelegate().getMaximumResponseValue();
  }

  /**
   * No range check happens here, so whether a maximum below the minimum is accepted is left to the
   * delegate, whose PromptException passes through unchanged.
   */
  public void setMaximumResponseValue(Number value) throws PromptException {
    _getNumberDelegate().setMaximumResponseValue(value);
  }

  public boolean isMaximumInclusive() {
    return _getNumberDelegate().isMaximumInclusive();
  }

  public void setMaximumInclusive(boolean maxInclusive) throws PromptException {
    _getNumberDelegate().setMaximumInclusive(maxInclusive);
  }

  public Number getMinimumResponseValue() {
    return _getNumberDelegate().getMinimumResponseValue();
  }

  public void setMinimumResponseValue(Number value) throws PromptException {
    _getNumberDelegate().setMinimumResponseValue(value);
  }

  public boolean isMinimumInclusive() {
    return _getNumberDelegate().isMinimumInclusive();
  }

  public void setMinimumInclusive(boolean minInclusive) throws PromptException {
    _getNumberDelegate().setMinimumInclusive(minInclusive);
  }

  public int getMaximumResponses() {
    return _getNumberDelegate().getMaximumResponses();
  }

  /**
   * Response-count limits are forwarded as given, with no check against the minimum count.
   */
  public void setMaximumResponses(int maxResponses) throws PromptException {
    _getNumberDelegate().setMaximumResponses(maxResponses);
  }

  public int getMinimumResponses() {
    return _getNumberDelegate().getMinimumResponses();
  }

  public void setMinimumResponses(int minResponses) throws PromptException {
    _getNumberDelegate().setMinimumResponses(minResponses);
  }

  /**
   * Returns the delegate's format object directly rather than building one here.
   */
  public NumberFormat getNumberFormat() {
    return _getNumberDelegate().getNumberFormat();
  }
}
