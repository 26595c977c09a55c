package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Class to examine files (recursively for directories) in a repository, and output
 * them to the log. For console apps, set the system property [see fields below]
 * before running this class. For App Server apps, invoke
 * {@link ExamineFile#examine(SessionScopeManager, String, int, boolean)} then examine the 
 * resulting string.
 * 
 */
public class ExamineFile {
    /**
     * Property setting CitationUrl to begin examining at. Will examine this file
     * (if a file) or this folder, if a folder. No default. Be sure to include 
     * the repository in the URL.
     */
    private static final String URL = PropertyHelper.getProperty("citation.repository.ExamineFile.url");

    /**
     * Property setting to indicate how many levels of folder to recurse down to
     * at the passed-in point. Default is 2.
     */
    private static final int DEPTH = PropertyHelper.getPropertyAsInt("citation.repository.ExamineFile.depth", 2);

    /**
     * Property setting indicating if we should just display the url for the 
     * examine (true) versus all the extended properties (false.) Default is false.
     */
    private static final boolean DISPLAY_URL_ONLY = PropertyHelper.getPropertyAsBool("citation.repository.ExamineFile.displayUrlOnly", 
                                                    false);
    
    /**
     * Newline separator
     */
    private static final String NL = "\n";
    
    /**
     * Indent separator for successive levels.
     */
    private static final String INDENT = "    ";
    
    /**
     * Examine the information described by the citation repository URL, a file if
     * a file, or a folder if a folder.
     * @param urlStr Citationrepository URL of an entry.
     * @param depth
     *  How many folder levels to descend in examining this entry. Unused for
     *  file (non-folder) entries.
     * @param displayUrlOnly
     *  Whether we only show the URL only (could be useful for diff'ing two repositories
     *  v.s. all extended properties.)
     * @return string of output 
     */
    public String examine(SessionScopeManager session, String urlStr, 
                          int depth, boolean displayUrlOnly) 
    							throws CitationRepositoryException {
        // The message names the system property because main passes its value straight through.
        if (CommonUtils.isEmpty(urlStr)) {
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
            	"Property 'citation.repository.ExamineFile.url' must be set");
        }
        StringBuffer rval = new StringBuffer(2000);
        rval.append(NL).append("Examining [").append(urlStr).append("]").append(NL);
        
        CitationRepositoryInterface repos = null;
        CitationUrl url = null;
        
        long startTime = System.currentTimeMillis();
		// Built outside the try below, so a failure building the URL or getting the repository
		// propagates instead of being written into the listing.
		url = new CitationUrl(urlStr);
		repos = AdapterFactory.getRepository(session);

        CitationEntryInterface entry = null;
        // A lookup failure is written into the output and logged rather than thrown, so the caller
        // still gets a listing with the timing line.
        try {
        	entry = repos.getEntry(url);
        } catch (CitationRepositoryException e) {
            rval.append("** FAILED TO LOCATE ENTRY ** [").append(e).append("].").append(NL);
            session.getLog(this).log(Log.ERROR, rval, e);
        }
    	
        if (entry != null) {
        	if (entry instanceof CitationDirectoryInterface) {
        		// A folder starts with an empty indent and the requested depth.
        		examineDir(rval, depth, "", displayUrlOnly, (CitationDirectoryInterface) entry);
        	} else {
        		// A single file is listed as item 1, since its index is 0.
        		examineFile(rval, 0, "", displayUrlOnly, (CitationFileInterface) entry);
        	}
        }
        
		rval.append(NL).append(" This listing took: ").append(timeToSec(startTime, System.currentTimeMillis()));
        return rval.toString();
    }
    
    /**
     * Given to ints representing time in millisec, format for output.
     * @param startTime start time, from System.currentTimeMillis()
     * @param endTime end time, from System.currentTimeMillis()
     * @return string toString of the two times
     */
    private String timeToSec(long startTime, long endTime) {
        // Example: 1500 ms elapsed gives "1.5 sec.".
        long elapsed = endTime - startTime;
        return new StringBuffer().append("").append(elapsed / 1000.0).append(" sec.").toString();
    }

    /**
     * Examine this file
     * @param buf
     *  String Buffer into which we write the output.
     * @param fileIndex
     *  the index of this file within it's container.
     * @param indent
     *  String to indent, for folder levels.
     * @param displayUrlOnly
     *  Whether we only show the url for the file v.s. display details of the file as well.
     * @param file
     *  The file to examine.
     */
    private void examineFile(StringBuffer buf, int fileIndex, String indent, boolean displayUrlOnly, CitationFileInterface file) 
            throws CitationRepositoryException {
        // Index is printed 1-based, so fileIndex 0 shows as 1.
        buf.append(NL).append(indent).append(fileIndex + 1).append(NL);
        if (displayUrlOnly) {
            buf.append(indent).append(file.getUrl());
        } else {
            // May throw NullPointerException for unsupported types, since getReportDescription
            // returns null for them.
            buf.append(file.getReportDescription().toString(indent));
        }
    }
    
    /**
     * Examine the directory to the level granted by depth.
     * @param buf
     *  String Buffer into which we write the output.
     * @param depth
     *  depth to which to examine folders. 0: this directory only, 1: this folder and
     *  immediate children (if directories)...
     * @param indent
     *  String to indent, for folder levels (note that the passed in depth param can 
     *  outdent to the level of the user-specified folder.) 
     * @param displayUrlOnly
     *  Whether we only show the url for the file v.s. display details of the file as well.
     * @param dir
     *  The folder we're examining.
     */
    private void examineDir(StringBuffer buf, int depth, String indent, boolean displayUrlOnly, CitationDirectoryInterface dir) 
                            throws CitationRepositoryException {
        buf.append(NL).append(indent).append(dir.getUrl());
        
        // Decremented before the check, so depth 0 prints only this folder's URL, 1 also lists its
        // immediate children, and so on.
        depth--;
        // Child lines use the deeper indent, while this folder's counts keep the caller's indent.
        String myIndent = indent;
        indent = new StringBuffer().append(indent).append(INDENT).toString();
        // Returns after the URL line, so no counts or children are listed once depth is used up.
        if (depth < 0) {
            return;
        }
        
        CitationDirectoryInterface[] dirs = dir.getDirectories();
        int len = dirs.length;
        buf.append(NL).append(myIndent).append(len).append(" directory(ies)").append(NL);
        for (int i = 0; i < len; i++) {
            // Subfolders are listed before the files of this folder.
            examineDir(buf, depth, indent, displayUrlOnly, dirs[i]);
        }
        
        CitationFileInterface[] files = dir.getFiles();
        len = files.length;
        buf.append(NL).append(myIndent).append(len).append(" file(s)").append(NL);
        for (int i = 0; i < len; i++) {
            examineFile(buf, i, indent, displayUrlOnly, files[i]);
        }
    }
    
    /**
     * Supplies the unit-test session used by main.
     */
    private SessionScopeManager getSessionScopeManager() {
		return SessionScopeManager.getUnitTestImpl();
	}

	/**
	 * Gets the log for this instance from the unit-test session.
	 */
	private Log getLog() {
    	return getSessionScopeManager().getLog(this);
    }
    
    /**
     * For use during unit testing only.
     * @param args
     */
    public static void main(String[] args) {
    	// Reads the URL, depth and displayUrlOnly from system properties; a missing URL ends in
    	// the BAD_PARAMETER exception from examine.
    	ExamineFile me = new ExamineFile();
    	SessionScopeManager session = me.getSessionScopeManager();
    	Log log = me.getLog();
    	
    	// Exit status is 1 for any exception, 0 otherwise.
    	int statusCode = 0;
    	try {
    		log.log(Log.WARN, me.examine(session, URL, DEPTH, DISPLAY_URL_ONLY));
    	} catch (Exception e) {
        	log.log(Log.ERROR, e);
        	statusCode = 1;
        }
        System.exit(statusCode);
    }
}
