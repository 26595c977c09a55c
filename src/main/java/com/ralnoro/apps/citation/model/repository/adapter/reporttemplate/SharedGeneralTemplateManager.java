package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class knows how to look at the local file system (relative to the
 * classpath) to find available report templates.
 */
class SharedGeneralTemplateManager implements TemplateManagerInterface, SimpleStorageInterface
{
   private final static SharedGeneralTemplateManager _instance =
      (new SharedGeneralTemplateManager());

   /**
    * local file system relative part of URL path when fetching template XML, .GIFs, etc.
    */
   final static String LOCAL_TEMPLATES_FOLDER_NAME = "templatesV4";
   private final static int _FOLDER_NAME_LENGTH = LOCAL_TEMPLATES_FOLDER_NAME.length();
   final static String TEMPLATE_INDEX_FILE_NAME = "index.xml"; //$NON-NLS-1$

   private List _templates = null;
   private Map _templatesByKey = new HashMap(12);
   private boolean _lfnInitialized;
   private boolean _isSane;
   private String _storageCode;
   
   /**
    * private constructor, it is a singleton
    */
   private SharedGeneralTemplateManager()
   { // nothing to do here
   }

   public static SharedGeneralTemplateManager instance()
   {
      return _instance;
   }

   /**
    * @return a List containing 'TemplateInfo' objects in the template storage
    */
   public synchronized List getTemplates(SessionScopeManager session, final Object sharedOrPersonal)
   {
      // Once loaded, the list is re-checked by verify(); if the first template's files are gone,
      // the cached list is dropped and the method recurses to reload from the index. A failure
      // inside verify leaves an empty list, so callers see no templates instead of an exception.
      if (_templates != null) {
           try {
               if (!verify(session)) {
                  getLog().log(Log.INFO, "Report Builder templates not found or corrupted. Attempting refresh.");
                  _templates = null;
                  // This recursion ends because _templates is now null, which takes the loading
                  // branch. That branch always sets _templates to a list.
                  return getTemplates(session, sharedOrPersonal);
               } 
           } catch (Exception e) {
               _templates = new ArrayList();
           }
      } else {
         try {
            initializeTemplates(session);
         }
         catch (Exception e) {
            // Parsing may have set _templates before failing, so a partial list is kept. Only a
            // null list is replaced by an empty one.
            getLog(session).log(Log.WARN, session.getL10N().processFormat("wrs.model.repository.adapter.templatesNotFound.fmt.txt", e));
            if (_templates == null)
               _templates = new ArrayList();
         }
         // The key map is filled before the list is wrapped, and entries are only ever added. A
         // key already present is overwritten by the later template with the same key.
         Iterator iter = _templates.iterator();
         while (iter.hasNext()) {
            TemplateInfo template = (TemplateInfo) iter.next();
            _templatesByKey.put(template.getKey(), template);
         }
         // Callers get a read-only view. A refresh replaces the field rather than mutating the
         // list.
         _templates = Collections.unmodifiableList(_templates);
      }
      return _templates;
   }

   /**
    * This lookup is not synchronized and reads a map filled by getTemplates. A key is found only
    * after getTemplates has loaded the list in this process.
    */
   public TemplateInfo getTemplateByKey(SessionScopeManager session, String key)
   throws IllegalStateException {
      TemplateInfo rval = (TemplateInfo) _templatesByKey.get(key);
      if (rval == null)
         throw new IllegalStateException("Unexpected: did not find template (" +
                                          key + ")");
      return rval;
   }

   /**
    * Forces the template store to be established again.
    */
   public void reset(SessionScopeManager session, final Object sharedOrPersonal)
   {
      _lfnInitialized = false;
      establishStoreIfNecessary(session);
   }

   /**
    * This 'manager' does not support uploaded templates.
    *
    * @throws CitationRepositoryException
    */
   public void saveAsTemplate(SessionScopeManager session, final Object sharedOrPersonal,
                              ReportDescription reportDesc,
                              InputStream templateBytes)
      throws CitationRepositoryException
   {
      throw new CitationRepositoryException(
            CitationRepositoryException.NO_PERMISSION_DIR,
			"Upload not allowed to 'shared general' templates");
   }

