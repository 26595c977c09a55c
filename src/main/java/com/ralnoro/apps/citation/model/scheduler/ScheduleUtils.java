/*
 * Builds readable text dumps of report batch jobs and their flow histories, time events, calendars
 * and recurrence days, and maps scheduler integer codes to labels. dumpReportBatchJob is the entry
 * point: it writes into one StringBuffer and hands that same buffer down to dumpFlowHistory and
 * dumpTimeEvent, which in turn nests dumpCalendar and dumpDays, each level adding a tab to the
 * indent. The interpret methods supply the labels that the dumps print beside raw codes. The
 * remaining package-level helpers resolve a job's report URL, pick a timestamp from a flow
 * history, and read a job's calendar without throwing.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.UrlEntityKeyCache;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.report.services.WRSBatchJob;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.TimeEvent;
import com.ralnoro.scheduler.api.servers.Calendar;
import com.ralnoro.scheduler.api.servers.FlowHistory;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.SchedulerException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static and the constructor is private, so the class is used only through its
 * static methods.
 */
public class ScheduleUtils
{
   /** Not to be instantiated or subclassed. */
   private ScheduleUtils() { ; }

   
   
   /** TRUE  => the hidden command line args are shown in the job dump.
    *  False => they are suppressed.
    */ 
   private static final boolean SHOW_HIDDEN_ARGS = PropertyHelper.getPropertyAsBool( "wrs.schedulemanager.showHiddenArgs", false );
   
   
   /** Returns a dump of everything in the arg. */
   public static String dumpReportBatchJob( WRSBatchJob report, boolean includeHistory  )
   {
      // The initial capacity of 400 is only a starting size; the buffer grows as the dump gets
      // longer.
      final StringBuffer buf = new StringBuffer( 400 );
      
      // If any call fails partway through, whatever was already appended stays in the buffer, and
      // the exception text is added after it, so the output shows how far the dump got.
      try
      {
         buf.append( "ReportBatchJob: toString (" ).append( report ); 
         buf.append( "),\n\tgetReportKey(" ).append( report.getReportEntityKey() );
         buf.append( "),\n\tOMRUserName(" ).append( report.getOMRUserName() );
         buf.append( "),\n\t--- values from base class (BatchJob)---" );
         buf.append( "\n\tgetCommandLineArgs(" ).append( report.getCommandLineArgs() );
         
         final DeployedFlow deployedFlow = report.getFlow();
         buf.append( ")\n\tgetFlow(" ).append( deployedFlow );
         // If getFlow() returned null, this dereference throws a NullPointerException, which the
         // RuntimeException branch below catches and records in the dump.
         buf.append( ")\n\tgetFlow().getName(" ).append( deployedFlow.getName() );
         
         buf.append( ")\n\tgetHiddenCommandLineArgs(" );         
         // The flag is read once, when the class loads, from the property
         // wrs.schedulemanager.showHiddenArgs, and defaults to false, so hidden arguments print as
         // "-suppressed-" unless that property is set.
         buf.append( SHOW_HIDDEN_ARGS ? report.getHiddenCommandLineArgs() : "-suppressed-" );
         
         
         buf.append( ")\n\tgetJobHistory(" );
         // When includeHistory is false, neither getJobHistory nor getJobHistoryList is called, so
         // any exceptions those calls could raise are avoided too.
         if ( includeHistory )
         { 
            final FlowHistory flowHistory = report.getJobHistory();
            buf.append( flowHistory );
            // A null history still prints as "null" through append, and dumpFlowHistory then adds
            // nothing, because it returns at once on null.
            dumpFlowHistory( "\n\t\t", flowHistory, buf );
            
            final List jobHistoryList = report.getJobHistoryList();
            buf.append( ")\n\tgetJobHistoryList(" ).append( jobHistoryList );
            
            // The list is raw, so each element is cast; an element that is not a FlowHistory
            // throws ClassCastException, which the RuntimeException branch catches.
            for ( Iterator iter = jobHistoryList.iterator(); iter.hasNext(); )
            {
               final FlowHistory hist = (FlowHistory)iter.next();
               dumpFlowHistory( "\n\t\t", hist, buf );
            }
         }
         else
         {
            buf.append( " -- history suppressed at your request --" );
         }
         
         
         buf.append( ")\n\tgetJobName(" ).append( report.getJobName() );  
         
         final TimeEvent timeEvent = report.getTimeEvent();
         buf.append( ")\n\tgetTimeEvent(" ).append( timeEvent );
         // dumpTimeEvent indents the calendar one tab deeper, and the calendar indents its days
         // one more, so from this "\n\t\t" the calendar lines start "\n\t\t\t" and the days lines
         // start "\n\t\t\t\t".
         dumpTimeEvent( "\n\t\t",  timeEvent, buf );

         buf.append( ")\n\tisAuthenticated(" ).append( report.isAuthenticated()  );
         // isScheduled() returns an int status code that is shown through interpretBatchStatus; a
         // code that method does not list prints as empty parentheses.
         buf.append( ")\n\tisScheduled(" ).append( interpretBatchStatus( report.isScheduled() ) );
         buf.append( ")\n\tisValid(" ).append( report.isValid() );
         buf.append( ")." );
      }
      catch( RemoteException re )
      {
         // All four catch branches do the same thing: they append a marker and then the stack
         // trace to the same buffer, so the method returns text instead of throwing.
         buf.append( "UNEXPECTED EXCEPTION in dumpReportBatchJob(report)" );
         CitationException.generateStackTrace( re, buf );
      }
      catch( SchedulerException se )
      {
         buf.append( "UNEXPECTED EXCEPTION in dumpReportBatchJob(report)" );
         CitationException.generateStackTrace( se, buf );
      }
      catch( MdException me )
      {
         buf.append( "UNEXPECTED EXCEPTION in dumpReportBatchJob(report)" );
         CitationException.generateStackTrace( me, buf );
      }
      catch( RuntimeException re )
      {
         buf.append( "UNEXPECTED EXCEPTION in dumpReportBatchJob(report)" );
         CitationException.generateStackTrace( re, buf );
      }
      
      return buf.toString(); 
   }
   
   
   /** Dumps everything in the arg. to target.*/ 
   public static void dumpFlowHistory( String indent, FlowHistory hist, StringBuffer buf )
   {
      // A null history appends nothing at all, not even the header line.
      if ( hist == null ) return;
      
      buf.append( indent ).append( "-- class FlowHistory (" ).append( hist.getClass() ).append( ") --" );
      
      buf.append( indent ).append( "toString(" ).append( hist ).append( ")," );
      buf.append( indent ).append( "getFlowName(" ).append( hist.getFlowName() ).append( ")," );
      
      final int errorCode = hist.getErrorCode();
      // The raw code is printed first and its label after it; for example, error code 3 yields
      // "getErrorCode(3( Error_Not_Authenticated)),".
      buf.append( indent ).append( "getErrorCode(" ).append( errorCode ).append( "( " ).append( interpretFlowError( errorCode ) ).append( ")),");
      
      buf.append( indent ).append( "getStartTime(" ).append( hist.getStartTime() ).append( ")," );
      buf.append( indent ).append( "getFinishTime(" ).append( hist.getFinishTime() ).append( ")," );
      
      buf.append( indent ).append( "getID(" ).append( hist.getID() ).append( ")," );
      buf.append( indent ).append( "getInstanceName(" ).append( hist.getInstanceName() ).append( ")," );
      
      final int state = hist.getState();
      buf.append( indent ).append( "getState(" ).append( state ).append( "( " ).append( interpretFlowState( state ) ).append( ")),");
      
      final int status = hist.getStatus();
      // Status is the last field, so it ends with "." where the earlier fields end with ",".
      buf.append( indent ).append( "getStatus(" ).append( status ).append( "( " ).append( interpretFlowStatus( status  ) ).append( ")).");
   }
   
   
   /** Returns a brief dump of the arg., for end users.*/ 
   public static String dumpFlowHistoryBrief( FlowHistory flow )
   {
      final StringBuffer buf = new StringBuffer( 200 );
      // Even for a null flow the trailing newline below is still added, so the result always ends
      // in '\n'.
      if ( flow == null )
      {
         buf.append( "NULL FLOW" );
      }
      else
      {
         // The brief form shows only the state label, and leaves out the status and error code
         // that the full dump includes.
         String pastState = ScheduleUtils.interpretFlowState( flow.getState() );
         buf.append( "\n\tstatus(" ).append( pastState ).append( ")," );
         
         Date endOrStart = flow.getFinishTime();
         // The finish time is preferred and the start time is the fallback: a finished flow shows
         // when it ended, and a running flow with no finish time shows when it started.
         // determineTimestamp uses the opposite order.
         if ( endOrStart == null )  endOrStart = flow.getStartTime();              

         buf.append( "\n\tdate/time(" ).append( endOrStart ).append( ")." );
      }
      
      buf.append( '\n' );
      
      return buf.toString();
   }
   
   
   /** Dumps everything in the arg. to target.*/ 
   public static void dumpTimeEvent( String indent, TimeEvent timeEvent, StringBuffer buf )
   {
      // A null time event appends nothing.
      if ( timeEvent == null ) return;
      
      buf.append( indent ).append( "-- class TimeEvent --" );
      
      Calendar calendar = timeEvent.getCalendar();
      buf.append( indent ).append( "getCalendar(" ).append( calendar ).append( ")," );
      ScheduleUtils.dumpCalendar( indent + '\t', calendar, buf );
      
      buf.append( indent ).append( "getCalendarName(" ).append( timeEvent.getCalendarName() ).append( ")," );
      buf.append( indent ).append( "getDuration(" ).append( timeEvent.getDuration() ).append( ")," );
      
      buf.append( indent ).append( "getHours(" ).append( timeEvent.getHours() ).append( ")," );
      
      buf.append( indent ).append( "getMinutes(" ).append( timeEvent.getMinutes() ).append( ")," );
      
      buf.append( indent ).append( "getScheduler(" ).append( timeEvent.getScheduler() ).append( ")," );
   }
   
   
   /** Dumps everything in the arg. to target.*/ 
   public static void dumpCalendar( String indent, Calendar cal, StringBuffer buf )
   {
      if ( cal == null ) return;
      
      // Unlike the FlowHistory header, which prints the full class, this header prints the class
      // name through CommonUtils.classShortName.
      buf.append( indent ).append( "-- class Calendar (" ).append( CommonUtils.classShortName( cal.getClass() ) ).append( ") --" );
      
      buf.append( indent ).append( "getDescription(" ).append( cal.getDescription() ).append( ")," );
      
      buf.append( indent ).append( "getID(" ).append( cal.getID() ).append( ")," );
      
      buf.append( indent ).append( "getName(" ).append( cal.getName() ).append( ")," );
      
      buf.append( indent ).append( "getOwner(" ).append( cal.getOwner() ).append( ")," );
      
      buf.append( indent ).append( "isUserDefined(" ).append( cal.isUserDefined() ).append( ")," );
      
      IRecurrenceInfo days = cal.getDays();
      buf.append( indent ).append( "getDays(" ).append( days ).append( ")," );
      // The days are nested one tab deeper than the calendar's own lines.
      ScheduleUtils.dumpDays( indent + '\t', days, buf );
   }
   
   
   /** Dumps everything in the arg. to target.*/ 
   public static void dumpDays( String indent, IRecurrenceInfo days, StringBuffer buf )
   {
      if ( days == null ) return;
      
      buf.append( indent ).append( "-- class IRecurrenceInfo (" ).append( CommonUtils.classShortName( days.getClass() ) ).append( ") --" );
      
      buf.append( indent ).append( "toString(" ).append( days ).append( ")," );
      
      buf.append( indent ).append( "toShortUniqueString(" ).append( days.toShortUniqueString() ).append( ")," );
      
      // The days are written three ways, as toString, as the short unique string and as XML, all
      // at the same indent.
      buf.append( indent ).append( "toXML(" ).append( days.toXML()  ).append( ")," );
   }
   
   
   /** get the label to appropriate response code.*/
   public static String interpretBatchStatus( int statusCode )
   {
      String rval;
      // The cases are not in numeric order. Codes 0 to 32 come from the scheduler API and codes
      // from 1001 up are the application's own. The result is a dotted key string, not display
      // text, and any code not listed gives an empty string.
      switch( statusCode )
      {
         case 0:
            rval = "schedule.manager.status.job.success.txt";
            break;
            
         case 1:
            rval = "schedule.manager.status.job.already.created.txt";
            break;
            
         case 22:
            rval = "schedule.manager.status.job.already.exists.txt";
            break;
            
         case 23:
            rval = "schedule.manager.status.job.flow.already.exists.txt";
            break;
            
         case 15:
            rval = "schedule.manager.status.job.cannot.add.timeEvent.txt";
            break;
            
         case 11:
            rval = "schedule.manager.status.job.cannot.make.job.txt";
            break;
            
         case 26:
            rval = "schedule.manager.status.job.cannot.delete.job.txt";
            break;
            
         case 27:
            rval = "schedule.manager.status.job.cannot.delete.flow.txt";
            break;
            
         case 25:
            rval =  "schedule.manager.status.job.cannot.remove.job.from.flow.txt";
            break;
            
         case 12:
            rval =  "schedule.manager.status.job.doesnt.exist.txt";
            break;
            
         case 18:
            rval = "schedule.manager.status.job.flow.doesNot.exist.txt";
            break;
            
         case 3:
            rval =  "schedule.manager.status.job.invalid.state.txt";
            break;

         case 9:
            rval = "schedule.manager.status.job.missing.schedulerServerComponent.txt";
            break;
            
         case 2:
            rval =  "schedule.manager.status.job.missing.batchServerComponent.txt";
            break;
            
         case 4:
            rval =  "schedule.manager.status.job.missing.credentials.txt";
            break;
            
         case 24:
            rval = "schedule.manager.status.job.missing.scheduleInfo.txt";
            break;
            
         case 31:
            rval = "schedule.manager.status.job.missing.timeEvent.txt";
            break;
            
         case 16:
            rval = "schedule.manager.status.job.missing.transformation.txt";
            break;
            
         case 21:
            rval = "schedule.manager.status.job.missing.name.txt";
            break;
            
         case 29:
            rval = "schedule.manager.status.job.not.authenticated.txt";
            break;
       
         case 19:
            rval = "schedule.manager.status.job.scheduled.txt";
            break;

         case 20:
            rval =  "schedule.manager.status.job.not.scheduled.txt";
            break;

         case 30:
            rval = "schedule.manager.status.job.schedule.remove.failed.txt";
            break;
            
         case 13:
            rval = "schedule.manager.status.job.schedule.failed.txt";
            break;
            
         case 5:
            rval = "schedule.manager.status.job.scheduler.login.failed.txt";
            break;
            
         case 32:
            rval =  "schedule.manager.status.job.incompatibleSchedulerServerComponent.txt";
            break;

            /* *****************  end of API codes  ********************************* */
            
            
            /* *****************  Citation error codes  *********************  */
        case 1001:
           rval = "schedule.manager.status.job.reportNotFound.txt";
           break;
           
        case 1003:
           rval = "schedule.manager.status.job.missing.outputList.txt";
           break;
           
        case 1004:
           rval = "schedule.manager.status.job.missing.jobName.txt";
           break;
           
        case 1005:
           rval = "schedule.manager.status.job.no.deployedJob.txt";
           break;
           
        case 1006:
           rval = "schedule.manager.status.job.invalid.party.txt";
           break;
           
        case 1007:
           rval = "schedule.manager.status.job.missing.reportLocation.txt";
           break;

           
        case 1008:
           rval = "schedule.manager.status.job.invalid.userContext.txt";
           break;
           
          
        default:
           rval = ""; 
      }
      
      return rval;
   }
   

