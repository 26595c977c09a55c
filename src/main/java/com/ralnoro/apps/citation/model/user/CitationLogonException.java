package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * An extended exception for use by {@link CitationLogonSession CitationLogonSession}.
 * The main different between this and the normal <code>CitationException</code>
 * is that this object has an error code possiblity.
 * <p>
 * In addition, this object also captures the exception through which it was generated. 
 */
public final class CitationLogonException extends CitationException
{
   /** Indicates that the user didn't specify a user name. */
   public static final int NO_USER_NAME = 0;

   /** Some general type of authentication error... can be a bad password, or can
    * have not been enrolled. */
   public static final int AUTHENTICATION_ERROR = 1;

   /** The user is already logged on. */
   public static final int ALREADY_LOGGED_ON = 2;

   /** An internal error. */
   public static final int INTERNAL_ERROR = 3;

   /** Portal logon, where the portal session is missing. */
   public static final int PORTAL_BAD_SESSIONID = 4;

   /** Portal logon that didn't have an indicated session id. */
   public static final int PORTAL_MISSSING_SESSIONID = 5;

   /** Portal logon, where a request is received (evidently) for a different
    * user id. */
   public static final int PORTAL_ALREADY_LOGGED_ON_DIFFERERNT_ID = 6;

   /** Server was presumed down while contacting the authentication server. */
   public static final int SERVER_DOWN = 7;

   /** Too many users are currently logged on. */
   public static final int TOO_MANY_CURRENT_USERS = 8;

   /** Can't obtain needed security information. */
   public static final int ACCESS_CONTROL_EXCEPTION = 9;

   /** PUBLIC users are not allowed to logon. */
   public static final int PUBLIC_USER_DENIED = 10;

   /** The specific user is not allowed to logon. */
   public static final int SPECIFIC_USER_DENIED = 11;

   /** Could not open the repository for a FATAL or BLOCKING content related issue. */
   public static final int FATAL_REPOSITORY_CONTENT_ERROR = 12;

   private int _code;

   private CitationLogonCredential _credential;

   public CitationLogonException(int code, CitationLogonCredential credential)
   {
      super(codeAsStr(code));
      _code = code;
      _credential = credential;
   }

   public CitationLogonException(int code, CitationLogonCredential credential, Exception origException)
   {
      // The original exception is held by the superclass and returned through getTargetException.
      super(origException, codeAsStr(code));
      _code = code;
      _credential = credential;
   }

   public int getCode()
   {
      return _code;
   }

   public CitationLogonCredential getCredential()
   {
      return _credential;
   }

   public Exception getOrigException()
   {
      Throwable target = getTargetException();
      // A non-Exception Throwable, such as an Error, is reported as null rather than cast.
      if (target != null && !(target instanceof Exception))
      {
         return null;
      }
      return (Exception) target;
   }

   private static String codeAsStr(int code)
   {
      // Uses the default locale, not the thread's, so the text does not depend on the request.
      L10N l10n = L10N.getL10N(( /* default locale */Locale) null);

      switch (code)
      {
      case NO_USER_NAME:
         return l10n.getString("wrs.util.noUserName.txt");

      case AUTHENTICATION_ERROR:
         return l10n.getString("wrs.util.authenticationError.txt");

      case ALREADY_LOGGED_ON:
         return l10n.getString("wrs.util.alreadyLoggedOn.txt");

      case INTERNAL_ERROR:
         return l10n.getString("wrs.util.internalError.txt");

      case PORTAL_BAD_SESSIONID:
         return l10n.getString("wrs.util.portalXferSessionMissing.txt");

      case PORTAL_MISSSING_SESSIONID:
         return l10n.getString("wrs.util.portalXferNoSessionId.txt");

      case PORTAL_ALREADY_LOGGED_ON_DIFFERERNT_ID:
         return l10n.getString("wrs.util.portalXferChangedUserId.txt");

      case SERVER_DOWN:
         return l10n.getString("wrs.util.authServerDown.txt");

      case TOO_MANY_CURRENT_USERS:
         return l10n.getString("wrs.util.tooManyUsers.txt");

      case ACCESS_CONTROL_EXCEPTION:
         return l10n.getString("error.logon.access.control.exception.txt");

      case PUBLIC_USER_DENIED:
         return l10n.getString("error.public.user.not.allowed.txt");

      case SPECIFIC_USER_DENIED:
         return l10n.getString("error.specific.user.not.allowed.txt");

      case FATAL_REPOSITORY_CONTENT_ERROR:
         // The key comes from RepositoryHealthInfo at call time, not from a fixed constant.
         return l10n.getString(RepositoryHealthInfo.getPreI18NErrorMsgKey());

      default:
         return "INTERNAL ERROR(bug) unknown exception code (" + code + ")";
      }
   }

   public String getMessage()
   {
      StringBuffer rval = new StringBuffer();

      String superMsg = super.getMessage();

      // The superclass message is normally this same code text, so the text can appear twice; only
      // an empty one is left out.
      if (!CommonUtils.isEmpty(superMsg))
         rval.append(superMsg).append(": ");

      rval.append(codeAsStr(getCode()));

      // Adds the credential's toString, which is localized for the thread and holds the name and
      // domain but never the password.
      if (getCredential() != null)
         rval.append("[ ").append(getCredential()).append("]");

      return rval.toString();
   }

   public String getTerseMessage()
   {
      // Don't return the "attached exception manifestation".
      return codeAsStr(getCode());
   }
}
