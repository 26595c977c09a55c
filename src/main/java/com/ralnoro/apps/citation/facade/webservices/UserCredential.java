package com.ralnoro.apps.citation.facade.webservices;

/** Object to hold the logon information after the first time. Since the
 * WRS is where the session will be held, the developer will need
 * to hold onto the session Id, and then pass it in everytime.
 */
public class UserCredential {
    private String _sessionId;
    private String _userName;
    private String _userPw;
    private String _userAuthenticationDomain;

    public UserCredential(String sessionId, String userName, String userPw,
            String userAuthenticationDomain) {
        _sessionId = sessionId;
        _userName = userName;
        _userPw = userPw;
        _userAuthenticationDomain = userAuthenticationDomain;
    }

    /**Shallow copy  */
    public UserCredential(String sessionId, UserCredential credIn) {
        // This copies the other credential's fields and replaces only the session id. A null
        // credIn throws NullPointerException.
        this(sessionId, credIn.getUserName(), credIn.getUserPw(), credIn.getUserAuthenticationDomain());
    }

    /**
     * No-arg constructor for frameworks that fill in the fields through the setters. Every field
     * starts as null.
     */
    public UserCredential() {
        //Let application install the properties
    }


    public void setSessionId(String sessionId) {
        _sessionId = sessionId;
    }

    public String getSessionId() {
        return _sessionId;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserPw(String userPw) {
        _userPw = userPw;
    }

    public String getUserPw() {
        return _userPw;
    }

    public void setUserAuthenticationDomain(String userAuthenticationDomain) {
        _userAuthenticationDomain = userAuthenticationDomain;
    }

    public String getUserAuthenticationDomain() {
        return _userAuthenticationDomain;
    }

    /**
     * The password is left out on purpose so that logging a credential, as logonUser does, does
     * not expose it.
     */
    public String toString() {
        StringBuffer rval  = new StringBuffer(200);
        rval.append("UserCredential: ")
            .append("name(").append(_userName)
            .append("), auth domain (").append(_userAuthenticationDomain)
            .append("), sessionId(").append(_sessionId)
            .append(").");
        return rval.toString();
    }

}
