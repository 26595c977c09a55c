package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Defaults;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * This object represents username/password credentials that are used to logon
 * to the SAS server. The {@link CitationLogonSession CitationLogonSession}
 * object is used to obtain the credentials and to do the actual logon.
 * <p>
 * In general, a session id is passed in optionally in the case where accesses
 * are coming from the SAS server's portal. In this case, the session id is
 * used to indicate which user is accessing.
 * <p>
 * In a second case, trusted logon is used. In this case, the name is of the
 * format name@domain.
 * <p>
 * In the final case, a <code>name</code>/<code>password</code> are passed and
 * the <code>domain</code> will be used.
 * <p>
 * Most attributes are set at construction time; a few package-local setters
 * update them afterwards.
 */
public final class CitationLogonCredential
{
   private static final String _TOSTRING_FMT = "wrs.model.user.logon.credentials.output.fmt.txt";
   private static final String _REMOTE_HOST_FMT = "wrs.model.user.logon.credentials.remote.host.fmt.txt";
   private static final String _SESSION_ID_FMT = "wrs.model.user.logon.credentials.bip.session.id.fmt.txt";

   /**
    * When the name's domain, stripped to letters and digits, equals the generated-password domain,
    * it is left out of the effective name instead of being combined as domain_user.
    */
   static boolean EFFECTIVE_NAME_SUPPRESS_TRUSTED_DOMAIN = PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.effectiveNameSuppressTrustedDomain", /* defaultIfMissingOrBad = */true);

   /**
    * Only read when the trusted domain is being suppressed: true recalculates the effective name
    * from the user part, false takes the user part as it stands.
    */
   static boolean EFFECTIVE_NAME_SUPPRESS_TRUSTED_AND_RETRY = PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.effectiveNameSuppressTrustedDomainAndRetry", /* defaultIfMissingOrBad = */true);

   /**
    * When true, every domain is dropped and the effective name is just the user part.
    */
   static boolean EFFECTIVE_NAME_SUPPRESS_ALL_DOMAINS = PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.effectiveNameSuppressAllDomains", /* defaultIfMissingOrBad = */false);

   /**
    * Overrides the three flags above: every name with a domain becomes domain_user, even for the
    * generated-password domain.
    */
   static boolean EFFECTIVE_NAME_ORIGINAL_3_1_ALGORITHM = PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.effectiveNameOrig31Algorithm", /* defaultIfMissingOrBad = */false);

   /**
    * Applies to setName only; calcEffectiveName always trims its own copy.
    */
   private static final boolean SHOULD_TRIM_USER_NAME = PropertyHelper.getPropertyAsBool("wrs.model.user.logon.credentials.trimName", /* defaultIfMissingOrBad = */true);

   /** Special request parameter set by the BI Portal authentication. */
   public static final String PORTAL_SESSIONID_KEY = "saspfs_sessionid";

   private static final String DEVEL_USER = Defaults.getServerProperty("devel.credential.userid", "omruser");
   /**
    * Taken from server properties, so the stored credential can differ from this fallback.
    */
   private static final String DEVEL_PW = Defaults.getServerProperty("devel.credential.pw", "PASSWORD_PLACEHOLDER");
   private static final String DEVEL_DOMAIN = Defaults.getServerProperty("devel.credential.domain", "exampledomain");

   private static final String UNKNOWN = "unknown";

   private String _fullUserName;
   // Cached result of calculating the "effective name"; reset whenever the name changes.
   private String _effectiveName;

   private String _name;

   private String _password;

   private String _domain;

   /**
    * Stays "unknown" when there is no request or the host lookup throws; toString then leaves the
    * remote host out.
    */
   private String _remoteHost = UNKNOWN;

   private SessionContextInterface _remoteSessionContext;

   // non-null when a real, IOM evidencing _session is available.
   private SessionContextInterface _sessionContext;

   private UserContextInterface _userContext;

   // true: indicates that an attempt may be made to logon to the SAS/Server
   // with an encrypted password.
   private boolean _allowSasEncryptedPw;

   private boolean _needsSpecialWRSAdminRights;

   // true: indicates that the user has a user name of the form name@domain to
   // logon to the SAS/Server with no password
   //
   private boolean _allowTrustedLogon;
   private boolean _useOneTimePassword;

