package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
* The <code>LogonForm</code> represents the Form that the user uses to logon
* to the Citation application.
* It contains First-Line validation (as required/length of the fields,
* and in case of error returns full coherent messages and returns them the
* Jsp page to display).
*
*/

public final class LogonFormBean extends ActionForm {
        /**
         * Each limit is read once, when the class loads, so a changed property only takes effect
         * after a restart. The defaults are 64 for the maximum and 4 for the minimum.
         */
        private static final int USERNAME_MAX_LENGTH =
                PropertyHelper.getPropertyAsInt("citation.username.length.max", 64);

        private static final int USERNAME_MIN_LENGTH =
                PropertyHelper.getPropertyAsInt("citation.username.length.min", 4);

        private static final int PASSWORD_MAX_LENGTH =
                PropertyHelper.getPropertyAsInt("citation.password.length.max", 64);

        private static final int PASSWORD_MIN_LENGTH =
                PropertyHelper.getPropertyAsInt("citation.password.length.min", 4);

        private String _password = null;
        private String _username = null;
        private String _domain = null;
        /**
         * Starts as "no". Only the exact value "yes" makes reset keep the typed credentials.
         */
        private String _forcedRelogon = "no";
        private String _errorMessage = null;
        private String _offsetInMinutesTZ = null;

    /**
    * @return The maximum length of a username for Citation application.
    */
    public static int getUsernameMaxLength() {
        return USERNAME_MAX_LENGTH;
    }

    /**
    * @return The minimum length of a username for Citation application.
    */
    public static int getUsernameMinLength() {
        return USERNAME_MIN_LENGTH;
    }

    /**
    * @return The maximum length of a password for Citation application.
    */
    public static int getPasswordMaxLength() {
        return PASSWORD_MAX_LENGTH;
    }

    /**
    * @return The minimum length of a password for Citation application.
    */
    public static int getPasswordMinLength() {
        return PASSWORD_MIN_LENGTH;
    }

    /**
    * @return The password (as typed by the user) to access to Citation.
    */
    public String getPassword() {
        return _password;
    }

    /**
    * @param password The password to set for Citation application.
    */
    public void setPassword(String password) {
        _password = password;
    }

    /**
    * @return The username (as typed by the user) to access to Citation.
    */
    public String getUsername() {
        return _username;
    }

    /**
    * @param username The username to set for citation application.
    */
    public void setUsername(String username) {
        _username = username;
    }

    /**
    * @return The domain name of the user.
    */
    public String getDomain() {
        return _domain;
    }

    /**
    * @param domain The domain name of the user to set for Citation Application.
    */
    public void setDomain(String domain) {
        _domain = domain;
    }

    /**
    * Get the Error Message.
    * @return The Error Message that explains eventual problems during login.
    */
    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
    * Set the Error Message.
    * Set the Error Message that explains eventual problems during login.
    */
    public void setErrorMessage(String errorMessage) {
        _errorMessage = errorMessage;
    }

    public String getForcedRelogon() {
        return _forcedRelogon;
    }

    public void setForcedRelogon(String value) {
        _forcedRelogon = value;
    }

    /**
     * The domain list is fetched again on every call and never cached here, so validate may make
     * two lookups.
     */
    public List getDomainList() {
        return CitationLogonManager.getPossibleLogonDomains();
    }

    public void setDomainList(List value) {
    }

    /**
     * Struts calls reset before it copies request parameters into the form. While a forced relogon
     * is pending ("yes"), the username, password and domain survive, so a relogon can resubmit
     * them.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Calling equals on _forcedRelogon throws if the setter was given null.
        if (!_forcedRelogon.equals("yes")) {
            _password = null;
            _username = null;
            _domain = null;
        }
    }

    /**
    * Display the Form content.
    * Just for debugging, display the Form contents.
    * @return the Form contents.
    */
    public String toString() {
        // The password is never written into the dump, even though the other fields are.
        StringBuffer outStr = new StringBuffer(200);

        outStr.append(this.getClass().getName()).append(" Content dump: \n");

        outStr.append("username     = ").append(this._username).append("\n");
        outStr.append("password     = -omitted-").append("\n");
        outStr.append("domain       = ").append(this._domain).append("\n");
        outStr.append("forced logon = ").append(this._forcedRelogon).append("\n");
        outStr.append("error message= ").append(this._errorMessage).append("\n");

        return outStr.toString();
    }

    public String getOffsetInMinutesTZ() {
        return _offsetInMinutesTZ;
    }

    public void setOffsetInMinutesTZ(String value) {
        this._offsetInMinutesTZ = value;
    }

    /**
     * First-Line validation (as required/length of the fields) for the
     * LogonForm.
     * If the fields are correct, returns an empty reference. Otherwise,
     * returns a complete array of the errors.
     * @param mapping The ActionMapping used to select this instance.
     * @param request The HTTP request we are processing.
     * @return ActionErrors The validation errors of the Form.
     */
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {
        // An empty string counts as missing, just like null. At most one message is added, however
        // many fields are missing.
        ActionErrors errors = new ActionErrors();

        // Look first at the first-Line validation
        if ((_username == null) || (_username.length() < 1) ||
            (_password == null) || (_password.length() < 1) ||
            (_domain == null) || (_domain.length() < 1)
        ) {
            // At least one field is missing, then all the required fields
            // are not here.
            if ((getDomainList() != null) && (getDomainList().size() > 1) ) {
                // This message is used when more than one domain is offered. A null list or a
                // single-domain list falls through to the no-domain message.
                errors.add("logonCredentialError",
                        new ActionMessage("error.logon.credential.error.txt"));
            } else {
                errors.add("logonCredentialError",
                        new ActionMessage("error.logon.credential.error.nodomain.txt"));
            }
        }

        // Any error resets the flag to "no", so the next reset clears the credentials instead of
        // keeping them.
        if (!errors.isEmpty()) {
            // If there are errors, the forced logon has no meaning.
            _forcedRelogon = "no";
        }

        return errors;
    }

}
