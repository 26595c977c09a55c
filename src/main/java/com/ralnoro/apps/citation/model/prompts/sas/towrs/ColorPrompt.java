package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.ColorPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.ColorDefinitionInterface;

import java.awt.Color;

/**
 * Colors travel as text in the forms Color.decode accepts, such as "0xFF8000", "#FF8000" or a
 * decimal string.
 */
class ColorPrompt extends BaseSASToWRSPromptAdapter
  implements ColorPromptInterface {

  /**
   * Constructor
   * @param sasPrompt Prompt Interface reference
   * @param valueStore The store where prompt values are emitted.
   * @param smgr Session Scope Manager
   */
  ColorPrompt(
    ColorDefinitionInterface sasPrompt,
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(sasPrompt, valueStore, smgr);
  }
  
  

  
  
  /**
   * Convert a string-based user response into a <code>java.awt.Color</code>.
   * An empty or white space only response yields <code>null</code>.
   * 
   * @param response String
   * @return Object 
   * @throws PromptException 
   */
  protected Object convertResponseIntoValue(String response)
    throws PromptException {
    final Object retval;

    if (CommonUtils.isEmptyOrWhiteSpace(response)) {
      retval = null;
    }
    else {      
      retval = _decodeResponse(response);                            
    }
    
    return retval;                  
  }
  

  public void validateResponse(String response) throws PromptException {
    // Unlike convertResponseIntoValue, a blank response is not allowed here. Color.decode fails on
    // empty input or throws on null.
    _decodeResponse(response);      
  }
  
  
  
  private Color _decodeResponse(String response) 
    throws PromptException {
     
    try {
      return Color.decode(response);
    } catch (NumberFormatException nfExc) {
      throw new PromptException(PromptException.RESPONSE_INVALID, nfExc);        
    }    
  }
  
  
  protected String convertValueIntoUserResponse(Object value)
    throws PromptException {

    try {      
      // A null or non-Color value raises an exception that is wrapped as PromptException(9).
      return (new StringBuffer("0x")).append(_colorToHex((Color) value))
                                     .toString();                         
    } 
    catch (Exception exc) {
      throw new PromptException(PromptException.VALUE_CONVERSION, exc);
    }
  }
  
  private static String _colorToHex(Color color) {
    // getRGB includes alpha, so an opaque orange gives "ff ff8000" without the space. Only the
    // last six digits are kept, giving "FF8000". Fewer than six digits occur only when the alpha
    // is zero and are left unpadded.
    String hex = Integer.toHexString(color.getRGB());
    final int initHexLen = hex.length(); 
    // Drop the alpha component, keeping only the RGB digits.
    if (initHexLen > 6) {
      hex = hex.substring(initHexLen - 6);
    }
    return hex.toUpperCase();
  }


  public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
    if (! (candidatePrompt instanceof ColorPromptInterface) ) { return false; }  
    return super.isDefinitionEqual(candidatePrompt); 
  }
  
}
