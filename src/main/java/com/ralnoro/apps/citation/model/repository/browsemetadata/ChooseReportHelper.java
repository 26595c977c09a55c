/*
 * Lists and searches repository folders for a report chooser and returns the entries as
 * FileDescriptionInterface arrays. To list a folder, it browses the folder with a metadata filter,
 * which is an override template, a built-in template chosen by a property, or a shared filter from
 * Filters. It then walks the results through ChooseReportTreeVisitor, which keeps only entries a
 * mid-tier filter accepts, and at the top folder it may prepend the user's own folder. To search,
 * it browses flat or recursively with the SearchInfo's server filter, may drop entries by date,
 * prunes with the mid-tier filter and wraps each survivor. Failures are wrapped as
 * CitationRepositoryException or CitationException.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.UrlEntityKeyCache;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public class ChooseReportHelper
{

   /**
    * Zero-length array passed to List.toArray only to fix the element type of the returned array;
    * being empty, one instance serves every call.
    */
   private static final FileDescriptionInterface[] _fileDescriptionPattern = new FileDescriptionInterface[0];

   /**
    * Set through setMetadataTemplateOverride; when non-empty it takes precedence over both
    * built-in templates in getChooseReportMetadataFilter.
    */
   private String _metadataTemplateOverride;

   /**
    * Skeleton XML set as the OMR template of the folder-browse filter when no override is set and
    * the old-style flag is on.
    */
   private static final String CHOOSE_REPORT_METADATA_TEMPLATE =
      "<Templates>\n"
         + "  <SoftwareComponent Name=\"\" ClassIdentifier=\"\">\n"
         + "     <SoftwareTrees/>\n" + "  </SoftwareComponent>\n"
         + "  <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">"
         + "  </Tree>\n"
         + "  <Transformation>\n"
         + "    <Keywords/>"
         + "    <ResponsibleParties/>"
         + "    <Properties/>"
         + "    <Timestamps/>    "
         + "    <TransformationSources/>"
         + "  </Transformation>\n"
         + "    <PhysicalTable Name=\"\" />"
         + "    <Cube Name=\"\" >    "
         + "    <AssociatedOLAPSchema/>"
         + "    </Cube>"
         + "    <OLAPSchema>    "
         + "    <DeployedComponents/>"
         + "    </OLAPSchema>"
         + "  <ClassifierMap>\n"
         + "    <Keywords/>"
         + "    <ResponsibleParties/>"
         + "  </ClassifierMap>\n"
         + "  <ResponsibleParty>\n"
         + "    <Persons/>"
         + "  </ResponsibleParty>\n"
         + "     <Property>\n"
         + "        <Id/>"
         + "        <Name/>"
         + "        <DefaultValue/> " + "    </Property>\n" + "</Templates>";

   /**
    * Package-visible shorter template: it has Notes in Transformation and no responsible-party,
    * table, cube or OLAP sections.
    */
   static final String DATA_EXPLORATION_METADATA_TEMPLATE =
      "<Templates>\n"
         + "  <SoftwareComponent Name=\"\" ClassIdentifier=\"\">\n"
         + "     <SoftwareTrees/>\n" + "  </SoftwareComponent>\n"
         + "  <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">"
         + "  </Tree>\n"
         + "  <Transformation>\n"
         + "    <Keywords/>"
         + "    <Properties/>"
         + "    <Notes/>" + "  </Transformation>\n"
         + "     <Property>\n" + "        <Id/>" + "        <Name/>"
         + "        <DefaultValue/> " + "    </Property>\n" + "</Templates>";

   /**
    * True when the lookup through BrowseMetadataHelper yields an entry; a null result counts as
    * absent.
    */
   public boolean verifyEntryExists( String entityKey,
                                     SessionScopeManager session )
   {
      return BrowseMetadataHelper.getSingleEntry( entityKey, session ) != null;
   }

   public void setMetadataTemplateOverride(String metadataTemplate)
   {
       _metadataTemplateOverride = metadataTemplate;
   }
   
   /**
    * Same check as verifyEntryExists, but starting from a URL string; a
    * CitationRepositoryException from parsing or lookup is logged as a warning and reported as
    * false instead of being thrown.
    */
   public boolean verifyEntryExistsByUrl( String url,
                                          SessionScopeManager session )
   {
      boolean rval = false;
      try
      {
         CitationUrl citationUrl = new CitationUrl( url );
         rval =
            BrowseMetadataHelper.getSingleEntry( citationUrl, session ) != null;

      }
      catch( CitationRepositoryException e )
      {
         session.getLog( this ).log( Log.WARN, "Unexpected", e );
      }
      return rval;
   }

   /**
    * 
    * @param chooseReportFolder
    * 
    * @return file descriptors of the folder's contents
    * @throws CitationRepositoryException
    */
   @SuppressWarnings("unchecked")
   public FileDescriptionInterface[] getAvailableFileDescriptionData( CitationDirectoryInterface chooseReportFolder )
      throws CitationRepositoryException
   {
      // Passes no mid-tier filter, so the reports root's configured filter or the built-in
      // fallback applies; the session comes from the folder's repository.
      return getAvailableFileDescriptionData( chooseReportFolder.getCitationUrl(), 
                                              null, 
                                              chooseReportFolder.getCitationRepository().getSessionManager() );
   }
   
   public FileDescriptionInterface[] getAvailableFileDescriptionData( CitationUrl chooseReportFolder,
                                                                      BrowseMetadataFilterInterface optionalMidtierFilter,
                                                                      SessionScopeManager session )
         throws CitationRepositoryException
   {
      FileDescriptionInterface[] rval;
      // Timing is logged at INFO only after success; a failure throws before the log call is
      // reached.
      Time time = new Time( "ChooseReportHelper - repository check" );
      try
      {
         // the url is browsed as a folder
         chooseReportFolder.setTypeFolder();
         
         // The entity key and repository are both resolved from the URL after it has been marked
         // as a folder.
         String ISEntityKey =
            BrowseMetadataHelper.toISEntityKey( chooseReportFolder, session );
         FilterInterface chooseReportMetadataFilter =
            getChooseReportMetadataFilter();
         
         RepositoryInterface realRepos =
            BrowseMetadataHelper.getMetadataRepository( chooseReportFolder,
                                                        session );
         // Holds only the folder's direct children, as returned by browseFolder.
         List folderContents =
            realRepos.browseFolder( ISEntityKey, chooseReportMetadataFilter );
         
         // A filter from the caller wins; otherwise the filter configured for the reports root is
         // tried, and it can itself be null.
         if (optionalMidtierFilter == null)
         {
             optionalMidtierFilter = 
                     ReposRootsManager.getReposRootsManager(session).getReposRootsInfo( ReposRootsManager.REPOS_TYPE_REPORTS).getMidtierFilter(); // may be null
         }
         
         if (optionalMidtierFilter == null)
         {
             // the fall back - use the hardcoded filter
             Filters.TypeSpecificFilter chooseReportFilter = new Filters.TypeSpecificFilter("Report");
             // The fallback accepts Report, StoredProcess and Folder entries, and reports are
             // limited to known report types by the flag set below.
             chooseReportFilter.addType("StoredProcess");
             chooseReportFilter.addType("Folder");
             chooseReportFilter.setRestrictTypeReportToKnownReportTypes(true);
             optionalMidtierFilter = chooseReportFilter;
         }
         // walkTree hands each child with its parent URL to the visitor, which keeps accepted
         // entries in visit order.
         ChooseReportTreeVisitor visitor = new ChooseReportTreeVisitor(optionalMidtierFilter);
         BrowseMetadataHelper.walkTree( session, chooseReportFolder, folderContents, visitor );
         
         rval = visitor.getResults();
         
         // Runs after filtering, so an injected My Folder entry never passes through the mid-tier
         // filter.
         rval = maybeInjectMyFolder(chooseReportFolder, session, realRepos, chooseReportMetadataFilter, rval);
      }
      catch( Exception e )
      {
         // Any failure, whether from the repository, the filter setup or the walk, is normalised
         // by wrapException.
         throw wrapException( e );
      }
      session.getLog( this ).log( Log.INFO, time );

      return rval;
   }

   /**
    * Returns rval unchanged unless injection is enabled, the folder is the top folder and the
    * session has a My Folder URL. In that case it builds an array one longer, with My Folder at
    * index 0 and the old entries shifted right, so three results become four with My Folder first.
    * Because rval is replaced only as the last step, an exception during the fetch returns the
    * original array.
    */
   private FileDescriptionInterface[] maybeInjectMyFolder( CitationUrl chooseReportFolder,
                                                           SessionScopeManager session,
                                                           RepositoryInterface realRepos,
                                                           FilterInterface chooseReportMetadataFilter,
                                                           FileDescriptionInterface[] rval )
   {
      if ( BrowseMetadataHelper.SHOULD_INJECT_MY_FOLDER &&
           chooseReportFolder.isTopFolder() )
      {
         try
         {
            CitationUrl myFolderUrl = session.getPathHelper().getMyFolder();
            if (myFolderUrl != null)
            {
               BrowseMetadataInterface browse = BrowseMetadataHelper.browseFetchFolder( session, 
                                           realRepos, 
                                           chooseReportMetadataFilter, 
                                           myFolderUrl );
               //inflate the array
               int len = rval.length;
               FileDescriptionInterface[] injected = new FileDescriptionInterface[len + 1];
               // With no browse results, the outcome is a one-element array holding only My
               // Folder.
               if (len > 0)
               {
                  System.arraycopy( rval, 0, injected, 1, len );
               }
               NameAndInfo info = new NameAndInfo(session, browse, myFolderUrl);
               FileDescriptionInterface fileDescription = new FileDescriptionImpl(session, info, browse);
               injected[0] = fileDescription;
               rval = injected;
            }
         }
         catch( Exception e )
         {
            //ok for this to fail
         } 
      }
      return rval;
   }

   /**
    * Returns a CitationRepositoryException as is. A RemoteException becomes code 10 if its message
    * contains the lowercase word "permission" and code 2 otherwise, keeping the message. Anything
    * else becomes OPERATION_FAILED with the text Unexpected. The check is case-sensitive, so "no
    * permission to read" maps to 10 but "Permission denied" maps to 2.
    */
   private CitationRepositoryException wrapException( Exception e )
   {
      CitationRepositoryException rval;
      if (e instanceof CitationRepositoryException)
      {
         rval = (CitationRepositoryException) e;
      }
      else if (e instanceof RemoteException)
      {
         String msg = e.getMessage();
         boolean isPermission = ( msg != null && -1 != msg.indexOf( "permission" ) );
         rval =
            new CitationRepositoryException( isPermission ? 10
               : 2, e, msg );
      }
      else
      {
         rval =
            new CitationRepositoryException( CitationRepositoryException.OPERATION_FAILED,
                                             e,
                                             "Unexpected" );
      }
      return rval;
   }


   /**
    * Asks the SearchInfo for a server filter built for the chosen depth, runs
    * browseFolderRecursive or browseFolder, prunes the list in place by date and mid-tier filter,
    * then wraps the survivors. Unlike listing, a null mid-tier filter means no mid-tier filtering
    * and no fallback, and every failure becomes a CitationException.
    */
   @SuppressWarnings("unchecked")
   public FileDescriptionInterface[] searchForFileDescriptionData( CitationUrl chooseReportFolder,
                                                                   BrowseMetadataFilterInterface optionalMidtierFilter,
                                                                   SearchInfo userSearchInfo,
                                                                   SessionScopeManager session )
         throws CitationException
   {
      FileDescriptionInterface[] rval;
      try
      {
         RepositoryInterface repos =
            BrowseMetadataHelper.getMetadataRepository( chooseReportFolder,
                                                        session );
         String chooseReportFolderEntityKey =
            BrowseMetadataHelper.toISEntityKey( chooseReportFolder, session );

         FilterInterface serverFilter =
            userSearchInfo.getServerFilter( userSearchInfo.isRecursive() );
         List searchResults;
         if( userSearchInfo.isRecursive() )
         {
            searchResults =
               repos.browseFolderRecursive( chooseReportFolderEntityKey,
                                            serverFilter );
         }
         else
         { // not recursive
            searchResults =
               repos.browseFolder( chooseReportFolderEntityKey, serverFilter );

         }
         
         // Date pruning runs before the mid-tier filter, and both work on the same list that is
         // later converted.
         if (userSearchInfo.isDateRestricted())
         {
            userSearchInfo.filterOutByDate(searchResults);
         }
         processFilter(optionalMidtierFilter, searchResults);
         
         rval = convertToFileDescriptionInterface( searchResults, session );
      }
      catch( Exception e )
      {
         throw new CitationException( e, "Unexpected" );
      }
      return rval;
   }
   
   
   /**
    * Looks up each result's URL from its entity key in UrlEntityKeyCache instead of building it
    * from a parent URL as the tree walk does; the input order is kept.
    */
   private FileDescriptionInterface[] convertToFileDescriptionInterface( List searchResults,
                                                                         SessionScopeManager session )
      throws IllegalStateException
   {
      List fileDescriptions = new ArrayList( searchResults.size() );
      for( Iterator iter = searchResults.iterator(); iter.hasNext(); )
      {
         BrowseMetadataInterface browse = ( (BrowseMetadataInterface) iter.next() );
         CitationUrl citationUrl = UrlEntityKeyCache.instance().getUrlFromKey( session, browse.getISEntityKey() );
         NameAndInfo info = new NameAndInfo(session, browse, citationUrl);
         FileDescriptionImpl desc = new FileDescriptionImpl(session, info, browse);
         fileDescriptions.add( desc );
      }
      return (FileDescriptionInterface[]) fileDescriptions.toArray(_fileDescriptionPattern);
   }

   /**
    * Removes entries through the iterator so the list can be pruned while it is walked, which
    * requires a list that supports removal; a null filter leaves the list untouched.
    */
   private void processFilter( BrowseMetadataFilterInterface optionalMidtierFilter,
                               List searchResults )
   {
      if ( optionalMidtierFilter == null)
      {
         return;
      }
      for( Iterator iter = searchResults.iterator(); iter.hasNext(); )
      {
         BrowseMetadataInterface candidate = ( (BrowseMetadataInterface) iter.next() );
         if (! optionalMidtierFilter.accept( candidate ) )
         {
            iter.remove();
         }
      }
   }

   /**
    * Read once, when the class is initialised, from the named property with a default of true, so
    * the built-in template is used unless the property turns it off.
    */
   private static boolean USE_OLD_STYLE_FILTER = PropertyHelper.getPropertyAsBool("wrs.chooseReportHelper.useOldStyleFilter", true);
   
   /**
    * Precedence is a non-empty override template, then CHOOSE_REPORT_METADATA_TEMPLATE when the
    * old-style flag is set, else the shared non-recursive browse-fetch filter from Filters; the
    * first two cases create a new Filter on each call.
    */
   private FilterInterface getChooseReportMetadataFilter()
   {      
      FilterInterface rval;
      if (CommonUtils.isNotEmpty(_metadataTemplateOverride))
      {
          rval = new Filter();
          rval.setOMRTemplate(_metadataTemplateOverride);        
      }
      else if (USE_OLD_STYLE_FILTER)
      {
          rval = new Filter();
          rval.setOMRTemplate( CHOOSE_REPORT_METADATA_TEMPLATE );
      } 
      else
      {
          rval = Filters.getFileFilterForNonRecursiveBrowseFetch();
      }
      return rval;
   }
}
