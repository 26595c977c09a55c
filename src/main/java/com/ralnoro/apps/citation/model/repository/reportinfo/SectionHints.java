/*
 * Holds one report section's prompt and stored-process flags as Confidence values, together with
 * the info map key and timestamp recorded alongside them. Stored flags are not always returned as
 * stored: getHasPrompts turns a NO into UNKNOWN when a section with a stored process is past its
 * timeout, or when the info map looks newer than the recorded timestamp.
 * getHasPromptsWithoutDefaults builds on that adjusted answer. The map check reads
 * InfoMapTimestampCache first and browses metadata only on a cache miss with a session. The
 * package-private String setters parse XML codes for XmlHelper.
 */
package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.apps.citation.util.Log;

/**
 * Holds information reported by the Web Report Studio client for a given section.
 */
public class SectionHints 
{
   private String     _name;
   private String     _label;  
   private String     _mapEntityKey;
   private long       _mapTimestamp;
   
   private Confidence _hasPrompts;
   private Confidence _hasPromptsWithoutDefaults;
   private Confidence _hasStoredProcess;
   /**
    * Absolute time in milliseconds, set by ReportHints as the current time plus the configured
    * minutes. Once the current time passes it, a NO for prompts is no longer trusted when the
    * section has a stored process. The field default of zero always counts as passed.
    */
   private long       _storedProcessTimeoutMsec;
   
   /**
    * All three flags start at UNKNOWN, so the getters and the equals calls on them never meet a
    * null Confidence.
    */
   public SectionHints()
   {
      _hasPrompts               = Confidence.UNKNOWN;
      _hasPromptsWithoutDefaults = Confidence.UNKNOWN;
      _hasStoredProcess         = Confidence.UNKNOWN;
   }
   
   public SectionHints( 
      String label, String name, String mapEntityKey, long mapTimestamp,
      Confidence hasPrompts, Confidence hasPromptsWithoutDefaults, 
      Confidence hasStoredProcess )
   {
      _label                  = label;
      _name                   = name;
      _mapEntityKey           = mapEntityKey;
      _mapTimestamp           = mapTimestamp;
      _hasPrompts             = hasPrompts;
      _hasPromptsWithoutDefaults  = hasPromptsWithoutDefaults;
      _hasStoredProcess       = hasStoredProcess;
   }

   /**
    * Copies every field except the stored-process timeout, which stays zero until
    * setStoredProcessTimeoutMSec is called.
    */
   public SectionHints( SectionHints source )
   {
      _name                   = source._name;
      _label                  = source._label;
      _mapEntityKey           = source._mapEntityKey;
      _mapTimestamp           = source._mapTimestamp;
      _hasPrompts             = source._hasPrompts;
      _hasPromptsWithoutDefaults  = source._hasPromptsWithoutDefaults;
      _hasStoredProcess       = source._hasStoredProcess;
   }
      
   public void setName( String name ) { _name = name; }
   public String getName() { return CommonUtils.nonNull( _name ); }
   
   public String getLabel() { return CommonUtils.nonNull( _label ); }
   public void setLabel( String label ) { _label = label; }

   public void setMapEntityKey( String mapEntityKey ) { _mapEntityKey = mapEntityKey; }
   public String getMapEntityKey() { return CommonUtils.nonNull( _mapEntityKey ); }
   
   public void setMapTimestamp( long mapTimestamp ) { _mapTimestamp = mapTimestamp; }
   /* Do not publish this... for use by XmlHelper */
   void setMapTimestamp( String timestampStr ) throws NumberFormatException
   {
      // A non-numeric string throws NumberFormatException; XmlHelper.parseNow catches it as a
      // RuntimeException and discards the whole hints object.
      setMapTimestamp( Long.parseLong( timestampStr ) );
   }
   public long getMapTimestamp() { return _mapTimestamp; }

   public Confidence getHasPrompts( SessionScopeManager session ) 
   { 
      Confidence rval = _hasPrompts;
      
      // Only a NO is second-guessed; YES and UNKNOWN are returned as stored. Example: stored NO,
      // stored process YES, timeout 0, so 0 < now and the result becomes UNKNOWN.
      if( rval.equals( Confidence.NO ) )
      {
         // Accept the response from the wrs client if we have not 
         // exceeded a reasonable timeout.
         if(   getHasStoredProcess().equals( Confidence.YES ) 
               && ( _storedProcessTimeoutMsec < CommonUtils.now() ) )
         {
            rval = Confidence.UNKNOWN;
         }

         // Runs only while the answer is still NO, so a section already downgraded by the timeout
         // needs no map lookup.
         if(   rval.equals( Confidence.NO ) 
               && this.infoMapMightHaveChanged( session ) )
         {
            rval = Confidence.UNKNOWN;
         }
      }
      
      return rval;
   }
   public void setHasPrompts( Confidence hasPrompts ) { _hasPrompts = hasPrompts; }
   
   /** True if the info map is unknown or newer than the recorded timestamp. */
   private boolean infoMapMightHaveChanged( SessionScopeManager session )
   {
      // A section with no map key has no map to compare against, so its NO is left standing.
      if( CommonUtils.isEmpty( getMapEntityKey() ) )
      {
         return false;
      }
      
      boolean rval = true;
      
      if( rval )
      {
         long myRecordedMapTimestamp = this.getMapTimestamp();
         long currentMapTimestamp    = determineCurrentMapTimestamp( session );
         
         // A current timestamp of zero means nothing was found and counts as changed. Example:
         // recorded 1000 and current 2000 gives true; recorded 2000 and current 2000 gives false.
         rval = (   ( currentMapTimestamp == 0 )
                  ||( myRecordedMapTimestamp < currentMapTimestamp ) );
      }
      
      return rval;
   }
   
