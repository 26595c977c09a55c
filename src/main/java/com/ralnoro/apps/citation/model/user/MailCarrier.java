package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.services.configuration.MailServiceBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailServiceInterface;

import java.rmi.RemoteException;
import java.util.List;

/**************************************************************************
 * An abstraction for sending email.
 * <br>
 * All email sending goes through this class.
 */
public class MailCarrier {

    private static final int MAX_MAIL_ERRORS = PropertyHelper.getPropertyAsInt("wrs.mailCarrier.maxErrors", 3);

    /**
     * The setting is read as an int and widened to long, so the millisecond arithmetic below
     * cannot overflow.
     */
    private static final long MAIL_ERROR_TIMEOUT_MINUTES = PropertyHelper.getPropertyAsInt("wrs.mailCarrier.errorRetryTimeoutMinutes", 30);
    
    /**
     * Mail service error count, shared by all sessions.
     */
        
    private static int _mailServiceErrors; 

    private static long _mailServiceErrorsNextAttemptTime; 
    
    /** 
     * Sender address, taken from the wrs.serverEmailFrom property or else
     * from the Email.DefaultFrom property.
     */
    private final static String WRS_SERVER_EMAIL_FROM_TEXT;
 
    private SessionScopeManager _session;
    private boolean _success;

    
    static {
 
       String addr=null;
       String wrsOverrideFrom = PropertyHelper.getProperty("wrs.serverEmailFrom");
       if (CommonUtils.isNotEmpty(wrsOverrideFrom)) {
          addr=wrsOverrideFrom;
       }
       
       // Fall back to the Email.DefaultFrom property.
       if (CommonUtils.isEmpty(addr)) {
       addr = PropertyHelper.getProperty("Email.DefaultFrom");
       }

       
       // Check for a validly formatted e-mail address.
       try {
          // If validation throws, the unchecked address is still stored. An empty address stops
          // every send through the check in sendMessage.
          addr = Mail.validateAddress(addr);
       }
       catch (Throwable t) {
          // Before PFS is initialized, the session-free log is not used, so the error goes to
          // standard out instead.
          if ( PFSFactory.isPfsInitialized() ) {
             SessionScopeManager.getLogWOSession( MailCarrier.class ).log( Log.ERROR, "UNEXPECTED ERROR Setting up Mail: ", t );
          }
          else {
             System.out.println( "UNEXPECTED ERROR Setting up Mail" );
             t.printStackTrace();
          }
       }
       WRS_SERVER_EMAIL_FROM_TEXT = addr;
    }


    /**************************************************************************
     * MailCarrier constructor
     * @param session
     */
    public MailCarrier(SessionScopeManager session) {
        
        _session = session;
        
    }
    
    

    /**************************************************************************
     * @return true, if we really sent the mail
     */
    public boolean isSuccess() {

       return _success;
       
    }

    
    
    /**************************************************************************
     * Send a logon test email to the user of this session.
     */
    /*package*/
    void sendLogonNotice() {
    	
       _success=false;

       String userName = null;
       try {
          userName = _session.getUserContext().getName();
       }
       catch ( RemoteException e ) {
          // the user name stays null
       }
       
       
       try {
          // If getName threw, userName is null here. The resulting NullPointerException is caught
          // below and logged as an unexpected error.
          if ( userName.indexOf( "sastrust" ) != -1 ) {
             // don't send email for sastrust when that userid was the person who logged on!
             return;
          }
          
          // Configured by server admin
          String productLegalName = PropertyHelper.getProperty("wrs.productLegalName", "WRS");
          
          String messageTextToSend = "Hello " + userName + ", Logon Test Email from (" + productLegalName + ").";
          String messageSubject = "Hello World - LOGON notice";
          sendMessage( messageSubject, messageTextToSend );
       }
       catch ( RuntimeException e ) {
          _success=false;
          _session.getLog( this ).log( Log.ERROR, "UNEXPECTED EMAIL ERROR!", e );
       }
       
    }
    
    
    /**************************************************************************
     * Put some text together and send it in a mail.
     * <br>
     * The arguments are not named very well. What they really are for is 
     * the config error case. In the config error case, the error message
     * gets logged instead of being emailed. These arguments allow the 
     * email text, which is formatted locally, to get into the log.
     * @param messageSubject for all those situations when someone just has to know
     * @param messageTextToSend the body of your mail message
     */
    public void sendMessage(String messageSubject, String messageTextToSend) {
        
       // Just in case nobody checked this before.
       // Just in case somebody else decides to test if the message was actually sent.
       //
       _success=false;

       // Check with the mail service to be sure it is configured correctly before we invest
       // throw away time generating this text mail message
       //
       try {       
    	   MailServiceInterface mailService = MailServiceBean.getMailService();
    	    
          
          if (mailService ==null) {
             logNoEmailService(messageSubject, messageTextToSend);
             return;
          }
          
          if (CommonUtils.isEmpty( WRS_SERVER_EMAIL_FROM_TEXT ) ) {
        	  logNoEmailFromAddr( messageSubject, messageTextToSend );
             return;
          }
          
          // Before we go too far, let's check to see if the mail service has recently been error free
          // We always try, unless the service has been bad for a while
          if (_mailServiceErrors > MAX_MAIL_ERRORS) {
             // When the wait has passed, the count goes back to 0 and one attempt is let through.
             // A new failure raises the count by just one, so the wait is not imposed again until
             // the count climbs past the maximum once more.
             if (System.currentTimeMillis() <= _mailServiceErrorsNextAttemptTime) {
                // We are throttling the mail service because it has lots of errors
                logNoEmailService(messageSubject, messageTextToSend);
                return;
           }
           else {
              // it has been awhile, let's give it another chance
              _mailServiceErrors=0;
           }
          }
          
          String targetEmailAddr = getTargetEmailAddr();
          if ( CommonUtils.isEmpty( targetEmailAddr ) ) {
             logNoEmailAddr( messageSubject, messageTextToSend );
             return;
          }

          
          Mail mail = new Mail();
          mail.setFrom(WRS_SERVER_EMAIL_FROM_TEXT);    
                   
          mail.setSubject(messageSubject);  // Set the user's subject for the email.
          mail.setTo(targetEmailAddr);  
          mail.setTextMessage(messageTextToSend);
          
          
          // Only RuntimeException is caught, so only unchecked failures from send count toward
          // throttling.
          mailService.send(mail);
          logSuccessfulEmail( targetEmailAddr, messageSubject, messageTextToSend );
          _success=true;          
      
       }  // end of OUTER TRY ----------------
       
       
       catch ( RuntimeException e ) {
          _success=false;
          String msg = getL10N().getString("wrs.email.unexpectedError.txt");
          _session.getLog( this ).log( Log.ERROR, msg, e );
          logNoEmailService( messageSubject, messageTextToSend );   


          // Count this failure toward temporarily disabling the mail service
          recordMailServiceError();
       }
       
    }


