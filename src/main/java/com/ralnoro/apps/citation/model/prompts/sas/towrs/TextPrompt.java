package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutableTextDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.util.LocalizableString;

import java.util.Locale;

/**
 * Text prompt whose value is the raw response string. Length bounds come from the SAS definition.
 */
class TextPrompt extends BaseSASToWRSPromptAdapter
  implements TextPromptInterface {

  
  /**
   * Constructor
   * 
   * @param sasPrompt Prompt Interface reference
   * @param valueStore Value Store where the prompts data will be bound to.
   * @param smgr Session Scope Manager instance
   */
  TextPrompt(
    TextDefinitionInterface sasPrompt,
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(sasPrompt, valueStore, smgr);
  }


  /**
   * Accessor for the {@link TextDefinitionInterface} for this object.
   * 
   * @return TextPrompt object 
   */
  protected TextDefinitionInterface getTextPrompt() {
    return (TextDefinitionInterface) getSasPrompt();
  } 
  
  protected MutableTextDefinitionInterface getMutableTextPrompt() {
    return (MutableTextDefinitionInterface) getSasPrompt();
  } 
  
  
  public String getHintText(Locale locale){
    return getTextPrompt().getHint(locale);  
  }
    
  public void setHint(String hint) throws PromptException {
    if (!isDefinitionModifiable()) {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }    
    // The hint is going to get set for the prompt's current locale.    
    final LocalizableString lsHints = new LocalizableString();
    if (hint != null) {
      lsHints.setText(hint, getLocale());
    }    
    getMutableTextPrompt().setHints(lsHints);
  }
  
  /**
   * Always true, independent of setCaseSensitive.
   */
  public boolean upperCaseValuesBeforeConsumption() {
    return true;
  }

  /**
   * Only the modifiability check has an effect. The flag itself is dropped.
   */
  public void setCaseSensitive(boolean isCaseSensitive) throws PromptException {
    if (!isDefinitionModifiable()) {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }
    // Case sensitivity is not passed on to the SAS prompt definition.
  }
  
  public int getMaximumResponseLength() {
    return getTextPrompt().getMaximumLength();
  }
  
  public void setMaximumResponseLength(int responseLength) 
    throws PromptException {
    if (!isDefinitionModifiable()) {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }    
    getMutableTextPrompt().setMaximumLength(responseLength);
  }
  
  public int getMinimumResponseLength() {
    return getTextPrompt().getMinimumLength();
  }
  
  public void setMinimumResponseLength(int responseLength)
    throws PromptException {
    if (!isDefinitionModifiable()) {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }    
    getMutableTextPrompt().setMinimumLength(responseLength);
  }

  /**
   * For the text prompt, the response and the value are the same thing!
   * 
   * @param response String 
   * @return Object  
   * @throws PromptException
   */
  protected Object convertResponseIntoValue(String response)
    throws PromptException {
    // Unlike the other prompts, blank input is not mapped to null.
    return response;
  }

  public void validateResponse(String response)
    throws PromptException {
      
    // A null response counts as length 0, so it fails any minimum length above 0.
    int responseLength = response != null ? response.length() : 0;
    
    int minLength = getMinimumResponseLength();
    int maxLength = getMaximumResponseLength();
  
    // A length limit of -1 means no limit.
    boolean minReqMet = minLength == -1 || responseLength >= minLength;
    if (!minReqMet) {
      throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
    }    
    
    // Both failures share code 2, so callers cannot tell too short from too long.
    boolean maxReqMet = maxLength == -1 || responseLength <= maxLength;
    if (!maxReqMet) {
      throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
    }        
        
    // Perform standard response validation here
    super.validateResponse(response);
  }

  public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
    if (! (candidatePrompt instanceof TextPromptInterface) ) { return false; }  
    if (! super.isDefinitionEqual(candidatePrompt)         ) { return false; }
    
    final TextPromptInterface numberCandidate = (TextPromptInterface) candidatePrompt;  
    
    if (getMaximumResponseLength() != numberCandidate.getMaximumResponseLength()) { return false; }
    if (getMinimumResponseLength() != numberCandidate.getMinimumResponseLength()) { return false; }
    
    return true;
  }
  
}
