package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

// Wrapper around an SBIP:// path url, e.g.
//   SBIP://Foundation/folder/ThisFile.srx(Report)
// relative form:
//   SBIP://./cacheName/cacheItemName

public final class CitationUrl implements Comparable, Serializable {
    
    /**
     * Bumping this makes serialized instances written with a different value fail to deserialize.
     */
    private static final long serialVersionUID = 2L;
    
    private static final String SBIP_SLASH_SLASH = "SBIP://";
    private static final int SBIP_SLASH_SLASH_LEN = SBIP_SLASH_SLASH.length();
    /**
     * Shared zero-length result of getPathElements for urls with only a repository component.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private static final String TYPE_STORED_PROCESS = "(StoredProcess)";
    private static final String TYPE_INFO_MAP = "(InformationMap)";
    private static final String TYPE_DATA_EXPLORATION = "(DataExploration)";
    private static final String TYPE_METADATA = "(Metadata)";
    private static final String TYPE_TRANSFORMATION = "(Transformation)";
    /**
     * The bare Folder and Report names are compared against PathUrl.getType(), which is why they
     * carry no parentheses.
     */
    private static final String TYPE_FOLDER_ONLY = "Folder";  // no parens.. for equality test..
    private static final String TYPE_FOLDER = "(Folder)";
    private static final String TYPE_REPORT_ONLY = "Report";
    private static final String TYPE_REPORT = "(Report)";


    /**
     * Bare type names, without parentheses, that removeTrailingTypeInParens is allowed to strip; a
     * parenthesized suffix whose text is not listed here stays part of the url.
     */
    private static final String[] KNOWN_PATHURL_TYPES = {
        TYPE_REPORT_ONLY,
        TYPE_FOLDER_ONLY,
        TYPE_INFO_MAP.substring(1, TYPE_INFO_MAP.length() - 1),
        TYPE_STORED_PROCESS.substring(1, TYPE_STORED_PROCESS.length() - 1),
        TYPE_DATA_EXPLORATION.substring(1, TYPE_DATA_EXPLORATION.length() - 1),
        TYPE_TRANSFORMATION.substring(1, TYPE_TRANSFORMATION.length() - 1),
        TYPE_METADATA.substring(1, TYPE_METADATA.length() - 1)};

    
    /**
     * Read once at class load, defaulting to true; when set, a top-level url shows the localized
     * folders text in getFileNameForDisplay instead of the repository name.
     */
    private static final boolean OVERRIDE_SASFOLDERS_NAME =
        PropertyHelper.getPropertyAsBool("wrs.url.substituteSASFolders", true);
    
    
    /**
     * Subtype codes take part in equals, hashCode and compareTo, so the same path with different
     * codes counts as different urls.
     */
    public static final int SUBTYPE_NORMAL = 0;
    public static final int SUBTYPE_THUMBNAIL = 1;
    public static final int SUBTYPE_OTHER = 2; 
    
    static boolean THROW_S0450047 = PropertyHelper.getPropertyAsBool(
        "wrs.url.throw_S0450047", true);
    
    /**
     * Set once the 9.2 conversion has been attempted or found unneeded; convertTo92 returns early
     * when it is set.
     */
    private boolean
        _is9_2Converted;
    
    private PathUrl _urlObj;
    private String _urlString;
    /**
     * Lazily filled by toUrlStrWOPathUrlType; transient, so it is null after deserialization and
     * is rebuilt on first use.
     */
    private transient String 
        _urlWOTypeString;
    private String
        _description;
    // used to support thumbnails
    private int
        _subTypeCode = SUBTYPE_NORMAL;
    /**
     * Lazily filled by getComponents; transient like _urlWOTypeString and rebuilt on demand after
     * deserialization.
     */
    private transient String[]
        __components;
    
    // cached type checks: each *_CHECKED bit records that the matching type bit is valid
    private static final int
        IS_DATA_EXPLORATION_CHECKED = 1 << 6,
        IS_DATA_EXPLORATION = 1 << 7,

        IS_FOLDER_CHECKED = 1 << 0,
        IS_FOLDER = 1 << 1,
        
        IS_INFO_MAP_CHECKED = 1 << 4,
        IS_INFO_MAP = 1 << 5,
      
        IS_STORED_PROCESS_CHECKED = 1 << 2,
        IS_STORED_PROCESS = 1 << 3,
        
        IS_PDF_CHECKED = 1 << 8,
        IS_PDF = 1 << 9;

    /**
     * Each type test owns two bits: the CHECKED bit says the test has run, and the value bit holds
     * its answer. For example, after isFolder on a url ending in (Folder), the low two bits are
     * both set (value 3).
     */
    private int _typeFlags;
    
    
    /**
     * Marks a url that names a cache item rather than a repository path; such urls skip 9.2
     * conversion.
     */
    private static final String RELATIVE_PREFIX = "SBIP://./"; 
    /**
     * Appended by convertToReportForm, giving a name such as "Sales.srx(Report)".
     */
    private static final String REPORT_EXTENTION_AND_TYPE = ".srx" + TYPE_REPORT;
    
    
    public CitationUrl(String s) throws CitationRepositoryException {
        init(s);
    }
    
    /**
     * Accepts a String, PathUrl or CitationUrl; any other type, including a ReportDescription, is
     * rejected by init.
     */
    public CitationUrl(Object pathUrl) throws CitationRepositoryException {
        init(pathUrl);
    }    
    