   /** get the label for the code.*/ 
   public static String interpretFlowState( int stateCode )
   {
      String rval;
      // Known states are 0 to 5 plus -1 and -2; anything else is echoed back, so for example 7
      // gives "UNKNOWN State (7)".
      switch( stateCode )
      {
         case 0:
            rval = "State_Done";
            break;
         case 1:
            rval = "State_Exit (a failure)";
            break;
         case 2:
            rval = "State_Killed";
            break;
         case 3:
            rval = "State_Running";
            break;
         case 4:
            rval = "State_Suspended";
            break;
         case 5:
            rval = "State_Waiting";
            break;
         
         case -1:
            rval = "State_Unknown";
            break;
         case -2:
            rval = "State_Error";
            break;
            
         default:
            rval = "UNKNOWN State (" + stateCode + ")";
            break;
      }
      
      return rval;
   }
   
   
   /** get the label for the code.*/ 
   public static String interpretFlowStatus( int statusCode )
   {
      String rval;
      // Only -1, -2 and 0 have labels; for example, status 5 gives "UNKNOWN Status (5)".
      switch( statusCode )
      {
         case -1:
            rval = "Status_Unknown";
            break;
            
         case -2:
            rval = "Status_Error";
            break;
            
         case 0:
            rval = "Success";
            break;
            
         default:
            rval = "UNKNOWN Status (" + statusCode + ")";
      }
      
      return rval;
   }

   
   /** get the label for the code.*/ 
   public static String interpretFlowError( int errorCode )
   {
      String rval;
      // Error codes -1 through 5 have labels; any other value is echoed, for example "UNKNOWN
      // errorCode (9)".
      switch( errorCode )
      {
         case -1:
            rval = "Error_Unknown";
            break;
            
         case 3:
            rval = "Error_Not_Authenticated";
            break;
            
         case 4:
            rval = "Error_Job_Invalid";
            break;
            
         case 5:
            rval = "Error_Flow_Invalid";
            break;
            
         case 2:
            rval = "Error_Scheduler_Exception";
            break;
            
         case 1:
            rval = "Error_Scheduler_Invalid";
            break;
            
         case 0:
            rval = "Success";
            break;
            
         default:
            rval = "UNKNOWN errorCode (" + errorCode + ")";
      }
      
      return rval;
   }

   
   
