/*
 * Wraps one repository entry's metadata with two separate expiring caches. The entry counts as
 * fresh for five minutes after it was last set. An optional local disk copy is handed out only
 * until a deadline the caller supplies. The file name comes from the local copy, then from the
 * entry's URL, and otherwise is "unknown"; the base name and toString are built from that name.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;

import java.io.File;

/**
 * Manages a local file holder which has its timeout, and a borrowed reference to
 * a repository file.
 */
final class FileHolder
{
   private File        _localFile;
   private long        _localFileTimeout;
   /**
    * Five minutes in milliseconds (5 * 60 * 1000 = 300000), added to the current time whenever the
    * entry is set.
    */
   private static long REPOS_FILE_TIMEOUT = 5 * 60 * 1000L;
   private NameAndInfo _reposFileInfo;
   private long        _reposFileInfoTimeout;

   public FileHolder(NameAndInfo reposFileInfo)
   {
      // getUrl and getDescription dereference the entry without a null check, so construction
      // requires one.
      if (reposFileInfo == null)
         throw new IllegalArgumentException("reposFileInfo");
      setReposFileInfo(reposFileInfo);
   }

   private static long now()
   {
      return System.currentTimeMillis();
   }

   public CitationUrl getUrl()
   {
      return _reposFileInfo.getUrl();
   }

   public File getLocalFile()
   {
      File rval = null; // null is returned, unless explicitly set a file.
      if (_localFile != null)
      {
         // A timeout of zero or less never expires. Once now reaches the deadline, the reference
         // is dropped, so later calls also return null until setLocalFile runs again.
         if (_localFileTimeout > 0 && now() >= _localFileTimeout)
            _localFile = null;
         else
            rval = _localFile;
      }
      return rval;
   }

   final void setReposFileInfo(NameAndInfo reposFileInfo)
   {
      _reposFileInfo = reposFileInfo;
      // Setting null keeps the old deadline, but isReposFileTimedOut still reports timed out
      // because of its null check.
      if (reposFileInfo != null)
         _reposFileInfoTimeout = now() + REPOS_FILE_TIMEOUT;
   }

   NameAndInfo getReposFileInfo()
   {
      return _reposFileInfo;
   }

   boolean isReposFileTimedOut()
   {
      // The comparison is strict, so at exactly the deadline the entry still counts as fresh.
      return _reposFileInfo == null || _reposFileInfoTimeout < now();
   }

   /**
    *  Set a local file that has a timeout for its use.
    * 
    *  @param localFile
    *  @param timeout
    */
   public void setLocalFile(File localFile, long timeout)
   {
      _localFile = localFile;
      _localFileTimeout = timeout;
   }

   public String getFileName()
   {
      String rval = null;
      File local = getLocalFile();
      if (local != null)
         rval = local.getName();
      else if (getUrl() != null) 
      {
         // A failure to read the name from the URL is swallowed, so the "unknown" fallback below
         // applies.
         try 
         { 
            rval = getUrl().getFileName(); 
         }
         catch(CitationRepositoryException e)
         {/*ignore*/}
      }
      if (rval == null)
         rval = "unknown";
      return rval;
   }

   public String getFileNameWOExtension()
   {
      String rval = getFileName();
      try
      {
         // Only the last extension is removed, so "report.v2.rpt" becomes "report.v2". A name with
         // no dot is returned unchanged.
         int lastDot = rval.lastIndexOf('.');
         if (lastDot != -1)
            rval = rval.substring(0, lastDot);
      }
      catch (RuntimeException e)
      { /* ignore */
      }
      return rval;
   }

   public String getDescription()
   {
      return _reposFileInfo.getDescription();
   }

   public String toString()
   {
      StringBuffer rval = new StringBuffer(80);
      rval.append("FileHolder (").append(getFileName()).append(")");
      CitationUrl url = getUrl();
      // The URL follows the closing parenthesis with no separator.
      if (url != null)
         rval.append(url);
      return rval.toString();
   }
}