    /**
     * Copies state and caches without re-parsing, so it cannot throw.
     */
    public CitationUrl(CitationUrl cloneMe) {
        copy(cloneMe);
    }
    
    /**
     * Builds the url from the description's stored url, or from its directory and file name, and
     * takes over its description.
     */
    public CitationUrl(ReportDescription rd,
            SessionScopeManager snm) throws CitationRepositoryException {
        initFromReportDescription(rd, snm);

    }
    
    public CitationUrl(CitationUrl parent, String child) throws
            CitationRepositoryException {
        // The parent's type suffix is stripped before joining, so "(Folder)" does not end up in
        // the middle of the child path.
        String computedUrl =
            joinElements(parent, child);
        getLog().log(Log.DEBUG, "Constructor 4 (", parent, ", ", 
            child, "), attempting ", computedUrl);
        init(computedUrl);
    }    
    
    public CitationUrl(String parent, String child) throws
            CitationRepositoryException {
        // The parent string is parsed and validated first, so a bad parent fails before any
        // joining happens.
        this(new CitationUrl(parent), child);
    }
    
     
    public boolean is92Converted() {
        return _is9_2Converted;
    }
    
    // return was it converted.
    public boolean convertTo92(SessionScopeManager sessionScopeManager)
        throws CitationRepositoryException {
            
        // Returns false both when nothing changed and when conversion was already done, so the
        // result tells only whether this call altered the url.
        if(_is9_2Converted) return false;

       // relative urls need no conversion.
       if(isRelativeForm()) {
            _is9_2Converted = true;
            return false;
       }
                
        boolean rval = false;
        try {
            // The platform server maps the stored PathUrl to its converted form. The comparison
            // below is by reference, so only a distinct returned object counts as a conversion.
            PathUrl oldUrl = toPathUrl();
            ServerInterface si = Server.getServer(
                sessionScopeManager).getPlatformServerInterface();
            PathUrl newUrl = PathUrl.newPathUrlFromExistingUrl(si, oldUrl);
            if(oldUrl != newUrl) {
                rval = true;
                // Both caches were built from the old string and would give stale components or
                // type-stripped text.
                __components = null;
                _urlWOTypeString = null; // cannot be sure is valid.
                
                // keep the original last element, but take the parent
                // directory from the converted url.
                try {
                    String oldUrlStr = _urlString;
                    int oldLastSlash = oldUrlStr.lastIndexOf('/');
                    
                    String newUntrustedStr = newUrl.toString();
                    int newUntrustedSlash = newUntrustedStr.lastIndexOf('/');
                    if(oldLastSlash > 0 && newUntrustedSlash > 0) {
                        String newParent = newUntrustedStr.substring(0, newUntrustedSlash);
                       _urlString = newParent + oldUrlStr.substring(oldLastSlash);
                    }
                } catch (RuntimeException e) {
                  // With _urlString null, init below takes the string from newUrl.toString()
                  // instead.
                  _urlString = null;
                }
                
                // init keeps the spliced _urlString when it is non-null and only replaces the
                // PathUrl.
                init(newUrl);
            }
            _is9_2Converted = true;        
        } catch (CitationRepositoryException cre) {
            // Repository exceptions pass through unchanged; anything else is wrapped as
            // INTERNAL_ERROR with the current url string.
            throw cre;
        } catch (Exception e) {
            throw new CitationRepositoryException(
                CitationRepositoryException.INTERNAL_ERROR, e,
                _urlString);
        }
        
        return rval;
    }
    
    
    // builds SBIP://./cacheName/subPath
    public static CitationUrl createRelativeUrl(
            String cacheName, String subPath) throws CitationRepositoryException {
            
        final int len = RELATIVE_PREFIX.length() +
        		cacheName.length() +
        		subPath.length() + 1;
        StringBuilder buf = new StringBuilder(len);
        buf.append(RELATIVE_PREFIX).append(cacheName).append('/').append(subPath);
        
        return new CitationUrl(buf.toString());
    }
    
   public static CitationUrl convertToReportForm(CitationUrl spUrl) throws CitationRepositoryException {
       String urlWOType = spUrl.toUrlStrWOPathUrlType();
       String fileName = spUrl.getFileName();
       String extension = spUrl.getFileNameExtensionOnly();
       
       String woExtension;
       if (extension.length() == 3 && !fileName.equals(extension)) {
         // Drops four characters: the dot plus the three-character extension.
         woExtension = urlWOType.substring(0, urlWOType.length() - 4);
       }
       else {
         woExtension = urlWOType;
       }
           
       StringBuilder buf = new StringBuilder(woExtension.length() + REPORT_EXTENTION_AND_TYPE.length());
       
       buf.append(woExtension).append(REPORT_EXTENTION_AND_TYPE);
       String newUrlStr = buf.toString();
       return new CitationUrl(newUrlStr);
   }

    
    
    static boolean isUrlLike(String data) {
        boolean rval = false;
        if(data != null && data.startsWith(SBIP_SLASH_SLASH)) {
            try {
                new CitationUrl(data); // may throw.
                rval = true;
            } catch(Exception e) {
            }
        }
        return rval;
    }
    
