package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.promptoverride.ColorPromptInterface;
import com.ralnoro.report.models.promptoverride.CommonUtils;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;

import java.awt.Color;

/**
 * <p> This class is the Entity implementation of the
 * {@linkplain ColorPromptInterface}. It represents a prompt definition related to an
 * {@linkplain java.awt.Color} value.</p>
 */
class EntityBasedColorPrompt extends EntityBasedPromptImpl implements ColorPromptInterface
{
  /**
   * Constructor which accepts an {@linkplain AttributeDescriptorInterface} standing in for a
   * prompt definition, the {@linkplain EntityInterface} on which this prompt object is acting on
   * and the current {@linkplain SessionScopeManagerStub} object.
   */
  EntityBasedColorPrompt(
      AttributeDescriptorInterface prompt,
      EntityInterface parentEntity,
      SessionScopeManagerStub smgr)
  {
    super(prompt, parentEntity, smgr);
  }
  
  @Override
  protected Class getNativeValueType()
  {
    return Color.class;
  }

  @Override
  protected Object convertResponseIntoValue(
      String response) throws PromptException
  {
    // Blank responses mean no color and yield null instead of a decode failure.
    if (CommonUtils.isEmptyOrWhiteSpace(response))
    {
      return null;
    }
    return _colorToEntityValue(_decodeResponse(response));
  }

  @Override
  public void validateResponse(
      String response) throws PromptException
  {
    // Validation only checks that Color.decode accepts the text; it does not treat blank as valid,
    // unlike convertResponseIntoValue.
    _decodeResponse(response);
  }

  private Color _decodeResponse(
      String response) throws PromptException
  {
    try
    {
      return Color.decode(response);
    }
    catch (NumberFormatException nfExc)
    {
      // Color.decode reports bad text as NumberFormatException; it is rewrapped as PromptException
      // code 4.
      throw new PromptException(PromptException.RESPONSE_INVALID, nfExc);
    }
  }
  
  // No Locale usage for colors
  @Override
  protected String convertValueIntoUserResponse(
      Object value) throws PromptException
  {
    // Color exposed in hex form
    try
    {
      // Any failure, including a null or non-Color value, surfaces as PromptException code 9.
      // Example: opaque red gives "0xFF0000".
      return new StringBuffer("0x").append(_colorToHex((Color) value)).toString();
    }
    catch (Exception exc)
    {
      throw new PromptException(PromptException.VALUE_CONVERSION, exc);
    }
  }


  private static String _colorToHex(
      Color color)
  {
    String hex = Integer.toHexString(color.getRGB());
    int initHexLen = hex.length();
    // getRGB includes alpha, so an opaque color yields eight digits, e.g. "ffff0000" becomes
    // "ff0000"; shorter strings are left as they are.
    if (initHexLen > 6)
    {
      // Drop the alpha bits and keep only the RRGGBB digits.
      hex = hex.substring(initHexLen - 6);
    }
    return hex.toUpperCase();
  }
  
  private static Object _colorToEntityValue(
      Color color)
  {
    // The Color itself serves as the entity value
    return color;
  }
}
