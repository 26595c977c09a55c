package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.output.management.OutputManagementException;

/**
 *  Package private helpers for burst exception handling and repository access.
 */
class BurstUtils
{
  /**
   * Defaults to true, so burst exceptions are logged at the 30000 level unless the property turns
   * this off.
   */
  private static final boolean LOG_BURST_EXCEPTIONS_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.logBurstExceptionsAsWarn",true);

  private BurstUtils()
  {
  }

  /**
   * Turn the input exception into a {@link com.ralnoro.apps.citation.model.bursting.BurstException} (
   * if it is not already a BurstException) and log it.
   *
   * @param e
   *          - if it is a BurstException, that exception is simply returned. If it is an
   *          OutputManagementException, it is converted to a BurstException. Otherwise, it is
   *          considered truly unexpected and becomes a BurstException with "(Unexpected Exception)" prefixed to the
   *          operationName
   * @param operationName
   *          - describes the operation being performed
   * @return - The exception logged
   */
  static BurstException processException(Exception e, String operationName)
  {
    // Always logs the returned exception, including an existing BurstException, which may
    // therefore be logged more than once if it is processed again.
    BurstException rval;

    if(e instanceof BurstException)
    {
      rval = (BurstException)e;
    }
    else if(e instanceof OutputManagementException)
    {
      rval = new BurstException((OutputManagementException)e, operationName);
    }
    else
    {
      // must be truly unexpected
      rval = new BurstException(e, "(Unexpected Exception) " +  operationName);
    }
    // WARN or INFO is chosen by the property above.
    int logLevel = LOG_BURST_EXCEPTIONS_AS_WARN ? Log.WARN : Log.INFO;
    SessionScopeManager.getLogWOSession(BurstUtils.class).log(logLevel,rval);
    return rval;
  }

  public static BurstException processException(String msg)
  {
    BurstException rval = new BurstException(msg);
     int logLevel = LOG_BURST_EXCEPTIONS_AS_WARN ? Log.WARN : Log.INFO;
    SessionScopeManager.getLogWOSession(BurstUtils.class).log(logLevel,rval);
    return rval;
  }

  public static CitationFileInterface getFileFromKey(SessionScopeManager session, String reportEntityKey) throws CitationRepositoryException
  {
    CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
    return repos.getFileLightImpl(reportEntityKey);
  }

}
