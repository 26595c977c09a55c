/*
 * A text prompt that keeps a minimum and maximum response length in the attribute configuration's
 * string-length map, and a case-sensitivity flag in a supplemental descriptor property. The length
 * range is read once, on first use, into a cached NumberRange. After that, getters read from the
 * cache, and setters update both the cache and the map under "min" and "max". Getters report -1
 * when there is no limit, and validateResponse and isDefinitionEqual rely on that convention.
 * Because the cache is never reloaded, edits made to the map by other code after first use are not
 * seen. Setting a hint is always refused.
 */
package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;

import java.util.HashMap;
import java.util.Map;

class EntityBasedTextPrompt extends EntityBasedPromptImpl implements TextPromptInterface {

   /**
    * This stays null until first use and then holds the min and max as Numbers, where null means
    * unbounded.
    */
   private NumberRange _responseLengthRange = null;
   
   /***
    * Initialize me with a prompt object.
    */
   EntityBasedTextPrompt(
      AttributeDescriptorInterface prompt, 
      EntityInterface parentEntity, 
      SessionScopeManager smgr
   ) {
      
      super(prompt, parentEntity, smgr);
      
   }
   
   /***
    * Overridden to throw exception since option is not supported.
    * @param hint new hint to associate with prompt.
    */
   public void setHint(String hint) throws PromptException {
      
      throw new PromptException(PromptException.EDIT_FAILURE);
      
   }
   
   /***
    * @return String.class
    */
   protected Class getNativeValueType() {
      
      return String.class;
      
   }
   
   /***
    * Retrieves a flag that indicates if the text is case sensitive.
    */
   public boolean isCaseSensitive() {
      
      boolean retval = true;
      AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();
      try {
         
         // The stored flag is inverted: TRUE means responses are upper-cased, which makes the
         // prompt not case sensitive. A missing or non-Boolean value leaves the default of case
         // sensitive. The catch below treats an IllegalArgumentException from the descriptor the
         // same way.
         Object caseSensitiveProp = promptDescriptor.getSupplementalProperty("promptValueUpperCased");
         if (caseSensitiveProp instanceof Boolean) {
            
            retval = (! ((Boolean)caseSensitiveProp).booleanValue());
            
         }
         
      }
      catch (IllegalArgumentException exc) {
         // not supported.
      }
      return retval;
      
   }
   
   /***
    * Sets the case sensitivity flag.
    */
   public void setCaseSensitive(boolean isCaseSensitive) throws PromptException {
      
      // All three setters refuse to act when the definition is not modifiable, and nothing is
      // changed before they throw.
      if (! isDefinitionModifiable()) {
         throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
      }
      AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();
      promptDescriptor.setSupplementalProperty(
         "promptValueUpperCased", (isCaseSensitive ? Boolean.FALSE : Boolean.TRUE)
      );
      
   }
   
   /***
    * @return int The maximum length of text this prompt object can accept.
    */
   public int getMaximumResponseLength() {
      
      _ensureResponseLengthCacheExists();
      // A null or negative max comes back as -1, meaning no limit.
      return _filterResponseLength(_responseLengthRange.getMaxNumber());
      
   }
   
   /***
    * Sets the maximum response length for the prompt.
    */
   public void setMaximumResponseLength(int responseLength) throws PromptException {
      
      if (! isDefinitionModifiable()) {
         throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
      }
      _ensureResponseLengthCacheExists();
      // A negative argument clears the limit. For example, setMaximumResponseLength(-5) stores
      // null, and getMaximumResponseLength then returns -1.
      Number maxObj = (responseLength < 0 ? null : new Integer(responseLength));
      _responseLengthRange.setMaxNumber(maxObj);
   
      // Unlike the cache loader, this code does not check the configuration for null, so setters
      // need an attribute configuration to exist.
      ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
      Map rangeMap = configObj.getStringLengthRange();
      if (rangeMap == null) {
         rangeMap = new HashMap(2);
         configObj.setStringLengthRange(rangeMap);
      }
      // The value is taken back from the cache so that the map and the cache hold the same value,
      // null included.
      rangeMap.put("max", _responseLengthRange.getMaxNumber());
      
   }
   