   /**
    * Cache information to avoid overwhelming metadata broker.
    */
   private long determineCurrentMapTimestamp( SessionScopeManager session )
   {
       Time browseTime = new Time("DEBUG: Time to browse fetch info map data");
       
       String key = getMapEntityKey();

       // See if we have cached timestamp information.
       long approximateCurrentMapTimestamp 
          = InfoMapTimestampCache.instance().getTimestamp( key );

       // A nonzero cached value is used without browsing. Browsing happens only with a session, so
       // calls with a null session, as in toString and equals, rely on the cache alone.
       if( approximateCurrentMapTimestamp == 0 && session != null )
       {
          BrowseMetadataInterface browse =
              BrowseMetadataHelper.getSingleEntry( key, session);
          if( browse != null )
          {
             approximateCurrentMapTimestamp = browse.getModifyDate();

             // Caching the modify date lets later sections that share the same key skip the
             // metadata lookup.
             InfoMapTimestampCache.instance().putTimestamp( 
                key, approximateCurrentMapTimestamp );
          }
       }
       
       if( session != null )
          session.getLog( this ).log( Log.INFO, browseTime );

       return approximateCurrentMapTimestamp;
   }
   
   /** Used by the xml parsing routines, not part of the public API. */
   void setHasPrompts( String promptsStr ) 
      throws NumberFormatException, IllegalArgumentException 
   { 
      setHasPrompts( Confidence.fromXmlCode( promptsStr ) );
   }

   public Confidence getHasPromptsWithoutDefaults( SessionScopeManager session ) 
   { 
      Confidence rval;
      
      // A NO from getHasPrompts forces NO here. Otherwise the stored value is returned, even when
      // getHasPrompts has just downgraded a stored NO to UNKNOWN. Example: stored prompts NO
      // (downgraded to UNKNOWN) with stored without-defaults NO still returns NO.
      if( getHasPrompts( session ).equals( Confidence.NO ) )
         rval = Confidence.NO;
      else
         rval = _hasPromptsWithoutDefaults;
      
      return rval;
   }
   
   public void setHasPromptsWithoutDefaults( Confidence hasPromptsWithoutDefaults ) 
   { 
      _hasPromptsWithoutDefaults = hasPromptsWithoutDefaults; 
   }
   /** Used by the xml parsing routines, not part of the public API. */
   void setHasPromptsWithoutDefaults( String promptsStr ) 
         throws NumberFormatException, IllegalArgumentException 
   { 
      setHasPromptsWithoutDefaults( Confidence.fromXmlCode( promptsStr ) );
   }
   
   public void setHasStoredProcess( Confidence hasStoredProcess ) 
   { 
      _hasStoredProcess = hasStoredProcess; 
   }

   /** Used by the xml parsing routines, not part of the public API. */
   void setHasStoredProcess( String storedProcessStr) 
      throws NumberFormatException, IllegalArgumentException 
   { 
      setHasStoredProcess( Confidence.fromXmlCode( storedProcessStr ) );
   }
   
   public Confidence getHasStoredProcess() { return _hasStoredProcess; }
   
   public String toString()
   {
      // A null session keeps the map check to cached timestamps, so printing never triggers a
      // metadata lookup.
      SessionScopeManager session = null;
      StringBuffer rval = new StringBuffer( 100 );
      rval.append( "Section label(" ).append( getLabel() ).append( "), " );
      rval.append( "name (" ).append( getName() ).append( "), " );
      rval.append( "hasPrompts (").append( getHasPrompts( session ) ).append("), ");
      rval.append( "hasPromptsWODefaults (").append( getHasPromptsWithoutDefaults( session ) ).append("), ");
      rval.append( "hasStoredProcess(" ).append( getHasStoredProcess() ).append( "), " );
      rval.append( "mapEntityKey(" ).append( getMapEntityKey() ).append( ")" );
      
      return rval.toString();
   }
   
   /**
    * Uses only the map key and name, both of which equals also compares, so sections that are
    * equal hash alike.
    */
   public int hashCode()
   {
      int rval = 123;
      
      if( _mapEntityKey != null )
         rval += _mapEntityKey.hashCode();
      
      if( _name != null )
         rval += _name.hashCode() << 1;
      
      return rval;
   }

   public boolean equals( Object candidate )
   {
      if( candidate == this )
         return true;

      if( ! ( candidate instanceof SectionHints ) )
         return false;
      
      // Flags are compared through the getters, so two sections with identical stored flags can
      // differ once timeouts or cached map timestamps turn one NO into UNKNOWN. Label and map
      // timestamp are not compared.
      SessionScopeManager session = null;

      SectionHints him = (SectionHints) candidate;
      boolean rval = 
            CommonUtils.equalsConsiderNull( this.getMapEntityKey(), him.getMapEntityKey() ) 
         && CommonUtils.equalsConsiderNull( this.getName(), him.getName() ) 
         && CommonUtils.equalsConsiderNull( this.getHasPrompts( session ), him.getHasPrompts( session ) ) 
         && CommonUtils.equalsConsiderNull( this.getHasPromptsWithoutDefaults( session ), him.getHasPromptsWithoutDefaults( session ) ) 
         && CommonUtils.equalsConsiderNull( this.getHasStoredProcess(), him.getHasStoredProcess() );
      
      return rval;
   }
   
   /**
    * Called by ReportHints on every section after new hints are built from the report.
    */
   public void setStoredProcessTimeoutMSec( long storedProcessTimeoutMsec )
   {
      _storedProcessTimeoutMsec = storedProcessTimeoutMsec;
   }
}