   /**
    * Starts empty rather than null so the bip session id checks and formatting never see null.
    */
   private String _bipSessionId = "";
   private String _bipSessionRequestId;

   private boolean _suppressAutoReposFolderCheck;

   /**
    * Its special characters mean it can only match a domain after onlyLettersAndDigits has removed
    * them, which is why the comparison uses TRUST_DOMAIN_NO_SPECIAL_CHARS.
    */
   private static final String TRUST_DOMAIN = "!*(generatedpassworddomain)*!";

   /** Creates new CitationLogonCredential from a name and password. */
   public CitationLogonCredential(HttpServletRequest request, String name, String password, String domain)
   {
      // setName and setPassword are final, so calling them from the constructor cannot reach a
      // subclass override.
      setName(name);
      setPassword(password);
      _domain = domain;
      attemptToSetUserHost(request);
      // Clears the user context as well, so a new credential starts with no session and no user
      // context.
      setSessionContext(null);
      // Runs last, after name and host are set, and only fills the bip ids when the portal session
      // parameter is present and not empty.
      updateIfFromPortal(request);
   }

   /** Creates new CitationLogonCredential from a name and password. */
   public CitationLogonCredential(String name, String password, String domain)
   {
      this(null, name, password, domain);
   }

   /** Clone constructor. */
   public CitationLogonCredential(CitationLogonCredential credential)
   {
      _fullUserName = credential._fullUserName;
      _effectiveName = credential._effectiveName;
      _name = credential._name;
      _password = credential._password;
      _domain = credential._domain;

      _remoteHost = credential._remoteHost;
      _remoteSessionContext = credential._remoteSessionContext;
      _sessionContext = credential._sessionContext;
      _userContext = credential._userContext;

      _allowSasEncryptedPw = credential._allowSasEncryptedPw;
      _needsSpecialWRSAdminRights = credential._needsSpecialWRSAdminRights;
      _bipSessionId = credential._bipSessionId;
      _bipSessionRequestId = credential._bipSessionRequestId;
      _suppressAutoReposFolderCheck = credential._suppressAutoReposFolderCheck;
      _allowTrustedLogon = credential._allowTrustedLogon;
      _useOneTimePassword = credential._useOneTimePassword;
   }

   private void attemptToSetUserHost(HttpServletRequest httpRequest)
   {
      // A failing host lookup must not stop construction, so the remote host keeps "unknown".
      try
      {
         if (null != httpRequest)
            _remoteHost = httpRequest.getRemoteHost();
      }
      catch (RuntimeException e)
      {
         ; // squelch -- ignore -- careful...
      }
   }

   private static String sessionIdFromPortalRequestOrNull(HttpServletRequest request)
   {
      String rval = null;

      if (null != request)
      {
         rval = request.getParameter(PORTAL_SESSIONID_KEY);
      }
      return rval;
   }

   private static String sessionRequestIdFromPortalRequestOrNull(HttpServletRequest request)
   {
      String rval = null;

      if (null != request)
      {
         rval = WorkRequest.getRemoteRequestId(request);
      }
      return rval;
   }

   private void updateIfFromPortal(HttpServletRequest request)
   {
      String sessionId = sessionIdFromPortalRequestOrNull(request);

      if (CommonUtils.isNotEmpty(sessionId))
      {
         _bipSessionId = sessionId;

         // The request id is read only together with a non-empty portal session id, so it is never
         // set on its own.
         String sessionRequestId = sessionRequestIdFromPortalRequestOrNull(request);

         if (CommonUtils.isNotEmpty(sessionRequestId))
            _bipSessionRequestId = sessionRequestId;
      }
   }

   /** Get a "default" credentials for use during internal developement and testing. 
    * This routine never returns null. */
   public static CitationLogonCredential getDevelCredential()
   {
      return new CitationLogonCredential(DEVEL_USER, DEVEL_PW, DEVEL_DOMAIN);
   }

