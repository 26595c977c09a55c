package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;
import com.ralnoro.report.models.promptoverride.CommonUtils;
import com.ralnoro.report.models.promptoverride.NumberPromptInterface;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.RB;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.constraints.NumberRange;

import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.apache.log4j.Level;

/**
 * This class is the Entity implementation of the NumberPromptInterface. It representing a Number
 * prompt definition.
 */
class EntityBasedNumberPrompt extends EntityBasedPromptImpl implements NumberPromptInterface
{
  private NumberRange _responseRange = null;

  /**
   * Constructor which accepts an AttributeDescriptorInterface standing in for a prompt definition,
   * the EntityInterface on which this prompt object is acting on and the current
   * SessionScopeManagerStub object.
   */
  EntityBasedNumberPrompt(
      AttributeDescriptorInterface prompt,
      EntityInterface parentEntity,
      SessionScopeManagerStub smgr)
  {
    super(prompt, parentEntity, smgr);
  }

  protected boolean isIntegerPrompt()
  {
    // Only Types.INTEGER counts as an integer prompt; BIGINT, SMALLINT and TINYINT use the general
    // Number path.
    return getPromptDescriptor().getType().getSQLType() == Types.INTEGER;
  }

  protected Class getNativeValueType()
  {
    return isIntegerPrompt() ? Integer.class : Number.class;
  }

  protected Object convertResponseIntoValue(
      String response) throws PromptException
  {
    if (CommonUtils.isEmptyOrWhiteSpace(response))
    {
      return null;
    }

    Object retval;
    SessionScopeManagerStub smgr = getSessionScopeManager();
    NumberFormat nf;
    int sqlType = getPromptDescriptor().getType().getSQLType();
    try
    {
      Number num;
      switch (sqlType)
      {
      case Types.INTEGER:
        // The integer format parses only the integer part: "12.7" yields 12, not an error.
        nf = NumberFormat.getIntegerInstance(smgr.getLocale());
        num = nf.parse(response);
        // intValue truncates silently when out of range, e.g. 3000000000 becomes a negative int.
        retval = new Integer(num.intValue());
        break;
      case Types.DOUBLE:
        nf = NumberFormat.getInstance(smgr.getLocale());
        num = nf.parse(response);
        retval = new Double(num.doubleValue());
        break;

      case Types.FLOAT:
        nf = NumberFormat.getInstance(smgr.getLocale());
        num = nf.parse(response);
        retval = new Float(num.floatValue());
        break;

      case Types.BIGINT:
        nf = NumberFormat.getInstance(smgr.getLocale());
        num = nf.parse(response);
        retval = new Long(num.longValue());
        break;
      case Types.TINYINT:
        nf = NumberFormat.getInstance(smgr.getLocale());
        num = nf.parse(response);
        // byteValue and shortValue wrap on overflow, e.g. 300 as TINYINT becomes 44.
        retval = new Byte(num.byteValue());
        break;
      case Types.SMALLINT:
        nf = NumberFormat.getInstance(smgr.getLocale());
        num = nf.parse(response);
        retval = new Short(num.shortValue());
        break;
      default:
        nf = NumberFormat.getInstance(smgr.getLocale());
        // Other SQL types keep the parser's own result, which may be Long or Double.
        retval = nf.parse(response);
      }
    }
    catch (ParseException exc)
    {
      // NumberFormat.parse accepts a leading number and ignores trailing text, so "12abc" is
      // converted, not rejected.
      throw new PromptException(PromptException.RESPONSE_INVALID,
          "The response is not in a valid format.");
    }

    return retval;
  }

  public void validateResponse(
      String response) throws PromptException
  {
    SessionScopeManagerStub smgr = getSessionScopeManager();
    NumberFormat nf;
    Number parsedNumber;

    try
    {
      int sqlType = getPromptDescriptor().getType().getSQLType();
      switch (sqlType)
      {
      case Types.INTEGER:
        nf = NumberFormat.getIntegerInstance(smgr.getLocale());
        parsedNumber = nf.parse(response);
        break;

      default:
        nf = NumberFormat.getInstance(smgr.getLocale());
        parsedNumber = nf.parse(response);
        break;
      }

      // Bounds are compared as doubles, so very large longs can lose precision near a limit.
      double responseAsDouble = parsedNumber.doubleValue();

      Number minNumber = getMinimumResponseValue();
      Number maxNumber = getMaximumResponseValue();

      boolean minReqMet = false;
      // A null bound means that side is open.
      if (null == minNumber)
      {
        minReqMet = true;
      }
      else
      {
        minReqMet = isMinimumInclusive() ?
            responseAsDouble >= minNumber.doubleValue() :
            responseAsDouble > minNumber.doubleValue();
      }

      if (!minReqMet)
      {
        throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
      }

      boolean maxReqMet = false;
      if (null == maxNumber)
      {
        maxReqMet = true;
      }
      else
      {
        maxReqMet = isMaximumInclusive() ?
            responseAsDouble <= maxNumber.doubleValue() :
            responseAsDouble < maxNumber.doubleValue();
      }

      if (!maxReqMet)
      {
        throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
      }
    }
    catch (PromptException promptExc)
    {
      // Range failures (code 3) are rethrown untouched so the generic handler below does not
      // rewrap them as format errors (code 4).
      throw promptExc;
    }
    catch (Exception exc)
    {
      // Null or unparsable input raises a ParseException or NullPointerException, both reported as
      // code 4.
      throw new PromptException(PromptException.RESPONSE_INVALID, exc);
    }
  }

