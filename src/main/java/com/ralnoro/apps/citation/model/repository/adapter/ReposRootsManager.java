/*
 * Builds and caches one ReposRootsInfo per use-case type for a single session.
 * getReposRootsManager creates the manager under the session's repository lock and runs init,
 * which first records optional legacy URLs and then builds a core template holding the home-folder
 * and root-folder nodes. getReposRootsInfo copies that template for a requested type, adds that
 * type's optional path node and attaches a midtier filter chosen by createMidtierFilter, then
 * caches the result. Every manager shares the static FolderChecker, which remembers which folders
 * exist.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.Filters;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/**
 * This class is responsible for calculating, caching, and returning an appropriate instance of a ReposRootsInfo for
 * the session specified when creating an instance of this class. The sole API you need is <br>
 * <br>
 * ReposRootsInfo info = ReposRootsManager.getReposRootsManager(session).getReposRootsInfo(theType);<br>
 * <br>
 * There will be an ReposRootsInfo instance per session per filter type<br>
 * <br>
 * The types can be found in ReposRootsManager
 */
public class ReposRootsManager
{
   /**
    * Use this property to prevent the home folder from being added to the list of repos roots
    */
   private static final boolean SUPPRESS_92_HOME_FOLDERS = PropertyHelper.getPropertyAsBool("wrs.reposRootsManager.suppress92HomeFolders",false);
   /**
    * When false, initOptionalUrls returns at once, so every use case is given a null optional URL
    * in getReposRootsInfo.
    */
   static final boolean OPTIONAL_PATHS_ALLOWED = PathHelper.LEGACY_ALLOWED;

   /**
    * Static, so folder-existence answers are shared by the managers of all sessions.
    */
   private static final FolderChecker _folderChecker = new FolderChecker();

   public final static ReposTypes REPOS_TYPE_INFO_MAP = new ReposTypes("InfoMap");
   public final static ReposTypes REPOS_TYPE_REPORTS = new ReposTypes("Reports");
   public final static ReposTypes REPOS_TYPE_FOLDERS_ONLY = new ReposTypes("Folders Only");
   public final static ReposTypes REPOS_TYPE_ALL = new ReposTypes("All");
   public final static ReposTypes REPOS_TYPE_IMAGES = new ReposTypes("Images");
   public final static ReposTypes REPOS_TYPE_STORED_PROCESS = new ReposTypes("StoredProcess");
   public final static ReposTypes REPOS_TYPES_FOR_REPORT_LINKING = new ReposTypes("For Report Linking");

   /**
    * Each entry here has a branch in createMidtierFilter; a type without a branch makes that
    * method throw IllegalArgumentException.
    */
   public final static ReposTypes[] ALL_REPOS_TYPES = { 
      REPOS_TYPE_INFO_MAP, 
      REPOS_TYPE_REPORTS, 
      REPOS_TYPE_FOLDERS_ONLY,
      REPOS_TYPE_ALL, 
      REPOS_TYPE_IMAGES, 
      REPOS_TYPE_STORED_PROCESS, 
      REPOS_TYPES_FOR_REPORT_LINKING 
   };

   private SessionScopeManager _session;

   private CitationUrl _homeFolderUrl;
   /**
    * Component count of the home folder URL minus 2; for example, a home URL with 5 components
    * gives 3. Stays 0 when home folders are suppressed, none is returned, or the lookup fails.
    */
   private int _homeFolderDepthOffset;

   /**
    * The constructor is private, so only the seven constants below exist, and createMidtierFilter
    * compares them by identity.
    */
   public static final class ReposTypes
   {
      private String _description;

      private ReposTypes(String description)
      {
         _description = description;
      }

      public String toString() { return _description; }
   }

   /**
    * only set within synchronize methods
    */
   private Map _reposRoots = new HashMap();
   /**
    * Keyed by ReposTypes; only InfoMap, Reports and Images can get an entry, so every other type
    * looks up null.
    */
   private Map _optionalPathUrls = new HashMap();
   private Server _server;
   private Comparator _urlComparator;

   private ReposRootsInfo _coreTemplate;