    private static String joinElements(CitationUrl parent, 
            String child) throws CitationRepositoryException {
        String parentStr = parent.toUrlStrWOPathUrlType();
        return CommonUtils.joinWOneForwardSlash(parentStr, child);
    }
    
    public CitationUrl(SessionScopeManager session, String path) throws CitationRepositoryException {
        // Windows-style separators are normalized so the server can resolve the path.
        path = path.replace('\\', '/');
        String urlStr = toPathUrlStr(session, path);
        init(urlStr);
    }
    
    private void init(Object url)
        throws CitationRepositoryException {
        
        if(url == null) {
            // A null argument is rejected before any field is touched.
            throw new CitationRepositoryException(
                CitationRepositoryException.BAD_PARAMETER,
                "Illegal null to CitationUrl");
        }
        
        try {
            if(url instanceof String) {
                initFromString((String) url);
            } else if(url instanceof PathUrl) {
                // When called from initFromString, _urlString already holds the caller's string,
                // so that text is kept rather than PathUrl.toString().
                _urlObj = (PathUrl) url;
                if(_urlString == null) {
                    _urlString = _urlObj.toString();
                    _urlWOTypeString = null; // cannot be sure is valid.
                }

                // a repository-only url gets a trailing slash and the folder type.
                if (getComponentsLength() == 1)
                {
                    String urlWOType = toUrlStrWOPathUrlType();
                    StringBuilder b = new StringBuilder(
                        urlWOType.length() + 1 + TYPE_FOLDER.length());
                    b.append(urlWOType);
                    
                    if (!urlWOType.endsWith("/"))
                        b.append('/');
                    
                    b.append(TYPE_FOLDER);
                    
                    _urlString = b.toString();
                }
    
                
                getLog().log(Log.DEBUG, "   init from pathurl: ", _urlString);
            } else if(url instanceof CitationUrl) {
                copy((CitationUrl) url);
            } else if(url instanceof ReportDescription) {
                // A ReportDescription needs a SessionScopeManager to resolve its path, so only the
                // two-argument constructor can accept it.
                throw new CitationRepositoryException(
                    CitationRepositoryException.INTERNAL_ERROR, 
                    "CODE ERROR - you are attempting to construct a CitationUrl using only a ReportDescription.  Wrong constructor called! A SessionScopeManager is needed too."
                );
            } else {
                throw new CitationRepositoryException(
                    CitationRepositoryException.BAD_PARAMETER,
                    "Unexpected input (" + url + ") of class (" + url.getClass() + ")");
            }
        } catch(CitationRepositoryException cre) {
            // Repository exceptions pass through; any other failure, such as one raised inside
            // PathUrl, is wrapped as OPERATION_FAILED with a localized message.
            throw cre;
        } catch(Exception e) {
            throw new CitationRepositoryException(
                CitationRepositoryException.OPERATION_FAILED, e,
                l10n().getString(
                "wrs.model.repository.adapter.unexpectedFailure.txt"));
        }
    }
    
     private void copy(CitationUrl src) {
        if(src.__components != null) {
            // Cloned so that neither instance can alter the other's cached array.
            __components = src.__components.clone();
        }
        _description = src._description;
        _is9_2Converted = src._is9_2Converted;

        // Cached type bits are copied, so the copy answers type tests without rechecking.
        _typeFlags = src._typeFlags;
        _subTypeCode = src._subTypeCode;
        if(src._urlObj != null) {
            // A fresh PathUrl is built from the source string rather than sharing the source's
            // object.
            _urlObj = new PathUrl(src.toUrlStr());
        }
        _urlString = src._urlString;
        _urlWOTypeString = src._urlWOTypeString;
    }
  
    
    private void initFromString(String url) 
        throws CitationRepositoryException {
        // The string is stored before validation, so getComponents below parses and checks this
        // new value.
        _urlString = url;
        _urlWOTypeString = null; // cannot be sure is valid.

        try {
           String[] components = getComponents(); // has to be called

            if(components.length < 1) {
                throw new CitationRepositoryException(
                    CitationRepositoryException.BAD_PARAMETER,
                    l10n().processFormat(
                        "wrs.model.repository.adapter.urlNeedsRepos.txt",
                        url));
            } else if (components.length == 1) {
                // repository-only url: normalize to a trailing slash.
                url = stripFolder(url);
                url = url + "/";
            }
            
            init(new PathUrl(url));
        } 
        catch (CitationRepositoryException e) 
        {
            throw e;
        }
        catch (RuntimeException e) {
            // A RuntimeException here, for example from the PathUrl constructor, is reported as an
            // unsupported url type.
            throw new CitationRepositoryException(
                CitationRepositoryException.BAD_PARAMETER, e,
                l10n().processFormat(
                    "wrs.model.repository.adapter.urlUnsupportedType.fmt.txt",
                    url));
        }
    }
    

