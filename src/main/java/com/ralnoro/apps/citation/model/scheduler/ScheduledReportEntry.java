package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.services.WRSBatchJob;
import com.ralnoro.scheduler.api.servers.FlowHistory;

import java.util.Date;

/** POJO-like data about the schedule. */
class ScheduledReportEntry implements ScheduledReportEntryInterface
{
   private ScheduleManager _scheduleManager;
   
   private String _name;
   
   /**
    * The code for this status of the job, a valid value from 
    * {@link ScheduledReportEntryInterface#SCHEDULED}, 
    * {@link ScheduledReportEntryInterface#FAILED},
    * {@link ScheduledReportEntryInterface#EXECUTED},
    * {@link ScheduledReportEntryInterface#RUNNING}.
    */
   private int _status;
   
   /** This value is from {@link com.ralnoro.scheduler.api.servers.FlowHistory} ( state, Not status ) 
    *  that we use to determine _status.  Null iff report is scheduled but not yet running or run  
    */
   private Integer _flowHistoryState;
   
   /** Report job's exit code.  Null if report is not yet run or is still running. */
   private Integer _jobExitCode;
   
   /** Timestamp of the past job; null for a scheduled entry that has not yet run. */
   private Date _timestamp;
   
   /** Convenience cache */
   private String _timestampStr;
   
   /** Info on when we planned to run the job, Null iff job is not scheduled to run any more. */ 
   private ScheduleData _scheduleData;
   
   private CitationUrl _url;
   
   
   /** When present, the report is a CITATION owner but not the CITATION user.*/ 
   private String _ownerIfNotMe;
   
   
   
   /** Factory method for a report that is scheduled but not yet run. 
    *  @param scheduleData provides a recurrenceInfo.   
    */
   static ScheduledReportEntry createFutureScheduledReportEntry( ScheduleManager scheduleManager, ScheduleData scheduleData,
                                                                 CitationUrl url )
   {
      return new ScheduledReportEntry( scheduleManager, scheduleData, url );
   }
   
   
   /**
    * The name comes from the URL, so url must not be null. The timestamp stays null, which places
    * future entries after past ones in compareTo.
    */
   private ScheduledReportEntry( ScheduleManager scheduleManager, ScheduleData scheduleData, CitationUrl url  )
   {
      _scheduleManager = scheduleManager;
      
      _name = url.getFileNameWOExtension();
      _status = SCHEDULED;
      _scheduleData = scheduleData;
      _url = url;
   }
   

   /** Factory method. 
    *  @param report WRS job that has already run
    *  @param pastFlow the flow history of the run.
    *  <p>
    *  @throws WRSSchedulerException if the needed data can't be obtained.
    */
   static ScheduledReportEntry createPastScheduledReportEntry(   ScheduleManager scheduleManager, WRSBatchJob report,
                                                                 FlowHistory pastFlow )
      throws WRSSchedulerException
   {
      return new ScheduledReportEntry( scheduleManager, report, pastFlow );
   }
   
   
   /** @throws WRSSchedulerException if the needed data can't be obtained. */
   private ScheduledReportEntry( ScheduleManager scheduleManager, WRSBatchJob report, FlowHistory pastFlow )
      throws WRSSchedulerException
   {
      _scheduleManager = scheduleManager;
      
      // Every failure, including a null URL from the name lookup or a remote error while reading
      // the schedule, is rethrown as WRSSchedulerException. Callers therefore see one exception
      // type.
      try
      {
         _url = ScheduleUtils.determineReportUrl( scheduleManager.getSession(), report );
         _name = _url.getFileNameWOExtension();
         
         final Log log = _scheduleManager.getSession().getLog( this );
         // The dump makes remote calls, so it is built only when level 10000 will actually be
         // logged.
         if ( log.willLog( Log.DEBUG ) )
         {
            final StringBuffer buf = new StringBuffer( 1000 );
            buf.append( "ScheduledReportEntry w/ report:\n" ); 
            buf.append( ScheduleUtils.dumpReportBatchJob( report, false ) );
            ScheduleUtils.dumpFlowHistory( "\n\t", pastFlow, buf );
            log.log( Log.DEBUG, buf );
         }
         
         establishState( pastFlow );
         
         _timestamp = ScheduleUtils.determineTimestamp( pastFlow );
         
         _scheduleData = determineScheduleData( report );
      }
      catch( Exception e )
      {
         // wrap any failure as a scheduler exception.
         throw new WRSSchedulerException( e, "" );
      }
   }
   
   
   /**
    * Maps the server flow state onto the four entry statuses. Any state not listed is logged at
    * level 30000 and treated as FAILED, so an entry always ends with a defined status.
    */
   private void establishState( FlowHistory pastFlow )
   {
      final int flowHistoryState = pastFlow.getState();
      _flowHistoryState = new Integer( flowHistoryState );
      
      switch ( flowHistoryState )
      {
         case 3:   // State_Running
         case 5:   // State_Waiting
            _status = RUNNING;
            break;
            
         case 0:   // State_Done
            _status = EXECUTED;
            
            break;
            
         case 1:   // State_Exit: job ended but it crashed
         case 2:   // State_Killed
         case 4:   // State_Suspended
         case -1:  // State_Unknown
         case -2:  // State_Error
            _status = FAILED;
            break;
            
         default:
            _scheduleManager.getSession().getLog( this ).log( Log.WARN,
                        new StringBuffer().append( "ScheduledReportEntry.establishState(): UNEXPECTED CODE (" )
                                          .append( flowHistoryState ).append( ")" ).toString() );
            _status = FAILED;
      }
      
      // The exit code is recorded only once the flow is no longer running, which keeps the field's
      // rule "null while still running".
      if ( _status != RUNNING )  _jobExitCode = new Integer( pastFlow.getStatus() );
   }
   
   
   /** Can be null. */ 
   private ScheduleData determineScheduleData( WRSBatchJob scheduledJob )
   {
      return _scheduleManager.getIRecurrenceInfoBasedScheduleData( scheduledJob );
   }
   
   
   public boolean isBatchDefinition()
   {
      return _scheduleData != null ? _scheduleData.isBatch() : false;
   }
   
   
   public boolean isBurstDefinition()
   {
      return _scheduleData != null ? _scheduleData.isBurst() : false;
   }
   
   
   public String getName() { return _name; }
   
