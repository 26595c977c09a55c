package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Holds the SAS definition and value store that are adapted. Subclasses downcast the definition to
 * their specific interface.
 */
abstract class BaseSASToWRSPromptAdapter
  extends AbstractSASToWRSPromptAdapter {

  /** The SAS prompt definition that this object adapts. */
  private PromptDefinitionInterface _sasPrompt;
  /** The value store where this prompt gets its data bindings. */
  private PromptValuesInterface _valueStore;
    
  /**
   * Constructor
   * 
   * @param sasPrompt PromptDefinitionInterface
   * @param valueStore PromptValuesInterface
   * @param smgr SessionScopeManager
   */
  BaseSASToWRSPromptAdapter(
    PromptDefinitionInterface sasPrompt,
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(smgr);
    _sasPrompt = sasPrompt;
    _valueStore = valueStore;
    // initialize() runs after both fields are set, so overrides it calls can already use
    // getSasPrompt() and getValueStore().
    initialize();
  }


  protected PromptDefinitionInterface getSasPrompt() {
    return _sasPrompt;
  }


  protected PromptValuesInterface getValueStore() {
    return _valueStore;
  }
    

}