  protected String convertValueIntoUserResponse(
      Object value) throws PromptException
  {
    String retval;
    SessionScopeManagerStub smgr = getSessionScopeManager();
    if (value instanceof Number)
    {
      NumberFormat nf = _getConversionFormat(smgr);
      retval = nf.format(value);
    }
    else
    {
      // If not Number, try to convert the string parsed as Number into appropriate response.
      // Bail if the value can't be interpreted.
      if (value instanceof String)
      {
        Number numToFmt = null;
        String numStr = (String) value;

        // Form parser is based on best-fit locale
        NumberFormat nf_parser = _getConversionFormat(getBestFitLocale());

        try
        {
          numToFmt = nf_parser.parse(numStr);
          NumberFormat nf_fmt = _getConversionFormat(getSessionScopeManager());
          retval = nf_fmt.format(numToFmt);
        }
        catch (Exception parseExc)
        {
          Locale locale = (null == smgr ? Locale.getDefault() : smgr.getLocale());

          String msg = RB
              .getStringResource("report.services.prompts.warnNumberConvertFromString.txt", locale);
          PromptException pe = new PromptException(PromptException.VALUE_CONVERSION,
              parseExc,
              msg);
          SessionScopeManagerStub.getLog().log(Level.WARN_INT, msg,
              CommonUtils.processFormat("report.services.prompts.warnPromptTypeListing.fmt.txt", value.getClass().getName(),
                  locale),
              pe);
          throw pe;
        }
      }
      else
      {
        Locale locale = (null == smgr ? Locale.getDefault() : smgr.getLocale());
        String msg = RB.getStringResource("report.services.prompts.warnNumberConvert.txt", locale);
        PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
        SessionScopeManagerStub.getLog().log(Level.WARN_INT, msg,
            CommonUtils.processFormat("report.services.prompts.warnPromptTypeListing.fmt.txt",
                (null != value ? value.getClass().getName() : "null"), locale),
            pe);
        throw pe;
      }
    }

    return retval;
  }

  private NumberFormat _getConversionFormat(
      SessionScopeManagerStub smgr)
  {
    return _getConversionFormat(smgr.getLocale());
  }

  private NumberFormat _getConversionFormat(
      Locale locale)
  {
    NumberFormat nf;
    int sqlType = getPromptDescriptor().getType().getSQLType();
    switch (sqlType)
    {
    case Types.INTEGER:
      nf = NumberFormat.getIntegerInstance(locale);
      break;
    default:
      nf = NumberFormat.getInstance(locale);
    }

    return nf;
  }

  private void _ensureResponseRangeCacheExists()
  {
    // The range is read from configuration once and then cached; later configuration changes are
    // not seen.
    if (null != _responseRange)
      return;

    _responseRange = isIntegerPrompt() ? _readNewIntegerResponseRange() : _readNewNonIntegerResponseRange();
  }

  private NumberRange _readNewIntegerResponseRange()
  {
    NumberRange outRange = null;
    ParsedConfigurationXMLObject configObj = getAttributeConfiguration();

    if (null != configObj)
    {
      Map rangeMap = configObj.getIntegerRange();
      if (null != rangeMap)
      {
        Object minCandidate = rangeMap.get("min");
        Object maxCandidate = rangeMap.get("max");

        // Non-Number entries under "min" or "max" are treated as absent.
        Number min = (minCandidate instanceof Number) ? (Number) minCandidate : null;
        Number max = (maxCandidate instanceof Number) ? (Number) maxCandidate : null;

        // The two-argument form leaves inclusiveness to NumberRange's own defaults.
        outRange = new NumberRange(min, max);
      }

    }

    // If no configured range to start, open range by default.
    if (null == outRange)
    {
      outRange = new NumberRange(null, null);
    }

    return outRange;
  }

