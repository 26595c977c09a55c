package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

import java.text.DateFormat;

/**
 * A time prompt through the IQ prompt API; the format comes from the wrapped delegate prompt.
 */
class IQTimePrompt extends IQPrompt implements TimePromptInterface {

  IQTimePrompt(TimePromptInterface delegate, Prompt iqPrompt, SessionScopeManager smgr) throws PromptException {
    super(delegate, iqPrompt, smgr);
  }

  /**
   * The cast relies on the delegate being the TimePromptInterface passed to the constructor; any
   * other delegate makes it throw ClassCastException.
   */
  public DateFormat getTimeFormat() {
    return ((TimePromptInterface) getDelegate()).getTimeFormat();
  }
}
