package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;

import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import com.ralnoro.apps.citation.util.Log;

/**
 * Number prompt whose bounds and inclusive flags are read lazily from the descriptor configuration
 * and cached in the range field.
 */
class EntityBasedNumberPrompt extends EntityBasedPromptImpl
    implements NumberPromptInterface
{
    /**
     * Stays null until first use; every accessor fills it through the cache method, so later
     * configuration changes made elsewhere are not picked up.
     */
    private NumberRange _responseRange = null;


    /**
     * <p>Builds an <code>EntityBasedNumberPrompt</code> using the
     * supplied objects to power the prompt-specific methods.</p>
     *
     * @param  prompt         The AttributeDescriptorInterface that
     *                        defines the prompt.
     * @param  parentEntity   Entity that declared the prompt.
     * @param  smgr           SessionScopeManager used to manage
     *                        user interaction.
     */
    EntityBasedNumberPrompt(AttributeDescriptorInterface prompt, EntityInterface parentEntity,
                            SessionScopeManager smgr)
    {
        super(prompt, parentEntity, smgr);
    }


    /**
     * <p>Answers the native java.lang.Class of the value
     * returned by subsequent calls to getValue(). Note
     * that EntityBasedNumberPrompt always answers
     * java.lang.Number.</p>
     *
     * @return   Class representing the class type of the
     *           native return value.
     */
    protected Class getNativeValueType()
    {
        return java.lang.Number.class;
    }


    /**
     * <p>Converts the given String response into an object
     * (of type java.lang.Number) capable of being set as
     * the value of the prompt.</p>
     *
     * <p>Note that if 'response' is null, the returned value will also
     * be null.</p>
     *
     * @param  response   String user response to convert into an object.
     * @return            Value ready for setting on the prompt.
     * @throws PromptException    If conversion fails.
     */
    protected Object convertResponseIntoValue(String response)
        throws PromptException
    {
        if (CommonUtils.isEmptyOrWhiteSpace(response))
            return null;

        Object retval;
        SessionScopeManager smgr = getSessionScopeManager();

        // Extract the form of the underlying value so we don't
        // convert a user-supplied value like "5" into a "5.0"
        // value when the prompt is talking to an SQL BigInt.
        int sqlType = getPromptDescriptor().getType().getSQLType();

        // Parse the response according to the NumberFormat
        // for this session-scope.
        try
        {
            NumberFormat nf = getConversionFormat(smgr.getLocale());

            // Integer-like SQL types use the narrowing methods of Number, which truncate fractions
            // and wrap on overflow, for example 300 becomes 44 for TINYINT.
            switch (sqlType)
            {
                case Types.TINYINT:
                {
                    Number num = nf.parse(response);
                    retval = new Byte(num.byteValue());
                    break;
                }

                case Types.SMALLINT:
                {
                    Number num = nf.parse(response);
                    retval = new Short(num.shortValue());
                    break;
                }

                case Types.BIGINT:
                {
                    Number num = nf.parse(response);
                    retval = new Long(num.longValue());
                    break;
                }

                case Types.FLOAT:
                {
                    Number num = nf.parse(response);
                    retval = new Float(num.floatValue());
                    break;
                }

                case Types.DOUBLE:
                {
                    Number num = nf.parse(response);
                    retval = new Double(num.doubleValue());
                    break;
                }

                default:
                {
                    // For other SQL types, INTEGER included, the parser chooses the type: a Long
                    // when the text is a whole number within range, otherwise a Double.
                    retval = nf.parse(response);
                    break;
                }
            }
        }
        catch (ParseException exc)
        {
            throw new PromptException(PromptException.RESPONSE_INVALID,
                    "The response is not in a valid format.");
        }

        return retval;
    }


    /**
     * <p>Indicates if a response is OK or not.</p>
     *
     * <p>Note: If 'response' is null, a PromptException with the error
     *          code ERROR_BAD_RESPONSE_FORMAT is always thrown.</p>
     *
     * @param   response    String containing the response to validate.
     * @throws  PromptException If the response isn't valid.
     */
    public void validateResponse(String response)
        throws PromptException
    {
        SessionScopeManager smgr = getSessionScopeManager();

        try
        {
            // Parse the response according to the NumberFormat
            // for this session-scope.
            NumberFormat  nf  = getConversionFormat(smgr.getLocale());
            // There is no blank check here, so an empty string fails to parse and is reported as a
            // format error. A null response is caught by the general handler below and also ends
            // as code 4.
            Number parsedNumber = nf.parse(response);

            // All bounds are compared as doubles, so long values above 2^53 can lose precision at
            // the boundary.
            double  responseAsDouble
                        = parsedNumber.doubleValue();

            // These getters fill the range cache, so validation reads the descriptor configuration
            // the first time it runs.
            Number minNumber = getMinimumResponseValue();
            Number maxNumber = getMaximumResponseValue();

            // First verify that we have the minimum number.
            boolean minReqMet = false;
            // A null bound means no limit on that side, whatever the inclusive flag says.
            if (minNumber == null)
                minReqMet = true;
            else
                minReqMet = (isMinimumInclusive())
                             ? (responseAsDouble >= minNumber.doubleValue())
                             : (responseAsDouble > minNumber.doubleValue());

            if (!minReqMet)
                throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);

            // Next make sure the response doesn't exceed the maximum value.
            boolean maxReqMet = false;
            if (maxNumber == null)
                maxReqMet = true;
            else
                maxReqMet= (isMaximumInclusive())
                            ? (responseAsDouble <= maxNumber.doubleValue())
                            : (responseAsDouble < maxNumber.doubleValue());

            if (!maxReqMet)
                throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
        }
        catch (PromptException promptExc)
        {
            // Rethrown separately so the range errors keep code 3 and are not wrapped by the
            // general catch below.
            throw promptExc;
        }
        catch (Exception exc)
        {
            // Any other failure, parse errors included, becomes code 4.
            throw new PromptException(PromptException.RESPONSE_INVALID, exc);
        }
    }


    /**
     * <p>Generates a String response from the passed-in value. The
     * format of the returned string need not be identical to
     * responses the user would supply when filling out a rendered
     * prompt, it just needs to represent the prompt's current
     * response.</p>
     *
     * @param value    Object instance containing the value
     *                 to convert into a String.
     * @return The result of converting the parameter 'value'
     *         into a String.
     *
     * @throws PromptException    If conversion fails or 'value' is
     *                            neither a Number nor a String.
     */
    protected String convertValueIntoUserResponse(Object value)
        throws PromptException
    {
        String retval;

        SessionScopeManager smgr = getSessionScopeManager();

        if (value instanceof Number)
        {
            // Format with the session's current locale.
            NumberFormat  nf  = _getConversionFormat(smgr);
            // A numeric value is formatted in the session locale and never range-checked here.
            retval = nf.format(value);
        }
        else if (value instanceof String)
        {
            // Parse the String with the best-fit locale, then
            // reformat it for the session's locale.
            Number numToFmt = null;
            String numStr = (String) value;

            NumberFormat nf_parser;
            // A stored string may come from a different locale than the session's, so it is parsed
            // with the best-fit locale and then reformatted for display.
            nf_parser = getConversionFormat(getBestFitLocale());
            try
            {
                numToFmt = nf_parser.parse(numStr);
                NumberFormat  nf  = _getConversionFormat(getSessionScopeManager());
                retval = nf.format(numToFmt);
            }
            catch (Exception parseExc)
            {
                String msg = L10N.getL10N(smgr)
                                 .getString("wrs.view.beans.report.prompts.warnNumberConvertFromString.txt");
                PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, parseExc, msg);
                // Logged before the throw so the offending value's class name is recorded even
                // when the caller handles the exception.
                getLog().log(Log.WARN, msg,
                             L10N.getL10N(getSessionScopeManager())
                                 .processFormat("wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                                value.getClass().getName()),
                         pe);
                throw pe;
            }
        }
        else
        {
            String msg = L10N.getL10N(smgr)
                             .getString("wrs.view.beans.report.prompts.warnNumberConvert.txt");
            PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
            getLog().log(Log.WARN, msg,
                         L10N.getL10N(getSessionScopeManager())
                             .processFormat("wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                            ((value != null) ? value.getClass().getName() : "null")),
                         pe);
            throw pe;
        }
        
        return retval;
    }


    /**
     * Shortcut for formatting in the session locale.
     */
    private NumberFormat _getConversionFormat(SessionScopeManager smgr)
    {
        return getConversionFormat(smgr.getLocale());
    }

    /**
     * <p>Answers the NumberFormat to use to convert
     * the text response into a Number instance.</p>
     *
     * @param  locale    The Locale controlling the generated
     * NumberFormat.
     * @return           NumberFormat to use for the conversion
     */
    protected NumberFormat getConversionFormat(Locale locale)
    {
        // Subclasses override this to change both parsing and display, for example the integer
        // prompt uses an integer-only format.
        return NumberFormat.getInstance(locale);
    }


    /**
     * Builds the cached range on first use; nothing here clears it again.
     */
    private void _ensureResponseRangeCacheExists()
    {
        if (_responseRange != null)
            return;

        _responseRange = readResponseRangeFromDescriptorConfig();
    }


    /**
     * <p>Obtains the Map containing the lower and upper
     * bounds limiting the range of allowed responses.</p>
     *
     * @param  configObj   E-XML ConfigurationObject from which
     *                     to obtain the Map.
     * @return             Map containing the upper and lower
     *                     bounds defining the response behavior.
     */
    protected Map getUpperLowerBoundMap(ParsedConfigurationXMLObject configObj)
    {
        return configObj.getNumericRange();
    }


    /**
     * <p>Extracts the various range-limiting values for
     * the response range out of the ConfigurationObject
     * obtained from the Entity-supplied descriptor.</p>
     *
     * @return   Range of allowed responses (bounds are
     *           guaranteed to always be an instance of
     *           java.lang.Number).
     */
    protected NumberRange readResponseRangeFromDescriptorConfig()
    {
        NumberRange outRange = null;

        ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
        if (configObj != null)
        {
            boolean   minSet    = configObj.isNumericRangeMinimumSet();
            Number    min       = (minSet) ? configObj.getNumericRangeMinimum() : null;
            // An unset bound is reported as inclusive, so isMinimumInclusive returns true when
            // there is no minimum.
            boolean   minIncl   = (!minSet) || !configObj.isNumericRangeMinimumExclusive();

            boolean   maxSet    = configObj.isNumericRangeMaximumSet();
            Number    max       = (maxSet) ? configObj.getNumericRangeMaximum() : null;
            boolean   maxIncl   = (!maxSet) || !configObj.isNumericRangeMaximumExclusive();

            // Here a configured minimum or maximum is taken as-is; only the integer subclass
            // checks that the values are Numbers.
            outRange = new NumberRange(min, minIncl, max, maxIncl);
        }
        else
        {
            // No configuration means an unbounded range, so the getters return null bounds and
            // never throw.
            outRange = new NumberRange(null, true, null, true);
        }

        return outRange;
    }


    /**
     * <p>Obtains the maximum value that can be used in
     * the response.</p>
     *
     * @return The maximum value allowed in responses
     *         to this prompt. Note that if
     *         no upper bound is set, the returned
     *         value will be null.
     *
     * @see #isMaximumInclusive
     */
    public Number getMaximumResponseValue()
    {
        _ensureResponseRangeCacheExists();

        return _responseRange.getMaxNumber();
    }


    /**
     * <p>Sets the maximum value that will be accepted
     * in a response.</p>
     *
     * <p>Note that passing null causes no upper bound
     * to be used.</p>
     *
     * @param value   The maximum value allowed in responses
     *                to this prompt.
     *
     * @throws PromptException    if the underlying prompt's
     *                            definition is fixed and
     *                            cannot be changed.
     *
     * @see #isMaximumInclusive
     */
    public void setMaximumResponseValue(Number value)
        throws PromptException
    {
        if (!isDefinitionModifiable())
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);

        // The cache must exist before the update, otherwise a later cache fill would overwrite
        // this value with the configured one.
        _ensureResponseRangeCacheExists();
        _responseRange.setMaxNumber(value);

        // Sync up the Entity Descriptor with this new value.
        ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
        Map  rangeMap = getUpperLowerBoundMap(configObj);

        if (rangeMap == null)
        {
            rangeMap = new HashMap(2);
            configObj.setNumericRange(rangeMap);
        }

        // Only the bound value is written back to the map; inclusive flags set through the setters
        // change the cache alone.
        rangeMap.put("max", _responseRange.getMaxNumber());
    }


    /**
     * <p>Indicates whether if the value returned by
     * getMaximumResponseValue() is allowed as a value
     * or not.</p>
     *
     * @return Indication if items with values equal
     *         to the maximum boundary value are valid
     *         responses.
     *
     * @see #setMaximumResponseValue
     */
    public boolean isMaximumInclusive()
    {
        _ensureResponseRangeCacheExists();

        return _responseRange.isMaxInclusive();
    }


    /**
     * <p>Indicates whether if the value returned by
     * getMaximumResponseValue() is allowed as a value
     * or not.</p>
     *
     * <p>This method may only be called when
     * {@link #isDefinitionModifiable()} returns
     * <code>true</code>.</p>
     *
     * @param maxInclusive   Boolean controlling whether a value
     *                       exactly equal to the value returned
     *                       by {@link #getMaximumResponseValue()}
     *                       allowed as a value or not.
     * @throws PromptException if the underlying prompt's
     *                         definition is fixed and
     *                         cannot be changed.
     *
     * @see #getMaximumResponseValue
     */
    public void setMaximumInclusive(boolean maxInclusive)
        throws PromptException
    {
        if (!isDefinitionModifiable())
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);

        _ensureResponseRangeCacheExists();
        // Changes the cached range only; the configuration is not updated, so a new prompt built
        // from the same descriptor does not see it.
        _responseRange.setMaxInclusive(maxInclusive);
    }


    /**
     * <p>Obtains the minimum value that can be used in
     * the response.</p>
     *
     * @return The minimum value allowed in responses
     *         to this prompt. Note that if
     *         no lower bound is set, the returned
     *         value will be null.
     *
     * @see #isMinimumInclusive
     */
    public Number getMinimumResponseValue()
    {
        _ensureResponseRangeCacheExists();

        return _responseRange.getMinNumber();
    }


    /**
     * <p>Sets the minimum value that will be accepted
     * in a response.</p>
     *
     * <p>Note that passing null causes no lower bound
     * to be used.</p>
     *
     * @param value   The minimum value allowed in responses
     *                to this prompt.
     *
     * @throws PromptException if the underlying prompt's
     *                            definition is fixed and
     *                            cannot be changed.
     *
     * @see #isMinimumInclusive
     */
    public void setMinimumResponseValue(Number value)
        throws PromptException
    {
        if (!isDefinitionModifiable())
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);

        _ensureResponseRangeCacheExists();
        _responseRange.setMinNumber(value);

        // Sync up the Entity Descriptor with this new value.
        ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
        Map rangeMap = getUpperLowerBoundMap(configObj);

        if (rangeMap == null)
        {
            rangeMap = new HashMap(2);
            configObj.setNumericRange(rangeMap);
        }

        rangeMap.put("min", _responseRange.getMinNumber());
    }


    /**
     * <p>Indicates whether if the value returned by
     * getMinimumResponseValue() is allowed as a value
     * or not.</p>
     *
     * @return  Indication if items with values equal
     *          to the minimum boundary value are valid
     *          responses.
     *
     * @see #setMinimumResponseValue
     */
    public boolean isMinimumInclusive()
    {
        _ensureResponseRangeCacheExists();

        return _responseRange.isMinInclusive();
    }


    /**
     * <p>Indicates whether if the value returned by
     * getMinimumResponseValue() is allowed as a value
     * or not.</p>
     *
     * <p>This method may only be called when
     * {@link #isDefinitionModifiable()} returns
     * <code>true</code>.</p>
     *
     * @throws PromptException if the underlying prompt's
     *                            definition is fixed and
     *                            cannot be changed.
     *
     * @param minInclusive   Boolean controlling whether a value
     *                       exactly equal to the value returned
     *                       by {@link #getMinimumResponseValue()}
     *                       allowed as a value or not.
     *
     * @see #getMinimumResponseValue
     */
    public void setMinimumInclusive(boolean minInclusive)
        throws PromptException
    {
        if (!isDefinitionModifiable())
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);

        _ensureResponseRangeCacheExists();
        // Like the maximum flag, this is held only in the cache.
        _responseRange.setMinInclusive(minInclusive);
    }


    /**
     * <p>Answers the NumberFormat to use to display
     * the Number instance.</p>
     *
     * @return           NumberFormat to use for the conversion
     */
    public NumberFormat getNumberFormat()
    {
        // Uses the same locale-driven format as parsing, so displayed text can be read back by
        // convertResponseIntoValue.
        return getConversionFormat(getSessionScopeManager().getLocale());
    }

    
    
    // Inherited from PromptInterface
    public boolean isDefinitionEqual(PromptInterface candidatePrompt)
    {
        // The type check comes first, so a non-number prompt returns false before any of its range
        // getters are called.
        if (!(candidatePrompt instanceof NumberPromptInterface))
            return false;

        if (!super.isDefinitionEqual(candidatePrompt))
            return false;

        NumberPromptInterface numberCandidate = (NumberPromptInterface) candidatePrompt;
        // Objects.equals compares boxed types too, so a Long 5 and an Integer 5 count as different
        // bounds.
        if (!Objects.equals(getMaximumResponseValue(), numberCandidate.getMaximumResponseValue()))
            return false;

        if (isMaximumInclusive() != numberCandidate.isMaximumInclusive())
            return false;

        if (!Objects.equals(getMinimumResponseValue(), numberCandidate.getMinimumResponseValue()))
            return false;

        if (isMinimumInclusive() != numberCandidate.isMinimumInclusive())
            return false;

        return true;
    }


}
