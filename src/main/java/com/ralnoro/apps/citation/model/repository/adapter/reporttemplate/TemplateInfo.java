package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.InputStream;

/**
 * A TemplateInfo object does not know where it came from.
 * It uses its storage object to acquire the source (input stream)
 * associated with it.
 */
public class TemplateInfo implements Comparable
{
   /**
    * These are shared by all TemplateInfo objects. The file name is set while the shared general
    * index is parsed, and the URL is cached once it resolves.
    */
   private static String _missingImageFileName;
   private static String _missingImageHttpUrl;

   /**
    * Keys take the form storageCode|strippedSourceName. keyToManagerCode splits on the first
    * delimiter, and toFormatForKey strips it from the name part so the split stays unambiguous.
    */
   private final static char KEY_DELIMITER = '|';
   
   /**
    * Base class responsible for providing access to the file system
    * storage containing this template.
    */
   private SimpleStorageInterface _storage;
   private String _sourceFileName;
   private String _imageFileName;
   private String _description;

   /*
    * Items below this comment are initialized lazily
    */
   private String _imageHttpUrl = null;
   private String _displayName = null;
   private String _key = null;

   TemplateInfo(SimpleStorageInterface storage,
                String sourceFileName, String imageFileName, String desc)
   {
      _storage = storage;
      _sourceFileName = sourceFileName;
      _imageFileName = imageFileName;
      _description = desc;
   }

   /**
    * @return a stream to the template file
    */
   public InputStream getSource(SessionScopeManager session)
      throws CitationRepositoryException
   {
      SimpleStorageInterface storage = getSimpleStorage();
      return storage.getInputStream(session, this, _sourceFileName);
   }

   /**
    * Determine if the indicated template can be found in its storage device.
    */
   boolean verifyFileExists(SessionScopeManager session)
   {
      return getSimpleStorage().exists(session, this, _sourceFileName);
   }

   /**
    * @return the storage object used to store this template
    */
   private SimpleStorageInterface getSimpleStorage()
   {
      return _storage;
   }

   /**
    * @return a string HTTP relative URL from where an image
    * representing this template can be acquired.
    */
   public String getImageHttpRelativeUrl(SessionScopeManager session)
   {
      // The result is cached even when it falls back to the missing image URL. A later valid image
      // is not picked up until setImageFileName clears the cache.
      if (_imageHttpUrl == null) {
         if (getSimpleStorage().exists(session, this, _imageFileName))
            _imageHttpUrl = getSimpleStorage().getHttpRelativeUrl(session, this, _imageFileName);
         else
            _imageHttpUrl = getMissingImageHttpRelativeUrl(session);
      }

      return _imageHttpUrl;
   }

   /** There is a disconnect between .getImageHttp....() and this
    * method. The storage interface has no influence here.
    */
   void setImageFileName(String imageFileName)
   {
      _imageFileName = imageFileName;
      _imageHttpUrl = null;
      // force lazy initialization
   }

   /**
    * @return a name that is suitable for display. In general, this
    * is a human-readable name.
    */
   public String getDisplayableFileName()
   {
      if (_displayName == null)
         _displayName = ReportDescription.determineChooseReportDisplayName(
            _sourceFileName);
      return _displayName;
   }

   /**
    * @return a string that can be used to uniquely identify
    * this template.
    */
   public String getKey()
   {
      // The key is computed once and cached. An empty storage code still yields a key such as
      // "|abcxml", while a null code throws a NullPointerException.
      if (CommonUtils.isEmpty(_key)) {
         final String storageCode =
            getSimpleStorage().getStorageCode();
         final String dispName = toFormatForKey(_sourceFileName);
         // This is only a capacity hint. For example, storage code "G" and source "a-b.xml" give
         // "G|abxml".
         final int len = storageCode.length() + dispName.length() + 1;
         final StringBuffer rval = new StringBuffer(len);
         rval.append(storageCode).append(KEY_DELIMITER).append(dispName);
         _key = rval.toString();
      }

      return _key;
   }

   /**
    * Strip all characters except alphanumerics from the input string.
    */
   private static String toFormatForKey(String s)
   {
      // The original string is returned when nothing was removed, which avoids a copy. Two names
      // that differ only in punctuation map to the same key.
      boolean changed = false;
      final char[] candidate = s.toCharArray();
      final StringBuffer buf = new StringBuffer(s.length());
      for (int i = 0; i < candidate.length; ++i) {
         if (Character.isLetterOrDigit(candidate[i]))
            buf.append(candidate[i]);
         else
            changed = true;
      }
      return changed ? buf.toString() : s;
   }

   /**
    * @return the description from the template index file
    * unless it is empty, in which case the displayable file
    * name is returned.
    */
   public String getDescriptionOrDisplayableFileName()
   {
      String rval = getDescription();
      if (CommonUtils.isEmpty(rval))
         rval = getDisplayableFileName();
      return rval;
   }

   /**
    * @return the description from the template index file for
    * this template; the return value may be null.
    */
   public String getDescription()
   {
      return _description;
   }

   /**
    * Permanently delete the template.
    */
   public void delete(SessionScopeManager session)
      throws CitationRepositoryException
   {
      getSimpleStorage().delete(session, this);
   }

   /**
    * @return a String representation useful for debugging.
    */
   public String toString()
   {
      final StringBuffer rval = new StringBuffer(200);
      rval.append("TemplateInfo: Source file name(").append(_sourceFileName).
         append("), displable file name(").append(getDisplayableFileName()).
         append("), image file name(").append(_imageFileName).
         append("), image URL(").append(_imageHttpUrl).
         append("), description(").append(_description).
         append(")");
      return rval.toString();
   }

   /**
    * Records the name of the image file used when a template's
    * own image is unavailable.
    */
   static void setMissingImage(String missingImageFileName)
   {
      _missingImageFileName = missingImageFileName;
   }

   /**
    * @return the HTTP relative URL for the 'missing image' file.
    */
   private String getMissingImageHttpRelativeUrl(SessionScopeManager session)
   {
      // A null result is not cached, so each call retries until the missing image file name is
      // known and exists. The method can return null.
      if (_missingImageHttpUrl == null) {
         /* Ensure an instance of the 'shared general templates' storage is created */
         SharedGeneralTemplateManager.instance().getTemplates(session, TemplateManager.GENERAL_STR);
         SimpleStorageInterface sharedGeneralStore =
            SharedGeneralTemplateManager.instance();
         if (sharedGeneralStore.exists(session, this, _missingImageFileName))
            _missingImageHttpUrl = sharedGeneralStore.getHttpRelativeUrl(session, this, _missingImageFileName);
      }

      return _missingImageHttpUrl;
   }

   static String keyToManagerCode(String key)
   {
      final int delimPos = key.indexOf(KEY_DELIMITER);
      // Every key built by getKey contains the delimiter, so this only rejects keys from
      // elsewhere.
      if (delimPos == -1) {
         throw new IllegalArgumentException(
            "key (" + key + ") does not contain required delimiter '" +
            KEY_DELIMITER + "'");
      }
      return key.substring(0, delimPos);
   }
   
   String getTemplateFileName()
   {
	   return _sourceFileName;
   }
   
   String getImageFileName()
   {
	   return _imageFileName;
   }

   /**
    * The ordering is case-insensitive by source file name. It can report 0 for templates whose
    * keys differ, so it is not consistent with key identity.
    */
   public int compareTo(Object c1)
   {
	  String hisFname = ((TemplateInfo)c1).getTemplateFileName();
      return getTemplateFileName().compareToIgnoreCase(hisFname); 
   }   
}