   /**
    * Creating and storing the manager under the session's repository lock gives each session one
    * instance, and init runs before the instance is stored.
    */
   public static ReposRootsManager getReposRootsManager(SessionScopeManager session) throws CitationRepositoryException
   {
      synchronized( session.getLocks().getRepositoryLock() ) 
      {

         ReposRootsManager rval = (ReposRootsManager) session.getReposRootsMgr();

         if (rval == null)
         {
            rval = new ReposRootsManager(session);
            rval.init();
            session.setReposRootsMgr(rval);
         }

         return rval;
      }
   }

   private ReposRootsManager(SessionScopeManager session)
   {
      _session = session;

      // The locale is read once here, so later locale changes in the session do not affect URL
      // ordering.
      _urlComparator = new CitationUrl.CaseInsensitiveLocaleURLComparator(session.getLocale());
   }

   /**
    * Returns the midtier filter for the given use case.
    */
   public static BrowseMetadataFilterInterface getMidtierFilter(SessionScopeManager session, ReposTypes useCase) throws CitationRepositoryException
   {
      ReposRootsManager me = getReposRootsManager(session);
      ReposRootsInfo reposRootsInfo = me.getReposRootsInfo(useCase);
      return reposRootsInfo.getMidtierFilter();
   }

   //****************** end static methods *********************

   public synchronized ReposRootsInfo getReposRootsInfo(ReposTypes reposUseCaseType) throws CitationRepositoryException
   {
      // The first request for a type builds its info and later requests return the same instance,
      // so all callers of one type in a session share it.
      ReposRootsInfo rval = (ReposRootsInfo) _reposRoots.get(reposUseCaseType);

      if (rval == null)
      {
         // Each type starts from the core template that init built once, then gets its own
         // optional node, use case and filter.
         rval = new ReposRootsInfo(_coreTemplate);
         rval.createOptionalPathNodes((CitationUrl) _optionalPathUrls.get(reposUseCaseType));
         rval.setUseCase(reposUseCaseType);

         BrowseMetadataFilterInterface midtierFilter = createMidtierFilter(reposUseCaseType);
         rval.setMidtierFilter(midtierFilter);

         _reposRoots.put(reposUseCaseType, rval);
      }

      return rval;
   }

   /**
    * Folders are allowed in every type-specific filter. Folders Only and All return shared filter
    * constants, while every other type gets a new filter that is made immutable, because the
    * filter is cached inside the shared ReposRootsInfo.
    */
   private BrowseMetadataFilterInterface createMidtierFilter(ReposTypes reposUseCaseType)
   {
      BrowseMetadataFilterInterface special = null;
      Filters.TypeSpecificFilter rval = new Filters.TypeSpecificFilter();
      rval.addType("Folder");

      if (reposUseCaseType == REPOS_TYPE_REPORTS)
      {
         rval.setRestrictTypeReportToKnownReportTypes(true);
         rval.addType("Report");
         rval.addType("StoredProcess");

         // Information maps appear in the Reports view only when the session's capabilities allow
         // opening them as reports.
         if (_session.getCapabilities().isOpenAsReportInfoMapAllowed())
            rval.addType("InformationMap");

      } else if (reposUseCaseType == REPOS_TYPE_INFO_MAP)
      {
         rval.addType("InformationMap");
      } else if (reposUseCaseType == REPOS_TYPE_FOLDERS_ONLY)
      {
         special = Filters.FOLDER_FILTER;
      } else if (reposUseCaseType == REPOS_TYPE_ALL)
      {
         special = Filters.ACCEPT_ANY_FILTER;
      } else if (reposUseCaseType == REPOS_TYPE_IMAGES)
      {
         // Images uses the Report type without the known-report-type restriction and adds the
         // only-images flag.
         rval.setOnlyImages(true);
         rval.setRestrictTypeReportToKnownReportTypes(false);
         rval.addType("Report");
      } else if (reposUseCaseType == REPOS_TYPE_STORED_PROCESS)
      {
         rval.addType("StoredProcess");
      } else if (reposUseCaseType == REPOS_TYPES_FOR_REPORT_LINKING)
      {
         rval.addType("Report");
         rval.addType("StoredProcess");
         rval.setRestrictTypeReportToKnownReportTypes(true);
      } else
         throw new IllegalArgumentException("CODE BUG: Unexpected type");

      if (special != null)
      {
         return special;
      } else
      {
         rval.allowMutation(false);
         return rval;
      }
   }

