package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

import java.text.DateFormat;

/**
 * A timestamp prompt through the IQ prompt API; the format comes from the wrapped delegate prompt.
 */
class IQTimestampPrompt extends IQPrompt implements TimestampPromptInterface {

  IQTimestampPrompt(TimestampPromptInterface delegate, Prompt iqPrompt, SessionScopeManager smgr) throws PromptException {
    super(delegate, iqPrompt, smgr);
  }

  /**
   * The cast relies on the delegate being the TimestampPromptInterface passed to the constructor;
   * any other delegate makes it throw ClassCastException.
   */
  public DateFormat getTimestampFormat() {
    return ((TimestampPromptInterface) getDelegate()).getTimestampFormat();
  }
}