   public int getStatusCode() { return _status; }
   
   public String getStatusStr()
   {
      String rval;
      
      switch( getStatusCode() )
      {
         case SCHEDULED:    rval = "SCHEDULED";    break;
         case FAILED:       rval = "FAILED";       break;
         case EXECUTED:     rval = "EXECUTED";     break;
         case RUNNING:      rval = "RUNNING";      break;
         default:           rval = "Unexpected code (" + getStatusCode() + ")";    	   
      }
      
      return rval;
   }
   
   
   public boolean isFailure() { return getStatusCode() == FAILED; }
   
   
   public Date getTimestamp() { return _timestamp; }
   
   
   /** @return the timestamp or schedule info as a String sorta like in a JSP tag. */
   public String getTimestampStr()
   {
      // The string is computed once and cached, so later changes to the timestamp or the schedule
      // data are not reflected. The order is: formatted timestamp, then the schedule description,
      // then the localized "runs now" text.
      if ( _timestampStr == null )
      {
         Date timestamp = getTimestamp();
         if ( timestamp != null )
         {
            _timestampStr = _scheduleManager.getDateTimeFormat().format( timestamp );
         }
         else
         {
            if ( getScheduleData() != null )
            {
               _timestampStr = getScheduleData().toString();
            }
            else
            {
               _timestampStr = getL10N().getString( "schedule.report.reportInterval.runsNowInListing.txt" );
            }
         }
      }
      
      return _timestampStr;
   }
   
   
   /** When present, gives the schedule for the report -- usually as a future time, but maybe also
    *  as a recurrence of past actions.  Can be NULL iff this report is not scheduled any more, it
    *  has just been historical actions by this report.
    */
   public ScheduleData getScheduleData() { return _scheduleData; }
   
   
   public CitationUrl getUrl() { return _url; }
   
   
   /** When present, the report is a CITATION owner but not the CITATION user.*/ 
   public String getOwnerIdIfNotMe() { return _ownerIfNotMe; };
   
   /** When present, the report is a CITATION owner but not the CITATION user.*/ 
   void setOwnerIdIfNotMe( String owner ) {  _ownerIfNotMe = owner; }
   
   
   /**
    * Entries with a timestamp come before those without one. Among timestamped entries the later
    * time sorts first, because the argument's date is compared to this one's. Ties are broken by
    * name, ignoring case. Throws ClassCastException if o is not a ScheduledReportEntryInterface.
    */
   public int compareTo( Object o )
   {
      final ScheduledReportEntryInterface him = (ScheduledReportEntryInterface)o;
      int rval;
      
      final Date hisTimestamp = him.getTimestamp();
      final Date  myTimestamp = getTimestamp();
      
      if ( hisTimestamp != null && myTimestamp != null )
      {
         rval = hisTimestamp.compareTo( myTimestamp );
      }
      else if ( hisTimestamp == null && myTimestamp == null )
      {
         rval = 0;  
      }
      else  // One is null, the other is not null.  
      {
         if ( hisTimestamp != null )
         {
            rval = 1;  // I'm Null (pre-executed), so I come after him.
         }
         else
         {
            rval = -1;  // I'm not Null (= executed), so I'm earlier than him.
         }
      }
      
      if ( rval == 0 )
      {
         String hisName = him.getName();
         // getName() must not be null here, or this call throws.
         rval = getName().compareToIgnoreCase( hisName );
      }
      
      return rval;
   }
   
   
   public String toString()
   {
      final StringBuffer rval = new StringBuffer( 300 );
      
      rval.append( "Schedule: " );
      
      rval.append( getName() ).append( '\t' ).append( getStatusStr() );
      
      rval.append( "\n\t isBatch(" ).append( isBatchDefinition() ).append( "), isBurst(" ).append( isBurstDefinition() ).append( ")" );
      
      if ( _flowHistoryState != null )
      {
         rval.append( "\n\t" );
         rval.append("server flow history state(" ).append( ScheduleUtils.interpretFlowState( _flowHistoryState.intValue() ) ).append( "),\t" );
      }
      
      if ( _jobExitCode != null )
      {
         rval.append( "Job EXIT CODE(" ).append( _jobExitCode ).append( "),\t" );
      }
      
      rval.append( "\n\t" ).append( getTimestampStr() ).append( '\t' );
      
      rval.append( getUrl() );
      
      return rval.toString();
   }
   
   
   private L10N getL10N() { return _scheduleManager.getL10N(); }
   
   
} // end class ScheduledReportEntry
