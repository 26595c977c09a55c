/*
 * Presents one repository browse result through FileDescriptionInterface for the file chooser.
 * Name, URL and dates come from a NameAndInfo, while description, keywords, type, folder flag and
 * owner come from the BrowseMetadataInterface. The type and the My Folder check are computed on
 * first use and cached per instance. The report-kind tests combine the type with ReportDescription
 * checks on the name. The setters for name, icon, drillable and path do nothing, so those values
 * always stay derived.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileDescriptionImpl implements FileDescriptionInterface
{

   private SessionScopeManager _session;
   
   private NameAndInfo _info;
   
   private BrowseMetadataInterface _browseMetadata;

   private String _type;

   /**
    * Null until isMyFolder first runs; after that it holds the cached answer.
    */
   private Boolean _isMyFolder;

   public FileDescriptionImpl( SessionScopeManager session, NameAndInfo info, BrowseMetadataInterface browseMetadata )
   {
      _session = session;
      _info = info;
      _browseMetadata = browseMetadata;
   }

   
   /**
    * Returns info
    * @return Returns the info.
    */
   public NameAndInfo getInfo()
   {
      return _info;
   }
   
   public String getDescription()
   {
      return nonNull(_browseMetadata.getDescription());
   }

   public List getKeywords()
   {
      return nonNull(_browseMetadata.getKeywords());
   }
   
   public CitationUrl getUrl()
   {
      return _info.getUrl();
   }
   
   /**
    * Uses the URL's string form as the key, or the empty string when there is no URL.
    */
   public Object getKey()
   {
      CitationUrl url = getUrl();
      String rval;
      if (url == null)
      {
         rval = "";
      }
      else
      {
         rval = url.toString();
      }
      return rval;
   }
   
   /**
    * Computed once: the smart type is used, except that Metadata is replaced by a non-empty
    * TransformRole from the raw data, so Metadata with TransformRole Job yields Job. A null smart
    * type is stored as null and is recomputed on the next call.
    */
   public String getType()
   {
      if (_type == null)
      {
         String rval = _browseMetadata.getSmartType();
         if ("Metadata".equals(rval) )
         {
            //don't say metadata; use the transform role if present
            String candidate = (String) _browseMetadata.getRawData().get( "TransformRole" );
            if (CommonUtils.isNotEmpty(candidate))
            {
               rval = candidate;
            }
         }
         _type = rval;
      }
      return _type;
   }

   public boolean isFolder()
   {
      return _browseMetadata.isAFolder();
   }

   /**
    * Only a folder whose URL equals the session's My Folder URL counts, and non-folders return
    * false without consulting the session. The answer is cached, so a later change to My Folder
    * does not reach this instance.
    */
   public boolean isMyFolder()
   {
      if (_isMyFolder != null)
      {
         return _isMyFolder.booleanValue();
      }
      boolean rval = isFolder();
      if ( rval )
      {
         CitationUrl myFolderUrl = _session.getPathHelper().getMyFolder();
         rval = ( myFolderUrl != null &&
                  myFolderUrl.equals( _info.getUrl() ) );
      }
      _isMyFolder = (rval)?Boolean.TRUE:Boolean.FALSE;
      return rval;
   }
   
   /**
    * Folders report an empty author; files take the owner from BrowseMetadataHelper.
    */
   public String getAuthor()
   {
      String rval;
      if ( isFolder() )
      {
         rval = "";
      }
      else
      {
         rval = BrowseMetadataHelper.getOwner(_browseMetadata);
      }
      return rval;
   }

   public Date getModifiedDate()
   {
      return _info.getModifiedDate();
   }

   public Date getCreationDate()
   {
      return _info.getCreationDate();
   }
   
   public String getName()
   {
      return nonNull(_info.getName());
   }

   public void setName( String newName )
   {
   }

   public String getIcon()
   {
      return null;
   }
   public void setIcon( String newIcon )
   {
   }

   public boolean isDrillable()
   {
      return isFolder();
   }

   public void setDrillable( boolean value )
   {
   }

   /**
    * Returns the parent folder's path in OMR style; a repository error on the way is logged, and
    * the empty string is returned.
    */
   public String getPath()
   {
      String rval = "";
      try
      {
         CitationUrl url = getUrl();
         CitationUrl parent = url.getParent();
         rval = parent.toPathAsOMRStyle();
      }
      catch( CitationRepositoryException e )
      {
         getLog().log( Log.WARN, e );
      }
      return rval;
   }
   
   public String getLocation()
   {
      return getUrl().toString();
   }
   
   public void setPath( String newPath )
   {
   }


   public boolean isStoredProcess()
   {
      return "StoredProcess".equals( getType() );
   }
   
   public boolean isInfoMap()
   {
      return "InformationMap".equals( getType() );
   }

   /**
    * Null for anything that is not an information map; otherwise InfoMapHelper derives the map
    * type from the NameAndInfo.
    */
   public InfoMapType getInfoMapType()
   {
      InfoMapType rval = null;
      
      if ( isInfoMap() )
      {
         rval = new InfoMapHelper().determineMapType(_info);
      }
      return rval;
   }
   
   public String toString()
   {
      StringBuffer rval = new StringBuffer(100);
      rval.append( isFolder()? "FOLDER " : "non-folder ");
      rval.append( _info );
      return rval.toString();
   }

   private static String nonNull(String s)
   {
      return (s == null)? "" : s;
   }
   
   /**
    * Null becomes the shared immutable empty list, so callers cannot add to the result in that
    * case.
    */
   private static List nonNull(List l)
   {
      return (l == null)? Collections.EMPTY_LIST : l;
   }
      
   private Log getLog()
   {
      return SessionScopeManager.getLogWOSession( this );
   }

   public boolean isFileWithArchivedVersions()
   {
      return _info.isFileWithArchivedVersions();
   }

   public boolean isRepositoryFile()
   {
      return "Report".equals( getType() );
   }

   /**
    * A Report whose name ReportDescription.isSRX accepts; isPDFFile and isImageFile use the same
    * two-step test with their own name checks.
    */
   public boolean isWRSReportFile()
   {
      boolean rval = isRepositoryFile();
      if (rval)
      {
         rval = ReportDescription.isSRX( getName() );
      }
      return rval;
   }
   
   public boolean isPDFFile()
   {
      boolean rval = isRepositoryFile();
      if (rval)
      {
         rval = ReportDescription.isPDF(getName());
      }
      return rval;
   }

   public boolean isImageFile()
   {
      boolean rval = isRepositoryFile();
      if (rval)
      {
         rval = ReportDescription.isImageTypeFileName(getName()); 
      }
      return rval;
   }
}
