package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.util.Date;

public interface ScheduledReportEntryInterface extends Comparable
{
   /** Indicates that the job is scheduled but has not yet run. */
   public static final int SCHEDULED = 1;
   
   /** Indicates that the job failed. */
   public static final int FAILED = 2;
   
   /** Indicates that the job has run to completion. */
   public static final int EXECUTED = 3;
   
   /** Indicates that the job right now is runnning (i.e. is executing now). */
   public static final int RUNNING = 4;
   
   
   /** Only for schedule display, never as a true ID. */ 
   public String getName();
   
   
   /**
    * The scheduling status of the job.
    * <p>
    * @return a valid value from {@link #SCHEDULED}, {@link #FAILED}, {@link #EXECUTED}, 
    * 							  {@link #RUNNING} 
    */
   public int getStatusCode(); 
   
   /** The English description of {@link #getStatusCode()}. */
   public String getStatusStr(); 
   
   public boolean isFailure();

   /** 
    *  @return false if {@link #getScheduleData()} is null
    */
   public boolean isBatchDefinition();
   
   /** 
    *  @return false if {@link #getScheduleData()} is null
    */
   public boolean isBurstDefinition();
   
   
   /** The time the job ran; null if it has not yet run. */
   public Date getTimestamp();
   
   /** @return the timestamp (or scheduleData : {@link #getScheduleData()} ) as a String to display as a time/date in the UI. */
   public String getTimestampStr();
   
   /** Might be null. */
   public ScheduleData getScheduleData();
   
   public CitationUrl getUrl(); 
   
   /** When present, then the logged-in user does *not* own the ScheduledReportEntry.   */
   public String getOwnerIdIfNotMe(); 
   
   /** Sort by timestamp, then by alphabetic order of the name. */
   public int compareTo( Object o );
   
   public String toString();
   
}
