package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds information reported by the Web Report Studio client for a given report.
 */
public class ReportHints 
{
   /** 
    * Minutes after which a negative stored-process answer in the hints is no
    * longer trusted.
    */
   private static final int STORED_PROCESS_TIMEOUT_MINUTES 
      = PropertyHelper.getPropertyAsInt( "wrs.reportHints.storedProcessTimeoutMinutes", 30 );
   
   /** Initial version of this class */
   public static final String VERSION_2_1 = "2.1";
   
   /** Second revision */
   public static final String VERSION_3_1 = "3.1";
   
   /**
    * New objects default to the newer version string; parsed objects overwrite it with the stored
    * value.
    */
   private String _wrsVersion = VERSION_3_1;
   private List   _sections   = new LinkedList();

   public ReportHints()
   {
   }
   
   /**
    * Copies each section so the new object's list can be changed without touching the source; the
    * stored-process timeout is not carried over by the section copy.
    */
   public ReportHints( ReportHints source )
   {
      _wrsVersion = source._wrsVersion;

      Iterator iter = source._sections.iterator();
      while( iter.hasNext() )
      {
         SectionHints section = (SectionHints) iter.next();
         addSection( new SectionHints( section ) );
      }
   }
   
   /**
    * If this object already exists in the supplied metadata object, that is, if we have
    * already parsed this information out of the source report, return the cached information.
    * If not, parse the report, store the results within the given metadata object, 
    * and return that result.  
    * @throws CitationRepositoryException if the report cannot be rendered.
    */
   static public ReportHints getResolvedHintsObjectUpdatingRepositoryIfNeeded(
      SessionScopeManager session, CitationFileInterface reportFile, SASReport rom,
      boolean romIsDirty )
      throws CitationRepositoryException
   {
      // One of the two is needed: the file supplies a cached description or a report to render,
      // the ROM supplies the content to parse.
      if( reportFile == null && rom == null )
      {
         throw new IllegalArgumentException( 
            "At least one of 'reportFile' and 'rom' parameters must be non-null" );
      }
         
      Log log = session.getLog( ReportHints.class );
      
      Time time = new Time( "getResolvedHintsObjectUpdatingRepositoryIfNeeded()" );
         
      ReportDescription description;
      
      // If we have an updated ROM, we need to reparse so just start
      // with a new description object.
      if( reportFile == null || romIsDirty )
         description = new ReportDescription();
      else
         description = reportFile.getReportDescription();
      
      ReportHints hints = description.getReportHints();
      
      // We need to reparse iff we do not have hints, or we have hints 
      // but cannot determine whether there are prompts when there are no
      // defaults available.
      if( hints == null 
          || hints.getHasPromptsWithoutDefaults( session ).equals(Confidence.UNKNOWN) )
      {
         try
         {
            if( rom == null )
            {
               rom = ReportUtil.createSASReport( reportFile, session );
            }
            
            hints = ReportUtil.createReportHints( rom, session );
         }
         catch( RendererException e )
         {
             // Rendering failure is surfaced to the caller, unlike the metadata update failure
             // below.
             throw new CitationRepositoryException( CitationRepositoryException.OPERATION_FAILED, e, "" );
         }
         
         // Sets a fresh timeout on every section; with the default of 30 minutes a negative answer
         // is trusted until 30 minutes after this call.
         hints.setStoredProcessTimeout( STORED_PROCESS_TIMEOUT_MINUTES );
         description.setReportHints( hints );

         // Without a report file there is nowhere to store the result, so the hints are only
         // returned.
         try
         {
             if (null != reportFile)
             {
                 reportFile.updateMetadataReportHints( description );
             }
         }
         catch( CitationRepositoryException e )
         {
             // Unexpected but ignored.
        	 log.log( Log.INFO, "Ignoring unexpected repository error", e );
         }
      }
      
      log.log( Log.INFO, time, ", returns: ", hints );
      
      return hints;
   }
   
   /** Set timestamp at which point we no longer can trust a negative stored-process result. */
   private void setStoredProcessTimeout( int storedProcessTimeoutMinutes )
   {
      // Example: 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms added to the current time; the
      // product is computed in int, so very large minute values overflow before widening.
      long storedProcessTimeoutMSec = CommonUtils.now() + ( storedProcessTimeoutMinutes  * 60 * 1000 );

      Iterator iter = getSections().iterator();
      
      while( iter.hasNext() )
      {
         SectionHints section = (SectionHints) iter.next();
         section.setStoredProcessTimeoutMSec( storedProcessTimeoutMSec );
      }
   }

