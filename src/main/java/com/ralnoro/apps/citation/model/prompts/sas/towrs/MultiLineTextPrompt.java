/*
 * A multi-line text prompt that reuses all of TextPrompt's length validation, hint and mutation
 * behaviour. It differs only in the marker interface it implements and in requiring that interface
 * of any prompt it compares equal to.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;

class MultiLineTextPrompt extends TextPrompt
  implements MultiLineTextPromptInterface {

  /**
   * Constructor
   * 
   * @param sasPrompt TextDefinitionInterface 
   * @param valueStore PromptValuesInterface
   * @param smgr SessionScopeManager
   */
  MultiLineTextPrompt(
    TextDefinitionInterface sasPrompt,
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(sasPrompt, valueStore, smgr);
  }  

  
  /**
   * A single-line TextPrompt candidate fails this check even when its lengths match.
   */
  public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
    if (! (candidatePrompt instanceof MultiLineTextPromptInterface) ) { return false; }  
    return super.isDefinitionEqual(candidatePrompt);
  }

}