   /** Returns the lazily calculated "effective name" of this credential,
    * or "UNKNOWN" if it could not be calculated. */
   public String getEffectiveName()
   {
      // The cache is cleared by setName only; setDomain does not affect it, because the
      // calculation uses the name alone.
      if (_effectiveName == null)
      {
         try
         {
            String name = getName(); // quietly return "" on null, don't throw

            String effective = calcEffectiveName(name);

            _effectiveName = effective;
         }
         catch (RuntimeException e)
         {
            // The message is printed and "UNKNOWN" cached, so the calculation does not run again
            // until the name changes.
            System.out.println("ERROR: User has inappropriate name '" + getName() + "'");
            e.printStackTrace(System.out);

            _effectiveName = "UNKNOWN";
         }
      }

      return _effectiveName;
   }

   /** Calculate the "effective name" from a given name: lower-cased, with any
     * domain part either suppressed or combined as <code>domain_user</code>. */
   public static String calcEffectiveName(String name)
   {
      // Lower-casing uses the default locale.
      String effective = name.trim().toLowerCase();

      int index = effective.indexOf('@');

      // '@' is checked first, so for "a\\b@c" the backslash stays in the user part.
      if (index != -1)
      {
         // name@domain form.
         String user = effective.substring(0, index);
         // Only the part after '@' is cleaned; the user part before it keeps its punctuation.
         String domain = onlyLettersAndDigits(effective.substring(index + 1));

         effective = calcEffectiveNameCombinePieces(user, domain);
      }
      else
      {
         index = effective.indexOf('\\');

         if (index != -1)
         {
            // domain\name form.
            String domain = effective.substring(0, index);
            // In the backslash form the cleaning goes the other way: the user part is cleaned and
            // the domain is kept as given.
            String user = onlyLettersAndDigits(effective.substring(index + 1));
            effective = calcEffectiveNameCombinePieces(user, domain);
         }
      }

      return effective;
   }

   /**
    * Must come before the static block and after TRUST_DOMAIN, since static fields are initialized
    * in source order.
    */
   private static final String TRUST_DOMAIN_NO_SPECIAL_CHARS = onlyLettersAndDigits(TRUST_DOMAIN);

   private static final String AT_SASPW_LC;

   static
   {
      String rval;

      // A lookup error falls back to the built-in "@saspw", so class loading does not fail.
      try
      {
         String SASPW = PropertyHelper.getProperty("wrs.model.user.logon.credentials.saspw.domain.override", "saspw");
         rval = "@" + SASPW.toLowerCase();
      }
      catch (RuntimeException e)
      {
         rval = "@saspw";
      }

      AT_SASPW_LC = rval;
   }

   private static String calcEffectiveNameCombinePieces(String user, String domain)
   {
      String rval;

      // NOTE: This boolean overrides all other behaviours...
      if (EFFECTIVE_NAME_ORIGINAL_3_1_ALGORITHM)
      {
         rval = calcEffectiveNameCombinePiecesOrig(user, domain);
      }
      else if (EFFECTIVE_NAME_SUPPRESS_TRUSTED_DOMAIN && TRUST_DOMAIN_NO_SPECIAL_CHARS.equalsIgnoreCase(onlyLettersAndDigits(domain)))
      {
         if (EFFECTIVE_NAME_SUPPRESS_TRUSTED_AND_RETRY)
         {
            // The generated-password domain cannot be a real domain; drop it
            // and calculate again from the remaining user part.
            String effectiveSuppressTrusted = calcEffectiveName(user);
            rval = effectiveSuppressTrusted;
         }
         else
         {
            rval = user;
         }
      }
      else if (EFFECTIVE_NAME_SUPPRESS_ALL_DOMAINS || CommonUtils.isEmpty(domain))
      {
         rval = user;
      }
      else
      // original style combine (add in the domain)
      {
         rval = calcEffectiveNameCombinePiecesOrig(user, domain);
      }

      return rval;
   }

   private static String calcEffectiveNameCombinePiecesOrig(String user, String domain)
   {
      // The capacity is only a sizing hint. Example: user "bob", domain "corp" gives "corp_bob".
      StringBuffer b = new StringBuffer(user.length() + domain.length() + 1);
      b.append(domain).append('_').append(user);
      String effective = b.toString();
      return effective;
   }

   /** Used to provide backwards compatability on the previously defined 
     * "effective name". */
   public String getOldStyleEffectiveName()
   {
      // Unlike calcEffectiveName, no domain is kept and the name is not trimmed here. Example:
      // "CORP\\Bob" gives "bob".
      String rval = getName().toLowerCase();
      int index = rval.indexOf('@');

      if (index != -1)
      {
         rval = rval.substring(0, index);
      }
      else
      {
         index = rval.indexOf('\\');

         if (index != -1)
         {
            rval = rval.substring(index + 1, rval.length());
         }
      }

      return rval;
   }

