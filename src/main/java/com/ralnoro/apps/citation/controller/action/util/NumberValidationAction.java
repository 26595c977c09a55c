package com.ralnoro.apps.citation.controller.action.util;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.NumberFormatHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Action is used for some of the numeric validations that happen on the client-side UI, and have
 * to be confirmed server-side as well.  The URL for this action has a parameter called "validation_type"
 * to distinguish the type of validation that we are attempting.  The definition of these validations is
 * as follows:
 * 
 * number_validation - Checks the localized format of a user-defined number, and returns the number converted into
 *                     universal format to the client, or an error message if the number was invalid.
 * min_max_validation - Checks if the minimum user-defined value is greater than or equal to the maximum user-defined
 *                      value, and returns an error message if it is.
 * positive_validation - Checks the localized format of a user-defined number, and returns the number converted into
 *                       universal format to the client, or an error message if the number was invalid. In addition, 
 *                       it checks if the user-specified number is greater than zero, and returns an error if it is not.
 * margin_validation - Checks the localized format of a user-defined number, and returns the number converted into
 *                     universal format to the client, or an error message if the margin the user attempted to specify
 *                     was not between 0 and 3 (if the unit is "in") or 0 and 8 (for any other unit).
 * 
 */
public class NumberValidationAction extends CitationAction {
    
    public static final String VALIDATION_TYPE = "validation_type";
    public static final String NUMBER_VALIDATION = "number_validation";
    public static final String MIN_MAX_VALIDATION = "min_max_validation";
    public static final String POSITIVE_VALIDATION = "positive_validation";
    public static final String MARGIN_VALIDATION = "margin_validation";
    public static final String NUMBER_TO_VALIDATE = "numberToValidate";
    public static final String MINIMUM = "minimum";
    public static final String MAXIMUM = "maximum";
    public static final String UNIT = "unit";
    