    /**************************************************************************
     * The mail service has a lot of error points and we will survive without it.
     * <br>
     * After too many errors the mail service is not used for a while, giving it
     * an opportunity to recover before we try again.
     */
    private void recordMailServiceError() {
        synchronized (MailCarrier.class) {
           // record an error
           _mailServiceErrors++;
           
           // Every failure past the maximum pushes the next attempt time later again. Example:
           // with the default of 30 minutes, the next try comes 1,800,000 ms after the most recent
           // failure.
           if (_mailServiceErrors > MAX_MAIL_ERRORS) {
           // we will not attempt to access the mail service for a while (default value is 30 minutes).
           _mailServiceErrorsNextAttemptTime = System.currentTimeMillis() + (1000 * 60 * MAIL_ERROR_TIMEOUT_MINUTES);
           
           // Warn the server admin that we are no longer talking to the mail service.
           String msg = getL10N().processFormat("wrs.email.temporaryDeactivation.fmt.txt", Long.valueOf(MAIL_ERROR_TIMEOUT_MINUTES));
           getLog().log(Log.WARNING, msg);
           }
        }
        
    }

    /**************************************************************************
     * @param targetEmailAddr
     * @param messageSubject
     * @param messageTextToSend
     */
    private void logSuccessfulEmail( String targetEmailAddr, String messageSubject, String messageTextToSend ) {
        if ( getLog().willLog( Log.INFO ) ) {
           String msg = getL10N().processFormat("wrs.email.successfulMail.fmt.txt", targetEmailAddr, messageSubject, messageTextToSend);
           getLog().log( Log.INFO, msg );
        }
    }


    private L10N getL10N() {
       return _session.getL10N();
    }


    /**************************************************************************
     * Explain to the administrator what we were hoping to send in an email, but
     * couldn't send because the mail service is not configured or not available.
     * <br>
     * Look at where "_mailServiceErrors" is counted for the cases where the
     * mail service has failed.
     * @param messageSubject
     * @param desiredMessage
     */
    private void logNoEmailService( String messageSubject, String desiredMessage ) {
       String msg = getL10N().processFormat("wrs.email.configErrorNoService.fmt.txt", messageSubject, desiredMessage);
       getLog().log( Log.ERROR, msg);
    }
    
    
    /**************************************************************************
     * Explain to the administrator what we were hoping to send in an email, but
     * couldn't send because the e-mail FROM address is not properly configured.
     * @param messageSubject
     * @param desiredMessage
     */
    private void logNoEmailFromAddr( String messageSubject, String desiredMessage ) {
       String msg = getL10N().processFormat("wrs.email.configErrorNoFromEmailAddr.fmt.txt", "Email.DefaultFrom", messageSubject, desiredMessage);
       getLog().log( Log.ERROR, msg);
    }
    

    private void logNoEmailAddr( String messageSubject, String desiredMessage ) {
       String msg = getL10N().processFormat( "wrs.email.userHasNoEmail.fmt.txt", messageSubject, desiredMessage );
       getLog().log( Log.WARNING, msg );
    }


    /**************************************************************************
     * @return the log for this session
     */
    private Log getLog() {
       return _session.getLog( this );
    }

    
    
    /**************************************************************************
     * Dig up a user email address. This address will be the "TO" recipient for the email.
     * <br>
     * Potential errors in digging up the user's email address include:
     * <ul>
     * <li>No UserContext - unlikely case - session is dead</li>
     * <li>Underlying Metadata exception - current connection problems return an exception here</li>
     * <li>No email address for this user in Metadata</li>
     * </ul>
     * @return String user's email address. May be null in failure case.
     */
    private String getTargetEmailAddr() {
       
       String rval = null;
       try {
          UserContextInterface user = _session.getUserContext();
          PersonInterface person = (PersonInterface) user.getPerson();
          List emails = person.getEmailAddresses();
          // Only the first address is used. Any other failure, such as a missing person, gives
          // null, which sendMessage logs as a user without an email address.
          if ( ! CommonUtils.isEmpty( emails ) ) {
             rval = (String) emails.get( 0 );
        }
       }
       catch ( Exception e ) {
          // Do not attempt to log anything here.
          // It is quite possible that the user does not have an email addr.
       }
    
       return rval;
        
    }
}
