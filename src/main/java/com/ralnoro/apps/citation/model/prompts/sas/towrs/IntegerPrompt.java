package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.IntegerDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableIntegerDefinitionInterface;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Integer prompt whose bounds are always inclusive. It parses with an integer-only format.
 */
class IntegerPrompt extends AbstractNumberPrompt
  implements IntegerPromptInterface {

  
  /**
   * Constructor
   * @param sasPrompt Prompt Interface reference
   * @param valueStore The store where prompt values are emitted.
   * @param smgr Session scope manager instance where this prompt is getting
   *             its user information from 
   */
  IntegerPrompt(
    IntegerDefinitionInterface sasPrompt,
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(sasPrompt, valueStore, smgr);
  }
  
  

  /**
   * Accessor for the {@link IntegerDefinitionInterface} for this object.
   * 
   * @return IntegerPrompt object 
   */
  protected IntegerDefinitionInterface getIntegerPrompt() {
    return (IntegerDefinitionInterface) getSasPrompt();
  } 
  
  protected MutableIntegerDefinitionInterface getMutableIntegerPrompt() {
    return (MutableIntegerDefinitionInterface) getSasPrompt();
  } 
  
   
  
  /**
   * Convert a String user response into an <code>Integer</code> object.  If the
   * response is either <code>null</code> or white space only, a 
   * <code>null</code> will be returned indicating that no valid response was 
   * given.
   * 
   * @param response String
   * @return Object  
   * @throws PromptException
   */
  protected Object convertResponseIntoValue(String response)
    throws PromptException {
    Object retval;

    if (CommonUtils.isEmptyOrWhiteSpace(response)) {
      retval = null;
    }
    else {    
      SessionScopeManager smgr = getSessionScopeManager();
      try {
        NumberFormat nf = getConversionFormat(smgr.getLocale());
        Number num = nf.parse(response);               
        // intValue truncates values out of int range without error. The range check in
        // validateResponse uses doubles and catches most of these.
        retval = new Integer(num.intValue());                     
      } 
      catch (ParseException exc) {
        throw new PromptException(PromptException.RESPONSE_INVALID,
                                  "The response is not in a valid format.");
      }             
    }
    
    return retval;
  }

  protected NumberFormat getConversionFormat(Locale locale) {
    // The integer instance rounds fractional input (half-even) and parses integers only, so "3.7"
    // parses as 4 under validateResponse.
    return NumberFormat.getIntegerInstance(locale);
  }
  
  public void setMaximumResponseValue(Number value) throws PromptException {
    // The definition must be modifiable, and the downcast assumes the SAS definition is mutable.
    if (!isDefinitionModifiable()) {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }    
    final MutableIntegerDefinitionInterface sasPrompt = getMutableIntegerPrompt();
    // A null value throws NullPointerException. Fractional values are truncated.
    sasPrompt.setMaximum(value.intValue());    
  }
  
  /**
   * Calls are ignored and no exception is thrown, which keeps isMaximumInclusive consistent.
   */
  public void setMaximumInclusive(boolean maxInclusive) 
    throws PromptException {
    // Not supported; the maximum is always inclusive.
  }

  public void setMinimumResponseValue(Number value) throws PromptException {
    if (!isDefinitionModifiable()) {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }    
    final MutableIntegerDefinitionInterface sasPrompt = getMutableIntegerPrompt();
    sasPrompt.setMinimum(value.intValue());
  }
  
  public void setMinimumInclusive(boolean minInclusive) 
    throws PromptException {
    // Not supported; the minimum is always inclusive.
  }
  
  public Number getMaximumResponseValue() {
    int max = getIntegerPrompt().getMaximum();
    return new Integer(max);
  }
  
  public boolean isMaximumInclusive() {
    // This is always inclusive.
    return true;
  }
  
  public Number getMinimumResponseValue() {
    int min = getIntegerPrompt().getMinimum();
    return new Integer(min);
  }

  public boolean isMinimumInclusive() {
    // This is always inclusive.
    return true;
  }
}
