/*
 * Holds the description of one repository item: where it lives, its name split into base name and
 * extension, its type, keywords and archive settings. Setting a URL parses it into a directory
 * path and file name, while changing the directory or name alone clears the stored URL. Type and
 * extension feed each other: an explicit type picks the extension when the name has none, a found
 * extension yields an assumed type when no type is set, and setting a type rewrites the extension
 * inside any stored URL. Static helpers classify file names by a three-letter extension and reject
 * names with forbidden characters.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.StringTokenizer;

public class ReportDescription {
    
    public static final String SRX = "srx";
	private static final String SRZ = "srz";
	public static final String SPK = "spk";
	public static final String SRT = "srt";
	private static final String XML = "xml";

	private static final String JPG = "jpg";
	private static final String GIF = "gif";
	private static final String PNG = "png";
	private static final String PDF = "pdf";
	private static final String BMP = "bmp";
	private static final String RSP = "rsp";
	/**
	 * Every entry is three letters long, which matters because determineExtension only ever looks
	 * at the last three characters after a dot.
	 */
	private static final String[] KNOWN_EXTENSIONS =
			new String[] {SRX, JPG, GIF, PNG, BMP, PDF, RSP, SRT, SRZ, SPK, XML};
	/**
	 * Display text only; the image checks below test the extensions one by one and do not parse
	 * this string.
	 */
	private static final String KNOWN_IMAGE_EXTENSIONS = "jpg, gif, png, bmp";

	/**
	 * Static and mutable, so setFacadeMode changes extension parsing for every instance at once.
	 */
	private static boolean FACADE_MODE_EXTENSIONS = false; // when set, any extension found is accepted

	public static final String ILLEGAL_FILE_CHARS_SPACE_SEPARATED = "\\\\ / : * ? \" < > | @ # &";
	/**
	 * Read once when the class loads; when true, names with forbidden characters are logged but
	 * accepted.
	 */
	private static final boolean ALLOW_ILLEGAL_FILE_NAME = PropertyHelper.getPropertyAsBool(
			"citation.model.repository.filename.allowIllegal", false);
	/**
	 * Forced to true whenever illegal names are allowed, because only the detailed path in
	 * dumpInvalidName can return without throwing.
	 */
	private static final boolean DETAILED_FILE_NAME_ANALYSIS =
			ALLOW_ILLEGAL_FILE_NAME
			|| PropertyHelper.getPropertyAsBool(
					"citation.model.repository.filename.detailed", true);

	private static final int ARCHIVE_SYSTEM_DEFAULT_MAX_VERSIONS =
			PropertyHelper.getPropertyAsInt("wrs.reportdescription.archiveDefaultMaxVersions", 5);
	private static final int ARCHIVE_SYSTEM_ABSOLUTE_MAX_VERSIONS =
			PropertyHelper.getPropertyAsInt("wrs.reportdescription.archiveDefaultMaxVersions", 99);

    /**
     * Lets isReportTypeFileNameOrSimilarlyOpenable treat pdf files like srx files.
     */
    private static boolean ALLOW_PDF_AS_REPORT =
    		PropertyHelper.getPropertyAsBool(
    				"wrs.reportDescription.allowPDFAsReport", true);

	public static final String TYPE_UNKNOWN = "";

	// report types
    public static final String TYPE_REPORT = "Report";
    private static final String TYPE_OLD_REPORT = "Document File"; // legacy report type; converted to TYPE_REPORT in setType
	public static final String TYPE_TEMPLATE = "Template";
    public static final String TYPE_QUERY = "Report Query";
	public static final String TYPE_FILTER = "Report Filter";
	public static final String TYPE_IMAGE = "Image";
	public static final String TYPE_PDF = "PDF";

	// pseudo report types
	public static final String TYPE_PREFS = "Preferences";
	public static final String TYPE_TEMPLATES = "Templates";

	private String _directoryPath = "";
	private String _url = "";

	private String _reportName = "";
	private String _reportNameExtension = "";
	/**
	 * Explicit type from the repository or a caller; when empty, getType falls back to the cached
	 * assumed type.
	 */
	private String _type = null; // may be null
	/**
	 * Cache for getAssumedType, cleared by setType so the next lookup derives it again from the
	 * extension.
	 */
	private String _assumedType = null;
    private String _dataType = null;

    private boolean _readOnly = false;
	private String _description = "";
    /**
     * LinkedHashSet keeps keywords in insertion order and silently drops duplicates.
     */
    private Collection _keywords = new LinkedHashSet(0);
    private boolean _overwriteAllowed = false;
    private int _archiveMaxVersions = -2;	// semantics: negative = unset,
    											// 0 = disable archive, n = max versions

	private ReportHints _reportHints = null;

	private String _author;

	/**
	 * Pass to setReportName so the call reads as a named choice instead of a bare boolean.
	 */
	public static final boolean PERFORM_ILLEGAL_CHAR_CHECK = true;
	public static final boolean NO_ILLEGAL_CHAR_CHECK = false;
    private static final String KEYWORDS_DELIMITER = ",";
    /**
     * Trimmed keywords longer than this make setKeywords(String) throw.
     */
    private static final int MAX_KEYWORD_LENGTH = 60;

    public ReportDescription() {
	}

	// copy ctor
	public ReportDescription(ReportDescription source) {
		// A null source leaves every field at its default. The keyword set and report hints get
		// new containers, so later changes to the copy's keyword set do not reach the source; the
		// other fields are shared references or primitives.
		if (source != null) {
			_directoryPath = source._directoryPath;
			_url = source._url;
			_reportName = source._reportName;
			_reportNameExtension = source._reportNameExtension;
			_type = source._type;
			_assumedType = source._assumedType;
			_dataType = source._dataType;
			_readOnly = source._readOnly;
			_description = source._description;
			_keywords = new LinkedHashSet(source._keywords);
			_overwriteAllowed = source._overwriteAllowed;
			_archiveMaxVersions = source._archiveMaxVersions;
			_author = source._author;
			
            if (source._reportHints != null) {
				_reportHints = new ReportHints(source._reportHints);
			}
		}
	}

	String getUrl() {
		// Most setters null the URL, so after a path, name or type change this returns an empty
		// string until setUrl is called again.
		return nonNull(_url);
	}

    public void setUrl(String url, boolean isUserSupplied) throws CitationRepositoryException { // may throw

    	getLog().log(Log.DEBUG, "setUrl(String) [", url, "]");
    	CitationUrl citationUrl = new CitationUrl(url);
    	
    	// Runs first because setType clears the cached assumed type and extension; called after
    	// setRealFileName it would erase the extension just parsed from the URL.
    	setTypeIfUnknown(TYPE_UNKNOWN);
        setDirectoryPath(citationUrl.getDirPath());
		// Both setDirectoryPath and setRealFileName null _url, which is why the given URL is
		// stored only at the end.
		setRealFileName(citationUrl.getFileName(), isUserSupplied, true);
		String dir = CommonUtils.forwardSlashes(getDirectoryPath());
		
		if (!dir.startsWith("/")) {
			dir = new StringBuffer().append("/").append(dir).toString();
		}
		
		_url = url;
	}

	public void setUrl(String parentUrlStr, String reportName) throws CitationRepositoryException {

		getLog().log(Log.DEBUG, "setUrl(String, String) [", parentUrlStr, ", ", reportName, "]");

		// Fails with BAD_PARAMETER before touching any state, so a rejected call leaves the
		// description unchanged.
		if (CommonUtils.isEmpty(reportName)) {
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "illegal null/empty reportName to setUrl");
		}

    	_url = null;

        // With no parent, only the directory is cleared and the name set; the URL stays null.
        // Otherwise the child URL is built and parsed by the other setUrl, which also validates
        // the name.
        if (CommonUtils.isEmpty(parentUrlStr)) {
            setDirectoryPath((String) null);
        	setReportName(reportName);
        } else {
        	CitationUrl childUrl = new CitationUrl(parentUrlStr, reportName);
	        String childUrlStr = childUrl.toUrlStr();
        	setUrl(childUrlStr, true);
        }
	}

	public String getDirectoryPath() {
		return nonNull(_directoryPath);
	}

	/**
	 * A URL-like path is reduced to its absolute path; if parsing fails the path is kept as given.
	 * Any stored URL is dropped since it may no longer match.
	 */
	public void setDirectoryPath(String path) {
		// a URL-like path is converted to its absolute path
		if (path != null && CitationUrl.isUrlLike(path)) {
			try {
				String oldPath = path;
				CitationUrl url = new CitationUrl(path);
				path = url.getAbsolutePath();
				getLog().log(Log.INFO, "setDirectoryPath() called w/ BIP Tree " +
									    "like path, overriding [", oldPath,
										"], to [", path, "]");
			} catch (CitationRepositoryException e) {
				// keep the path as given
			}
		}
		
		_directoryPath = path;
		_url = null;
	}

	public String getReportName() {
		return nonNull(_reportName);
	}

    public void setReportName(String reportName, boolean performIllegalCharCheck)
    		throws IllegalArgumentException {
		// The name is treated as user supplied, so it is validated unless the check flag is false.
		setRealFileName(reportName, true, performIllegalCharCheck);
	}

    public void setReportName(String reportName) 
    		throws IllegalArgumentException {
    	setReportName(reportName, PERFORM_ILLEGAL_CHAR_CHECK);
    }


	// ex: foo.jpg
	public String getRealFileName()
	{
		// Example: name "foo" with no stored extension and type Image gives "foo.jpg" via
		// guessExtension; an empty name gives an empty string whatever the type.
		if( CommonUtils.isEmpty( getReportName() ) ) {
			return "";
		}
		StringBuffer rval = new StringBuffer();
		rval.append( getReportName() );
		String extension = getRealFileNameExtension();
		if( CommonUtils.isNotEmpty( extension ) ) {
			rval.append( '.' ).append( extension );
		}
		return rval.toString();
	}

	public String getRealFileNameExtension()
	{
		// A stored extension wins; otherwise the extension is derived from the type and is not
		// stored.
		String rval = _reportNameExtension;
		if (CommonUtils.isEmpty(rval)) {
			rval = guessExtension();
		}
		return rval;
	}

    private void setRealFileName(String fileName, boolean isUserSupplied, boolean performIllegalCharCheck)
    		throws IllegalArgumentException {


		// Names parsed from a URL passed as not user supplied skip validation, as do callers
		// passing NO_ILLEGAL_CHAR_CHECK.
		if (isUserSupplied && performIllegalCharCheck) {
			// may throw IllegalArgumentException
			validateReportName(fileName);
		}

		// empty when the name has no known extension
		String extension = determineExtension(fileName);

		// Only a found extension replaces _reportNameExtension; with none, the whole name becomes
		// the report name and the stored extension is left as it was.
		if (CommonUtils.isEmpty(extension)) {
			_reportName = fileName;
		} else {
			_reportName = determineReportName(fileName, extension);
			_reportNameExtension = extension;
		}

    	_url = null;
	}

	private String guessExtension() {

		// without a known extension, the type decides

		String rval;

		if (CommonUtils.isNotEmpty(_reportNameExtension)) {
			rval = _reportNameExtension;
		} else {
			// Reached only when no extension is stored; Report, Image, PDF and Template map to
			// srx, jpg, pdf and srt, and any other type, including none, falls back to srx.
			String type = getType();
			if (TYPE_REPORT.equals(type)) {
				rval = SRX;
			} else if (TYPE_IMAGE.equals(type)) {
				rval = JPG;
			} else if (TYPE_PDF.equals(type)) {
				rval = PDF;
			} else if (TYPE_TEMPLATE.equals(type)) {
				rval = SRT;
			} else {
				rval = SRX;
			}
		}
		return rval;
	}

	private static String determineExtension(String fileName) {
		String rval = "";

		// Only a dot in the fourth-last position counts and the name must be longer than four
		// characters. Example: "foo.JPG" gives candidate "JPG", matched to "jpg"; ".jpg" (length
		// 4) and "foo.jpeg" yield an empty string.
		int len = (fileName == null) ? 0 : fileName.length();
		// e.g. "foo.jpg"
		if ((len > 4) && (fileName.charAt(len - 4) == '.') ) {
			String candidate = fileName.substring(len - 3);
			// Outside facade mode the canonical lower-case form from KNOWN_EXTENSIONS is returned,
			// not the candidate's own case.
			if (!FACADE_MODE_EXTENSIONS) { // only known extensions
				int numExtensions = KNOWN_EXTENSIONS.length;
				for (int i = 0; i < numExtensions; i++) {
					// case-insensitive, e.g. .JPG
					if (candidate.equalsIgnoreCase(KNOWN_EXTENSIONS[i])) {
						rval = KNOWN_EXTENSIONS[i];
						break;
					}
				}
			// facade mode
			} else {	// accept whatever extension was found
				rval = candidate;
			}
		}
		return rval;
	}

	// the known extension, or else the whole name
	private static String determineExtensionIfAny( String fileName ) {
		String rval;
		rval = determineExtension( fileName );
		if (CommonUtils.isEmpty( rval ) ) {
			// Lets the classifiers below accept a bare extension: "pdf" has no dot, so the whole
			// string "pdf" is compared.
			rval = fileName;
		}
		return rval;
	}

	// file name without a known extension, for display in file choosers
	public static String determineChooseReportDisplayName(String candidateFileName) {

		if (candidateFileName == null) {
			return null;
		}

		String rval;

		// Any runtime failure while splitting falls back to the name as given, so a chooser can
		// always display something.
		try {
			String extension = determineExtension(candidateFileName);
			if (CommonUtils.isNotEmpty(extension)) {
				rval = determineReportName(candidateFileName, extension);
			} else {
				rval = candidateFileName;
			}
		} catch (RuntimeException e) {
			rval = candidateFileName;
		}
		return rval;
	}

	// extension can have a legit empty string
	private static String determineReportName(String fileName,
            String extension) {
        String rval;

		if (CommonUtils.isEmpty(extension)) {
			rval = fileName;
		} else {
			// Assumes fileName ends with a dot plus extension. Example: "report.srx" with "srx"
			// gives end 10 - 3 - 1 = 6 and returns "report".
			int end = fileName.length() - extension.length() - 1; // takes foo.jpg, extension jpg := 'foo'
			rval = fileName.substring(0, end);
		}

        return rval;
    }

	public String getDescription() {
		return nonNull(_description);
	}

	public void setDescription(String string) {
		_description = string;
	}

	public boolean isOverwriteAllowed() {
		return _overwriteAllowed;
	}

	public void setOverwriteAllowed(boolean overwrite) {
        _overwriteAllowed = overwrite;
    }

    // rejects names containing any of ILLEGAL_FILE_CHARS_SPACE_SEPARATED
    public static void validateReportName(String reportName) throws IllegalArgumentException {
		// Null fails with a localized message; a name containing any of the twelve characters
		// below fails unless illegal names are allowed.
		if (reportName == null) {
            throw new IllegalArgumentException(getL10N().getString("wrs.model.repository.adapter.nullReportName.txt"));
		}

        if (reportName.indexOf('\\') != -1 ||
        	reportName.indexOf('/') != -1 ||
			reportName.indexOf(':') != -1 ||
			reportName.indexOf('*') != -1 ||
			reportName.indexOf('?') != -1 ||
			reportName.indexOf('\"') != -1 ||
			reportName.indexOf('<') != -1 ||
			reportName.indexOf('>') != -1 ||
			reportName.indexOf('|') != -1 ||
			reportName.indexOf('@') != -1 ||
			reportName.indexOf('#') != -1 ||
			reportName.indexOf('&') != -1) {

			// With detailed analysis off, the exception carries a localized message naming the
			// report and the forbidden set.
			if (!DETAILED_FILE_NAME_ANALYSIS) { // fast path
				throw new IllegalArgumentException(
						getL10N().processFormat(
								"wrs.model.repository.adapter.reportIllegalChars.fmt.txt",
								reportName, ILLEGAL_FILE_CHARS_SPACE_SEPARATED));
			} else {
				dumpInvalidName(reportName); // throws unless illegal names are allowed
			}
		}
	}

    /**
     * Same twelve characters as the checks in validateReportName and replaceIllegalChars.
     */
    private static boolean isInvalid(char c){

    	// keep in sync with ILLEGAL_FILE_CHARS_SPACE_SEPARATED
    	return (
    			(c == '\\') ||
    			(c == '/') ||
    			(c == ':') ||
    			(c == '*') ||
    			(c == '?') ||
    			(c == '"') ||
    			(c == '<') ||
    			(c == '>') ||
    			(c == '|') ||
    			(c == '@') ||
    			(c == '#') ||
    			(c == '&')
    	);
    }

	/**
	 * Each forbidden character is replaced, so "a/b:c" with '_' becomes "a_b_c". A null name
	 * throws a NullPointerException from the first replace.
	 */
	public static String replaceIllegalChars(String candidateReportName, char replaceChar) {
		candidateReportName = candidateReportName.replace('\\', replaceChar);
		candidateReportName = candidateReportName.replace('/', replaceChar);
		candidateReportName = candidateReportName.replace(':', replaceChar);
		candidateReportName = candidateReportName.replace('*', replaceChar);
		candidateReportName = candidateReportName.replace('?', replaceChar);
		candidateReportName = candidateReportName.replace('\"', replaceChar);
		candidateReportName = candidateReportName.replace('<', replaceChar);
		candidateReportName = candidateReportName.replace('>', replaceChar);
		candidateReportName = candidateReportName.replace('|', replaceChar);
		candidateReportName = candidateReportName.replace('@', replaceChar);
		candidateReportName = candidateReportName.replace('#', replaceChar);
		candidateReportName = candidateReportName.replace('&', replaceChar);
		return candidateReportName;
	}

    private static void dumpInvalidName(String reportName){

    	Log log = SessionScopeManager.getLogWOSession(ReportDescription.class);
		StringBuffer msg = new StringBuffer(400);

        msg.append("Illegal report name (").append(reportName)
        	.append(") Unsupported are: ")
        	.append(ILLEGAL_FILE_CHARS_SPACE_SEPARATED)
        	.append("\n\tDetailed analysis begins: ")
        	.append(reportName.length()).append(" chars long.");

		// Lists every character numbered from 1 and flags forbidden ones with their code; for
		// "a/b" entry 2 reads "/" with int value 47.
		char[] chars = reportName.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			msg.append("\n").append("\t").append(i + 1).append(". ").append(
					chars[i]);
			if (isInvalid(chars[i])) {
				msg.append("\t **INVALID CHAR**, int value: ").append(
						(int) chars[i]);
			}
		}

		log.log(Log.WARN, msg);

		// illegal names are only logged when allowed
		if (ALLOW_ILLEGAL_FILE_NAME) {
                	log.log(Log.WARN,
                            getL10N().processFormat("wrs.model.repository.adapter.allowIllegalChars.fmt.txt", reportName));
			return;
		}

		// The exception message is the full per-character analysis, not the localized text used on
		// the fast path.
		throw new IllegalArgumentException(msg.toString());
	}

	public boolean isReport() {
		return TYPE_REPORT.equals(getType());
	}

	public boolean isQuery() {
		return TYPE_QUERY.equals(getType());
	}

	public boolean isFilter() {
		return TYPE_FILTER.equals(getType());
	}

	public boolean isImage() {
		return TYPE_IMAGE.equals(getType());
	}

	public static String getKnownImageExtensions() {
		return KNOWN_IMAGE_EXTENSIONS;
	}

	public boolean isImageTypeFileName() {
		// The stored extension, such as "jpg", is passed as a whole file name and matched through
		// the no-extension fallback in determineExtensionIfAny.
		return isImageTypeFileName(_reportNameExtension);
	}

	public static boolean isImageTypeFileName(String fileName) {
		String extension = determineExtensionIfAny(fileName);
		boolean rval = false;
		// bmp counts as an image here, although getAssumedType does not derive the Image type from
		// it.
		if (CommonUtils.isNotEmpty(extension)
				&& (extension.equalsIgnoreCase(JPG)
						|| extension.equalsIgnoreCase(GIF)
						|| extension.equalsIgnoreCase(PNG) ||
				extension.equalsIgnoreCase(BMP))) {
			rval = true;
		}
		return rval;
	}
	
	public static boolean isReportTypeFileNameOrSimilarlyOpenable(String fileName) {

		String extension = determineExtensionIfAny(fileName);
		boolean rval = false;
		if (CommonUtils.isNotEmpty(extension)) {
			if (extension.equalsIgnoreCase(SRX)) {
				rval = true;
			}
			// pdf is accepted only when ALLOW_PDF_AS_REPORT is set, which is the default.
			if (!rval && ALLOW_PDF_AS_REPORT && extension.equalsIgnoreCase(PDF)) {
				rval = true;
			}
		}
		return rval;
	}

	public static boolean isPDF(String fileName) {
		return extensionMatchesType(fileName, PDF);
	}

	public static boolean isSRX(String fileName) {
		return extensionMatchesType(fileName, SRX);
	}

	// case-insensitive
	public static boolean extensionMatchesType(String fileName, String type) {
		String extension = determineExtensionIfAny(fileName);
		// A null type gives false; otherwise "Foo.PDF" and type "pdf" match since the comparison
		// ignores case.
		boolean rval = (type != null) && (type.equalsIgnoreCase(extension));
		return rval;
	}

	public boolean isType(Object type) {  // case-sensitive vs types
		// getType never returns null, so a null argument gives false instead of throwing.
		return getType().equals(type);
	}

	private String getTypeFromRepos() {
		return _type;
	}

	private String getAssumedType() {

		String rval = _assumedType;

		// An empty cached value is worked out again on every call. jpg, gif and png give Image,
		// pdf gives PDF, any other extension leaves the result null, and no extension gives
		// TYPE_UNKNOWN.
		if (CommonUtils.isEmpty(rval)) {

			Log log = getLog();

			String dir = getDirectoryPath();

			if (CommonUtils.isNotEmpty(_reportNameExtension)) {
				if (_reportNameExtension.equalsIgnoreCase(JPG)
						|| _reportNameExtension.equalsIgnoreCase(GIF)
						|| _reportNameExtension.equalsIgnoreCase(PNG)) {
					rval = TYPE_IMAGE;
				} else if (_reportNameExtension.equalsIgnoreCase(PDF)) {
					rval = TYPE_PDF;
				}
			} else {
				rval = TYPE_UNKNOWN;
			}

			log.log(Log.DEBUG, "getAssumedType() for dir(", dir,
					"), reportName(", _reportName, "), reportNameExtension(",
					_reportNameExtension, ") -> ", rval);
			_assumedType = rval;
		}
		return rval;
	}

	public String getType() {
		String rval = getTypeFromRepos();
		// An explicit type always wins; the assumed type is used only while _type is null or
		// empty.
		if (CommonUtils.isEmpty(rval)) {
			rval = getAssumedType();
		}
		return nonNull(rval);
	}

   // repository errors are logged, not thrown
	public void setType(Object type) {

		// the legacy type is mapped to TYPE_REPORT
		if (TYPE_OLD_REPORT.equals(type)) {
			type = TYPE_REPORT;
		}

		// A non-String argument throws ClassCastException here; a null argument becomes an empty
		// type.
		String typeStr = nonNull((String) type);

		_type = typeStr;

		// we reset these
		_assumedType = null;
		// Clearing the extension makes guessExtension below derive it from the new type.
		_reportNameExtension = null;

		// in case we were given a url, change it and realfile name to match type
       	if (CommonUtils.isNotEmpty(_url) && CommonUtils.isNotEmpty( _type )) {
       		try {

	       		String pathUrlTypeFragment = null;

       			CitationUrl citationUrl = new CitationUrl(_url);
       			if (_url.endsWith(")")) {
       				
       				boolean needToPreservePathUrlTypeFragment = false;
       				        				
       				String urlWOType = null;

       				// Only a trailing "(Report)" whose preceding URL already has a known extension
       				// is set aside, so the extension can be replaced and the suffix re-appended
       				// after it.
       				if (_url.endsWith("(Report)")) { // note (Report) can exist after file ext
                        urlWOType = citationUrl.toUrlStrWOPathUrlType(); 
	       				
	       				String existingExtension = determineExtension(urlWOType);

	       				if (existingExtension.length() > 1) {
	       					needToPreservePathUrlTypeFragment = true;
	       				}
	       			}

       				if (needToPreservePathUrlTypeFragment) {
       					String newUrl = urlWOType;
       	       			pathUrlTypeFragment = _url.substring(newUrl.length());
                        _url = newUrl;
       				}
       			}

				// strip old extension
				String currentExtension = determineExtension(_url);

				if (CommonUtils.isNotEmpty(currentExtension)) {
					int endDesired = _url.length() - currentExtension.length() - 1;
					_url = _url.substring(0, endDesired);
				}

       			int len = _url.length() + 4 + ((pathUrlTypeFragment == null) ? 0 : pathUrlTypeFragment.length()) ;
       			StringBuffer buf = new StringBuffer(len);

       			buf.append(_url);

       			// A fragment that is exactly "()" is placed before the new extension; any other
       			// preserved fragment goes after it.
       			if ((pathUrlTypeFragment != null) && pathUrlTypeFragment.equals("()")) {
   					buf.append(pathUrlTypeFragment);
   					pathUrlTypeFragment = null;
   				}

				buf.append('.');
       			buf.append(guessExtension());

       			if (pathUrlTypeFragment != null) {
					buf.append(pathUrlTypeFragment);
				}

        		try {
					// Re-parsing as user supplied validates the name again, and an
					// IllegalArgumentException from that is not caught here. No recursion occurs,
					// since _type is already non-empty when setUrl calls setTypeIfUnknown.
					setUrl(buf.toString(), true);
				} catch (CitationRepositoryException e) {
					getLog().log(Log.WARN, e);
				}

			} catch (CitationRepositoryException e) {
				getLog().log(Log.WARN, e);
			}
		}
	}

	void setTypeIfUnknown(Object type) {
		// Checks only the explicit type, not the assumed one, so an item typed by its extension
		// alone still gets setType called.
		if (CommonUtils.isEmpty(getTypeFromRepos())) {
			setType(type);
		}
	}

	public static void setFacadeMode(boolean facadeMode) {
		FACADE_MODE_EXTENSIONS = facadeMode;
	}

	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return _readOnly;
	}

	public String isReadOnlyAsStr() {
		return Boolean.toString(isReadOnly());
	}

    public Collection getKeywords() {
        // Read-only view: callers cannot change the set through it, and addKeyword or setKeywords
        // changes show through an existing view.
        return Collections.unmodifiableCollection(_keywords);
    }

    // comma and space separated, for display
    public String getKeywordsAsStr() {
        // Example: keywords a and b give "a, b"; getKeywordsCSV below gives "a,b" for the same
        // set.
        StringBuffer rval = new StringBuffer();

        boolean needSeparator = false;
        String separator = ", ";

        Iterator iter = _keywords.iterator();

        while (iter.hasNext()) {

        	if (needSeparator) {
                rval.append(separator);
            } else {
                needSeparator = true;
            }

            rval.append(iter.next());
        }

        return rval.toString();
    }
    
    public String getKeywordsCSV() {
    	StringBuffer rval = new StringBuffer();

        boolean needSeparator = false;
        String separator = KEYWORDS_DELIMITER;

        Iterator iter = _keywords.iterator();

        while (iter.hasNext()) {

        	if (needSeparator) {
                rval.append(separator);
            } else {
                needSeparator = true;
            }

            rval.append(iter.next());
        }

        return rval.toString();
    }

    public void setKeywords(Collection keywords) {
        // A null collection throws a NullPointerException; use the iterator form to clear keywords
        // with null.
        setKeywords(keywords.iterator());
    }

    public void setKeywords(Iterator keywordIter) {

        Collection newKeywords = new LinkedHashSet();

        while (keywordIter != null && keywordIter.hasNext()) {
            // Each element is stored as its toString value; unlike the String form, no trimming or
            // length limit applies.
            newKeywords.add(keywordIter.next().toString());
        }

        _keywords = newKeywords;
    }

    // comma separated; throws on the first keyword longer than MAX_KEYWORD_LENGTH
    public void setKeywords(String keywords) throws CitationRepositoryException {

        Collection newKeywords = new LinkedHashSet();

        // Example: " a, b,,a " yields a and b; the empty token and the repeated a are dropped.
        if (!CommonUtils.isEmpty(keywords)) {

            StringTokenizer tok = new StringTokenizer(keywords.trim(), KEYWORDS_DELIMITER);

            while (tok.hasMoreTokens()) {

                String candidate = tok.nextToken().trim();

                if (!CommonUtils.isEmpty(candidate)) {
					if (candidate.length() > MAX_KEYWORD_LENGTH) {
						// Thrown before assignment, so the previous keywords stay in place when
						// any keyword is too long.
						throw new CitationRepositoryException(CitationRepositoryException.KEYWORD_TOO_LONG,
								candidate);
					}
					newKeywords.add(candidate);
                }
            }
        }
        _keywords = newKeywords;
    }

    public void addKeyword(String keyword) {
        // Goes straight into the current set, with no trimming or length check; a duplicate is
        // ignored.
        _keywords.add(keyword);
    }
    
    public String getAuthor() {
		return nonNull(_author);
	}

    void setAuthor(String author) { // package level
    	_author = author;
	}

    public boolean isArchiveActive() {
    	// Calling this turns an unset value into 0 as a side effect of getArchiveMaxVersions.
    	return getArchiveMaxVersions() > 0;
    }

    public String getArchiveMaxVersionsStr() {
    	int maxVersions = getArchiveMaxVersions();
    	String rval;
    	// Returns an empty string only for a negative count, which getArchiveMaxVersions normally
    	// has already replaced.
    	if (maxVersions < 0) {
    		rval = "";
    	} else {
    		rval = String.valueOf(maxVersions);
    	}
    	return rval;
    }

    // an unset (negative) value becomes 0, i.e. archiving disabled
    public int getArchiveMaxVersions() {

    	// The unset value is converted once and stored, so later calls return 0 until a new value
    	// is set.
    	if (_archiveMaxVersions < 0) {
    		setArchiveMaxVersions(0);
    	}

    	return _archiveMaxVersions;
    }

	// capped at the absolute max; negative values mean the absolute max
	public void setArchiveMaxVersions(int archiveMaxVersions) {
		int absoluteMax = getArchiveSystemAbsoluteMaxVersions();
		// With the absolute max at its default 99: 150 becomes 99, 5 stays 5, 0 disables
		// archiving, and -1 stays -1 after min and is then replaced by 99.
		archiveMaxVersions = Math.min(archiveMaxVersions, absoluteMax);
		_archiveMaxVersions = (archiveMaxVersions < 0) ? absoluteMax : archiveMaxVersions;
	}

	public int getArchiveSystemDefaultMaxVersions() {
		return ARCHIVE_SYSTEM_DEFAULT_MAX_VERSIONS;
	}

	public int getArchiveSystemAbsoluteMaxVersions() {
		return ARCHIVE_SYSTEM_ABSOLUTE_MAX_VERSIONS;
	}

	public ReportHints getReportHints() {
		return _reportHints;
	}

	public void setReportHints(ReportHints hints) {
		_reportHints = hints;
	}

	public boolean isPackage() {
		// Goes through guessExtension, and since no type maps to srz, only a stored srz extension
		// makes this true.
		return SRZ.equalsIgnoreCase(guessExtension());
	}

	public static boolean isPackage(CitationUrl url) {
		String extension = url.getFileNameExtensionOnly();
		return SRZ.equalsIgnoreCase(extension);
	}

	public boolean isTemplate() {
		// True for a stored srt extension or, with no stored extension, for the Template type.
		return SRT.equalsIgnoreCase(guessExtension());
	}

	public static boolean isTemplate(CitationUrl url) {
		String extension = url.getFileNameExtensionOnly();
		return SRT.equalsIgnoreCase(extension);
	}

	public static boolean isTemplate(String fileName) {
		// Unlike isPDF and isSRX, a bare "srt" with no dot is not matched because there is no
		// whole-name fallback here.
		String extension = determineExtension(fileName);
		return SRT.equalsIgnoreCase(extension);
	}

	public String toString() {
		return toString("");
	}

    public String toString(String indent) {

    	// Each field goes on its own line, indented four spaces beyond the given indent.
    	String closeNlIndent = new StringBuffer().append("]\n    ").append(indent).toString();
    	return new StringBuffer()
	    	.append(indent).append("ReportDescription: ")
	    		.append("url[").append(getUrl()).append(closeNlIndent)
	    		.append("url[").append(getUrl()).append(closeNlIndent)
	    		.append("directory path[").append(getDirectoryPath()).append(closeNlIndent)
	    		.append("type[").append(getType()).append(closeNlIndent)
	    		.append("isReport[").append(isReport()).append(closeNlIndent)
	    		.append("report name[").append(getReportName()).append(closeNlIndent)
	    		.append("real file name[").append(getRealFileName()).append(closeNlIndent)
	    		.append("description[").append(getDescription()).append(closeNlIndent)
	    		.append("keywords[").append(getKeywordsAsStr()).append(closeNlIndent)
	    		.append("overwrite allowed[").append(isOverwriteAllowed()).append(closeNlIndent)
				.append("author[").append(getAuthor()).append(closeNlIndent)
	    		.append("read only[").append(isReadOnly()).append(closeNlIndent)
	    		.append("archive max[").append(getArchiveMaxVersions()).append("].").toString();
	}

	private static String nonNull(String s) {
		return (s == null) ? "" : s ;
	}

	private static L10N getL10N() {
		// Looked up without a session, so messages come from the L10N instance returned for a null
		// session manager.
		return L10N.getL10N((SessionScopeManager) null);
	}

	private Log getLog() {
		return SessionScopeManager.getLogWOSession(this);
	}
}
