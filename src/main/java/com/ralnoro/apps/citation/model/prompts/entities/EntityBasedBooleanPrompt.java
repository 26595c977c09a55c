package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

/**
 * ============================================================================
 *  This class represents a BooleanPromptInterface specialization of an
 * EntityBasedPromptImpl instance.  EntityBasedPromptImpl is the base for
 * value-typing on the EntityInterface object, this level provides the true/false
 * interaction with the user.
 * ============================================================================
 */
class EntityBasedBooleanPrompt extends EntityBasedPromptImpl implements BooleanPromptInterface
{
  
  /**
   * Create a new EntityBasedBooleanPrompt instance.
   */
  /*package*/ EntityBasedBooleanPrompt( AttributeDescriptorInterface prompt,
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
    return Boolean.class;
  }
  
  /**
   * Used to make a native entity value out of a user-specified response.
   *
   * @param  response The user-specified response.
   *
   * @return Returns an object of type acceptable to the backing
   * entity, represented by the passed-in string.
   */
  protected Object convertResponseIntoValue(String response) throws PromptException
  {
    // Anything except a case-insensitive "true" becomes FALSE, including null and typos;
    // validateResponse is what rejects those.
    Boolean retval = Boolean.valueOf( "TRUE".equalsIgnoreCase(response) );    

    Log logger = getLog();
    if (logger.willLog(Log.DEBUG))
    {
      StringBuffer msg = new StringBuffer()
                             .append("response := ").append(response)
                             .append("; transformed response := ")
                             .append(retval);
      logger.log(Log.DEBUG, msg);
    }

    return retval;
  }

  /**
   * Used to validiate the user's response.  Throws an exception if
   * the response doesn't validate.
   *
   * @param  response  The user-specified response.
   *
   * @throws PromptException if the response cannot be used to create
   * an entity value.
   */
  public void validateResponse(String response) throws PromptException
  {
    // Accepts only "true" or "false" in any case; null fails both tests.
    boolean isValid = "FALSE".equalsIgnoreCase(response) || "TRUE".equalsIgnoreCase(response) ;

    // If not valid then fret to the masses about this
    if (!isValid)
    {
      throw new PromptException( PromptException.RESPONSE_INVALID,
    	 L10N.getL10N(this.getSessionScopeManager()).getString(
                 "wrs.view.beans.report.prompts.excInvalidBooleanType.txt"));      
    }
  }

  /**
   * Generates a user-visible response from a given entity value.
   *
   * @param  value  The entity value.
   *
   * @throws PromptException if the value is not a Boolean.
   */
  protected String convertValueIntoUserResponse(Object value) throws PromptException
  {  
    String retval = null;
  
    if( value instanceof Boolean)
    {
    	// Output is upper case, so it round-trips through convertResponseIntoValue and
    	// validateResponse.
    	retval = ((Boolean)value).booleanValue() ? "TRUE" : "FALSE";
    }
    else
    {
      String msg = L10N.getL10N(this.getSessionScopeManager())
                       .getString("wrs.view.beans.report.prompts.warnBooleanConvert.txt");
      PromptException pe = new PromptException(
                                  PromptException.VALUE_CONVERSION,
                                  msg);
      getLog().log(
                 Log.WARN,
                 msg,
                 L10N.getL10N(this.getSessionScopeManager())
                     .processFormat( "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                     (value!=null ? value.getClass().getName() : "null") ),
                 pe );  
    	throw pe;      
    }
    
    return retval;
  }

  /**
   * Check if another BooleanPromptInterface instance is the same as the current
   * prompt.
   *
   * @param  candidatePrompt  The candidate prompt to compare with.
   *
   * @return  Returns <code>true</code> if <code>candidatePrompt</code> is the
   *          same as the current prompt. Otherwise it returns
   *          <code>false</code>.
   */
  public boolean isDefinitionEqual(PromptInterface candidatePrompt)
  {
    if (!(candidatePrompt instanceof BooleanPromptInterface))
    {
      return false;
    }
    else
    {
      return super.isDefinitionEqual(candidatePrompt);
    }
  }
}