   /**
    * The home-folder step and the root-folder step each catch any exception and log a warning. A
    * failure therefore leaves the template without those nodes instead of stopping the manager
    * from being created.
    */
   private void init() throws CitationRepositoryException
   {
      initOptionalUrls();
      SessionScopeManager session = getSession();

      ReposRootsInfo template = new ReposRootsInfo(session, this);
      Server server = getServer();

      //home folders
      if( !SUPPRESS_92_HOME_FOLDERS )
      {
         try
         {
            // getServer fetches the server lazily on its first call and then reuses it.
            FolderInterface myFolder = server.getMyFolder(UserFolderType.MYFOLDER);
            if (myFolder != null)
            {
               PathUrl pathUrl = myFolder.getPathUrl();
               _homeFolderUrl = new CitationUrl(pathUrl);

               // subtract 2 to zero out our depth array for home folders
               _homeFolderDepthOffset = _homeFolderUrl.getComponents().length - 2;

               // Home nodes are added before root nodes, so this order is the order in which
               // createMyFolderNodes and createCorePathNodes run.
               template.createMyFolderNodes(_homeFolderUrl);
            }
         }
         catch (Exception e)
         {
            getLog().log(Log.WARN, e );
         }
      }

      // root folders
      try
      {
         CitationUrl rootUrl = server.getRootFolderUrl();
         template.createCorePathNodes(rootUrl);
      }
      catch (Exception e)
      {
         getLog().log(Log.WARN, e );
      }

      // The template is assigned only after both steps run, even when both failed.
      _coreTemplate = template;
   }

   CitationUrl getHomeFolderUrl()
   {
      return _homeFolderUrl;
   }

   int getHomeFolderDepthOffset()
   {
      return _homeFolderDepthOffset;
   }

   private void initOptionalUrls()
   {
      if( OPTIONAL_PATHS_ALLOWED==false )
         return;

      SessionScopeManager session     = getSession();
      PathHelper          pathHelper = session.getPathHelper();

      // A null URL leaves the type without an entry in the map.
      CitationUrl mapsUrl = pathHelper.getWRSLegacyMapsDir(false);
      if( mapsUrl!=null )
      {
         _optionalPathUrls.put( REPOS_TYPE_INFO_MAP,mapsUrl );
      }

      CitationUrl sharedReportsUrl = pathHelper.getWRSLegacySharedDir(false);
      if( sharedReportsUrl!=null )
      {
         _optionalPathUrls.put( REPOS_TYPE_REPORTS,sharedReportsUrl );
      }

      CitationUrl sharedImagesUrl = pathHelper.getWRSLegacyImagesDir(false);
      // Only the images directory is checked for existence; the maps and shared directories only
      // need to be non-null. exists returns false for a null URL.
      if( _folderChecker.exists(sharedImagesUrl,session)==true )
      {
         _optionalPathUrls.put( REPOS_TYPE_IMAGES,sharedImagesUrl );
      }
   }


   SessionScopeManager getSession()
   {
      return _session;
   }

   private com.ralnoro.apps.citation.util.Log getLog()
   {
      return getSession().getLog(this);
   }

   public synchronized Server getServer() throws CitationRepositoryException
   {
      // Lazily created once per manager; synchronized so that concurrent callers share a single
      // Server.
      if (_server == null)
         _server = Server.getServer(_session);
      return _server;
   }

   public Comparator getUrlComparator()
   {
      return _urlComparator;
   }

   /**
    * Avoid repeated attempts at accessing paths which don't exist.
    */
   static class FolderChecker
   {
      /**
       * Maps each URL to TRUE or FALSE. Once stored, a result is reused for that URL and the
       * directory is not looked up again.
       */
      private Map _history;

      FolderChecker()
      {
         _history = Collections.synchronizedMap(new HashMap());
      }

      public boolean exists(CitationUrl folder, SessionScopeManager session)
      {
         if( folder == null )
            return false;
       
         Boolean found = (Boolean) _history.get(folder);
         if (found == null)
         {
            try
            {
               // The returned directory is discarded, because only whether the call throws
               // matters. Any exception counts as the folder not existing.
               AdapterFactory.getDirectory(folder, session);
               found = Boolean.TRUE;
            }
            catch (Exception e)
            {
               found = Boolean.FALSE;
            }
            _history.put(folder, found);
         }
         return found.booleanValue();
      }
   }

}