    /**
     * Writes a JSON object to the response and returns null, so Struts forwards nowhere. A missing
     * validation_type parameter makes the equalsIgnoreCase call throw, because only JSONException
     * is caught here. An unrecognised type sends back an empty object.
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Locale locale = smgr.getLocale();
        NumberFormatHelper numberFormatHelper = L10N.createNumberFormatHelper(locale);
        response.setContentType("text/json;charset=UTF-8");
        PrintWriter out = response.getWriter();
        // The flush happens before anything is written, so it only commits the content type and
        // headers that were just set.
        out.flush();
        
        JSONObject jsonObject = new JSONObject();
        try {
            String validationType = request.getParameter(NumberValidationAction.VALIDATION_TYPE);
            // Parameter values are compared without regard to case, so "NUMBER_VALIDATION" matches
            // as well.
            if (validationType.equalsIgnoreCase(NUMBER_VALIDATION)) {
                String userEnteredNumberString = request.getParameter(NUMBER_TO_VALIDATE);
                try {
                    // Convert the number to universal format. This allows us to switch the US and UK locales and still enter the same value in the text field.
                    String parsedNumberString = numberFormatHelper.parseUserNumber(userEnteredNumberString, false);
                    jsonObject.put("number", parsedNumberString);
                } catch (ParseException pe) {
                    String errorString = L10N.getL10N(smgr).getString("builder.section.contents.graph.prop.invalid.number.entered.txt");
                    jsonObject.put("message", errorString);
                }
            } else if (validationType.equalsIgnoreCase(MIN_MAX_VALIDATION)) {
                String minimumString = request.getParameter(MINIMUM);
                String maximumString = request.getParameter(MAXIMUM);
                try {
                    // A non-numeric bound in either field stops the check before the comparison
                    // runs. No message is returned in that case, and the client keeps its current
                    // values.
                    Double minimum = numberFormatHelper.parseDoubleWithNullCheck(minimumString);
                    Double maximum = numberFormatHelper.parseDoubleWithNullCheck(maximumString);
                    // Equal bounds count as an error too, so with a minimum of 5 and a maximum of
                    // 5 the message is sent.
                    if (minimum.compareTo(maximum) >= 0) {
                        String errorString = L10N.getL10N(smgr).getString("builder.section.contents.graph.prop.min.greater.than.max.txt");
                        jsonObject.put("message", errorString);
                    }
                } catch (ParseException pe) {
                   // Don't need to write out any error message here since we will keep the same minimum and maximum if the user has not parsed a
                   // valid value in the text field; and one can change this value. So there is no need for us to flag this as an error.
                }
            } else if (validationType.equalsIgnoreCase(POSITIVE_VALIDATION)) {
                String userEnteredNumberString = request.getParameter(NUMBER_TO_VALIDATE);
                try {
                	Double parsedNumber = numberFormatHelper.parseDoubleWithNullCheck(userEnteredNumberString);
                	// Zero is rejected along with negative numbers, so only strictly positive
                	// values are returned as "number".
                	if(parsedNumber.compareTo(new Double(0.0)) <= 0)
                	{
                        String errorString = L10N.getL10N(smgr).getString("builder.section.contents.graph.prop.tickmark.greater.than.zero.txt");
                        jsonObject.put("message", errorString);
                	}
                	else{
	                    // Convert the number to universal format. This allows us to switch the US and UK locales and still enter the same value in the text field.
	                    String parsedNumberString = numberFormatHelper.parseUserNumber(userEnteredNumberString, false);
	                    jsonObject.put("number", parsedNumberString);
                	}
                    
                } catch (ParseException pe) {
                    String errorString = L10N.getL10N(smgr).getString("builder.section.contents.graph.prop.invalid.number.entered.txt");
                    jsonObject.put("message", errorString);
                }
            }
            else if (validationType.equalsIgnoreCase(MARGIN_VALIDATION)) {
                String userEnteredNumberString = request.getParameter(NUMBER_TO_VALIDATE);
                String unitString = request.getParameter(UNIT);
                try {
                	// The reply carries either "message" or "number", never both.
                	Double parsedNumber = numberFormatHelper.parseDoubleWithNullCheck(userEnteredNumberString);
                	Double minimum = new Double(0.0);
                	Double maximum;
                	// The unit is compared without regard to case, and any value other than "in"
                	// gets the limit of 8. A missing unit parameter throws NullPointerException,
                	// which is not caught here.
                	if(unitString.equalsIgnoreCase("in"))
                		maximum = new Double(3.0);
                	else
                		maximum = new Double(8.0);
                	
                	// Both bounds are inclusive, so for "in" the values 0 and 3 pass and 3.01
                	// fails.
                	if(parsedNumber.compareTo(minimum) < 0)
                	{
                        // The range messages are looked up by locale through processFormat with
                        // the limit value, while the other messages are looked up through the
                        // session manager.
                        String errorString = L10N.getL10N(locale).processFormat("page.setup.dialog.minimum.validator.error.fmt.txt", minimum);
                        jsonObject.put("message", errorString);
                	}
                	else if(parsedNumber.compareTo(maximum) > 0)
                	{
                		String errorString = L10N.getL10N(locale).processFormat("page.setup.dialog.maximum.validator.error.fmt.txt", maximum);
                        jsonObject.put("message", errorString);
                	}
                	else{
	                    // Convert the number to universal format. This allows us to switch the US and UK locales and still enter the same value in the text field.
	                    String parsedNumberString = numberFormatHelper.parseUserNumber(userEnteredNumberString, true);
	                    jsonObject.put("number", parsedNumberString);
                	}
                    
                } catch (ParseException pe) {
                    String errorString = L10N.getL10N(smgr).getString("builder.section.contents.graph.prop.invalid.number.entered.txt");
                    jsonObject.put("message", errorString);
                }
            }
        } catch (JSONException e) {
            // JSON errors are only logged at level 30000. Whatever was put into the object before
            // the error is still written below.
            logger.log(Log.WARN, e.getLocalizedMessage());
        }
        
        // Writes the object in JSON text form, for example {"number":"1.5"} or {"message":"..."}.
        out.print(jsonObject);
        out.flush();
        out.flush();
        logger.log(Log.DEBUG, "EXITING numericValidation()....");
        return null;
    }
}