    public static String stripFolder(String url) {
        try {
            
             if(url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            if(url.endsWith(TYPE_FOLDER)) {
                url = url.substring(0, url.length()
                    - TYPE_FOLDER.length());
            }
        } catch (RuntimeException e) {
            
        }
        return url;
    }
    
    
    private void initFromReportDescription(ReportDescription rd, SessionScopeManager
            session)
        throws CitationRepositoryException {
    
        getLog().log(Log.DEBUG, "initFromReportDescription(): ", rd);
        // A stored url wins; the directory and file name are used only when the description has
        // none.
        if(!CommonUtils.isEmpty(rd.getUrl())) {
            init(rd.getUrl());
        } else { 
            if(CommonUtils.isEmpty(rd.getRealFileName())) {
                throw new CitationRepositoryException(
                    CitationRepositoryException.BAD_PARAMETER,
                    "no report name specified [" + rd + "]"
                );
            
            } else {
                String dir = rd.getDirectoryPath();
                if(CommonUtils.isEmpty(dir)) {
                    throw new CitationRepositoryException(
                        CitationRepositoryException.INTERNAL_ERROR,
                        "CODE BUG, empty directory no longer supported"
                    );
                }
                
                // The joined path is resolved to a url through the server and written back into
                // the description, so later calls take the faster branch above.
                String path = CommonUtils.joinWOneForwardSlash(
                    dir, rd.getRealFileName());
                String url = toPathUrlStr(session, path);
                init(url);
                rd.setUrl(url, true);
            }

        }
        // Runs on both branches; an empty description falls back to the file name without its
        // extension.
        setDescription(rd.getDescription());
    }
    
    private static String toPathUrlStr(SessionScopeManager session, String path) throws CitationRepositoryException {
        String rval;
        if(path.startsWith(SBIP_SLASH_SLASH)) {
            rval = path;
        } else {
            Server server = Server.getServer(session); 
            PathUrl pathUrl;
            try {
                pathUrl = PathUrl.newPathUrlFromAbsolutePath(
                        server.getPlatformServerInterface(),
                        path);
            } catch (Exception e) {
                throw 
                    new CitationRepositoryException(
                        CitationRepositoryException.OPERATION_FAILED, e,
                    path);
            }
            // Any failure from the server lookup was wrapped above as OPERATION_FAILED, with the
            // path as the message.
            rval = pathUrl.toString();
        }
        return rval;
    }
     
     
    /**
     * Always true: every instance is backed by a PathUrl.
     */
    public boolean isPathUrl() {
        return true;
    }
    public void setTypeFolder() {
        if(isFolder()) return;
        
        PathUrl pathUrl = toPathUrl();
        // The suffix is appended only when the PathUrl does not already report the Folder type.
        if(!TYPE_FOLDER_ONLY.equals(pathUrl.getType()))
            try {
                init(_urlString + TYPE_FOLDER);
            } catch(CitationException ce) {
                // ignored, the folder flags are set regardless.
            }
        // Sets IS_FOLDER_CHECKED and IS_FOLDER (bits 0 and 1), even when re-initializing failed.
        _typeFlags |= 3;
    }
    
    public boolean isFolder(){
        // Computed on the first call from the (Folder) suffix; later calls read the cached bits.
        if((_typeFlags & IS_FOLDER_CHECKED) != IS_FOLDER_CHECKED) {
            boolean isFolder = _urlString.endsWith(TYPE_FOLDER);
            if(isFolder) {
                _typeFlags |= IS_FOLDER_CHECKED | IS_FOLDER;    
            } else {
                _typeFlags |= IS_FOLDER_CHECKED;
            }
        }
        boolean rval =
            (_typeFlags & IS_FOLDER) == IS_FOLDER;
        return rval;
    }
    
    public boolean isTopFolder() {
        boolean rval;
        try {
            // A repository-only url, or one with no components, counts as top level; an invalid
            // url counts as not top level.
            rval = getComponents().length <= 1;
        } catch(Exception ce) {
            rval = false;
        }
        return rval;
    }
    
    public boolean isStoredProcess(){
        if((_typeFlags & IS_STORED_PROCESS_CHECKED) != IS_STORED_PROCESS_CHECKED) {
            // Same caching scheme as isFolder, keyed on the (StoredProcess) suffix.
            boolean isStoredProcess = _urlString.endsWith(TYPE_STORED_PROCESS);
            if(isStoredProcess) {
                _typeFlags |= IS_STORED_PROCESS_CHECKED  | IS_STORED_PROCESS;    
            } else {
                _typeFlags |= IS_STORED_PROCESS_CHECKED;
            }
        }
        boolean rval =
            (_typeFlags & IS_STORED_PROCESS) == IS_STORED_PROCESS;
        return rval;
    }
    
    public boolean isInformationMap(){
        if((_typeFlags & IS_INFO_MAP_CHECKED) != IS_INFO_MAP_CHECKED) {
            // Same caching scheme as isFolder, keyed on the (InformationMap) suffix.
            boolean isInfoMap = _urlString.endsWith(TYPE_INFO_MAP);
            if(isInfoMap) {
                _typeFlags |= IS_INFO_MAP_CHECKED | IS_INFO_MAP;    
            } else {
                _typeFlags |= IS_INFO_MAP_CHECKED;
            }
        }
        boolean rval =
            (_typeFlags & IS_INFO_MAP) == IS_INFO_MAP;
        return rval;
    }
    
    public boolean isPDF(){
        if((_typeFlags & IS_PDF_CHECKED) != IS_PDF_CHECKED) {
            boolean isPDF;
            try {
                // Decided by the file name rather than a type suffix; a name that cannot be found
                // is treated as not PDF.
                isPDF = ReportDescription.isPDF(getFileName());
            } catch(Exception e) {
                isPDF = false;
            }
            if(isPDF) {
                _typeFlags |= IS_PDF_CHECKED | IS_PDF;    
            } else {
                _typeFlags |= IS_PDF_CHECKED;
            }
        }
        boolean rval =
            (_typeFlags & IS_PDF) == IS_PDF;
        return rval;
    }

    
    public boolean isDataExploration(){
        if((_typeFlags & IS_DATA_EXPLORATION_CHECKED) != IS_DATA_EXPLORATION_CHECKED) {
            // Both the (DataExploration) and (Metadata) suffixes count, so a Metadata url is also
            // reported by isBurst.
            boolean isInfoMap = _urlString.endsWith(TYPE_DATA_EXPLORATION) ||_urlString.endsWith(TYPE_METADATA); 
            if(isInfoMap) {
                _typeFlags |= IS_DATA_EXPLORATION_CHECKED | IS_DATA_EXPLORATION;    
            } else {
                _typeFlags |= IS_DATA_EXPLORATION_CHECKED;
            }
        }
        boolean rval =
            (_typeFlags & IS_DATA_EXPLORATION) == IS_DATA_EXPLORATION;
        return rval;
    }
     
    public boolean isBurst(){
        // Not cached; rechecked on every call from the (Metadata) or (Transformation) suffix.
        boolean rval = 
           _urlString.endsWith(TYPE_METADATA) || _urlString.endsWith(TYPE_TRANSFORMATION);
        return rval;
    }      
     
    // true if the url has the report type or the report file extension.
    public boolean maybeIsReport() {
        String urlStr = toUrlStr();
        // Both checks look at the very end of the string, so "x.srx(Report)" and "x.srx" match,
        // but "x.srx/" does not.
        boolean rval =
            urlStr.endsWith(TYPE_REPORT);
        if(!rval) {
            rval = urlStr.endsWith(".srx");
        }
        return rval;
    }
    
    
    public void setTypeReport() {
        if(maybeIsReport()) return;
        
        PathUrl pathUrl = toPathUrl();
        try {
            // Skipped when the PathUrl already reports the Report type, which avoids a doubled
            // suffix.
            if(!TYPE_REPORT_ONLY.equals(pathUrl.getType()))
                init(_urlString + TYPE_REPORT);
        }
        catch (CitationException e)
        {
            // ignored, the url is left unchanged.
        }
    }
    
    public String toUrlStr() {
        return _urlString;
    }
    
    /*
     * get a url with the ending type section (e.g. (Folder)) stripped off.
     */    
    public String toUrlStrWOPathUrlType() {
       // Cached until a code path that replaces _urlString resets it to null.
       if(_urlWOTypeString == null)
          _urlWOTypeString = removeTrailingTypeInParens(_urlString);
       return _urlWOTypeString;
    }   
    
    // display path: the SAS Folders text, the path elements, and the
    // last element without its extension.
    public String toStrOneWayPresentableForm() {
        String rval;

         try {
            String sasFolders = getSASFoldersText();
            String fileNameWOExtension = getFileNameWOExtension();
            String[] elements = getPathElements();

            
            // replace last el wo extension
            int lastElemToCopy = elements.length - 1; 
            
            StringBuilder buf = new StringBuilder();
            buf.append(sasFolders);
            for(int i=0; i < lastElemToCopy; i++) {
                buf.append('/').append(elements[i]);
            }
            buf.append('/').append(fileNameWOExtension);
            rval = buf.toString();
         } catch (Exception e) {
             // On any failure the raw url string is shown instead.
             rval = this.toString();
         }
        return rval;
    }
    
    
    private static String removeTrailingTypeInParens(String s) {
        String rval = s;
        // One trailing slash is dropped first, so "…/(Folder)/" is handled as well.
        if(rval.endsWith("/")) {
            rval = rval.substring(0, rval.length()-1);
        }
        if(rval.endsWith(")")) {
            int lastOpen = rval.lastIndexOf('(');
            if(lastOpen >= 0) {
                String type = rval.substring(lastOpen+1, rval.length()-1);
                if(isKnownSpecialType(type)) {
                    rval = rval.substring(0, lastOpen);
                }
            }
            // This slash is removed even when the parenthesized text was not a known type.
            if(rval.endsWith("/")) {
                rval = rval.substring(0, rval.length()-1);
            }
        }
        return rval;
    }
    
    private static boolean isKnownSpecialType(String type) {
        boolean rval = false;
        for(int i=0, len=KNOWN_PATHURL_TYPES.length; i<len; i++) {
            if(KNOWN_PATHURL_TYPES[i].equals(type)) {
                rval = true;
                break;
            }
        }
        return rval;
    }
    
    public String getRepositoryName() {
        // Depends on _urlObj, which every successful init sets.
        return _urlObj.getRepository();
    }
    
    /*
     * Parent folder url. A top level (repository) url has no parent.
     */
    public CitationUrl getParent()
        throws CitationRepositoryException {
        CitationUrl rval;
        
        try {
            // A repository-only url has no parent and reports NOT_FOUND instead of returning null.
            if(getComponents().length == 1) {
                // top level, there is no parent url.
                String msg = l10n().getString("wrs.model.repository.adapter.noParentUrl.txt");
                throw new CitationRepositoryException(
                    CitationRepositoryException.NOT_FOUND,
                    msg);
            } else {            
                String me = this.toUrlStr();
                int lastSlash = me.lastIndexOf('/');
   
                String parent = me.substring(0, lastSlash);
                
                parent += TYPE_FOLDER;
                CitationUrl parentUrl = new CitationUrl(parent);
                
                // copy 9.2 status of this url.
                parentUrl._is9_2Converted = this._is9_2Converted;
                rval = parentUrl;
            }
        } catch (RuntimeException e) {
            // unexpected error
            throw new CitationRepositoryException(
                CitationRepositoryException.UNKNOWN_REASON,
                e,
                l10n().processFormat(
                    "wrs.model.repository.adapter.unknownParentURL.fmt.txt",
                    toUrlStr()));
        }
        return rval;
    }
    
    
    public String[] getComponents() throws
            CitationRepositoryException  {
        if(__components == null) {
            verifyStartsWithSBIP(_urlString);

            String urlWOProtocol = _urlString.substring(SBIP_SLASH_SLASH_LEN);
            
            String urlWOProtocolOrType = removeTrailingTypeInParens(urlWOProtocol);
            StringTokenizer tok = new StringTokenizer(urlWOProtocolOrType,
                "/");
            
            List elements = new ArrayList();
            
            while(tok.hasMoreTokens()) {
                elements.add(tok.nextToken());
            }
            String[] rval = (String[]) elements.toArray(
                new String[elements.size()]);
            
            __components = rval;
        }        
        return __components;
    }
    
    /**
     * Swallows the prefix error and reports 0, which lets equals and init call it without handling
     * exceptions.
     */
    public int getComponentsLength() {
        int rval;
        try {
            rval = getComponents().length;
        } catch(CitationRepositoryException cre) {
            rval =  0;
        }
        return rval;
    }
    
    private void verifyStartsWithSBIP(String url) throws
            CitationRepositoryException {
        if(!url.startsWith(SBIP_SLASH_SLASH)) {
            String msg;
           // A leading slash means an absolute path, which must first be resolved into a url, for
           // example through the SessionScopeManager constructor; it gets its own message.
           if(url.startsWith("/")) {
                msg = l10n().processFormat(
                    "wrs.model.repository.adapter.absoluteURLMustConvert.fmt.txt", 
                    url);
            } else {
                msg = l10n().processFormat(
                    "wrs.model.repository.adapter.urlWithoutSBIP.fmt.txt",
                    url);
            }
            throw new CitationRepositoryException(
                CitationRepositoryException.BAD_PARAMETER, msg);
        }
    }

    
    
    // directory portion of the path, without the repository and the file.
    public String getDirPath() throws
            CitationRepositoryException {
        try {
            String[] pathElements = getPathElements();
            StringBuilder buf = new StringBuilder(75);

            
            // Drops the repository and the final element. For example, elements [Reports, Q1,
            // Sales.srx] give "/Reports/Q1", and a single element gives "".
            int last = pathElements.length - 2;// skip file
            
            for(int i = 0; i <= last; i++) {
                buf.append('/').append(pathElements[i]);
            }
            return buf.toString();
        } catch (RuntimeException e) {
            // unexpected error
            throw new CitationRepositoryException(
                CitationRepositoryException.UNKNOWN_REASON,
                e,
                l10n().processFormat(
                    "wrs.model.repository.adapter.cannotDetermineDir.fmt.txt",
                    toUrlStr()));
        }
    }
    
    
    public String getFileName() throws
            CitationRepositoryException {
        try {
            String[] components = getComponents();
            // For a repository-only url this is the repository name. With no components at all,
            // the index error is wrapped as UNKNOWN_REASON.
            return components[components.length-1];
        } catch (RuntimeException e) {
            // unexpected error
            throw new CitationRepositoryException(
                CitationRepositoryException.UNKNOWN_REASON,
                e,
                l10n().processFormat(
                    "wrs.model.repository.adapter.cannotDetermineFile.fmt.txt",
                    toUrlStr()));
        }
    }
    
        
    public String getFileNameForDisplay()  throws CitationRepositoryException {
        // top level folders show the SAS Folders text instead
        String rval;
        // Also checks the prefix, so it can throw for an invalid url even when the override is
        // off.
        if(getComponents().length == 1 && OVERRIDE_SASFOLDERS_NAME) {
            rval = getSASFoldersText();    
        } else {
            rval = getFileName();
        }
    
        return rval;
    }
    
    private String getSASFoldersText() {
        String rval = l10n().getString("wrs.model.repository.SASFolders.txt");
        // Falls back to a built-in English label when the localized text is empty.
        if(CommonUtils.isEmpty(rval)) rval = "SAS Folders";
        return rval;
    }
    
    
    // path elements... repository name skipped.
    public String[] getPathElements() throws CitationRepositoryException {
        String[] components = getComponents();
        String[] rval;
        int numToSkip = 1;
        // The repository is the only component skipped; one component or none gives the shared
        // empty array.
        int rvalSize = components.length - numToSkip;
        if(rvalSize > 0) {
            rval = new String[rvalSize];
            System.arraycopy(components, numToSkip, rval, 0, rvalSize);
        } else {
            rval = EMPTY_STRING_ARRAY;
        }
        return rval;
    }
    

    // includes this url itself only if includeMe
    public CitationUrl[] getAncestors(boolean includeMe) throws CitationRepositoryException {
        String[] components = getComponents();
        CitationUrl[] rval;
        int len = components.length;
        len--;
        if(includeMe) len++;
        if(len > 0) {
            rval = new CitationUrl[len];
            StringBuilder buf = new StringBuilder();
            buf.append(SBIP_SLASH_SLASH); 
            for(int i=0; i<len; i++) {
                if(i > 0) buf.append('/');
                buf.append(components[i]);
                rval[i] = new CitationUrl(buf.toString());
            }
        } else {
            rval = new CitationUrl[0];
        }
        return rval;
    }
    
    public String getAbsolutePath() throws CitationRepositoryException {
        String rval;
        
        // skips repository name...
        int numToSkip = 1;
        // Gives the same result as toPathAsOMRStyle, for example "/Reports/Sales.srx"; a
        // repository-only url gives "".
        rval = toPathFromComponentsSkippingSome(numToSkip);
        return rval;
    }
    
    
    public String toPathAsOMRStyle() throws CitationRepositoryException {
        return toPathFromComponentsSkippingSome(1); // this gets rid of repos.
    }
   
    private String toPathFromComponentsSkippingSome(int startingComponent)
                throws CitationRepositoryException {
        
        String[] components = getComponents();
        // Capacity is estimated from the url length after the protocol; Math.max guards against a
        // negative value.
        StringBuilder rval = new StringBuilder(Math.max(0, 
            _urlString.length() - SBIP_SLASH_SLASH_LEN));
        int len= components.length;
        for (int i = startingComponent; i < len; i++) {
            rval.append('/').append(components[i]);
        }
        
        return rval.toString();
    }
    
    
    public PathUrl toPathUrl() {
        return _urlObj;
    }
    
    public String getFileNameWOExtension() {
        // "unknown" is returned only when the file name cannot be determined. Otherwise the text
        // from the last dot on is cut off, so "archive.tar.gz" gives "archive.tar" and a name
        // without a dot is returned whole.
        String rval = "unknown";
        try {
            rval = getFileName();
            int lastDot = rval.lastIndexOf('.');
            if(lastDot != -1) {
                rval = rval.substring(0, lastDot);
            }
        } catch (Exception e) {
        }
        return rval;
    }
    
 
   /**
    return just the extension of a url, without the dot, if it cannot be 
    determined for any reason, return the empty string.
    */
    public String getFileNameExtensionOnly() {
        String rval;
        try {
            String fullFName = getFileName();
            int lastDot = fullFName.lastIndexOf('.');
            if(lastDot >= 0) {
                rval = fullFName.substring(lastDot+1);
            } else {
                rval = "";
            }
        } catch(Exception e) {
            rval = "";
        }
        return rval;
    }
    
    public String getFileNameSuitableForHtmlDisplay() {
        // Drops the extension, then encodes the name with CommonUtils.htmlEncodeUrl.
        return CommonUtils.htmlEncodeUrl(getFileNameWOExtension());
    }
    
    /**
    Looks up the description from the repository entry if none is set;
    never throws, falls back to the file name.
    */
    public String getDescription(SessionScopeManager sessionScopeManager) {
        // Only an empty description triggers the repository lookup. Because the file-name fallback
        // then fills it for non-folders, only folders without a description repeat the lookup on
        // later calls.
        if (CommonUtils.isEmpty(_description)) {
            try {
              // Any failure in the lookup or cast is swallowed, and the file-name fallback below
              // still runs.
              CitationEntryInterface myEntry =
                    AdapterFactory.getRepository(sessionScopeManager).getEntry(this);
              if(myEntry.isFile()) {
                  ReportDescription rd = ((CitationFileInterface) myEntry).getReportDescription();
                   _description =  rd.getDescription();
              } else if(myEntry.isDirectory()) {
                  CitationDirectoryInterface dirEntry = (CitationDirectoryInterface) myEntry;
                  _description = dirEntry.getDescription();
              }
            } catch(Exception bugBug) {
            }
            setDescriptionBasedOnFileNameIfCurrentlyEmpty();
        }
        
        return _description;
    }
    
    public void setDescription(String description) {
        _description = description;
        // Passing null or an empty string to a non-folder leaves the file name without its
        // extension as the description.
        setDescriptionBasedOnFileNameIfCurrentlyEmpty();
    }
    
    // if there is no description, use the file name without extension
    private void setDescriptionBasedOnFileNameIfCurrentlyEmpty() {
        // Folders are left without a description.
        if(CommonUtils.isEmpty(_description) && !isFolder()) {
            _description = getFileNameWOExtension();
        }
    }
    
    
    public String toString() {
        return toUrlStr();
    }
    
    public String verboseToString() {
        StringBuilder rval = new StringBuilder(400);
        // Debug text built from the PathUrl parts; it requires _urlObj to be set.
        rval.append("CitationUrl: toString(").append(_urlObj).append("), underlying type(");
        
        rval.append("PathUrl");
        rval.append("), repository (").append(_urlObj.getRepository()).append("), ");
        rval.append("path(").append(_urlObj.getPath()).append("), ");
        rval.append("name(").append(_urlObj.getName()).append("), ");
        rval.append("type(").append(_urlObj.getType()).append(")"
            ).append(".");
        return rval.toString();
    }
    
    /**
     * @param subTypeCode The subTypeCode to set.
     */
    public void setSubTypeCode(int subTypeCode) {
        this._subTypeCode = subTypeCode;
    }
    /**
     * @return Returns the subTypeCode.
     */
    public int getSubTypeCode() {
        return _subTypeCode;
    }
   
    /**
     * Overrides this Object's equals method - see comments for method hashCode().
     * Urls are compared case-insensitively without their trailing type, plus the subtype code.
     */

    public boolean equals(Object obj) {
       if (this == obj)
          return true;
       
       boolean rval = false;
       if ((obj != null) && (getClass() == obj.getClass())) {
         CitationUrl him = (CitationUrl) obj;
         rval =    (getComponentsLength() == him.getComponentsLength()) &&
                   toUrlStrWOPathUrlType().equalsIgnoreCase(him.toUrlStrWOPathUrlType()) &&
                   getSubTypeCode() == him.getSubTypeCode();
       }
       
       return rval;
    }
    

    /**
     * Overrides this Object's hashCode method, consistent with equals.
     */
    
    public int hashCode(){
      // Built from the same lowercased type-stripped string and subtype code that equals compares.
      return toUrlStrWOPathUrlType().toLowerCase().hashCode() + getSubTypeCode(); 
    }
    
    /**
     * Test to see is url is a match to this object.
     * @param url an absolute path or a url string
     * @return boolean true if url matches the absolute path or is
     *  equal to this url.
     */
    public boolean equalsMe(String url) {
        if(CommonUtils.isEmpty(url)) {
            return false;
        }
        
        boolean rval = false;
        // A leading slash means an absolute path, which is compared exactly, case included,
        // against getAbsolutePath.
        if(url.startsWith("/")) {
            try {
                rval = url.equals(getAbsolutePath());
            } catch (CitationRepositoryException e) {
                // false;
            }
        } else {
            String me = this.toString();
            if(me.equals(url)) {
                rval = true;
            } else if(url.endsWith(")") 
                    || me.endsWith(")")) {
                // compare without the trailing type.
                try {
                    // Parsing and then calling equals ignores type suffixes and case; a string
                    // that cannot be parsed does not match.
                    rval = equals(new CitationUrl(url));
                } catch(Exception thatDoesItBill) {
                }
            }
        }
        return rval;
    }
    
    /**
     * sort by url without type, then by subtype code.
     */
    public int compareTo(Object obj) {
        CitationUrl him = (CitationUrl) obj;
        // Unlike equals, this ordering is case-sensitive; the subtype difference breaks ties, and
        // the codes 0 to 2 cannot overflow.
        int rval = toUrlStrWOPathUrlType().compareTo(him.toUrlStrWOPathUrlType());
        if(rval == 0) {
            rval = getSubTypeCode() - him.getSubTypeCode();
        }            
            
        return rval;
    }
        
    public boolean isDescendentOf(CitationUrl candidateAncestor) {
        boolean rval = false;
        try {
            String candidateStr = candidateAncestor.toUrlStrWOPathUrlType();
            String mine = toUrlStrWOPathUrlType();
            rval = mine.startsWith(candidateStr)
                && (mine.length() == candidateStr.length()
                    || candidateStr.endsWith("/")
                    || mine.charAt(candidateStr.length()) == '/');
        } catch(RuntimeException re) {
        }
        
        return rval;
    }
    
    public CitationUrl toUrl2Level() throws CitationRepositoryException {
        CitationUrl rval;
        String[] components = getComponents();
        if(components.length < 2) {
            if(components.length == 1) {
                rval = new CitationUrl(SBIP_SLASH_SLASH + components[0]);
            } else {
                rval = null;
            }
        } else {        	
            int len = SBIP_SLASH_SLASH_LEN + 1 + components[0].length() + components[1].length(); 
            StringBuilder buf = new StringBuilder(len);
            buf.append(SBIP_SLASH_SLASH);
            buf.append(components[0]);
            buf.append('/').append(components[1]);
            rval = new CitationUrl(buf.toString());
        }
       return rval;
    }
    
    private static Log getLog() {
        // Static and session-free, so the constructors can log before any session is known.
        return SessionScopeManager.getLogWOSession(CitationUrl.class);
    }
    
    private static L10N l10n() {
        // Uses the no-session L10N, so messages do not follow a user's locale.
        return L10N.getL10N((SessionScopeManager) null);
    }
    
    public boolean isRelativeForm()
    {
        // Checks the string form only, so it works even before any components have been parsed.
        return toUrlStr().startsWith(RELATIVE_PREFIX);
    }

    /**
     * Orders urls by their type-stripped strings using the string comparator that L10N supplies
     * for the given locale.
     */
    public static final class CaseInsensitiveLocaleURLComparator implements Comparator
    {
      private Comparator _delegate;

      public CaseInsensitiveLocaleURLComparator(Locale locale)
      {
        _delegate = L10N.getL10N(locale).getStringComparator();
      }

      public int compare(Object object1, Object object2)
      {
        CitationUrl url1 = (CitationUrl) object1;
        CitationUrl url2 = (CitationUrl) object2;

        String str1 = url1.toUrlStrWOPathUrlType();
        String str2 = url2.toUrlStrWOPathUrlType();

        return _delegate.compare(str1, str2);
      }
    }

}