   /**
    * This is static while the rest of the state is per instance. With the singleton the effect is
    * the same, and it is shared across all sessions.
    */
   private static long _nextVerifyTime;
   private boolean verify(SessionScopeManager session) {
      // Within the half-hour window, a list that passed once is trusted without touching the file
      // system.
      if (_nextVerifyTime > now())
         return true; 

      boolean rval = false;
      session.getLog(this).log(Log.DEBUG, "Verifying sanity of templates");
      Iterator iter = _templates.iterator();
      // Only the first template is checked, as a sample for the whole store. An empty list gives
      // false, which forces a reload on every call until templates appear.
      if (iter.hasNext()) {
         TemplateInfo template = (TemplateInfo) iter.next();
         String urlStr = template.getImageHttpRelativeUrl(session);
         if (CommonUtils.isEmpty(urlStr))
            rval = false;
         else
            rval = template.verifyFileExists(session);
      }

      // Only a passing check postpones the next one. A failure is checked again on the next call.
      // Example: a pass at time T in ms sets the next check to T + 1,800,000.
      if (rval)
         _nextVerifyTime = now() + (30 * 60 * 1000); // verify at most every half hour

      return rval;
   }

   private static long now() {
      return System.currentTimeMillis();
   }
   
   /**
    * @return an implementation of the Storage interface that works with
    * each template.
    */
   SimpleStorageInterface getSimpleStorage(SessionScopeManager session)
   {
      establishStoreIfNecessary(session);
      return this;
   }

   private void initializeTemplates(SessionScopeManager session) throws CitationRepositoryException, SAXException
   {
      // The store code is set before parsing, because TemplateInfo keys are built from
      // getStorageCode().
      establishStoreIfNecessary(session);
      // This returns null when the index resource is absent. The failure then surfaces from the
      // parser and is logged by getTemplates.
      final InputStream xmlIndexStream = getIndexFileInputStream(session, TEMPLATE_INDEX_FILE_NAME);
      final TemplateDigester digester = new TemplateDigester();
      try {
         _templates = digester.processFile(xmlIndexStream);
      }
      catch (IOException e) {
         throw new CitationRepositoryException(
            CitationRepositoryException.INTERNAL_ERROR, e, "XML Parse Error");
      }
   }

   /**
    * Class-based logger
    * 
    * @return Log instance for the SharedGeneralTemplateManager class.
    */
   private static Log getLog()
   {
      return SessionScopeManager.getLogWOSession( 
            SharedGeneralTemplateManager.class);
   }
   
   private void establishStoreIfNecessary(SessionScopeManager session)
   {
      // This runs once per reset. The flag is set before the sanity check, so a misconfigured
      // store is logged only once and is not retried until reset() is called.
      if (!_lfnInitialized) {
         _storageCode = TemplateManager.GENERAL_STR;
         _lfnInitialized = true; 
         if (!isSane(session))
            getLog(session).log(Log.ERROR,
                    L10N.getL10N(session).getString("builder.section.contents.layout.templates.misconfigured.txt"));
      }
   }

   public boolean isSane(SessionScopeManager session)
   {
      // A positive result is cached and never cleared, so a later disappearance of index.xml is
      // only seen through verify(). A negative result is re-checked on every call.
      if (!_isSane)
         _isSane = ResourceManager.exists(createResourceString(TEMPLATE_INDEX_FILE_NAME));
      return _isSane;
   }

   /**
    * This builds a classpath resource path. For example, "index.xml" gives
    * "/templatesV4/index.xml". The capacity counts the two slashes.
    */
   private static String createResourceString(String fileName)
   {
      final StringBuilder builder = new StringBuilder(1 + _FOLDER_NAME_LENGTH + 1 + fileName.length());
      builder.append("/").append(LOCAL_TEMPLATES_FOLDER_NAME).append("/").append(fileName);
      return builder.toString();
   }

   /**
    * The SessionScopeManager parameter is not used in this class.
    */
   public boolean exists(SessionScopeManager session, TemplateInfo templateInfo, String fileName)
   {
      // When the index is missing, every file is reported as absent, and any exception also yields
      // false.
      boolean rval = false;
      try {
         if (isSane(session)) 
            rval = ResourceManager.exists(createResourceString(fileName));
      } catch (Exception e) {}; // The rval will be false in the case of a failure
      return rval;
   }

   /**
    * @return an <code>InputStream</code> that can be used to
    * acquire a file that is relative to the template directory in 
    * the local file system (relative to the class path), or null
    * if the template storage is not available.
    */
   public InputStream getInputStream(SessionScopeManager session, TemplateInfo templateInfo, String fileName)
      throws CitationRepositoryException
   {
      InputStream rval = null;
      if (isSane(session))
         rval = ResourceManager.openStream(createResourceString(fileName));
      return rval;
   }

