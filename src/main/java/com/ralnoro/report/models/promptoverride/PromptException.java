package com.ralnoro.report.models.promptoverride;

import com.ralnoro.report.models.promptoverride.constraints.Constraint;

import java.util.Locale;

public class PromptException extends ReportServicesException {

    /**
     * The following lists the possible reason constants that may be returned from
     * {@link #getReasonCode()}.
     */

    /**
     * A response is required.
     */
    public static final int RESPONSE_REQUIRED               = 0;
    /**
     * The number of responses is invalid.
     */
    public static final int RESPONSE_COUNT_INVALID          = 1;
    /**
     * The length of the response is invalid.
     */
    public static final int RESPONSE_LENGTH_INVALID         = 2;
    /**
     * The response is out of the allowed range of values.
     */
    public static final int RESPONSE_OUT_OF_RANGE           = 3;
    /**
     * The response is not valid.
     */
    public static final int RESPONSE_INVALID                = 4;
    /**
     * The definition is invalid.
     */
    public static final int DEFINITION_NOT_VALID            = 5;
    /**
     * Prompt editing failed.
     */
    public static final int EDIT_FAILURE                    = 6;
    /**
     * Definition is not mutable.
     */
    public static final int DEFINITION_NOT_MUTABLE          = 7;
    /**
     * The supplied value is not a modifiable attribute of the value.
     */
    public static final int PARAMETER_NOT_MODIFIABLE        = 8;
    /**
     * Data value conversion failed.
     */
    public static final int VALUE_CONVERSION                = 9;
    /**
     * This prompt type is unsupported.
     */
    public static final int PROMPT_TYPE_NOT_SUPPORTED       = 10;
    /**
     * A general failure occurred which is not covered by the specific errors listed.
     */
    public static final int GENERAL                         = 11;
    /**
     * No Prompts available.
     */
    public static final int NO_PROMPTS                      = 12;
    /**
     * No Prompts matched the supplied id.
     */
    public static final int NO_PROMPTS_MATCHED              = 13;

    /**
     * Indexed by the reason constants above, so this order must match their values 0 through 13.
     */
    static final         String[]  _reasons  = {  "RESPONSE_REQUIRED"
                                                , "RESPONSE_COUNT_INVALID"
                                                , "RESPONSE_LENGTH_INVALID"
                                                , "RESPONSE_OUT_OF_RANGE"
                                                , "RESPONSE_INVALID"
                                                , "DEFINITION_NOT_VALID"
                                                , "EDIT_FAILURE"
                                                , "DEFINITION_NOT_MUTABLE"
                                                , "PARAMETER_NOT_MODIFIABLE"
                                                , "VALUE_CONVERSION"
                                                , "PROMPT_TYPE_NOT_SUPPORTED"
                                                , "GENERAL"
                                                , "NO_PROMPTS"
                                                , "NO_PROMPTS_MATCHED"};

    private int    _reasonCode;
    private String _response                 = null;
    private Constraint _responseConstraint   = null;
    private Object []  _msgParms             = null;
    private String     _msgKey               = null;
    
    public PromptException(int reasonCode) {
        this(reasonCode, null, null);
    }

    public PromptException(int reasonCode, String message) {
        this(reasonCode, null, message);
    }

    public PromptException(int reasonCode, Throwable rootException) {
        this(reasonCode, rootException, null);
    }

    /**
     * Passes the root exception both to the superclass and to initCause, so getCause() also
     * reports it.
     */
    public PromptException(int reasonCode, Throwable rootException, String message) {
        super(rootException, message);
        initCause(rootException);
        _reasonCode = reasonCode;
    }

    /**
     * Returns the reason why this exception was thrown.
     *
     * @return  the reason code.
     *
     * @see #RESPONSE_REQUIRED
     * @see #RESPONSE_COUNT_INVALID
     * @see #RESPONSE_LENGTH_INVALID
     * @see #RESPONSE_OUT_OF_RANGE
     * @see #RESPONSE_INVALID
     * @see #DEFINITION_NOT_VALID
     * @see #EDIT_FAILURE
     * @see #DEFINITION_NOT_MUTABLE
     * @see #PARAMETER_NOT_MODIFIABLE
     * @see #VALUE_CONVERSION
     * @see #PROMPT_TYPE_NOT_SUPPORTED
     * @see #NO_PROMPTS
     * @see #NO_PROMPTS_MATCHED
     * @see #GENERAL
     *
     */
    public int getReasonCode() {
        return _reasonCode;
    }

    /**
     * Returns the response value associated with the reason that this prompt exception
     * was thrown or <code>null</code>.
     *
     * @return the response value associated with the reason that this prompt exception
     *         was thrown or <code>null</code>.
     */
    public String getResponse() {
        return _response;
    }

    void setResponse(String response) {
        _response = response;
    }

    /**
     * Returns the response constraint associated with the reason that this prompt exception
     * was thrown or <code>null</code>.
     *
     * @return the response constraint associated with the reason that this prompt exception
     *         was thrown or <code>null</code>.
     */
    public Constraint getResponseConstraint() {
        return _responseConstraint;
    }

    /**
     * Despite the name, this sets the value returned by getResponseConstraint.
     */
    public void setResponseRange(Constraint responseConstraint) {
        this._responseConstraint = responseConstraint;
    }

    /**
     * Appends the reason name, for example "...(Reason : EDIT_FAILURE)" for code 6.
     */
    public String getMessage() {
        return new StringBuffer().append(super.getMessage())
                                 .append("(Reason : ")
                                 .append(getReasonStr())
                                 .append(")")
                                 .toString();
    }

    /**
     * A reason code outside 0..13 indexes past the array and yields the internal-error text
     * instead of throwing.
     */
    public String getReasonStr() {
        try    {
            return _reasons[_reasonCode];
        }
        catch(RuntimeException e) {
            return new StringBuffer().append("INTERNAL ERROR IN ").append(getClass()).append(".getReasonStr()").toString();
        }
    }

    /**
     * Returns the localized message for the message key, formatted with the
     * message parameters when there are any.
     *
     * @param locale the locale used for formatting
     * @return the localized message
     */
    public String getMessage(Locale locale) {
        // Without parameters the resource text is returned as is, ignoring the locale and skipping
        // MessageFormat, so quotes and braces in it stay literal.
        String retval;

        Object[] msgParms = getMessageParameters();
        if(msgParms == null)    {
            retval =  RB.getStringResource(getMessageKey());
        }
        else    {
            retval = CommonUtils.processFormat(getMessageKey(), msgParms, locale);
        }
        return retval;
    }

    public String getMessageKey() {
        return _msgKey;
    }

    public Object[] getMessageParameters() {
        return _msgParms;
    }

}