   /** Use to clean up a string. */
   private static String onlyLettersAndDigits(String s)
   {
      int len = s.length();
      StringBuffer rval = new StringBuffer(len);
      boolean changed = false;

      for (int i = 0; i < len; ++i)
      {
         char ch = s.charAt(i);

         if (Character.isLetterOrDigit(ch))
            rval.append(ch);
         else
            changed = true;
      }

      // Returns the same instance when nothing was removed. Character.isLetterOrDigit accepts
      // non-ASCII letters, so they are kept.
      return changed ? rval.toString() : s;
   }

   public String getName()
   {
      return _name == null ? "" : _name;
   }

   final void setName(String name)
   {
      _name = safeTrim(name);
      // Clears the cached effective name; the cached full user name is kept.
      _effectiveName = null;
   }

   private String safeTrim(String name)
   {
      if (null != name && SHOULD_TRIM_USER_NAME)
         name = name.trim();

      return name;
   }

   public String getPassword()
   {
      return _password;
   }

   final void setPassword(String password)
   {
      _password = password;
   }

   public String getNameLowerCase()
   {
      return getName().toLowerCase();
   }

   public void setAllowSasEncryptedPw(boolean allowSasEncryptedPw)
   {
      _allowSasEncryptedPw = allowSasEncryptedPw;
   }

   boolean isAllowSasEncryptedPw()
   {
      return _allowSasEncryptedPw;
   }

   boolean isAtSASPWLogon()
   {
      boolean rval = false;

      if (getName().indexOf('@') != -1)
      {
         String nameLC = getNameLowerCase();
         rval = nameLC.endsWith(AT_SASPW_LC);
      }

      return rval;
   }

   public void setAllowTrustedLogon(boolean allowTrustedLogon)
   {
      _allowTrustedLogon = allowTrustedLogon;
   }

   boolean isAllowTrustedLogon()
   {
      return _allowTrustedLogon;
   }

   void setUseOneTimePassword(boolean oneTimePassword)
   {
      _useOneTimePassword = oneTimePassword;
   }

   boolean isUseOneTimePassword()
   {
      return _useOneTimePassword;
   }

   public String getDomain()
   {
      return _domain;
   }

   void setDomain(String domain)
   {
      _domain = domain;
   }

   public String getRemoteHost()
   {
      return _remoteHost;
   }

   void setSessionContext(SessionContextInterface sessionContext)
   {
      // The user context always follows the session: null with no session, and it stays null if
      // getUserContext throws.
      _sessionContext = sessionContext;
      _userContext = null;

      if (sessionContext != null)
      {
         try
         {
            _userContext = sessionContext.getUserContext();
         }
         catch (Exception e)
         {
            ; // squelch // ignore
         }
      }
   }

   void setRemoteSessionContext(SessionContextInterface remote)
   {
      _remoteSessionContext = remote;
   }

   SessionContextInterface getRemoteSessionContext()
   {
      return _remoteSessionContext;

   }

   public SessionContextInterface getSessionContext()
   {
      return _sessionContext;
   }

   public UserContextInterface getUserContext()
   {
      return _userContext;
   }

   public static boolean maybeFromRemote(HttpServletRequest request)
   {
      // True even for an empty parameter value, whereas isFromRemote needs a non-empty stored id.
      return sessionIdFromPortalRequestOrNull(request) != null;
   }

   /** Returns true if these credential during their construction evidenced
    * that they were the bip remote user... <em>NOTE:</em>
    * Although there may not be an active _session on the SAS/Server that this
    * user is using. Stated from a different point of view, a bip user (
    * <code>isFromRemote()==true</code>) may or may not have
    * <code>getSessionContext() != null</code>.
    */
   public boolean isFromRemote()
   {
      // When WorkRequest.FAKE_REQUEST_ENABLED is set, every credential counts as from remote, even
      // without a session id.
      return CommonUtils.isNotEmpty(getBipSessionId()) || WorkRequest.FAKE_REQUEST_ENABLED;
   }

