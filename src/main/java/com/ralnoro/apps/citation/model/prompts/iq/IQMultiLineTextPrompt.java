/*
 * Multi-line text prompt that adds nothing to IQTextPrompt, so its length limits and hint are read
 * and written on the wrapped delegate.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * A multi-line text prompt through the IQ prompt API.
 */
class IQMultiLineTextPrompt extends IQTextPrompt implements MultiLineTextPromptInterface {

  /**
   * The parameter type ensures that only a multi-line text delegate can be wrapped here.
   */
  IQMultiLineTextPrompt(MultiLineTextPromptInterface delegate, Prompt iqPrompt, SessionScopeManager smgr) throws PromptException {
    super(delegate, iqPrompt, smgr);
  }
}