  private NumberRange _readNewNonIntegerResponseRange()
  {
    NumberRange outRange = null;
    ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
    if (null != configObj)
    {
      // Minimum value
      boolean minSet = configObj.isNumericRangeMinimumSet();
      Number min = minSet ? configObj.getNumericRangeMinimum() : null;

      // An unset bound counts as inclusive; exclusiveness only applies when the bound is set.
      boolean minInclusive = !minSet || !configObj.isNumericRangeMinimumExclusive();

      // Maximum value
      boolean maxSet = configObj.isNumericRangeMaximumSet();
      Number max = maxSet ? configObj.getNumericRangeMaximum() : null;

      boolean maxInclusive = !maxSet || !configObj.isNumericRangeMaximumExclusive();

      // Pack into holder
      outRange = new NumberRange(min, minInclusive, max, maxInclusive);

    }
    else
    {
      // If no configured range to start, open range by default.
      outRange = new NumberRange(null, true, null, true);
    }

    return outRange;
  }

  /**
   * Returns the maximum value for which this prompt can receive a response. If the prompt has no
   * maximum value, this value will be "null".
   */
  public Number getMaximumResponseValue()
  {
    _ensureResponseRangeCacheExists();

    return _responseRange.getMaxNumber();
  }

  /**
   * Sets the maximum value for which this prompt can receive a response. If the prompt has no
   * maximum value, this value should be "null".
   * 
   * @param value the maximum value for which this prompt can receive a response
   */
  public void setMaximumResponseValue(
      Number value) throws PromptException
  {
    // Code 7 indicates the prompt definition cannot be modified.
    if (!isDefinitionModifiable())
    {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }

    // Update prompt definition
    _ensureResponseRangeCacheExists();
    _responseRange.setMaxNumber(value);

    ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
    Map rangeMap = isIntegerPrompt() ? configObj.getIntegerRange() : configObj.getNumericRange();
    if (null == rangeMap)
    {
      // The map is created on first use so the "min" and "max" keys have somewhere to go.
      rangeMap = new HashMap(2);
      configObj.setNumericRange(rangeMap);
    }

    // A null maximum is stored as a null value under "max" rather than removing the key.
    rangeMap.put("max", _responseRange.getMaxNumber());
  }

  /**
   * Returns "true" if the maximum response value should be included in the range of valid values
   * this prompt accepts or "false" if the maximum response value should be excluded from the
   * valid range.
   */
  public boolean isMaximumInclusive()
  {
    _ensureResponseRangeCacheExists();
    return _responseRange.isMaxInclusive();
  }

  /**
   * Set whether or not the maximum response value should be included in the range of valid values
   * this prompt accepts. If set to "true", the maximum response value is included; if set to
   * "false", the maximum response value is excluded from the valid range.
   * 
   * @param maxInclusive "true" if the maximum response value should be included in the valid range
   * and "false" if the maximum response value should be excluded from the valid range
    */
  public void setMaximumInclusive(
      boolean maxInclusive) throws PromptException
  {
    if (!isDefinitionModifiable())
    {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }

    _ensureResponseRangeCacheExists();
    // Only the cached range changes, so this flag is lost when the prompt is rebuilt from
    // configuration.
    _responseRange.setMaxInclusive(maxInclusive);
    // The prompt definition is not updated here.
  }

  /**
   * Returns the minimum value for which this prompt can receive a response. If the prompt has no
   * minimum value this number should be "null".
   */
  public Number getMinimumResponseValue()
  {
    _ensureResponseRangeCacheExists();
    return _responseRange.getMinNumber();
  }

  /**
   * Sets the minimum value for which this prompt can receive a response. If the prompt has no
   * minimum value this number should be "null".
   * 
   * @param value the minimum value for which this prompt can receive a response
   */
  public void setMinimumResponseValue(
      Number value) throws PromptException
  {
    if (!isDefinitionModifiable())
    {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }

    _ensureResponseRangeCacheExists();
    _responseRange.setMinNumber(value);

    ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
    // getAttributeConfiguration may return null, which is handled when reading but would fail
    // here.
    Map rangeMap = isIntegerPrompt() ? configObj.getIntegerRange() : configObj.getNumericRange();
    if (null == rangeMap)
    {
      rangeMap = new HashMap(2);
      configObj.setNumericRange(rangeMap);
    }

    rangeMap.put("min", _responseRange.getMinNumber());
  }

  /**
   * Returns "true" if the minimum response value should be included in the range of valid values
   * this prompt accepts or "false" if the minimum value should be excluded from the valid range.
   */
  public boolean isMinimumInclusive()
  {
    _ensureResponseRangeCacheExists();
    return _responseRange.isMinInclusive();
  }

  /**
   * Set whether or not the minimum response value should be included in the range of valid values
   * this prompt accepts. If set to "true", the minimum response value is included; if set to
   * "false", the minimum response value is excluded from the valid range.
   * 
   * @param minInclusive "true" if the minimum response value should be included in the valid range
   * and "false" if the minimum response value should be excluded from the valid range
   */
  public void setMinimumInclusive(
      boolean minInclusive) throws PromptException
  {
    if (!isDefinitionModifiable())
    {
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }

    _ensureResponseRangeCacheExists();
    // Like setMaximumInclusive, this changes only the in-memory cache.
    _responseRange.setMinInclusive(minInclusive);
    // The prompt definition is not updated here.
  }
}
