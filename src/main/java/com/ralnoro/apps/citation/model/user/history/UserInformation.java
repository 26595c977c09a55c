/*
 * Bundles a user's preferences, user history and report history with the effective user name. The
 * data comes either from a session's live objects or from an XML element, or stays empty with the
 * no-argument constructor. associate pushes the bundle into a session after refreshing each part's
 * transient state. writeXML emits the three parts under a UserInformation element in the order
 * history, preferences, report history, and the XML constructor reads the same child names.
 * isDirty and clearDirty cover all three parts, and getLock returns the persistence lock that
 * Locks keeps for the effective user name.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.Locks;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.WritableXMLElement;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * Contains the users preferences, reports, and history.
 * Other than {@link #debugConstruct(SessionScopeManager)} there is no reason to write to this class.  This is for audit
 * and take other action on the users information, not for modification.
 *
 */

public class UserInformation
implements Serializable
{

    /**
     * The three parts stay null with the no-argument constructor and are set only by the other
     * constructors or by deserialization.
     */
    private UserPreferences _userPreferences;
    private UserHistory _userHistory;
    private ReportHistory _reportHistory;
    /**
     * Holds the credential's effective name, not its plain name.
     */
    private String _actualUser;
    /**
     * Fixed so that serialized instances stay readable while this value is unchanged.
     */
    static final long serialVersionUID = -6737879837208349931L;

    public static final String MY_XML_ELEMENT_NAME = "UserInformation";

    /**
     * Shares the session's own objects; nothing is copied.
     */
    UserInformation( SessionScopeManager session)
    {
        // A null session is reported as IllegalStateException here.
        if (null == session) throw new IllegalStateException();
        _userPreferences = session.getUserPreferences();
        _userHistory = session.getUserHistory();
        _reportHistory = session.getReportHistory();
        _actualUser = determineActualUserName( session);
    }

    UserInformation()
    {
    }


    /**
     * Reads the user information from its XML element; parts that cannot be read get defaults.
     *
     * @param session
     * @param top
     */
    UserInformation( SessionScopeManager session, ElementInterface top)
    {
       

        try
        {
            String userHistoryName = "UserHistory";
            List elements = top.getChildElements( userHistoryName);
            // Only the first matching child is used. A missing child throws, and that part falls
            // back to its default without affecting the other two parts.
            ElementInterface userHistoryTop = (ElementInterface)elements.get( 0);
            _userHistory = new UserHistory( session, userHistoryTop);
        }
        catch (Exception e)
        {
            session.getLog( UserInformation.class).log( Log.WARN
                , "user history:", e);
            _userHistory = UserHistory.createDefault( session);
        }

        try
        {
            String userPreferencesName = "UserPreferences";
            List elements = top.getChildElements( userPreferencesName);
            ElementInterface userPreferencesTop = (ElementInterface)elements.get( 0);
            _userPreferences = new UserPreferences( session, userPreferencesTop);
        }
        catch (Exception e)
        {
            session.getLog( UserInformation.class).log( Log.WARN
                , "user preferences:" , e);
            _userPreferences = UserPreferences.createDefault( session);
        }

        try
        {
            String reportHistoryName = "ReportHistory";
            List elements = top.getChildElements( reportHistoryName);
            ElementInterface reportHistoryTop = (ElementInterface)elements.get( 0);
            _reportHistory = new ReportHistory( session, reportHistoryTop);
        }
        catch (Exception e)
        {
            session.getLog( UserInformation.class).log( Log.WARN
                , "report history:", e);
            _reportHistory = ReportHistory.createDefault( session);
        }
        // The user name always comes from the session, never from the XML.
        _actualUser = determineActualUserName( session);
    }

    private static String determineActualUserName( SessionScopeManager session)
    {
        return session.getLogonCredential().getEffectiveName();
    }

    void clearDirty()
    {
        _userPreferences.setDirty(false);
        _userHistory.setDirty( false);
        _reportHistory.setDirty( false);
    }

    /**
     *
     * @param session
     * @throws IllegalArgumentException if session is null
     */
    void associate( SessionScopeManager session)
    {
        if (null != session)
        {
            // Each part's transients are refreshed before that part is handed to the session.
            _userPreferences.updateTransients( session);
            session.setUserPreferences( _userPreferences);
            _userHistory.updateTransients( session);
            session.setUserHistory( _userHistory);
            _reportHistory.updateTransients( session);
            session.setReportHistory( _reportHistory);
            // Overwrites the stored name with this session's effective name, so getLock uses it
            // from then on.
            _actualUser = session.getLogonCredential().getEffectiveName();
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * For debug purposes only.
     * This still shares references with the
     * base SessionScopeManager instance.
     *
     * @param session
     * @return
     */
    public static UserInformation debugConstruct( SessionScopeManager session)
    {
        return new UserInformation( session);
    }

    Object getLock()
    {
        // Uses the stored name, while the static variant derives the name from a session; both
        // give the same lock when the names match.
        return Locks.getPersistenceLock( getAcutalUser());
    }
    static Object getLock( SessionScopeManager userSession)
    {
         return Locks.getPersistenceLock( determineActualUserName( userSession));
    }

    public boolean isDirty()
    {
        // True if any one of the three parts is dirty.
        return
        _reportHistory.isDirty()
        || _userHistory.isDirty()
        || _userPreferences.isDirty();
    }

    public UserPreferences getUserPreferences()
    {
        return _userPreferences;
    }

    public UserHistory getUserHistory()
    {
        return _userHistory;
    }

    public ReportHistory getReportHistory() { return _reportHistory;
    }

    public String getAcutalUser()
    {
        return _actualUser;
    }

    /**
     * Way too much to log
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // 100 is only an initial capacity; the buffer grows as needed.
        StringBuffer buffer = new StringBuffer(100);
        buffer.append("\nUserInformation:\n\t");
        buffer.append(getUserPreferences());
        buffer.append("\n\t");
        buffer.append(getUserHistory());
        buffer.append("\n\t");
        buffer.append(getReportHistory());
        return buffer.toString();
    }


    /**
     *
     * @param out
     * @throws IOException
     */
    void writeXML( OutputStream out) throws IOException
    {
        WritableXMLElement top = getXmlWritableElement();
        top.write( out);
    }

    private WritableXMLElement getXmlWritableElement()
    {
        // The reading constructor looks children up by name, so it does not depend on the order in
        // which they are added here.
        WritableXMLElement top = new WritableXMLElement( MY_XML_ELEMENT_NAME);

        WritableXMLElement userHistoryElem = _userHistory.getXmlWritableElement();
        top.addChildElement(  userHistoryElem);
        WritableXMLElement userPrefElem = _userPreferences.getXmlWritableElement();
         top.addChildElement(  userPrefElem);
        WritableXMLElement reportHistElem = _reportHistory.getXmlWritableElement();
        top.addChildElement(  reportHistElem);
        return top;
    }

}
