/*
 * Adapts a numeric prompt definition to the number prompt interface by parsing, range-checking and
 * formatting responses with a locale-specific NumberFormat. Each conversion gets its format from
 * getConversionFormat(Locale), which defaults to NumberFormat.getInstance and which subclasses
 * such as IntegerPrompt override to change how text is parsed and printed.
 * convertResponseIntoValue turns text into a boxed number whose class follows the prompt's SQL
 * type. validateResponse checks the parsed value against the minimum and maximum bounds before
 * running the base validation, and convertValueIntoUserResponse turns a Number back into text.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import com.ralnoro.apps.citation.util.Log;

abstract class AbstractNumberPrompt extends BaseSASToWRSPromptAdapter
  implements NumberPromptInterface {
 
  
  AbstractNumberPrompt(
    PromptDefinitionInterface sasPrompt, 
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(sasPrompt, valueStore, smgr);
  }

  /**
   * Convert a string-based user response into some appropriate value.  The
   * parsed number is converted to the SQL type of the prompt's data type.
   * 
   * @param response String
   * 
   * @return Object  
   * @throws PromptException
   */
  protected Object convertResponseIntoValue(String response)
    throws PromptException {
    Object retval;

    // Blank or whitespace-only text means no response, so the result is null rather than a parse
    // error; validateResponse treats the same blank text as invalid.
    if (CommonUtils.isEmptyOrWhiteSpace(response)) {
      retval = null;
    }
    else {    
      SessionScopeManager smgr = getSessionScopeManager();
      
      // The SQL type of the definition's data type picks the boxed class. Narrowing is not
      // checked: a TINYINT response of "300" parses to 300 and byteValue() wraps it to 44.
      final int sqlType = getSasPrompt().getPromptDataType().getSQLType();
             
      Number num;
      try {
        // NumberFormat.parse reads from the start of the text and ignores trailing characters, so
        // "12abc" parses as 12.
        NumberFormat nf = getConversionFormat(smgr.getLocale());
        switch (sqlType) {
          case Types.TINYINT:
            num = nf.parse(response);
            retval = new Byte(num.byteValue());
            break;
          case Types.BIGINT:
            num = nf.parse(response);
            retval = new Long(num.longValue());
            break;
          case Types.FLOAT:
            num = nf.parse(response);
            retval = new Float(num.floatValue());
            break;
          case Types.DOUBLE:
            num = nf.parse(response);
            retval = new Double(num.doubleValue());
            break;
          case Types.SMALLINT:
            num = nf.parse(response);
            retval = new Short(num.shortValue());
            break;
          // Any other SQL type keeps the parser's own Number; a DecimalFormat gives a Long when
          // the value fits and a Double otherwise.
          default:      
            // Return the parsed response.                   
            retval = nf.parse(response);               
        }  
      } 
      catch (ParseException exc) {
        // The ParseException is not attached; only this fixed message goes to the caller.
        throw new PromptException(PromptException.RESPONSE_INVALID,
                                  "The response is not in a valid format.");
      }             
    }
    
    return retval;
  }  

  /**
   * Compares the parsed value as a double against each bound. A null bound means no limit on that
   * side, and the inclusive flag chooses between >= and >. For example, with an exclusive minimum
   * of 1, the response "1" gives 1.0 > 1.0, which is false, so it is out of range.
   */
  public void validateResponse(String response)
    throws PromptException {

    // Acquire references to information that we need
    SessionScopeManager smgr = getSessionScopeManager();

    // Verify that the value falls within the given range
    try {                
      NumberFormat nf = getConversionFormat(smgr.getLocale());

      Number parsedNumber = nf.parse(response);
      final double responseAsDouble = parsedNumber.doubleValue();


      Number minNumber = getMinimumResponseValue();
      Number maxNumber = getMaximumResponseValue();

      boolean minReqMet = false;
      if (minNumber == null) {
        minReqMet = true;
      }
      else {
        minReqMet = isMinimumInclusive()
                   ? responseAsDouble >= minNumber.doubleValue()
                   : responseAsDouble > minNumber.doubleValue();
      }
      if (!minReqMet) {
        throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
      }           

      boolean maxReqMet = false;
      if (maxNumber == null) {
        maxReqMet = true;
      }
      else {
        maxReqMet = isMaximumInclusive()
                   ? responseAsDouble <= maxNumber.doubleValue()
                   : responseAsDouble < maxNumber.doubleValue();
      }
      if (!maxReqMet) {
        throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
      }
    } 
    catch (PromptException promptExc) {
      throw promptExc;
    }
    catch (Exception exc) {
      // A parse failure, including on empty text, or any other runtime error ends up here as
      // RESPONSE_INVALID.
      throw new PromptException(PromptException.RESPONSE_INVALID, exc);
    }

    // Perform standard validation logic for the prompt        
    super.validateResponse(response);     
  }  

  /**
   * Convert a value that is basically a <code>java.lang.Number</code> into 
   * an actual string-based response.  If the value is not a number, and 
   * exception will occur.
   * 
   * @param value Object
   * @return String 
   * @throws PromptException 
   */
  protected String convertValueIntoUserResponse(Object value)
    throws PromptException {
    SessionScopeManager smgr = getSessionScopeManager();
  
    // Any other value, including null, falls through to the warning and exception below.
    if (value instanceof Number) {
      // The session locale's format decides grouping and rounding; for example, an integer format
      // from getIntegerInstance rounds half-even, so 2.5 prints as "2".
      NumberFormat nf = getConversionFormat(smgr);
      return nf.format(value);         
    } 

    final String msg = L10N.getL10N(smgr)
                           .getString("wrs.view.beans.report.prompts.warnNumberConvert.txt");
    final PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);                
    
    // The warning records the class name of the rejected value, or "null", before the same
    // exception is thrown.
    getLog().log(Log.WARN,
                 msg,
                 getResourceBundle()
                   .processFormat("wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                  value != null ? value.getClass().getName() : "null"),
                 pe);
    throw pe;                                                    
  }
  

  
  
  /**
   * Get the <code>java.text.NumberFormat</code> instance to use in the 
   * outputting/converting of the number that is bound to this prompt.
   *  
   * @param smgr SessionScopeManager 
   * @return NumberFormat object to use.  
   */
  protected final NumberFormat getConversionFormat(SessionScopeManager smgr) {
    return getConversionFormat(smgr.getLocale());
  }
  
    
  /**
   * Get the <code>java.text.NumberFormat</code> instance that should be 
   * used.
   * 
   * @param locale <code>java.util.Locale</code> object 
   * @return NumberFormat
   */
  protected NumberFormat getConversionFormat(Locale locale) {
    return NumberFormat.getInstance(locale);
  } 
  
  

  /**
   * Uses the prompt's own getLocale(), whereas the conversion and validation methods use the
   * session manager's locale.
   */
  public NumberFormat getNumberFormat() {
    return getConversionFormat(getLocale());
  }

  /**
   * The type check comes first so that the cast to NumberPromptInterface below cannot throw. After
   * the base comparison passes, only the response counts and both inclusivity flags are compared.
   */
  public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
    if (! (candidatePrompt instanceof NumberPromptInterface) ) { return false; }
    if (! super.isDefinitionEqual(candidatePrompt)           ) { return false; } 
  
    final NumberPromptInterface numberCandidate = (NumberPromptInterface) candidatePrompt;  
    
    if (getMaximumResponses() != numberCandidate.getMaximumResponses()) { return false; }
    if (isMaximumInclusive()  != numberCandidate.isMaximumInclusive() ) { return false; }
       
    if (getMinimumResponses() != numberCandidate.getMinimumResponses()) { return false; }
    if (isMinimumInclusive()  != numberCandidate.isMinimumInclusive() ) { return false; } 
    
    return true;
  }

}
