package com.ralnoro.report.repository;

import com.ralnoro.services.webdav.DAVException;
import com.ralnoro.services.webdav.DAVResource;
import com.ralnoro.services.webdav.DavPropertyItem;
import com.ralnoro.services.webdav.DavPropertyResult;
import com.ralnoro.services.webdav.FileCleanup;
import com.ralnoro.services.webdav.PropertyName;

import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class ContentProviderDAV implements ContentInterface
{
    public static final String defaultUserID = "anonymous";
    public static final String defaultPassWD = "";
    private static final String DATE_FORMAT = RB.getStringResource("ContentProviderDAVdateFormat.notrans");

    protected static final String hostPathSeparator = "/";
    protected static final String colonSlashSlash = "://";

    private String myFullRootPath;  // full DAV path with http://hostname:port/...
    private String myUserId;
    private String myPassword;
    private OMRID repositoryId;
    
    /**
     * Check the HTTP status message for the given DAV operation response. Throw an
     * exception for status codes other than 20x (ex: 204 is ok).
     *
     * @param r a DAV response object.
     * @throws ContentNameNotFoundException
     * @throws ContentException
     */
    private static void checkStatus(DAVResource r) throws ContentNameNotFoundException, ContentException {

        // no DAV response object
        if (r == null) {
            String message = RBUtil.getStringResource("ContentProviderDAVnoDAV.txt");
            throw new ContentException(message);
        }

        // get the HTTP status code from the response
        int statusCode = 0;
        try {
            statusCode = r.getStatusCode();
        } catch (DAVException e) {
            throw new ContentException(e, RBUtil.getStringResource("ContentProviderDAVerrorOnStatus.txt", e.getMessage()));
        } catch (RemoteException e) {
            throw new ContentException(e, RBUtil.getStringResource("ContentProviderDAVerrorOnStatus.txt", e.getMessage()));
        }

        // any 20x response code is ok.
        if ((statusCode / 100) * 100 == 200) {
            return;
        }

        // build exception message according to status code
        String url;
        try {
            // The URL is only used in the message, so a failure to get it falls back to an empty
            // string rather than hiding the status error.
            url = r.getURL().toString();
        } catch (Exception e) {
            url = "";
        }
        // 404 is turned into ContentNameNotFoundException so that callers such as exists() and
        // add() can treat a missing name as a normal outcome.
        if (statusCode == 404) {
            String msg = RBUtil.getStringResource("ContentProviderDAVnoFound.txt", url);
            throw new ContentNameNotFoundException(msg);
        }
        String msg = RBUtil.getStringResource("ContentProviderDAVcontentError.txt", url, Integer.toString(statusCode), r.getStatusMessage());
        throw new ContentException(msg);
    }


    // ------------------
    // NEW API
    // ------------------

    // -----------------------------------------------------------------------
    // CONSTRUCTORS
    // -----------------------------------------------------------------------
    /**
     * Constructs a new DAV content specification for the given URL and credentials
     *
     * @param URI path
     * @param userID username
     * @param passWD password
     * @throws ContentNameNotFoundException creating DAV
     * @throws ContentException creating DAV
     */
    public ContentProviderDAV(OMRID omrid, String URI, String userID, String passWD) throws ContentNameNotFoundException, ContentException, RepositoryException 
    {
        repositoryId = omrid;
        // empty credentials fall back to the defaults
        if (userID.length() == 0) {
            userID = defaultUserID;
        }
        if (passWD.length() == 0) {
            passWD = defaultPassWD;
        }
        initialize(URI, userID, passWD);
    }

    @Override
    public String toString() {
        return ("rootPath='" + myFullRootPath + ", relativePath='" + myRelativePath + "', userId='" + myUserId +
                "', pathSeparator='" + getPathSeparator() + "'");
    }

    private void initialize(String URI, String userID, String passWD) throws ContentNameNotFoundException, ContentException {
        // store the path.      
        myFullRootPath = URI;

        // see if the protocol is HTTP or HTTPS
        // (o.w. the name can't be valid for this contentFactory.)
        myUserId = userID;
        myPassword = passWD;
        String protocol = "";
        // An index of 0 (a leading colon) or no colon at all leaves the protocol empty, which is
        // then rejected.
        int idx = URI.indexOf(':');
        if (idx > 0) {
            protocol = URI.substring(0, idx);
        }
        
        boolean isValid =
                (protocol.equalsIgnoreCase("HTTP") || protocol.equalsIgnoreCase("HTTPS"));
        
        if (!isValid) {
            String msg = RBUtil.getStringResource("ContentProviderDAVbadName.txt", URI);
            log.debug(msg);
            throw new ContentNameNotFoundException(msg);
        }
     
        // seperate fullrootPath to pathPrefic ("http://hostname:port/...") and relativePath 
        int doubleSlashes = URI.indexOf("//");
        if (doubleSlashes < 0) {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderDAVbadName.txt", URI));
        }

        int firstSingleSlash = URI.indexOf(hostPathSeparator.charAt(0), doubleSlashes + 2);
        if (firstSingleSlash < 0) {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderDAVbadName.txt", URI));
        }

        DAVResource r = null;
        
        try {
            myPathPrefix = URI.substring(0, firstSingleSlash);
            myRelativePath = URI.substring(firstSingleSlash);

            // create DAV connection and set default to overwrite existing DAV resource.
            r = getDAVResource("");
            r.setOverwrite(true);

            log.debug(RBUtil.getStringResource("ContentProviderDAVcreateDAV.notrans", Integer.toString(r.getStatusCode())));
            log.debug(RBUtil.getStringResource("ContentProviderDAVStatusMsg.notrans", r.getStatusMessage()));

            // A 404 on the root is swallowed by the catch below, so construction still succeeds
            // for a root that does not exist yet. myIsCollectionFlag then keeps its default of
            // false.
            checkStatus(r);
            myIsCollectionFlag = r.isCollection();
            return;
        } catch (ContentNameNotFoundException catchall) {
            // a name that is not found is tolerated here
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            // The finally block runs even on the early return, so the resource is always checked
            // back in.
            returnResource(r);
        }

    }
    
    private boolean isNewResourceNeeded(DAVResource resource) throws DAVException{
    	// When no resource is checked out, or the repository has no content base path, a fresh
    	// DAVResource is built for the full path.
    	if (resource == null || null == repositoryId.getContentBasePath())
    		return true;
    	// A root outside the content base path gets a fresh DAVResource for every call. A root
    	// under it reuses the checked-out pooled resource, with only its path changed to the
    	// relative path plus the suffix.
    	return !myFullRootPath.startsWith(repositoryId.getContentBasePath());
    }
    
    private DAVResource getDAVResource(String pathSuffix) throws DAVException {
    	DAVResource resource = (DAVResource) repositoryId.checkoutContentResource();
    	if (isNewResourceNeeded(resource)){
	        String path = buildPath(myFullRootPath, pathSuffix);
	    	try {
	    		resource = new DAVResource(path, myUserId, myPassword);
	    	} catch (DAVException e) {
	    		// retrieve inner exception
	    		Exception _e = e.getException();
	    		// A refused connection and other I/O failures are rewrapped with a host:port
	    		// message. If the root cannot be parsed as a URL, the message uses the raw root
	    		// instead. URL.getPort() gives -1 when the root names no port.
	    		if (_e instanceof ConnectException) {
	    			// generate user friendly error
	    			// "Connection refused: connect."
	    			String msg;
	    			try {
	    				URL u = new URL(myFullRootPath);
	    				msg = RBUtil.getStringResource(
	    				"ContentProviderDAVconnectRefused1.txt",
	    				u.getHost(),
	    				Integer.toString(u.getPort()));
	    			} catch (MalformedURLException mue) {
	    				msg = RBUtil.getStringResource(
	    				"ContentProviderDAVconnectRefused2.txt",
	    				myFullRootPath);
	    			}
	    			throw new DAVException(msg, e);
	    		} else if (_e instanceof IOException) {
	    			// generate user friendly error
	    			// "Unknown host: FOOBAR. Server name or address could not be resolved."
	    			String msg;
	    			try {
	    				URL u = new URL(myFullRootPath);
	    				msg = RBUtil.getStringResource(
	    				"ContentProviderDAVconnectError1.txt",
	    				u.getHost(),
	    				Integer.toString(u.getPort()));
	    			} catch (MalformedURLException mue) {
	    				msg = RBUtil.getStringResource(
	    				"ContentProviderDAVconnectError2.txt",
	    				myFullRootPath);
	    			}
	    			throw new DAVException(msg, e);
	    		}
	        	throw e;
	        }      	
    	} else {
            // Both branches end in the same path when the suffix is null or empty, because
            // buildPath returns the base unchanged in those cases.
            if (pathSuffix != null && pathSuffix.length() != 0){
            	String path = buildPath(myRelativePath, pathSuffix);
            	resource.setPath(path);
            } else {
            	String path = buildPath(myRelativePath, "");
            	resource.setPath(path);
            }
    	}
        return resource;
    }

    /**
     * Return root path
     * @return root path
     */
    public String getRootPath() {
        return myFullRootPath;
    }

    /**
     * Return path separator
     * @return path separator ("/")
     */
    public String getPathSeparator() {
        return hostPathSeparator;
    }

    /**
     * Return the username.
     * @return the username
     */
    public String getUserName(String userName) {
        return myUserId;
    }

    public String getPassword(String password){
        return myPassword;
    }

     /**
     * Return the ContentInterface of the parent (if possible)
     * @return the parent interface (or null)
     * @throws ContentException
     */
    public ContentInterface getParent() throws ContentException, RepositoryException {
        String path = myFullRootPath;
        int idx = path.lastIndexOf(hostPathSeparator);
        if (idx == -1) {
            return null;
        }
        if (idx == path.length() - 1) {
            path = path.substring(0, idx);
            idx = path.lastIndexOf(hostPathSeparator);
        }
        if (idx == -1) {
            return null;
        }
        path = path.substring(0, idx + 1);
        return new ContentProviderDAV(repositoryId, path, myUserId, myPassword);
    }

    /**
     * Build a valid (fully qualified) path name
     * <p> This method builds the path name through the normal concatenation
     * of the two Strings, (ie: basePath + pathSeparator + subPath)
     * The combination is then checked for invalid sequences, and
     * exceptions thrown if detected.
     * @param basePath the path the name should be built on
     * @param subPath the path to be appended
     * @return the full path name
     */
    public String buildPath(String basePath, String subPath) {

        String s;
        if ((basePath == null) || (basePath.length() == 0)) {
            if (subPath == null) {
                // A null result reaches escapeChars, which calls toString() on it. So a null
                // subPath with an empty or null base throws a NullPointerException.
                s = null;
            } else {
                s = new String(subPath);
            }
        } else if (subPath == null || subPath.length() == 0) {
            s = new String(basePath);
        } else if (basePath.lastIndexOf(hostPathSeparator) == (basePath.length() - 1)) {
            s = new String(basePath + subPath);
        } else {
            s = new String(basePath + hostPathSeparator + subPath);
        }
        log.debug(RBUtil.getStringResource("ContentProviderDAVBuildPath.notrans", s));
        // Validation runs on the unescaped result, before escapeChars changes it.
        ContentFactory.validateResolvedAddress(basePath, subPath, s);
        s = escapeChars(s);
        return s;
    }

    private static String escapeChars(String s)
    {
        log.debug("escapeChars(" + s.toString() + ")");
        // The -2 default makes the search start at index 0 when there is no "//". A string without
        // a scheme then splits at its first '/'.
        int doubleSlashes = s.indexOf("//");
        if (doubleSlashes == -1) {
            doubleSlashes = -2;
        }
        int firstSingleSlash = s.indexOf(hostPathSeparator, doubleSlashes + 2);
        String p1Str = "";
        String p2Str = "";
        // Only the part after the host is escaped, so the colon before a port number is kept.
        if (firstSingleSlash != -1) {
            p1Str = s.substring(0, firstSingleSlash);
            p2Str = s.substring(firstSingleSlash);
        } else {
            p2Str = s;
        }

        // Here is the lists of characters that could be invalid in URI.
        // RFC2396 found:
        // " < > # %  ` ^ { } \ [ ] |
        // As additional compatibility for HTTP, WebDAV, and RMI
        // we need to handle the colon:
        // : @ + = ; $ , 
        //   .       /
        // ? &

        // replacing ':' by '\uF03A' (private use area)
        p2Str = p2Str.replace(':', '\uf03a');
        // replacing '\u3000' (IDEOGRAPHIC SPACE) by '\uF020' (private use area)
        p2Str = p2Str.replace('\u3000', '\uf020');
        // replacing '|' by '\uF07C' (private use area)
        p2Str = p2Str.replace('|', '\uf07c');

        return p1Str + p2Str;
    }

    /**
     * Create a directory
     * @param newDirectoryName directory name
     * @throws ContentNameNotFoundException creating directory
     * @throws ContentException creating directory
     */
    public void createDirectory(String newDirectoryName) throws ContentNameNotFoundException, ContentException {

        DAVResource r = null;
        try {
            r = getDAVResource(newDirectoryName);
            r.makeCollection();
            log.debug(RBUtil.getStringResource("ContentProviderDAVcreateDir.notrans", r.getPath(), Integer.toString(r.getStatusCode())));
            log.debug(RBUtil.getStringResource("ContentProviderDAVStatusMsg.notrans", r.getStatusMessage()));
            checkStatus(r);
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * Test if it is a directory.
     * <p><b>Note:</b> Calling this method when path doesn't exists can hamper
     * performances.
     * @param directoryName directory name
     * @return true if the name is a directory
     */
    public boolean isDirectory(String directoryName) {
        // An empty name uses the collection flag cached at construction time instead of asking the
        // server.
        if (directoryName.length() == 0) {
            return myIsCollectionFlag;
        }

        String fullPath = buildPath(myFullRootPath, directoryName);

        DAVResource r = null;
        try {
            r = getDAVResource(directoryName);

            // might throw ContentNameNotFoundException if not found
            checkStatus(r);
            boolean b = r.isCollection();
            log.debug(RBUtil.getStringResource("ContentProviderDAVIsDir.notrans", fullPath, String.valueOf(b)));
            return b;
        } catch (DAVException e) {
            // Any failure, including a missing name, is reported as "not a directory" and never
            // thrown.
            return false;
        } catch (Exception ee) {
            return false;
        } finally {
            returnResource(r);
        }
    }

    /**
     * Exclusively locks a file.
     * @param name file name
     * @throws ContentException locking file
     */
    public void lock(String name) throws ContentException {
        // The built path is discarded. The call still runs the logging and
        // ContentFactory.validateResolvedAddress on the name before any request is made.
        buildPath(myFullRootPath, name);

        DAVResource r = null;
        try {
            r = getDAVResource(name);
            r.lock();
        } catch (DAVException e) {
            if (e.getStatusCode() == 404) {
                throw new ContentNameNotFoundException();
            }
            if (e.getStatusCode() == 423) {
                throw new ContentLockedException(e, e.getMessage());
            }
            throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }

    }

    /**
     * Unlocks a file.
     * @param name file name
     * @throws ContentException unlocking file
     */
    public void unlock(String name) throws ContentException {
        buildPath(myFullRootPath, name);

        DAVResource r = null;
        try {
            r = getDAVResource(name);
            r.unlock();
        } catch (DAVException e) {
            if (e.getStatusCode() == 404) {
                throw new ContentNameNotFoundException();
            }
            if (e.getStatusCode() == 423) {
                throw new ContentLockedException(e, e.getMessage());
            }
            throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * Tests if a file or directory exists
     * @param name name of the file or directory
     * @return true if the file exists.
     * @throws ContentException
     */
    public boolean exists(String name) throws ContentException {

        String fullPath = buildPath(myFullRootPath, name);

        DAVResource r = null;
        try {
            r = getDAVResource(name);
            checkStatus(r);
            log.debug(RBUtil.getStringResource("ContentProviderDAVExists.notrans", fullPath, "true"));
            return true;
        } catch (ContentNameNotFoundException ce) {
            log.debug(RBUtil.getStringResource("ContentProviderDAVExists.notrans", fullPath, "false"));
            return false;
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * Build an array list
     *
     * @param directoryName directory name
     * @return list of the directory entries
     * @throws ContentNameNotFoundException listing directory
     * @throws ContentException listing directory
     * @throws ContentDirectoryException listing directory
     */
    public List list(String directoryName)
            throws ContentNameNotFoundException, ContentException, ContentDirectoryException {
        String fullPath = buildPath(myFullRootPath, directoryName);
        log.debug(RBUtil.getStringResource("ContentProviderDAVList.notrans", fullPath));


        DAVDirectoryListing dirListing;
        DAVResource r = null;
        try {
            r = getDAVResource(directoryName);
            checkStatus(r);
            if (!r.isCollection()) {
                throw new ContentDirectoryException(RBUtil.getStringResource("ContentProviderDAVNotDir.txt", fullPath));
            }
            String s = r.getContents().toString();
            log.debug(RBUtil.getStringResource("ContentProviderDAVContents.notrans", s));
            dirListing = new DAVDirectoryListing(s);
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }

        // log before returning
        List l = dirListing.getEntries();
        if (log.isDebugEnabled()) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < l.size(); i++) {
                ContentDirectoryHeaderEntry entry = (ContentDirectoryHeaderEntry) l.get(i);
                buf.append("\n\t");
                buf.append(entry.getName());
            }
            log.debug(RBUtil.getStringResource("ContentProviderDAVDirList.notrans",
                    Integer.toString(l.size()), buf.toString()));
        }

        return l;
    }

    /**
     * Delete all files and directories recursively
     *
     * @param fileName file tree to delete
     * @throws ContentNameNotFoundException deleting tree
     * @throws ContentException deleting tree
     */
    public void deleteTree(String fileName) throws ContentNameNotFoundException, ContentException {
        // Integer.MAX_VALUE stands for infinite depth, and 0 for the resource alone. deleteIt does
        // not pass depthSupport on to the request.
        deleteIt(fileName, Integer.MAX_VALUE);
    }

    /**
     * Delete a file
     *
     * @param fileName file to delete
     * @throws ContentNameNotFoundException deleting file
     * @throws ContentException deleting file
     */
    public void delete(String fileName) throws ContentNameNotFoundException, ContentException {
        deleteIt(fileName, 0);
    }

    /**
     * Add a file
     *
     * @param fileName file to add
     * @throws ContentFileException adding file
     * @throws ContentException adding file
     * @throws ContentAlreadyExistsException adding file
     */
    public java.io.OutputStream add(String fileName) throws ContentFileException, ContentException, ContentAlreadyExistsException {
        String fullPath = buildPath(myFullRootPath, fileName);

        log.debug(RBUtil.getStringResource("ContentProviderDAVAdd.notrans", fullPath));

        // check if file exists, throw exceptions, return new one
        DAVResource r = null;
        try {
            try {
                r = getDAVResource(fileName);
                checkStatus(r);
            } catch (ContentNameNotFoundException ce) {
                return new DAVFile(fileName).getOutputStream();
            } catch (Exception e) {
                throw new ContentException(e, e.getMessage());
            } 

            // resource entry exists: determine type and then throw an appropriate exception
            try {
                // Reaching this point means the name exists, so add always throws here:
                // ContentFileException for a collection, ContentAlreadyExistsException for a file.
                if (r.isCollection()) {
                    throw new ContentFileException(RBUtil.getStringResource("ContentProviderDAVnameIsDir.txt", fullPath));
                } else {
                    throw new ContentAlreadyExistsException(RBUtil.getStringResource("ContentProviderDAVfileExists.txt", fullPath));
                }
            } catch (DAVException e) {
                throw new ContentException(e, e.getMessage());
            } catch (RemoteException e) {
                throw new ContentException(e, e.getMessage());
            }

        } finally {
            returnResource(r);
        }
    }

    /**
     * Get file content
     *
     * @param fileName file to get
     * @return InputStream
     * @throws ContentFileException getting file
     * @throws ContentNameNotFoundException getting file
     * @throws ContentException getting file
     */
    public java.io.InputStream get(String fileName)
            throws ContentFileException, ContentNameNotFoundException, ContentException {
        String fullPath = buildPath(myFullRootPath, fileName);
        log.debug(RBUtil.getStringResource("ContentProviderDAVGet.notrans", fullPath));

        // build entry and return input stream
        DAVResource r = null;
        try {
            // get DAV resource
            try {
                r = getDAVResource(fileName);
                checkStatus(r);
            } catch (DAVException e) {
                throw new ContentException(e, e.getMessage());
            } 

            // get resource input stream
            try {
                return r.getContentsInputStream();
            } catch (DAVException e) {
                throw new ContentException(e, e.getMessage());
            } catch (RemoteException e) {
                throw new ContentException(e, e.getMessage());
            }
        } finally {
            // The resource is returned to the repository before the caller reads the returned
            // stream.
            returnResource(r);
        }
    }

    private void returnResource(DAVResource r){

        if (r != null) {
            // The repository keeps one resource slot. Checking in returns the previous holder,
            // which is closed unless it is the same object.
            DAVResource oldRes = (DAVResource) repositoryId.checkinContentResource(r);
            if (oldRes != null) {
                try {
                    oldRes.close();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Update file output stream
     *
     * @param fileName file to update
     * @return OutputStream
     * @throws ContentFileException updating file
     * @throws ContentNameNotFoundException updating file
     * @throws ContentException updating file
     */
    public java.io.OutputStream update(String fileName)
            throws ContentFileException, ContentNameNotFoundException, ContentException {
        String fullPath = buildPath(myFullRootPath, fileName);
        log.debug(RBUtil.getStringResource("ContentProviderDAVUpdate.notrans", fullPath));

        DAVResource r = null;
        try {
            r = getDAVResource(fileName);
            checkStatus(r);
            if (r.isCollection()) {
                throw new ContentFileException(RBUtil.getStringResource("ContentProviderDAVnameIsDir.txt", fullPath));
            }
            // update and write both upload only when the returned stream is closed. write does no
            // existence or type check first.
            OutputStream ds = new DAVFile(fileName).getOutputStream();
            return ds;
        } catch (DAVException e) {
            if (e.getStatusCode() == 423) {
                throw new ContentLockedException(e, e.getMessage());
            }
            throw new ContentException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * Write a file; update file or add a file if necessary.
     * @param fileName [fully qualified] file name
     * @return OutputStream
     * @throws ContentFileException writing file
     * @throws ContentException writing file
     * @throws ContentNameNotFoundException writing file
     */
    public java.io.OutputStream write(String fileName)
            throws ContentFileException, ContentNameNotFoundException, ContentException {
        try {
            OutputStream ds = new DAVFile(fileName).getOutputStream();
            if (ds == null) {
                throw new ContentException(RBUtil.getStringResource("ContentProviderDAVnoTempLoc.txt"));
            }
            return ds;
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        }
    }

    /**
     * Rename file or directory
     * @param oldName name of file or dir to be renamed
     * @param newName new name of file or dir after rename
     * @throws ContentNameNotFoundException renaming
     * @throws ContentException renaming
     */
    public void renameTo(String oldName, String newName)
            throws ContentMalformedNameException, ContentNameNotFoundException, ContentException {

        // Renaming stays within the same parent collection. Only the last segment of newName may
        // differ.
        if ((oldName.length() != 0) && (newName.length() != 0)) {
            String oldPath = buildPath(myFullRootPath, oldName);
            String newPath = buildPath(myFullRootPath, newName);

            // http://server/uid/abc => abc
            // http://server/def => def
            // http://server/uid/def => def
            String oldSubPath = "";
            String newSubPath = "";
            String newBaseName = "";

            try {
                new URL(oldPath);
                oldSubPath = getContentRelativePath(oldPath);
                int index = oldSubPath.lastIndexOf(hostPathSeparator);
                if (index >= 0) {
                    oldSubPath = oldSubPath.substring(0, index);
                } else {
                    oldSubPath = "";
                }
            } catch (MalformedURLException e) {
                throw new ContentMalformedNameException(e, RBUtil.getStringResource("ContentProviderDAVbadRename.txt", e.getMessage()));
            }

            try {
                new URL(newPath);
                newSubPath = getContentRelativePath(newPath);
                int index = newSubPath.lastIndexOf(hostPathSeparator);
                // newBaseName keeps its leading '/', so oldSubPath + newBaseName forms a full
                // relative path. With no '/' at all, index is -1 and substring throws
                // StringIndexOutOfBoundsException.
                newBaseName = newSubPath.substring(index);
                newSubPath = newSubPath.substring(0, index);
            } catch (MalformedURLException e) {
                throw new ContentMalformedNameException(e, RBUtil.getStringResource("ContentProviderDAVbadRename.txt", e.getMessage()));
            }

            // verify path is the same
            if (newSubPath.compareTo(oldSubPath) != 0) {
                throw new ContentMalformedNameException(RBUtil.getStringResource("ContentProviderDAVbadMove.txt", oldPath, newPath));
            }

            log.debug(RBUtil.getStringResource("ContentProviderDAVRenameTo.notrans", oldPath, oldSubPath + newBaseName));

            DAVResource r = null;
            try {
                r = getDAVResource(oldName);
                r.move(oldSubPath + newBaseName);
                checkStatus(r);
            } catch (DAVException e) {
                throw new ContentException(e, e.getMessage());
            } catch (RemoteException e) {
                throw new ContentException(e, e.getMessage());
            } finally {
                returnResource(r);
            }
        } else {
            throw new ContentMalformedNameException(RBUtil.getStringResource("ContentProviderDAVemptyPath.txt"));
        }
    }

    /**
     * Move a file or directory WITHIN a content provider
     * @param srcName name of file or dir to be moved
     * @param destName new name of file or dir after move
     * @throws ContentNameNotFoundException moving object
     * @throws ContentException moving object
     */
    public void moveTo(String srcName, String destName)
            throws ContentNameNotFoundException, ContentException {
        moveTo(srcName, this, destName);
    }

    /**
     * Move a file or directory ACROSS content providers
     * <br>WebDAV does NOT support MOVE operations across servers
     * <br>Missing intermediate collections at the destination are created.
     * @param srcName name of file or dir to be moved
     * @param dest new/destination content
     * @param destName new name of file or dir after move
     * @throws ContentNameNotFoundException moving object
     * @throws ContentException moving object
     */
    public void moveTo(String srcName, ContentInterface dest, String destName)
            throws ContentNameNotFoundException, ContentException {

        log.debug(RBUtil.getStringResource("ContentProviderDAVMoveTo.notrans", srcName, destName));

        // check if same server - WebDAV does not support MOVE across servers
        if (!isSameServer(this, dest)) {
            throw new ContentException(RBUtil.getStringResource("ContentProviderDAVerrorMove.txt",
                    "MoveAcrossServersNotSupportedException"));
        }
        if ((srcName == null) || (srcName.length() == 0)) {
            throw new ContentMalformedNameException(RBUtil.getStringResource("ContentProviderDAVNoSource.txt"));
        }

        String oldFullPath = buildPath(myFullRootPath, srcName);
        String newFullPath = buildPath(dest.getRootPath(), destName);
        log.debug(RBUtil.getStringResource("ContentProviderDAVMoveTo.notrans", oldFullPath, newFullPath));

        String newSubPath = null;
        DAVResource r = null;

        // check if new path is valid
        try {
            new URL(newFullPath);
            newSubPath = getContentRelativePath(newFullPath);
        } catch (MalformedURLException e) {
            throw new ContentMalformedNameException(e, RBUtil.getStringResource("ContentProviderDAVerrorMove.txt", e.getMessage()));
        }


        // note: you can use the "OverWrite" flag if you don't want to
        // overwrite an existing resource.
        try {
            r = getDAVResource(srcName);
            r.move(newSubPath);
            checkStatus(r);
        } catch (DAVException e) {
            /* RFC2518:
            * 409 (Conflict) - A resource cannot be created at the destination
            * until one or more intermediate collections have been created.
            */
            if (e.getStatusCode() == 409) {
                try {
                    // cache current resource path
                    String curPath = r.getPath();

                    // create intermediate collections
                    r.setPath(newSubPath);
                    createIntermediateCollections(r);
                    r.setPath(curPath); // restore current resource path
                    r.move(newSubPath); // operation should now succeed!
                    checkStatus(r);
                    return;
                } catch (RemoteException e2) {
                    throw new ContentException(e2, e2.getMessage());
                } catch (DAVException e2) {
                    throw new ContentException(e2, e2.getMessage());
                }
            } else {
                // "native" DAV exception
                throw new ContentException(e, e.getMessage());
            }
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * Copy a file or directory WITHIN a content provider
     * @param srcName name of file or dir to be copied
     * @param destName new name of file or dir after copy
     * @throws ContentNameNotFoundException copying
     * @throws ContentException copying
     */
    public void copyTo(String srcName, String destName)
            throws ContentNameNotFoundException, ContentException {
        copyTo(srcName, this, destName);
    }

    /**
     * Copy a file or directory ACROSS content providers
     * <br>WebDAV does NOT support COPY operations across servers
     * <br>Missing intermediate collections at the destination are created.
     * @param srcName name of file or dir to be copied
     * @param dest new/destination content
     * @param destName new name of file or dir after copy
     * @throws ContentNameNotFoundException copying
     * @throws ContentException copying
     */
    public void copyTo(String srcName, ContentInterface dest, String destName)
            throws ContentNameNotFoundException, ContentException {
        log.debug(RBUtil.getStringResource("ContentProviderDAVCopyTo.notrans", srcName, destName));

        // check if same server - WebDAV does not support COPY across servers
        if (!isSameServer(this, dest)) {
            throw new ContentException(RBUtil.getStringResource("ContentProviderDAVbadCopy.txt",
                    "CopyAcrossServersNotSupportedException"));
        }
        if ((srcName == null) || (srcName.length() == 0)) {
            throw new ContentMalformedNameException(RBUtil.getStringResource("ContentProviderDAVNoSource.txt"));
        }
        String oldFullPath = buildPath(myFullRootPath, srcName);
        String newFullPath = buildPath(dest.getRootPath(), destName);
        log.debug(RBUtil.getStringResource("ContentProviderDAVCopyTo.notrans", oldFullPath, newFullPath));

        String newSubPath = null;
        DAVResource r = null;
        try {
            new URL(newFullPath);
            newSubPath = getContentRelativePath(newFullPath);
        } catch (MalformedURLException e) {
            throw new ContentMalformedNameException(e, RBUtil.getStringResource("ContentProviderDAVbadCopy.txt", e.getMessage()));
        }

        // note: you can use the "OverWrite" flag if you don't want to
        // overwrite an existing resource.

        try {
            r = getDAVResource(srcName);
            r.copy(newSubPath);
            checkStatus(r);
        } catch (DAVException e) {
            /* RFC2518:
            * 409 (Conflict) - A resource cannot be created at the destination
            * until one or more intermediate collections have been created.
            */
            if (e.getStatusCode() == 409) {
                try {
                    // cache current resource path
                    String curPath = r.getPath();

                    // create intermediate collections
                    r.setPath(newSubPath);
                    createIntermediateCollections(r);
                    r.setPath(curPath); // restore current resource path
                    r.copy(newSubPath); // operation should now succeed!
                    checkStatus(r);
                } catch (RemoteException e2) {
                    throw new ContentException(e2, e2.getMessage());
                } catch (DAVException e2) {
                    throw new ContentException(e2, e2.getMessage());
                }
            } else {
                // "native" DAV exception
                throw new ContentException(e, e.getMessage());
            }
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**************************************
     *
     * PRIVATE DAV-SPECIFIC METHODS
     *
     **************************************/
    /**
     * Delete the object name
     * <br>You can use this method to delete a file, an empty directory,
     * or a whole tree.
     *
     * @param name file or dir to delete
     * @param depthSupport recurse depth (0 or Infinity)
     * @throws ContentNameNotFoundException deleting object
     * @throws ContentException deleting object
     */
    private void deleteIt(String name, int depthSupport)
            throws ContentNameNotFoundException, ContentFileException, ContentException {
        int statusCode = 0;
        DAVResource r = null;

        // to make life easier: if name exists, we can remove it!
        try {
            // get existing resource
            r = getDAVResource(name);

            // delete resource
            try {
                r.delete();
            } catch (RemoteException e) {
                throw new ContentException(e, e.getMessage());
            }

            // log method outcome
            log.debug(RBUtil.getStringResource("ContentProviderDAVDeleteIt.notrans", name, Integer.toString(statusCode)));
            log.debug(RBUtil.getStringResource("ContentProviderDAVStatusMsg.notrans", r.getStatusMessage()));

            // check HTTP response status
            checkStatus(r);
        } catch (DAVException e) {
            if (e.getStatusCode() == 423) {
                throw new ContentLockedException(e, e.getMessage());
            }
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * Return the size of a file, or zero if the name is not found.
     * @param name file name
     * @return size of the file
     * @throws ContentException retrieving file size
     */
    public long getSizeInBytes(String name) throws ContentException {

        long contentLength = 0;
        DAVResource r = null;
        try {
            r = getDAVResource(name);
            DavPropertyNameSet davPropertyNameSet = new DavPropertyNameSet();
            davPropertyNameSet.add(DavPropertyName.GETCONTENTLENGTH);

            // The request asks only for getcontentlength. The first returned property with a name
            // is parsed, and a null value becomes "", which makes parseLong throw
            // ContentException.
            DavPropertyResult davPropertyResult = r.getDavProperties(davPropertyNameSet, r.getDepth());
            checkStatus(r);
            int statusCode = r.getStatusCode();
            // 207 Multi-Status
            if (207 == statusCode) {
                Iterator iterator = davPropertyResult.getDavProperties().iterator();
                for (; iterator.hasNext();) {
                    DavPropertyItem davPropertyItem = (DavPropertyItem) iterator.next();
                    DavProperty<?> davProperty = davPropertyItem.getDavProperty();
                    DavPropertyName davPropertyName = davProperty.getName();
                    if (null != davPropertyName) {
                        Object value = davProperty.getValue();
                        String contentLengthString = (null == value) ? "" : value.toString();
                        contentLength = Long.parseLong(contentLengthString);
                        break;
                    }
                }
            }
        } catch (ContentNameNotFoundException e) {
            // do not take action
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
        // A missing name gives a size of 0, as does any 2xx status other than 207.
        return contentLength;
    }

    /**
     * Close the resource held for this repository, if any.
     */
    public void close() {
        DAVResource r = (DAVResource) repositoryId.checkoutContentResource();
        if (r != null) {
            try {
                r.close();
            } catch (Exception e) {
                log.warn("closeFailed.txt", e);
            }
            // Checking in null empties the repository slot, so the next call builds a fresh
            // resource.
            repositoryId.checkinContentResource(null);
        }
    }

    //
    //          INNER CLASS for Directory Listing
    //
    private class DAVDirectoryListing {

        //
        // member variables
        //
        private ArrayList entries = null;

        // ----------------------------------------------------------------------
        // CONSTRUCTORS
        // ----------------------------------------------------------------------
        /**
         * Default constructor
         * @param HTMLDirContents
         */
        public DAVDirectoryListing(String HTMLDirContents) throws ContentException {
            entries = new ArrayList();
            if (HTMLDirContents != null) {
                parse(HTMLDirContents);
            }
        }

       // ----------------------------------------------------------------------
        // GETTERS
        // ----------------------------------------------------------------------
        public List getEntries() {
            return entries;
        }

       // ----------------------------------------------------------------------
        // PARSING
        // ----------------------------------------------------------------------
        /**
         * Parse the HTML
         * @param HTMLDirContents
         * @throws ContentException
         */
        protected void parse(String HTMLDirContents) throws ContentException {

            CharArrayReader reader = new CharArrayReader(HTMLDirContents.toCharArray());
            try {
                new ParserDelegator().parse(reader, new CallbackHandler(), true);
            } catch (Exception e) {
                throw new ContentException(e, e.getMessage());
            }
        }

        //
        // INNER Class for Call Back handler
        //
        private class CallbackHandler extends HTMLEditorKit.ParserCallback {

            private short state;
            private DAVDirectoryEntry lastEntry = null;


            // ----------------------------------------------------------------------
            // CONSTRUCTOR
            // ----------------------------------------------------------------------
            public CallbackHandler() {
            // nothing
            }

            // ----------------------------------------------------------------------
            // TEXT HANDLING METHODS
            // ----------------------------------------------------------------------
            @Override
            public void handleText(char[] data, int pos) {
                String theData = new String(data);

                if (theData.length() == 0) {
                    return;
                }

                switch (state) {
                    // The state reaches SEEN_A | DIRECTORY_ENTRY or SEEN_A | FILE_ENTRY only after
                    // handleEndTag has added SEEN_A, so this text is the run that follows a
                    // closing anchor. Resetting to NO_ENTRY first means only the first text run
                    // after a link is parsed into its fields.
                    case SEEN_A | DIRECTORY_ENTRY:

                        state = NO_ENTRY;
                        parseFields(theData, lastEntry);
                        break;

                    // Falling into default only reaches a break, so leaving out a break here has
                    // no effect.
                    case SEEN_A | FILE_ENTRY:
                        state = NO_ENTRY;
                        parseFields(theData, lastEntry);
                    default:
                        break;
                }
            }

            // ----------------------------------------------------------------------
            // HTML TAG HANDLING METHODS
            // ----------------------------------------------------------------------
            // TAG: <A></A>
            @Override
            public void handleStartTag(HTML.Tag t,
                    MutableAttributeSet a,
                    int pos) {
                String strHREF;
                if (t == HTML.Tag.A) {
                    strHREF = (String) a.getAttribute(HTML.Attribute.HREF);
                    // Links whose href starts with '/' point above the listed directory, such as a
                    // parent link, and are dropped by resetting the state. An empty href would
                    // throw here, and so would an anchor with no href, since the cast gives null.
                    if (strHREF.charAt(0) == '/') {
                        state = NO_ENTRY;
                    } else if ((state & DIRECTORY_ENTRY) > 0) {
                        lastEntry = new DAVDirectoryEntry();
                        lastEntry.setName(new String(strHREF));
                        lastEntry.setType(1); // directory
                    } else if ((state & FILE_ENTRY) > 0) {
                        lastEntry = new DAVDirectoryEntry();
                        lastEntry.setName(new String(strHREF));
                        lastEntry.setType(2); // file
                    }
                }
            }

            @Override
            public void handleSimpleTag(HTML.Tag t,
                    MutableAttributeSet a,
                    int pos) {
                String strType;
                if (t == HTML.Tag.IMG) {
                    strType = (String) a.getAttribute(HTML.Attribute.ALT);
                    // An alt text of five spaces marks an icon that must leave the state
                    // unchanged. A missing alt attribute would throw here.
                    if (strType.compareToIgnoreCase("     ") != 0) {
                        if (strType.compareToIgnoreCase("[DIR]") == 0) {
                            state = DIRECTORY_ENTRY;
                        } else {
                            state = FILE_ENTRY;
                        }
                    }
                }
            }

            @Override
            public void handleEndTag(HTML.Tag t,
                    int pos) {
                if (t == HTML.Tag.A) {
                    // SEEN_A is added only when an entry is pending. For example, DIRECTORY_ENTRY
                    // (0x01) plus SEEN_A (0x04) gives 0x05, which is the case handleText matches.
                    if (((state & DIRECTORY_ENTRY) > 0) ||
                            ((state & FILE_ENTRY) > 0)) {
                        // The entry is added to the list when its anchor closes, before its date,
                        // size and description are parsed. Those fields are filled in later on the
                        // same object.
                        state += SEEN_A;
                        entries.add(lastEntry);
                    }
                }
            }

            // ----------------------------------------------------------------------
            // HTML PARSING METHODS
            // ----------------------------------------------------------------------
            // utility for skipping spaces
            private void skipWhite(String theData, ParsePosition pos) {
                int length = theData.length(),
                        index = pos.getIndex();
                // At the end of the string the character is treated as a space, so the loop exits
                // on the index check without reading past the end.
                char ch = index < length ? theData.charAt(index) : ' ';
                while ((index < length) &&
                        (ch == ' ' || ch == '\n' || ch == '\r')) {
                    pos.setIndex(++index);
                    if (index < length) {
                        ch = theData.charAt(index);
                    }
                }
            }

            // extracts date, size and description following an entry link
            private void parseFields(String theData, DAVDirectoryEntry entry) {
                // extract the DATE
                SimpleDateFormat df = new SimpleDateFormat(ContentProviderDAV.DATE_FORMAT);
                ParsePosition pos = new ParsePosition(0);
                // The date is read from the start of the text with the resource date pattern. A
                // parse failure leaves the position at 0 and gives a null date.
                Date d = df.parse(theData, pos);
                entry.setLastModifiedDate(d);

                DecimalFormat nf = new DecimalFormat();

                // extract the SIZE
                skipWhite(theData, pos);
                long n = 0;
                try {
                    Number num = nf.parse(theData, pos);
                    if (num != null) {
                        n = num.longValue();
                    }
                } catch (Exception ee) {
                    // A failed size parse is logged, and the size falls back to 0.
                    log.error("parseFail.txt", ee);
                }
                entry.setSize(n);

                // skip the suffix and parse the description
                int index = pos.getIndex();
                // A size suffix of 'k' or a '-' placeholder is skipped before the description. The
                // number itself is kept as parsed, so "12k" gives a size of 12, not 12288.
                if (index < theData.length()) {
                    char ch = theData.charAt(index);
                    if (ch == 'k' || ch == '-') {
                        pos.setIndex(index + 1);
                    }
                }

                // parse the description
                skipWhite(theData, pos);
                index = pos.getIndex();
                if (index < theData.length()) {
                    String description = theData.substring(index);
                    entry.setDescription(description);
                }
            }
        } // EndDef: class CalbackHandler

        //
        // INNER Class for Building the directory entries
        //
        private class DAVDirectoryEntry extends ContentDirectoryHeaderEntry {

            public DAVDirectoryEntry() {
            // nothing
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public void setLastModifiedDate(Date lastModifiedDate) {
                this.lastModifiedDate = lastModifiedDate;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        } // EndDef: class ContentDAVDirectoryEntry

        //
        // member variables
        //
        // initial state (no entry directory nor file entry ready)
        private static final short NO_ENTRY = 0x0;
        // entry directory ready
        private static final short DIRECTORY_ENTRY = 0x01;
        // entry file ready
        private static final short FILE_ENTRY = 0x02;
        // A previously seen
        private static final short SEEN_A = 0x04;
    } // EndDef: class DAVDirectoryListing

    // INNER CLASS
    private class DAVFile {

        public DAVFile(String path) {
            if (path == null) {
                throw new IllegalArgumentException(RBUtil.getStringResource("ContentProviderDAVResourceNull.txt"));
            }
            _path = path;

            // temporary local file buffering the content until close()
            _file = FileCleanup.getInstance().newTemporaryFile(1);
        }

        public OutputStream getOutputStream() {
            OutputStream os = null;
            if (_file != null) {
                try {
                    os = new DAVFileOutputStream(_file);
                } catch (FileNotFoundException e) {
                }
            }
            return os;
        }
        private String _path;
        private File _file;

        // INNER CLASS
        private class DAVFileOutputStream extends FileOutputStream {

            public DAVFileOutputStream(File f) throws FileNotFoundException {
                super(f);
                // This field shadows DAVFile's _file. Setting it to null after the upload is what
                // makes a second close(), such as one from finalize, do nothing.
                _file = f;
            }

            @Override
            public void close() throws IOException {
                // The local file is closed before it is read back for the upload.
                super.close();

                // do not execute if closed already
                if (_file == null) {
                    return;
                }
                DAVResource r = null;
                FileInputStream fin = null;

                try {
                    r = getDAVResource(_path);
                    fin = new FileInputStream(_file);
                    r.setContents(fin);
                    checkStatus(r);
                } catch (DAVException e) {
                    // On 409, the missing parent collections are created and the upload is retried
                    // once with a fresh input stream. The first stream has already been consumed
                    // by the failed attempt.
                    if (e.getStatusCode() != 409) {
                        throw (IOException) new IOException(e.getMessage()).initCause(e);
                    }

                    /* RFC2518:
                    * 409 (Conflict) - A resource cannot be created at the destination
                    * until one or more intermediate collections have been created.
                    * The server MUST create all such intermediate collections.
                    */
                    try {
                        // cache current resource path
                        String curPath = r.getPath();

                        // create all intermediate collections
                        ContentProviderDAV.this.createIntermediateCollections(r);
                        r.setPath(curPath);

                        // reload input stream first
                        try {
                            fin.close();
                        } catch (IOException ioe) {
                            log.warn("closeFailed.txt", ioe);
                        }
                        fin = new FileInputStream(_file);
                        r.setContents(fin);

                        // check final result
                        checkStatus(r);
                    } catch (Exception e2) {
                        // If the retry fails, the original 409 exception is reported, not the
                        // retry error.
                        throw (IOException) new IOException(e.getMessage()).initCause(e);
                    }
                } catch (Exception e) {
                    throw (IOException) new IOException(e.getMessage()).initCause(e);
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException ioe) {
                            log.warn("closeFailed.txt", ioe);
                        }
                    }
                    returnResource(r);

                    // clearing _file marks this stream as already closed
                    _path = null;
                    try {
                        // The temporary file is deleted whether or not the upload succeeded.
                        _file.delete();
                    } catch (Exception e) {
                        log.warn("closeFailed.txt", e);
                    }
                    _file = null;
                }
            }

            @Override
            protected void finalize() throws Throwable {
                try {
                    this.close();
                } catch (java.io.IOException e) {
                /* don't care */
                } finally {
                    super.finalize();
                }
            }

            // member variables
            private File _file;
        } // EndDef: class DAVFileOutputStream
    } // EndDef: class DAVFile

    /**
     * Create intermediate collections recursively till current resource path
     * @param r current resource
     * @throws RemoteException
     * @throws DAVException
     */
    private void createIntermediateCollections(DAVResource r) throws RemoteException, DAVException {
        // The resource path must already be set to the destination before this is called. The
        // callers set it and restore it afterwards.
        Path path = new Path(r.getPath());
        int i = path.getNumSegments();
        Path _path;
        do {
            // The path is shortened from the deepest segment upward while the server still answers
            // 404, to find the deepest ancestor that exists. With segments a/b/c/d and only a
            // existing, the walk stops at a.
            _path = new Path(path, --i);
            r.setPath(_path.toString());
        } while (r.getStatusCode() == 404 && i > 0);
        // Collections are then created from the first missing ancestor down to the parent of the
        // full path. The full path itself is never created, since the loop stops before
        // getNumSegments().
        i++;
        while (i < path.getNumSegments()) {
            _path = new Path(path, i++);
            r.setPath(_path.toString());
            r.makeCollection();
        }
    }

    /**
     * Compare two DAV contents for same server
     * @param c1
     * @param c2
     * @return true if c1 and c2 are same server
     */
    private boolean isSameServer(ContentInterface c1, ContentInterface c2) {
        if (c1 == null || c2 == null) {
            return false;
        }

        String u1 = c1.getRootPath();
        String u2 = c2.getRootPath();

        String s1 = null, s2 = null;
        int p = u1.indexOf(colonSlashSlash);
        if (p != -1) {
            p = u1.indexOf(hostPathSeparator, p + colonSlashSlash.length());
            if (p != -1) {
                s1 = u1.substring(0, p);
            }
        }
        p = u2.indexOf(colonSlashSlash);
        if (p != -1) {
            p = u2.indexOf(hostPathSeparator, p + colonSlashSlash.length());
            if (p != -1) {
                s2 = u2.substring(0, p);
            }
        }
        return (s1 != null && s2 != null && s1.equals(s2));
    }

    public Map getAttributes(String name) throws ContentException {
        Map<String, String> attrMap = new HashMap<String, String>();

        DAVResource r = null;
        try {
            r = getDAVResource(name);
            DavPropertyResult davPropertyResult = r.getDavProperties();
            checkStatus(r);
            for (DavPropertyItem davPropertyItem : davPropertyResult.getDavProperties()) {
                DavProperty<?> davProperty = davPropertyItem.getDavProperty();
                Object o = davProperty.getValue();
                String value = "";
                if (null != o) {
                    if (o instanceof String) {
                        value = (String) o;
                    } else {
                        value = o.toString();
                    }
                }
                PropertyName propertyName = new PropertyName(davProperty);
                attrMap.put(propertyName.toPropertyNameString(), value);
            }
        } catch (ContentNameNotFoundException e) {
            // In the attribute methods, a missing name is reported as a plain ContentException,
            // not as a not-found exception.
            throw new ContentException(e, e.getMessage());
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
        return attrMap;
    }

    public void setAttributes(String name, Map attrMap) throws ContentException {
        DAVResource r = null;
        List pns = new ArrayList();
        List pvs = new ArrayList();
        try {
            r = getDAVResource(name);
            for (Iterator iter = attrMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry me = (Map.Entry) iter.next();
                pns.add(new PropertyName((String) me.getKey()));
                pvs.add(me.getValue());
            }
            // Map values must be Strings, or the array conversion throws ArrayStoreException,
            // which is wrapped into a ContentException.
            r.setProperties((PropertyName[]) pns.toArray(new PropertyName[0]),
                    (String[]) pvs.toArray(new String[0]));
            checkStatus(r);
        } catch (ContentNameNotFoundException ce) {
            throw new ContentException(ce, ce.getMessage());
        } catch (DAVException e) {
            if (e.getStatusCode() == 423) {
                throw new ContentLockedException(e, e.getMessage());
            }
            throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    public String getAttribute(String name, String attrName) throws ContentException {
        String value = null;
        DAVResource r = null;
        try {
            r = getDAVResource(name);
            DavPropertyResult davPropertyResult = r.getDavProperties(new PropertyName[]{new PropertyName(attrName)});
            checkStatus(r);
            List<DavPropertyItem> davPropertyItems = davPropertyResult.getDavProperties();
            // A value is returned only when the server sends back exactly one property. Otherwise
            // the result is null.
            if (1 == davPropertyItems.size()) {
                DavPropertyItem davPropertyItem = davPropertyItems.get(0);
                DavProperty<?> davProperty = davPropertyItem.getDavProperty();
                Object o = davProperty.getValue();
                if (null != o) {
                    if (o instanceof String) {
                        value = (String) o;
                    } else {
                        value = o.toString();
                    }
                }
            }
        } catch (ContentNameNotFoundException e) {
            throw new ContentException(e, e.getMessage());
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
        return value;
    }

    public void setAttribute(String name, String attrName, String attrValue) throws ContentException {
        DAVResource r = null;
        try {
            r = getDAVResource(name);
            r.setProperty(new PropertyName(attrName), attrValue);
            checkStatus(r);
        } catch (ContentNameNotFoundException ce) {
            throw new ContentException(ce, ce.getMessage());
        } catch (DAVException e) {
            if (e.getStatusCode() == 423) {
                throw new ContentLockedException(e, e.getMessage());
            }
            throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * Get the path portion from full content path, skipping the scheme and host,
     * for example, if http://localhost:8080/sas/abc/myFolder, we return /sas/abc/myFolder
     * @param contentAbsolutePath absolute content path, including full http:// etc
     * @return a path starting with "/", or "" if there is none
     */
    private String getContentRelativePath(String contentAbsolutePath) {
        String contentAbsoluteSubPath = "";

        int index = contentAbsolutePath.indexOf(colonSlashSlash);
        // With no "://", indexOf gives -1, so the search starts at index 2.
        index += colonSlashSlash.length();
        index = contentAbsolutePath.indexOf(hostPathSeparator, index);  // get the next path separator

        if (index >= 0) {
            contentAbsoluteSubPath = contentAbsolutePath.substring(index);
        }
        return contentAbsoluteSubPath;
    }
    // ------------------
    // END OF NEW API
    // ------------------

    // private members
    private final static Logger log = LogManager.getLogger(ContentProviderDAV.class);

    private boolean myIsCollectionFlag;
    private String myRelativePath;
    private String myPathPrefix; // the DAV path without /path/under/context
}
