/*
 * Integer prompt that adds nothing to IQNumberPrompt; all its behaviour comes from the parent and
 * the wrapped delegate.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * An integer prompt through the IQ prompt API.
 */
class IQIntegerPrompt extends IQNumberPrompt implements IntegerPromptInterface {

  /**
   * The parameter type ensures that only an integer delegate can be wrapped here.
   */
  IQIntegerPrompt(IntegerPromptInterface delegate, Prompt iqPrompt, SessionScopeManager smgr) throws PromptException {
    super(delegate, iqPrompt, smgr);
  }
}
