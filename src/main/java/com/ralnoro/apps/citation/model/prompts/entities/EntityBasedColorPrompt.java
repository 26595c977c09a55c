package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.ColorPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

import java.awt.Color;

/**
 * ============================================================================
 *  This class represents a ColorPromptInterface specialization of an
 * EntityBasedPromptImpl instance.  EntityBasedPromptImpl is the base for
 * value-typing on the EntityInterface object, this level provides the color
 * interaction with the user.
 * ============================================================================
 */
class EntityBasedColorPrompt extends EntityBasedPromptImpl implements ColorPromptInterface
{
  
  /**
   * Create a new EntityBasedColorPrompt instance.
   */
  /*package*/ EntityBasedColorPrompt( AttributeDescriptorInterface prompt,
                                      EntityInterface parentEntity,
                                      SessionScopeManager smgr)
  {
    super(prompt, parentEntity, smgr);
  }

  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#getNativeValueType()
   */
  protected Class getNativeValueType()
  {
    return Color.class;
  }
  
  /**
   * Used to make a native entity value out of a user-specified response.
   *
   * @param  response The user-specified response.
   *
   * @return Returns an native-typed prompt value for the bound
   * parameter created from the user's response.
   */
  protected Object convertResponseIntoValue(String response) throws PromptException
  {
	  // An empty response means send back null
	  if (CommonUtils.isEmptyOrWhiteSpace(response))
	  {
	    return null;
	  }
	  else
	  {
	    return _colorToEntityValue( _decodeResponse(response) );
	  }
  }

  /**
   * Used to validiate the user's response.  Throws an exception if
   * the response doesn't validate.
   *
   * @param  response  The user-specified response.
   *
   * @throws PromptException if the response cannot be used to create
   * a properly-typed parameter prompt value.
   */
  public void validateResponse(String response) throws PromptException
  {
    // Color.decode accepts decimal, octal with a leading 0, and hex with a 0x or # prefix, so "0x"
    // output from convertValueIntoUserResponse parses again.
    _decodeResponse(response);
  }
  
  /**
   * Decode the input response into a color. Throw a PromptException if the
   * response cannot be decoded.
   *
   * @param  response  The user-specified response.
   *
   * @throws PromptException if the response cannot be used to create
   * an entity value.
   */
  private Color _decodeResponse(String response) throws PromptException
  {
    try
    {
      // Datum: Decode is handy in that it is useful for taking
      // a hex rep. (e.g., '0xFFCC00') to a color object
      return Color.decode(response);
    }
    catch (NumberFormatException nfExc)
    {
      throw new PromptException( PromptException.RESPONSE_INVALID,
                                 nfExc );
    }
  }

  /**
   * Generates a user-visible response from a given entity value.
   *
   * @param  value  The entity value.
   *
   * @throws PromptException if the value cannot be turned into
   * a response.
   */
  protected String convertValueIntoUserResponse(Object value) throws PromptException
  {  
    try
    {
      // Datum: the hex digits get a leading '0x'
      return (new StringBuffer("0x").append(_colorToHex((Color)value))).toString();
    }
    catch (Exception exc)
    {
      throw new PromptException(
        PromptException.VALUE_CONVERSION, exc);
    }
  }

  private static String _colorToHex(Color color)
  {
    StringBuffer sb = new StringBuffer(7);
    // getRGB includes alpha, so an opaque color gives eight digits, such as ffffcc00 for 0xFFCC00.
    // Dropping the first two leaves FFCC00.
    String hex = Integer.toHexString(color.getRGB());
    final int initHexLen = hex.length();
    // Drop the alpha component, keep the last six digits
    if (initHexLen > 6)
    {
      hex = hex.substring(initHexLen - 6);
    }
    sb.append(hex);
    String upperHex = sb.toString().toUpperCase();
    return upperHex;
  }
  
  // Currently it's a direct translation
  private static Object _colorToEntityValue(Color color)
  {
    return color;
  }

  /**
   * Check if another ColorPromptInterface instance is the same
   * as the current prompt.
   *
   * @param  candidatePrompt  The candidate prompt to compare with.
   *
   * @return  Returns <code>true</code> if <code>candidatePrompt</code> is the
   *          same as the current prompt. Otherwise it returns
   *          <code>false</code>.
   */
  public boolean isDefinitionEqual(PromptInterface candidatePrompt)
  {
    if (!(candidatePrompt instanceof ColorPromptInterface))
    {
      return false;
    }
    else
    {
      return super.isDefinitionEqual(candidatePrompt);
    }

  }
}