   /***
    * @return int The minimum length of text this prompt object may accept.
    */
   public int getMinimumResponseLength() {
      
      _ensureResponseLengthCacheExists();
      return _filterResponseLength(_responseLengthRange.getMinNumber());
      
   }
   
   /***
    * Sets the minimum response length for the prompt.
    */
    public void setMinimumResponseLength(int responseLength) throws PromptException {
       
      if (! isDefinitionModifiable()) {
         throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
      }
      _ensureResponseLengthCacheExists();
      Number minObj = (responseLength < 0 ? null : new Integer(responseLength));
      _responseLengthRange.setMinNumber(minObj);         
      
      ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
      Map rangeMap = configObj.getStringLengthRange();
      if (rangeMap == null) {
         rangeMap = new HashMap(2);
         configObj.setStringLengthRange(rangeMap);
      }
      rangeMap.put("min", _responseLengthRange.getMinNumber());
      
    }
   
   /***
    * Exists to reload the cache contents.
    */
   private void _ensureResponseLengthCacheExists() {
      
      // Once built, the cache is never rebuilt for the life of this prompt.
      if (_responseLengthRange != null) {
         return;
      }
   
      ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
      if (configObj != null) {
         
         Map rangeMap = configObj.getStringLengthRange();
         if (rangeMap != null) {
         
            Object minCandidate = rangeMap.get("min");
            Object maxCandidate = rangeMap.get("max");
                
            // Non-numeric map entries are ignored and treated as no bound.
            Number min = (minCandidate instanceof Number ? (Number)minCandidate : null);
            Number max = (maxCandidate instanceof Number ? (Number)maxCandidate : null);
            
            _responseLengthRange = new NumberRange(min, max);
            
         }
         
      }
      // With no configuration or no range map, the range falls back to one with null bounds, which
      // the getters report as -1.
      if (_responseLengthRange == null) {
         _responseLengthRange = new NumberRange(null, true, null, true);
      }
      
   }
    
    /***
     * Filter response length (validates that the object has a non-negative value)
     */
    private int _filterResponseLength(Number responseLength) {
        
        // For example, 10 stays 10, -3 becomes -1, and null becomes -1.
        int retval = (responseLength != null ? responseLength.intValue() : -1);
        return (retval < 0 ? -1 : retval);
        
    }
    
    /***
     * Validates the response against the prompt's minimum/maximum length constraints.
     * @param response response value.
     * @throws PromptException thrown if validation fails.
     */
    public void validateResponse(String response) throws PromptException {
        
        // A null response counts as length 0, so with a minimum of 1 it fails. With min 2 and max
        // 5, "abc" (length 3) passes, while "abcdef" (length 6) fails the max check.
        int responseLength = (response != null ? response.length() : 0);
        
        int minLength = getMinimumResponseLength();
        int maxLength = getMaximumResponseLength();
        
        boolean minReqMet = ((minLength == -1) || (responseLength >= minLength));
        if (! minReqMet) {
            throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
        }
        
        boolean maxReqMet = ((maxLength == -1) || (responseLength <= maxLength));
        if (! maxReqMet) {
            throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
        }
        
    }
   
   /***
    * Indicates if the definitions of this prompt and the candidate are equal
    * to one another.
    */
   public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
      
      // The type test comes first so that the cast below is valid. After the base definition, only
      // the two lengths are compared, so case sensitivity does not affect equality.
      if (! (candidatePrompt instanceof TextPromptInterface)) {
         return false;
      }
      if (! super.isDefinitionEqual(candidatePrompt)) {
         return false;
      }
      TextPromptInterface numberCandidate = (TextPromptInterface)candidatePrompt;
      if (getMaximumResponseLength() != numberCandidate.getMaximumResponseLength()) {
         return false;
      }
      if (getMinimumResponseLength() != numberCandidate.getMinimumResponseLength()) {
         return false;
      }
      
      return true;
      
   }         
   
}
