package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.model.user.AsyncTaskManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.progress.CancellationAgent;
import com.ralnoro.apps.citation.util.sgml.SGMLException;
import com.ralnoro.report.output.management.OutputDriverInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.OutputManagementFacade;
import com.ralnoro.report.output.management.bursting.BurstDirective;
import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 *  Encapsulates the calls to the appropriate burster class.
 */
public class WRSBurstExecutionHelper
{

  /**
   * Name of property from which to retrieve host for emailing burst summaries / errors to the caller
   */
  private static final String PROP_EMAIL_SERVER = "Email.Host";
  private static final String EMAIL_SERVER = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_EMAIL_SERVER);
  private static final String EMAIL_PORT = PropertyHelper.getProperty("Email.Port", "25");

  private SessionScopeManager _session;
  private WRSBurstDefInterface _burstDef;

  private boolean _sendEmailSummary;
  /**
   * A new helper runs in test mode until setTest(false) is called.
   */
  private boolean _isTest = true;
  private StringWriter _writer;
  private Exception _exception;
  private AsyncHandler _asyncHandler;
  private CancellationAgent _cancellationAgent;
  private int _channelAgeInDays;


  /**
   * Constants to pair with setSendEmailSummary() method when test == true.
   * When test is false, is irrelevant (always true essentially)
   */
  public static final boolean SEND_EMAIL_SUMMARY = true;
  public static final boolean DO_NOT_SEND_EMAIL_SUMMARY = false;

  /**
   * Constructor
   * @param session - cannot be null
   * @param burstDef - WRSBurstDef that encapsulates info for the burst execution. Cannot be null.
   */
  public WRSBurstExecutionHelper(SessionScopeManager session, WRSBurstDefInterface burstDef)
  {
    if(session == null || burstDef == null)
    {
      throw new IllegalArgumentException("Session or burst improperly null");
    }
    _session = session;
    _burstDef = burstDef;
  }

  /**
   * If true, testing-only burst results are emailed out upon completion of burst (default value is false)
   * @return - true if when test is complete, a summary email should be sent
   */
  public boolean isSendEmailSummary()
  {
    return _sendEmailSummary;
  }

  /**
   * If set to true, tests cause an email report to be sent containing information about how the output would go
   * out if the burst were to actually be run.
   * If set to false... No email report of results is sent.
   *
   * @param sendEmailSummary - whether to send summary  after test complete
   */
  public void setSendEmailSummary(boolean sendEmailSummary)
  {
    _sendEmailSummary = sendEmailSummary;
  }

  /**
   * Call this method to indicate the age of records in the channel to be tested or burst.
   *
   * @param channelAgeInDays - channel age passed on to the burst directive
   */
  public void setChannelAgeInDays(int channelAgeInDays)
  {
    _channelAgeInDays = channelAgeInDays;
  }

  /**
   * Indicates whether this is a test or actual burst / distribution
   * @return - true if this is a test
   */
  public boolean isTest()
  {
    return _isTest;
  }

  /**
   * If true (true by default), then this class represents a test of the burst, otherwise, this class is run in
   * actual-burst mode
   *
   * @param test - determines whether test-only semantics are applied
   */
  public void setTest(boolean test)
  {
    _isTest = test;
  }


  /**
   * Startup the burst asynchronously.
   *
   * @return - false if there is already an async operation running
   */
  public boolean startBurstAsync()
  {
    // Not atomic: two threads calling at once could both see no handler and both start a run.
    boolean rval = ! asyncOperationIsCurrentlyUnderway();
    if(rval)
    {
      _asyncHandler = new AsyncHandler();
      _asyncHandler.initiateAsyncOperation();
    }
    return rval;
  }

  /**
   * Run the burst synchronously. When returns, the test result will reported as content of output
   *  stream / writer.
   *
   * @throws BurstException - if there is any exception that was originated
   * by the burst class
   */
  public void startBurstSync() throws BurstException
  {
    doTheBurstOrTest();
  }


  /**
   * @return - true while an async burst operation is running
   */
  public boolean asyncOperationIsCurrentlyUnderway()
  {
    return _asyncHandler != null;
  }

  /**
   * Once the async mechanism is invoked, the method returns immediately.
   * To determine when the async operation completes or to get the value, call this methods.
   * It will block until async operation completes
   *
   * @return - the xml associated with the async operation. It may be empty if for some reason no test results exist
   *   or were recorded (i.e. a normal burst was performed without the "test" option flag set to true.
   *   Failures of the async operation are available via getException().
   */
  public String waitForBurst() throws BurstException
  {
    // Loops on the condition so a spurious wakeup cannot return early; interrupts are logged and
    // waiting continues.
    synchronized(this)
    {
      while(asyncOperationIsCurrentlyUnderway())
      {
        try
        {
          wait();
        }
        catch(InterruptedException e)
        {
          // hopefully does not occur
          getLog().log(Log.ERROR, "Unexpected", e);
        }
      }
    }

    // Returns whatever the writer holds even if the run failed; callers check getException()
    // separately.
    String rval = getWriter().getBuffer().toString();

    return rval;
  }

  public BurstTestResult[] parseTestResultXML(String resultXML) throws BurstException
  {
    BurstTestResult[] rval;
    // Null or empty XML gives an empty array, not an error.
    if(CommonUtils.isEmpty(resultXML))
    {
      rval = new BurstTestResult[0];
    }
    else
    {
      BurstTestResultParser parser = new BurstTestResultParser(resultXML);
      try
      {
        rval = parser.parse();
      }
      catch(SGMLException e)
      {
        throw new BurstException(e, "Unexpected parse error");
      }
    }

    return rval;
  }

  private void doTheBurstOrTest() throws BurstException
  {

    try
    {
      Log log = getLog();
      log.log(Log.INFO,"doTheBurstOrTest() begins: ",this);
      Writer diagnosisWriter = getWriter();
      _cancellationAgent = new CancellationAgent(_session);


      // Email is needed for a real burst or for a test that mails its summary, so the server is
      // checked before any work begins.
      if(_sendEmailSummary || ! isTest())
      {
          // Validate that we have a email from which the XML report can
          // be sent
          if(CommonUtils.isEmpty(EMAIL_SERVER))
          {
            String msg = _session.getL10N().processFormat("wrs.burstexecutionhelper.missingEmailProperty.fmt.txt", PROP_EMAIL_SERVER);
            throw new BurstException(msg);
          }

          // Sync up the Output Management email configuration with that of WRS.
          OutputManagementConfiguration config = OutputManagementConfiguration.getInstance();
          // Copies the mail host and port (default 25) into the global Output Management
          // configuration, which affects every later user of that configuration.
          config.setProperty("MailServer.Name", EMAIL_SERVER);
          config.setProperty("MailServer.Port", EMAIL_PORT);
      }

      OutputManagementFacade outputManagementFacade = new OutputManagementFacade();

      // Fetch object which is used solely in order to make sure
      // that only one thread accesses the repository at a time.
      Object lock = getRepositoryLock();

      // The repository lock is passed into the directive so that repository access during the
      // burst is serialized.
      BurstDirective directive = new BurstDirective(_cancellationAgent, lock);


      // Outside test mode the directive's test flags stay unset.
      if(isTest())
      {
        directive.setTestRun(true);
        directive.setTestRunEmailEnabled(_sendEmailSummary);
      }

      directive.setWriter(diagnosisWriter);
      directive.setChannelAge(_channelAgeInDays);


      OutputDriverInterface driver = outputManagementFacade.getDriver(_burstDef.getImpl(), getSessionContext());
      // Run the burst
      driver.generateOutput(directive);
      try
      {
        // Closing a StringWriter does not discard its buffer, so the output can still be read
        // afterwards.
        diagnosisWriter.close();
      }
      catch(IOException e)
      {
        // ignore
      }

      log.log(Log.INFO,"testBurst() ENDS: ",this,", Output: \n",getWriter().getBuffer());
    }
    catch(BurstException e)
    {
      throw e;
    }
    catch(OutputManagementException e)
    {
      // An unexpected exception has occurred.
      throw new BurstException(e,"Unexpected - testBurst()");
    }
    catch(Exception e)
    {
      // An unexpected exception has occurred.
      throw new BurstException(e,"Unexpected - testBurst()");
    }

  }

  private Log getLog()
  {
    return getSession().getLog(this);
  }

  private SessionScopeManager getSession()
  {
    return _session;
  }

  private Object getRepositoryLock()
  {
    return getSession().getLocks().getRepositoryLock();
  }

  private SessionContextInterface getSessionContext()
  {
    return getSession().getSessionContext();
  }

  /**
   * Created lazily and kept for the helper's lifetime, so repeated runs append to the same buffer.
   */
  private StringWriter getWriter()
  {
    if(_writer == null)
    {
      _writer = new StringWriter(1000);
    }
    return _writer;
  }


  public Exception getException()
  {
    return _exception;
  }

  public void clearException()
  {
    // Only cleared on request; a later successful run does not reset it.
    _exception = null;
  }

  public String toString()
  {
    return "WRSBurstExecutionHelper for " + _burstDef;
  }


  /**
   * Helper class which runs the burst on a separate thread managed by
   * AsyncTaskManager.
   */
  private class AsyncHandler implements CancellableRunnable
  {
    public void initiateAsyncOperation()
    {
      AsyncTaskManager.instance().executeAsynchronously(_session, this);
    }

    public void run()
    {
      try
      {
        try
        {
          doTheBurstOrTest();
        }
        catch(Exception e)
        {
          // failure reported via getException()
          _exception = e;
          getLog().log(Log.WARN, e);
        }
      }
      finally
      {
        // Clearing the handler and notifying under the monitor wakes waitForBurst only after
        // _exception and the output have been written.
        synchronized(WRSBurstExecutionHelper.this)
        {
          // a pending call may be waiting for the exception to be set or output to be generated
          _asyncHandler = null;
          // alert people that we are done
          WRSBurstExecutionHelper.this.notifyAll();
        }
      }
    }

    public void cancel()
    {
      // Before the run creates its agent, cancel has nothing to act on and does nothing.
      if(_cancellationAgent != null)
      {
        _cancellationAgent.initiateCancellation();
      }
    }
  }

}