   /** @return the calendar of the report's time event, or null if there is none or it can't be read.*/
   static Calendar getCalendar( WRSBatchJob report )
   {
      // Null comes back in three cases: the job has no time event, the time event has no calendar,
      // or a call threw. Every exception is swallowed, so callers cannot tell these cases apart.
      Calendar rval = null;
      try
      {
         TimeEvent timeEvent = report.getTimeEvent();
         if ( timeEvent != null )  rval = timeEvent.getCalendar();
      }
      catch( Exception e ) { /* ignore */ }
      
      return rval;
   }


   /** Local convenience */ 
   public static CitationUrl entityKeyToCitationUrl( SessionScopeManager session, String entityKey )
   {
      // This just forwards to the singleton UrlEntityKeyCache, which does the lookup from key to
      // URL for the given session.
      return UrlEntityKeyCache.instance().getUrlFromKey( session, entityKey );
   }
   
   
   /** local helper method */
   static CitationUrl determineReportUrl( SessionScopeManager session, WRSBatchJob report ) 
      throws RemoteException, MdException,  CitationRepositoryException
   {
      CitationUrl rval = null;
   
      // A null or empty entity key skips the lookup, so rval stays null and the exception below is
      // thrown.
      final String reportEntityKey = report.getReportEntityKey();
      
      if ( CommonUtils.isNotEmpty( reportEntityKey ) )  
      {
         rval = entityKeyToCitationUrl( session, reportEntityKey );
      }
      
      // The method never returns null. A missing key or a failed lookup both become a NOT_FOUND
      // CitationRepositoryException whose message holds the key, for example "entityKey[null]."
      // when the key is null.
      if ( rval == null )
      {
         throw new CitationRepositoryException( CitationRepositoryException.NOT_FOUND,
                                                new StringBuffer().append( "entityKey[" ).append( reportEntityKey ).append( "]." ).toString() );
      }
      
      return rval;
   }
   
   
   /** local helper method */
   static Date determineTimestamp( FlowHistory flow )
   {
      // The start time is preferred here and the finish time is used only when the start is null;
      // this is the reverse of dumpFlowHistoryBrief.
      Date timestamp = flow.getStartTime();
      if ( timestamp == null )  timestamp = flow.getFinishTime(); 
      return timestamp;
   }
   
   
   /** If the string is just one char, add 0 in front of it. */
   static String twoCharStr( String str )
   {
      // Only a length of exactly one gets padded: "7" becomes "07", while "12" and "" come back
      // unchanged. The argument must be non-null because length() is called on it.
      if (  str.length() == 1 )
      {
         final StringBuffer buf = new StringBuffer( 2 );
         buf.append( '0' );
         buf.append( str );         
         str = buf.toString();
      }
      
      return str;
   }
   
   
} // end class ScheduleUtils