   public boolean isFromRemoteWithARemoteId()
   {
      return isFromRemote() && CommonUtils.isNotEmpty(getBipSessionId());
   }

   public String getBipSessionId()
   {
      return _bipSessionId;
   }

   void debugSetBipSessionId(String bipSessionId)
   {
      _bipSessionId = bipSessionId;
   }

   public String getBipSessionRequestId()
   {
      return _bipSessionRequestId;
   }

   public boolean isInvalid()
   {
      // With no name, a credential counts as from remote only through a bip session id or the
      // fake-request switch.
      return CommonUtils.isEmpty(getName()) && !isFromRemote();
   }

   public boolean equals(Object obj)
   {
      boolean rval = false;

      // be safe with responses in a try block.
      try
      {
         if (obj != null && getClass() == obj.getClass())
         {
            CitationLogonCredential him = (CitationLogonCredential) obj;

            // All three of name, password and domain must be non-empty, so two credentials without
            // a password are equal only through a shared bip session id.
            rval = isNotEmpty(getName()) && getName().equals(him.getName()) && isNotEmpty(getPassword()) && getPassword().equals(him.getPassword()) && isNotEmpty(getDomain()) && getDomain().equals(him.getDomain());

            // This check is not symmetric: it uses only this side's bip id, so a.equals(b) can
            // differ from b.equals(a).
            if (!rval && isNotEmpty(getBipSessionId()))
               rval = getBipSessionId().equals(him.getBipSessionId());
         }
      }
      catch (RuntimeException e)
      {
         ; // squelch, ignore
      }

      return rval;
   }

   private static boolean isNotEmpty(String s)
   {
      return CommonUtils.isNotEmpty(s);
   }

   /**
    * Equal credentials can differ in hash code: two credentials that match only on bip session id
    * are equal, yet their names feed the hash.
    */
   public int hashCode()
   {
      int rval = 101;

      if (isNotEmpty(getName()))
         rval += getName().hashCode();

      if (isNotEmpty(getPassword()))
      {
         rval *= 17;
         rval += getPassword().hashCode();
      }

      return rval;
   }

   public String toString()
   {
      L10N localizer = L10N.getThreadL10N();

      return localizer.processFormat(_TOSTRING_FMT,
         getName(),

         // CAN be null
         getDomain(),

         getFormattedSessionID(localizer),

         getFormattedRemoteHost(localizer));
   }

   private String getFormattedRemoteHost(L10N localizer)
   {
      if (UNKNOWN.equals(getRemoteHost()))
         return "";

      return localizer.processFormat(_REMOTE_HOST_FMT, getRemoteHost());
   }

   // Returns an empty string when there is no bip session id.
   private String getFormattedSessionID(L10N localizer)
   {
      if (CommonUtils.isEmpty(getBipSessionId()))
         return "";

      return localizer.processFormat(_SESSION_ID_FMT, getBipSessionId());
   }

   /** Returns the fullUserName... This is lazily calculated from the user
     * context, falling back to the plain name. */
   public String getFullUserName()
   {
      if (_fullUserName == null)
      {
         if (_userContext != null)
         {
            try
            {
               IdentityInterface person = _userContext.getPerson();

               if (person != null)
               {
                  // Prefer the display name over the plain account name.
                  _fullUserName = person.getDisplayName();
                  if (CommonUtils.isEmpty(_fullUserName))
                     _fullUserName = person.getName();
               }
            }
            catch (Exception e)
            {
               ; // squelch // ignore
            }
         }

         // An empty display and account name fall back to the login name, which can itself be
         // null, so the lookup runs again on the next call.
         if (CommonUtils.isEmpty(_fullUserName))
            _fullUserName = _name;
      }

      return _fullUserName;
   }

   void setFullUserName(String fullUserName)
   {
      _fullUserName = fullUserName;
   }

   public void setNeedsSpecialWRSAdminRights(boolean needAdmin)
   {
      _needsSpecialWRSAdminRights = needAdmin;
   }

   public boolean needsSpecialWRSAdminRights()
   {
      return _needsSpecialWRSAdminRights;
   }

   public void setSuppressAutoReposFolderCheck(boolean suppress)
   {
      _suppressAutoReposFolderCheck = suppress;
   }

   public boolean isSuppressAutoReposFolderCheck()
   {
      return _suppressAutoReposFolderCheck;
   }
}