   /**
    * Creates a new ReportHints object from the supplied string. If we
    * encounter any problems parsing the XML we send it to the log and return null.
    */
   public static ReportHints createFromXml( 
      SessionScopeManager session, String xmlRepresentation )
   {
      XmlHelper helper = new XmlHelper();
      return helper.parseNow( session, xmlRepresentation );
   }

   /** Creates an XML string representing this object and its content. */
   public String toXmlForm( SessionScopeManager session )
   {
      XmlHelper helper = new XmlHelper();
      return helper.encode( this, session );
   }

   public String getWrsVersion() { return _wrsVersion; }
   public void setWrsVersion( String wrsVersion ) { _wrsVersion = wrsVersion; }

   /** Add a section to the list of sections. */
   public void addSection( SectionHints section )
   {
      _sections.add( section );
   }

   /** Returns the section with the given name, null if no matching name. */
   public SectionHints getSection( String sectionName )
   {
      SectionHints rval = null;

      Iterator iter = _sections.iterator();
      while( iter.hasNext() )
      {
         SectionHints section = (SectionHints) iter.next();

         // A null sectionName throws NullPointerException; section names never compare as null
         // because getName returns a non-null value.
         if( sectionName.equals( section.getName() ) )
         {
            rval = section;
            break;
         }
      }
      
      return rval;
   }
   
   /** Returns the numbered section, null if no such section. */
   public SectionHints getSection( int sectionNum )
   {
      SectionHints rval = null;
      try
      {
         // Out-of-range or negative indexes return null instead of throwing.
         rval = (SectionHints) _sections.get( sectionNum );
      }
      catch( IndexOutOfBoundsException e )
      {
         ; // Okay, must be null
      }
      
      return rval;
   }

   /** Returns a list of all report sections. */
   public List getSections()
   {
      // Returns the live list, so callers that modify it change this object.
      return _sections;
   }      

   public int getNumSections()
   {
      return _sections.size();
   }      

   /** 
    * Indicates whether any of the sections have prompts without defaults. With no sections,
    * the answer is <code>UNKNOWN</code>. In other words, we have no data to base an answer upon.
    */
   public Confidence getHasPromptsWithoutDefaults( SessionScopeManager session )
   {
      // No sections means no data, so the result is UNKNOWN rather than NO.
      if( getNumSections() == 0 )
         return Confidence.UNKNOWN;
      
      Confidence rval = Confidence.NO;
      
      Iterator iter = _sections.iterator();
      while( iter.hasNext() )
      {
         SectionHints section = (SectionHints) iter.next();

         Confidence sectionHasPromptsWODefaults 
            = section.getHasPromptsWithoutDefaults( session );

         // Keeps the highest confidence seen: any YES wins, otherwise any UNKNOWN, otherwise NO.
         if( rval.candidateIsGreater( sectionHasPromptsWODefaults ) )
            rval = sectionHasPromptsWODefaults;

         // YES is the maximum, so later sections cannot change the answer.
         if( rval.equals( Confidence.YES ) )
            break;
      }
      
      return rval;
   }
   
   /**
    * Same combining rule as getHasPromptsWithoutDefaults: UNKNOWN for no sections, otherwise the
    * highest section value.
    */
   public Confidence getHasPrompts( SessionScopeManager session )
   {
      if( getNumSections() == 0 )
         return Confidence.UNKNOWN;
      
      Confidence rval = Confidence.NO;
      
      Iterator iter = _sections.iterator();
      while( iter.hasNext() )
      {
         SectionHints section = (SectionHints) iter.next();

         Confidence sectionHasPrompts 
            = section.getHasPrompts( session );

         if( rval.candidateIsGreater( sectionHasPrompts ) )
            rval = sectionHasPrompts;

         if( rval.equals( Confidence.YES ) )
            break;
      }
      
      return rval;
   }

   public int hashCode()
   {
      // Uses only the first section, which is consistent with equals because equal lists have
      // equal first elements.
      int rval = 12345;
      if( getNumSections() != 0 )
         rval += _sections.get( 0 ).hashCode();

      return rval;
   }
   
   public boolean equals( Object candidate )
   {
      if( candidate == this )
         return true;

      if( ! ( candidate instanceof ReportHints ) )
         return false;

      ReportHints him = (ReportHints) candidate;

      List hisSections = him.getSections();
      // Version is not compared, so hints differing only in version are equal.
      return _sections.equals( hisSections );
   }

   public String toString()
   {
      int size = getNumSections();
      StringBuffer rval = new StringBuffer( size * 100 );
      rval.append( "Report Hints: version(" ).append( getWrsVersion() ).append( "):" );
      
      Iterator iter = _sections.iterator();
      while( iter.hasNext() )
      {
         Object section = iter.next();
         rval.append( "\n\t" ).append( section );
      }
      
      return rval.toString();
   }

}
