package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

/***********************************************************************
 * <p>Implementation of the IntegerPromptInterface that relies
 * on an AttributeDescriptorInterface to supply prompt-specific
 * information.</p>
 *
 * @see com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface
 ***********************************************************************
 */
class EntityBasedIntegerPrompt
    extends EntityBasedNumberPrompt
    implements IntegerPromptInterface
{
    /**
     * <p>Builds an <code>EntityBasedIntegerPrompt</code> using the
     * supplied objects to power the prompt-specific methods.</p>
     *
     * @param  prompt         The AttributeDescriptorInterface that
     *                        defines the prompt.
     * @param  parentEntity   Entity that declared the prompt.
     * @param  smgr           SessionScopeManager used to manage
     *                        user interaction.
     */
    public EntityBasedIntegerPrompt(AttributeDescriptorInterface prompt, EntityInterface parentEntity,
                                    SessionScopeManager smgr)
    {
        // Same constructor as the number prompt; only the native type, the parse format and the
        // source of the range bounds differ.
        super(prompt, parentEntity, smgr);
    }


    /**
     * <p>Answers the native java.lang.Class of the value
     * returned by subsequent calls to getValue(). Note
     * that EntityBasedIntegerPrompt always answers
     * java.lang.Integer.</p>
     *
     * @return   Class representing the class type of the
     *           native return value.
     */
    protected Class getNativeValueType()
    {
        // The integer prompt reports Integer even though the parent's conversion can yield other
        // Number subclasses; this class's own conversion always returns an Integer.
        return Integer.class;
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
            // Integer prompts take their bounds from the integer range map, not from the
            // numeric-range minimum and maximum flags the parent reads.
            Map rangeMap = configObj.getIntegerRange();
            if (rangeMap != null)
            {
                Object    minCandidate = rangeMap.get("min"),
                          maxCandidate = rangeMap.get("max");

                Number min, max;
                // A bound stored as anything other than a Number is treated as absent rather than
                // parsed, so a string "10" in the map gives no lower limit.
                min = minCandidate instanceof Number ? (Number) minCandidate : null;
                max = maxCandidate instanceof Number ? (Number) maxCandidate : null;

                // This two-argument form carries no inclusive flags, unlike the parent, so
                // exclusivity settings in the configuration are not read here.
                outRange = new NumberRange(min, max);
            }
        }

        // Both the missing-configuration case and the missing-map case end up as an unbounded
        // range, so callers never receive null.
        if (outRange == null)
            outRange = new NumberRange(null, null);

        return outRange;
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
        // Both setters in the parent call this before writing, so for integer prompts they read
        // and update the integer range map; when that map is null they still create the new map
        // through setNumericRange.
        return configObj.getIntegerRange();
    }


    /**
     * <p>Converts the given String response into an object
     * (of type java.lang.Integer) capable of being set as the value of the
     * prompt.</p>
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

        // Parse the response according to the NumberFormat
        // for this session-scope.
        try
        {
            NumberFormat  nf  = getConversionFormat(smgr.getLocale());
            // NumberFormat.parse reads the longest valid prefix and ignores trailing text, so
            // "12abc" gives 12; only text with no leading number raises ParseException.
            Number num = nf.parse(response);

            // intValue truncates the fraction and wraps values beyond the int range, so "3.9"
            // becomes 3 and 3000000000 does not stay 3000000000.
            retval = new Integer(num.intValue());
        }
        catch (ParseException exc)
        {
            throw new PromptException(PromptException.RESPONSE_INVALID,
                    "The response is not in a valid format.");
        }

        return retval;
    }


    /**
     * <p>Answers the NumberFormat to use to convert
     * the text response into a Number instance.</p>
     *
     * @param  locale    The Locale controlling the generated NumberFormat.
     * @return           NumberFormat to use for the conversion
     */
    protected NumberFormat getConversionFormat(Locale locale)
    {
        // The integer instance rounds to a whole number when formatting and parses only the
        // integer part, so "7.5" parses as 7.
        return NumberFormat.getIntegerInstance(locale);
    }
}
