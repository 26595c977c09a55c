/*
 * Yes/no prompt that adds nothing to IQPrompt; all its behaviour comes from the parent and the
 * wrapped delegate.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * A yes/no prompt through the IQ prompt API.
 */
class IQBooleanPrompt extends IQPrompt implements BooleanPromptInterface {

  /**
   * The parameter type ensures that only a boolean delegate can be wrapped here.
   */
  IQBooleanPrompt(BooleanPromptInterface delegate, Prompt iqPrompt, SessionScopeManager smgr) throws PromptException {
    super(delegate, iqPrompt, smgr);
  }
}
