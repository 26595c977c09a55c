package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.promptoverride.BooleanPromptInterface;
import com.ralnoro.report.models.promptoverride.CommonUtils;
import com.ralnoro.report.models.promptoverride.Log;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.RB;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;

import java.util.Locale;
import org.apache.log4j.Level;

/**
 * @exclude <p> This class is the Entity implementation of the BooleanPromptInterface.
 *          It representing a Boolean prompt definition.
 */
class EntityBasedBooleanPrompt extends EntityBasedPromptImpl implements BooleanPromptInterface
{  
  /**
   * Constructor which accepts an AttributeDescriptorInterface standing in for a
   * prompt definition, the EntityInterface on which this prompt object is 
   * acting on and the current SessionScopeManagerStub object.
   */
  EntityBasedBooleanPrompt(
      AttributeDescriptorInterface prompt,
      EntityInterface parentEntity,
      SessionScopeManagerStub smgr)
  {
    super(prompt, parentEntity, smgr);
  }
  
  @Override
  protected Class getNativeValueType()
  {
    return Boolean.class;
  }

  @Override
  protected Object convertResponseIntoValue(
      String response) throws PromptException
  {
    // Any response other than a case-insensitive "TRUE" becomes false, including null, empty or
    // "yes"; no exception is raised here, so strictness depends on validateResponse being called
    // first.
    Boolean retval = new Boolean("TRUE".equalsIgnoreCase(response));
    Log logger = SessionScopeManagerStub.getLog();
    // The debug level is checked first so the message buffer is only built when that level is enabled.
    if (logger.willLog(Level.DEBUG_INT))
    {
      StringBuffer msg = new StringBuffer().append("response := ").append(response).append("; transformed response := ").append(retval);
      logger.log(Level.DEBUG_INT, msg);
    }
    
    return retval;
  }

  @Override
  public void validateResponse(
      String response) throws PromptException
  {
    // Only "TRUE" or "FALSE" in any letter case pass; null fails both checks and is rejected
    // rather than treated as empty.
    boolean isValid = "FALSE".equalsIgnoreCase(response) ||
                      "TRUE".equalsIgnoreCase(response);

    if (!isValid)
    {
      throw new PromptException(PromptException.RESPONSE_INVALID,
        RB.getStringResource("report.services.prompts.excInvalidBooleanType.txt"));
    }
  }

  @Override
  protected String convertValueIntoUserResponse(
      Object value) throws PromptException
  {
    Locale locale = getSessionScopeManager().getLocale();
    String retval = null;
    
    // If the value is already proper form, return it.
    if (value instanceof Boolean)
    {
      // Emits upper-case "TRUE"/"FALSE", which validateResponse and convertResponseIntoValue both
      // accept, so the value round-trips.
      retval = ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
      return retval;
    }
    
    // At this point, the value must be in the wrong form. We don't attempt any
    // reasonable conversion to boolean with matters like type coercion, so we bail.
    String msg = RB.getStringResource("report.services.prompts.warnBooleanConvert.txt");
    // Non-Boolean values, null included, are logged at level 30000 with their class name and then
    // rethrown to the caller.
    PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
    SessionScopeManagerStub.getLog().log(Level.WARN_INT, msg,
      CommonUtils.processFormat("report.services.prompts.warnPromptTypeListing.fmt.txt", (null != value ? value.getClass().getName() : "null"), locale),
      pe);
    throw pe;
  }
}
