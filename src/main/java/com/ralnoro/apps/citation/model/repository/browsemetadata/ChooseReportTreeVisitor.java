/*
 * Collects file descriptions while BrowseMetadataHelper.walkTree visits browse nodes. Each node
 * the optional filter accepts gets a URL built from its parent, is wrapped in NameAndInfo and
 * FileDescriptionImpl, and is appended in visit order. getResults copies the collected list into
 * an array. When a directory cache is set, accepted folders also record their URL-to-entity-key
 * mapping.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.List;

public class ChooseReportTreeVisitor implements TreeVisitorInterface
{

   private static final FileDescriptionInterface[] _resultsPattern = new FileDescriptionInterface[0];

   private List _fileDescriptions = new ArrayList();
   
   private BrowseMetadataFilterInterface _optionalFilter;
   
   /**
    * Stays null unless setDirCache is called; it must be set before the walk, or folders visited
    * earlier are not recorded.
    */
   private URLToKeyCache _dirCache = null;

   public ChooseReportTreeVisitor(BrowseMetadataFilterInterface optionalFilter)
   {
      _optionalFilter = optionalFilter;
   }
   
   public void visitNode( SessionScopeManager session,
                          CitationUrl urlOfParent,
                          BrowseMetadataInterface node )
   {
      // A null filter accepts every node.
      if ( _optionalFilter == null || _optionalFilter.accept(node) )
      {
          CitationUrl url = BrowseMetadataHelper.buildUrl(urlOfParent, node);
          NameAndInfo info = new NameAndInfo(session,  node, url);
          
          FileDescriptionInterface fileDescription =
             new FileDescriptionImpl(session, info, node);
          _fileDescriptions.add( fileDescription );
          if (_dirCache != null && info.isFolder() )
          {
             _dirCache.putEntityKey( url, info.getKey() );
          }
      }
   }

   public void setDirCache(URLToKeyCache dirCache)
   {
      _dirCache = dirCache;
   }
   
   public FileDescriptionInterface[] getResults()
   {
      return (FileDescriptionInterface[]) _fileDescriptions.toArray( _resultsPattern );
   }
}