   /**
    * Most closely equivalent to .getInputStream(myTemplateFileName)
    *
    * @param indexFileName is the name of the index file in the
    *        local path templates folder. Example: index.xml
    */
   InputStream getIndexFileInputStream(SessionScopeManager session, String indexFileName)
      throws CitationRepositoryException
   {
      return getInputStream(session, null, indexFileName);
   }

   /**
    * @param fileName is the name of a file in the local path
    *        templates folder.
    *
    * @return a String HTTP relative URL that can be used to fetch
    * the file indicated.
    */
   public String getHttpRelativeUrl(SessionScopeManager session, TemplateInfo templateInfo, String fileName)
   {
      // Unlike createResourceString, there is no leading slash here, so the URL stays relative to
      // the web context. For example, "a.gif" gives "templatesV4/a.gif".
      final StringBuilder builder = new StringBuilder(_FOLDER_NAME_LENGTH + 1 + fileName.length());
      builder.append(LOCAL_TEMPLATES_FOLDER_NAME).append("/").append(fileName);
      final String localPath = builder.toString();
      return localPath;
   }

   /**
    * Delete the template and associated files.
    *
    * Not supported, so this method always throws an exception.
    *
    * @throws CitationRepositoryException always throws because this
    *         manager does not support deleting general templates.
    */
   public void delete(SessionScopeManager session,
                       TemplateInfo templateInfo)
      throws CitationRepositoryException
   {
      String msg = L10N.getL10N(session).getString(
         "wrs.model.repository.adapter.reporttemplate.cannotDeleteGeneralTemplates.txt");
      throw new CitationRepositoryException(
         CitationRepositoryException.NO_PERMISSION, msg);
   }

   public String getStorageCode()
   {
      return _storageCode;
   }

   private Log getLog(SessionScopeManager session)
   {
      return session.getLog(this);
   }

   /**
    * Template index file parsing
    */
   private class TemplateDigester
   {
      /**
       * Each TemplateDigester collects into its own list. A new one is made per
       * initializeTemplates call, so reloads don't accumulate duplicates.
       */
      private List _myTemplates = new ArrayList(12);

      /**
       * Process the given file as XML, adding information about
       * its contents to a local field.
       */
      private List processFile(InputStream inStream)
         throws IOException, SAXException
      {
         final Digester xmlDigester = new Digester();

         // do not resolve external entities
         try {
            // If the parser rejects these features, parsing still proceeds with its default entity
            // handling.
            xmlDigester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlDigester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         } catch (ParserConfigurationException | SAXException e) {
            // the parser does not support these features; keep its defaults
         }

         /*
          * Rules
          *
          * Actions are taken when the digester encounters the element's
          * begin tag.
          */
         // <template src='...' img='...' desc='...'>
         xmlDigester.addRule("*/template", new TemplateRule());
         // This sets a static field on TemplateInfo that all templates share. The last
         // missingImage element in the index wins, and a missing attribute stores null.
         xmlDigester.addRule("*/missingImage", new MissingImageRule());

         xmlDigester.parse(inStream);

         return _myTemplates;
      }

      private class TemplateRule extends Rule
      {
         public void begin(String namespace, String name, Attributes attributes)
         {
            final String templateFileName = attributes.getValue("src"); //$NON-NLS-1$
            final String imageFileName = attributes.getValue("img"); //$NON-NLS-1$
            final String description = attributes.getValue("desc"); //$NON-NLS-1$
            
            // All three attributes are required. An incomplete entry is logged and skipped, and
            // parsing continues.
            if (CommonUtils.isEmpty(templateFileName) ||
                CommonUtils.isEmpty(imageFileName) ||
                CommonUtils.isEmpty(description)) {
               final String msg = L10N.getL10N((SessionScopeManager)null).getString(
                      "wrs.model.repository.adapter.templateXMLParse.txt");
               getLog().log(Log.ERROR, msg, "src(", templateFileName,"), img(",
                             imageFileName, "), desc(", description, ")."); 
            } else {
               _myTemplates.add(new TemplateInfo(SharedGeneralTemplateManager.this, templateFileName,
                                                  imageFileName, description));
            }
         }
      }

      /**
       * Element used to indicate the name of the file to use when
       * a template image is unavailable (it's missing).
       */
      private class MissingImageRule extends Rule
      {
         public void begin(String namespace, String name, Attributes attributes)
         {
            final String imageFileName = attributes.getValue("img"); //$NON-NLS-1$
            TemplateInfo.setMissingImage(imageFileName);
         }
      }
   }
}
