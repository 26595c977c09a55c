package com.ralnoro.report.repository;

import com.ralnoro.services.webdav.DAVException;
import com.ralnoro.services.webdav.DAVResource;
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

import org.apache.commons.httpclient.HttpException;
import org.apache.log4j.Logger;
import org.apache.webdav.lib.Property;

class ContentProviderDAV implements ContentInterface

{

    /**
     * <p>
     * provides access to the files and folders of the repository
     * over the Intranet / Internet using the DAV (Distributed Authoring and
     * Versioning) protocol.
     * </p>
     * <p>
     * DAV is an extensions to the HTTP 1.1 protocol that allow clients to
     * perform remote Web content authoring operations. The DAV extensions
     * provide a coherent set of methods, headers, request entity types,
     * and XML response entity types that add a number of important capabilities.
     * Among those are:
     *
     * <ul>
     * <li>the ability to lock a resource</li>
     * <li>the ability to assert and review authorship</li>
     * <li>the ability to make and manage collections of resources</li>
     * <li>the ability to create new resources within a collection</li>
     * <li>the ability to copy and move resources</li>
     * <li>a facility to support document metadata</li>
     *
     * </ul>
     *
     *@see ContentInterface
     *@see RepositoryInterface
     */
    
    public static final String defaultUserID = "anonymous";
    public static final String defaultPassWD = "";
    private static final String DATE_FORMAT = RB.getStringResource("ContentProviderDAVdateFormat.notrans");
    
    private static final PropertyName WEBDAV_PROP_CONTENT_LENGTH = new PropertyName("{DAV:}getcontentlength");
    protected static final String hostPathSeparator = "/";
    protected static final String colonSlashSlash = "://";

    private String myFullRootPath;
    private String myUserId;
    private String myPassword;
    private OMRID repositoryId;
    
 
    /**
     * Turns the last response held by a DAVResource into an exception; a null resource is reported
     * as an error rather than ignored, and returning normally means the status was 2xx.
     */
    private static void checkStatus(DAVResource r) throws ContentNameNotFoundException, ContentException {
        if (r == null) {
            String message = RBUtil.getStringResource("ContentProviderDAVnoDAV.txt");
            throw new ContentException(message);
        } else {
            int statusCode = 0;
            try {
                statusCode = r.getStatusCode();
            } catch (DAVException e) {
                throw new ContentException(e,RBUtil.getStringResource("ContentProviderDAVerrorOnStatus.txt", e.getMessage()));
            } catch (RemoteException e) {
                throw new ContentException(e,RBUtil.getStringResource("ContentProviderDAVerrorOnStatus.txt", e.getMessage()));
            }
        
            // Any 2xx status counts as success: integer division drops the last two digits, so 207
            // / 100 * 100 == 200, while 302 gives 300 and falls through to the error branches.
            if ((statusCode / 100 * 100) == 200) {
                return;
            }
            // The URL is only used to build the error message, so failing to read it must not hide
            // the status error; it degrades to an empty string.
            String url;
            try {
                url = r.getURL().toString();
            } catch (Exception e) {
                url = "";
            }
            // 404 gets its own exception type because exists(), add() and getSizeInBytes() catch
            // ContentNameNotFoundException to mean "absent" rather than "failed".
            if (statusCode == 404) {
            	String msg = RBUtil.getStringResource("ContentProviderDAVnoFound.txt", url);
                throw new ContentNameNotFoundException(msg);
            } else {
            	String msg = RBUtil.getStringResource("ContentProviderDAVcontentError.txt", url,
						Integer.toString(statusCode), r.getStatusMessage());
				throw new ContentException(msg);
            }
        }
    }
    
    private static final Logger log = Logger.getLogger(ContentProviderDAV.class);

    private boolean myIsCollectionFlag;
    private String myRelativePath;
    private String myPathPrefix;

    /**
     * Creates a <code>ContentProviderDAV</code>
     * May throw <code>ContentExceptions</code> if the connection for the
     * remote server cannot be established, or the server has not
     * put into a state such that action can be taken.
     *
     * @param OMRID omrid The OMR Id
     * @param URI rootpath of repository.
     * @exception ContentNameNotFoundException the remote server was found, but the
     * name is not found; perhaps it is the incorrect server.
     * @exception ContentException the remote server could not be contacted, or the
     * server state is such that the Repository cannot be intialized.
     */
    public ContentProviderDAV(OMRID omrid, String URI, String userID, String passWD) throws ContentNameNotFoundException, ContentException, RepositoryException {

        // Keep track of the OMRID.
        this.repositoryId = omrid;

        // If not provided use default values.
        if (userID.length() == 0)
            userID = defaultUserID;
        if (passWD.length() == 0)
            passWD = defaultPassWD;

        // Perform the rest of the initialization.
        initialize(URI, userID, passWD);
    }

    public String toString() {
    	return new StringBuilder().append("rootPath='").append(myFullRootPath).append(", relativePath='")
			.append(myRelativePath).append("', userId='").append(myUserId)
			.append("', pathSeparator='").append(getPathSeparator()).append("'").toString();
    }

    /**
     * <p>
     * The common part of initialization which is shared between the constructors.
     * This allocates the DAV resource associated with the root path.
     * </p>
     *
     * @param URI rootpath of the repository.
     * @exception ContentNameNotFoundException URI contains invalid protocol.
     * @exception ContentException if it is not possible to allocate the master DAV resources.
     */
    private void initialize(String URI, String userID, String passWD) throws ContentNameNotFoundException, ContentException {

        myFullRootPath = URI;
        myUserId = userID;
        myPassword = passWD;

        // first format is http or https, next has authority, next has path section
        // Format is [protocol]://[host][:port]/[basepath]
        String protocol = "";
        // Only the text before the first colon is taken as the scheme; a URI that starts with a
        // colon or has none leaves protocol empty and is rejected below.
        int idx = URI.indexOf(':');
        if (idx > 0){
        	protocol = URI.substring(0, idx);
        }
        boolean isProtocol = (protocol.equalsIgnoreCase("HTTP") || protocol.equalsIgnoreCase("HTTPS"));
        if (!isProtocol) {
        	String msg = RBUtil.getStringResource("ContentProviderDAVbadName.txt", URI);
            log.debug(msg);
            throw new ContentNameNotFoundException(msg);
        }

        int doubleSlashes = URI.indexOf("//");
        if (doubleSlashes < 0) {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderDAVbadName.txt", URI));
        }
        int firstSingleSlash = URI.indexOf(hostPathSeparator.charAt(0), doubleSlashes+2);
        if (firstSingleSlash < 0) {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderDAVbadName.txt", URI));
        }

        DAVResource r = null;
        try {
            myPathPrefix = URI.substring(0, firstSingleSlash);
            myRelativePath = URI.substring(firstSingleSlash);

            // Note that getDAVResource sets us up with a valid path.
            r = getDAVResource("");
            r.setOverwrite(true);

            log.debug(RBUtil.getStringResource("ContentProviderDAVcreateDAV.notrans", Integer.toString(r.getStatusCode())));
            log.debug(RBUtil.getStringResource("ContentProviderDAVStatusMsg.notrans", r.getStatusMessage()));

            // Validate the current resource so that we cn handle errors.
            checkStatus(r);
            myIsCollectionFlag = r.isCollection();

        } catch (ContentNameNotFoundException ce) {
            // A name that is not found is tolerated here.
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            // The resource goes back to the pool even on failure; r may still be null here, which
            // returnResource accepts.
            returnResource(r);
        }
    }

    /**
     * <p>
     * This method determines if a cached DAVResource can be used directly or if a new one should be created.
     * </p>
     *
     * @param resource a DAVResource to examine.
     * @return true if a new DAVResource should be created; false otherwise.
     * @throws DAVException if the hostname used to connect to the resource is no longer valid.
     */
    private boolean isNewResourceNeeded(DAVResource resource) throws DAVException {
        boolean newResourceNeeded;

        if (resource == null) {
            newResourceNeeded = true;
        } else {
            // A cached resource is replaced when our root path does not start with
            // the content base path of the repository.
            newResourceNeeded = !myFullRootPath.startsWith(repositoryId.getContentBasePath());
        }

        return newResourceNeeded;
    }


    /**
     * <p>
     * getDAVResource obtains a new DAV Resource or reuses one for the last request.
     * The reuse of DAV resources is for sequential execution and future reuse in a pool.
     * </p>
     *
     * <p>
     * The reused resource is set to the relative path identified by the parameters.
     * </p>
     *
     *@return DAVResource
     *@param pathSuffix path to be used by the client
     *
     *@exception DAVException
     */
    private DAVResource getDAVResource(String pathSuffix) throws DAVException {

        // The pool is reached through the OMRID, so providers sharing the same repositoryId also
        // share the checked out resource; each checkout must be paired with returnResource.
        DAVResource resource = (DAVResource) repositoryId.checkoutContentResource();

        if (isNewResourceNeeded(resource)) {

           // A fresh resource gets the full URL, while a reused one below gets only the server
           // relative path via setPath; both must address the same resource.
           String path = buildPath(myFullRootPath, pathSuffix);
           try {
               resource = new DAVResource(path, myUserId, myPassword);
           }
           catch (DAVException e) {
               // The wrapped cause picks the message: a refused connection and other I/O failures
               // get a host and port message, and HTTP protocol errors and anything else are
               // rethrown unchanged.
               Exception _e = e.getException();
               if (_e instanceof ConnectException) {
                   // Connection refused to host (host verified, no listener on host port).
                   // More than likely a bad port number to host verified.

                   String msg;

                   try {
                       URL u = new URL(myFullRootPath);
                       // URL.getPort() returns -1 when the root URL has no explicit port, and that
                       // -1 is what appears in the message.
                       msg = RBUtil.getStringResource("ContentProviderDAVconnectRefused1.txt", u.getHost(), Integer.toString(u.getPort()));
                   } catch (MalformedURLException mue) {
                       msg = RBUtil.getStringResource("ContentProviderDAVconnectRefused2.txt", myFullRootPath);
                   }
                   throw new DAVException(msg, e);
               }
               else if (_e instanceof HttpException) {
                   // Thrown if there is a violation or fatal error in the HTTP protocol.
                   throw e;
               }
               else if (_e instanceof IOException) {
                   // The connection cannot be opened.
                   // May be that the specified host is not valid.

                   String msg;
                   try {
                       URL u = new URL(myFullRootPath);
                       msg = RBUtil.getStringResource("ContentProviderDAVconnectError1.txt", u.getHost(), Integer.toString(u.getPort()));
                   } catch (MalformedURLException mue) {
                       msg = RBUtil.getStringResource("ContentProviderDAVconnectError2.txt", myFullRootPath);
                   }
                   throw new DAVException(msg, e);
               }
               else {
                   throw e;
               }
           }

        } else {
            // Reset the resource path (shared path is always the root path for this CI).
            // Note: myRelativePath is calculated in initialize()
            if((pathSuffix == null) || (pathSuffix.length() == 0)){
                String path = buildPath(myRelativePath, "");
                resource.setPath(path);
            } else {
                String path = buildPath(myRelativePath, pathSuffix);
                resource.setPath(path);
            }
        }

        return resource;
    }

    /**
     * <p>
     * Returns the root path as an absolute path.
     * </p>
     *
     *@return String absolute path of the root of the Content.
     */
    public String getRootPath()
    {
        return myFullRootPath;
    }

    /**
     * Gets the path separator being used by the Content.
     *
     * @return A String containing path separator being used
     * by the Content. Can be <code>null</code>.
     */
    public String getPathSeparator() {
        return hostPathSeparator;
    }

    /**
     * <p>
     * Returns the user id use for the given path
     * </p>
     *
     * @param userName This is ignored.
     * @return String
     */
    public String getUserName(String userName) {
        return myUserId;
    }

    /**
     * <p>
     * Returns the password for the given path.
     * </p>
     *
     *@return String
     *@param password This is ignored
     */
    public String getPassword(String password) {
        return myPassword;
    }

    /**
     * Obtains a parent of this one.
     *
     * @return A <code>ContentInterface</code>, or <code>null</code> if the parent cannot be obtained.
     * May throw an Exception if there are problems where logically it should exist, but does not.
     * @exception ContentException Thrown if an error occurs.
     * @exception RepositoryException The repository is unavailable.
     * @see ContentInterface#getParent()
     */
    public ContentInterface getParent() throws ContentException, RepositoryException {

    	String path = myFullRootPath;
        int idx = path.lastIndexOf(hostPathSeparator);
        if (idx == -1)
            return null;
        else if (idx == path.length() - 1) {
            // We have a terminating slash, so strip it if
            // - there are characters left
            // - there are previous slashes
            path = path.substring(0, idx);
            idx = path.lastIndexOf(hostPathSeparator);
        }
        if (idx == -1)
            return null;
        else {
            // The trailing separator is kept so the parent root ends in "/", and buildPath then
            // joins children without doubling it.
            path = path.substring(0, idx + 1);
        }
        // A new provider is built for the parent, which contacts the server again and can throw if
        // the parent URL is unreachable.
        ContentInterface c = new ContentProviderDAV(repositoryId, path, myUserId, myPassword);
        return c;
    }

    /**
     * Builds a path attaching a subPath to a basePath, this
     * validates the resulting path also.
     *
     * @param basePath
     * @param subpath
     * @return Returns the fully resolved path.
     * @exception ContentMalformedNameException if basePath plus subPath results in a malformed concatenation
     */
    public String buildPath(String basePath, String subPath) {
    	String s; // returned absolute path
        if (basePath == null || basePath.length() == 0) {
            if (subPath == null)
                s = null;
            else
                s = new String(subPath);
        } else if (subPath == null || subPath.length() == 0) {
            s = new String(basePath);
        } else {
            if (basePath.lastIndexOf(hostPathSeparator) == basePath.length() - 1) {
                s = new String(basePath + subPath);
            } else {
                s = new String(basePath + hostPathSeparator + subPath);
            }
        }

        log.debug(RBUtil.getStringResource("ContentProviderDAVBuildPath.notrans", s) );

        // Validation: This may throw ContentMalformedNameException
        ContentFactory.validateResolvedAddress(basePath, subPath, s);

        // Escaping is applied last and only once; a caller must not pass an already escaped result
        // back in, or it would be changed again.
        s = escapeChars(s);

        return s;
    }

    /**
    *
    * <p> Escape some characters that should not be used in the path part
    * of the address.
    * </p>
    *
    * @param s
    * @return Escaped target path
    */
    private static String escapeChars(String s) {

        log.debug("escapeChars(" + s.toString() + ")");

        // When there is no "//", the search for the path start begins at index 0, so a relative
        // path such as "/a:b" is escaped from its first character.
        int doubleSlashes = s.indexOf("//");
        if (doubleSlashes == -1)
            doubleSlashes = -2; // so when add 2, get 0

        int firstSingleSlash = s.indexOf(hostPathSeparator, doubleSlashes+2);
        String p1 = "";
        String p2 = "";

        // Only the part from the first path "/" onward is rewritten, so the colon in the scheme
        // and in "host:port" is kept.
        if (firstSingleSlash != -1) {
            p1 = s.substring( 0, firstSingleSlash );
            p2 = s.substring( firstSingleSlash );
        } else {
            p2 = s;
        }

        // The colon, the ideographic space and the bar are replaced one for one with private use
        // code points, so the path keeps its length.
        p2 = p2.replace(':', '\uf03a');   /* U+F03A as a substitute for : */
        p2 = p2.replace('\u3000', '\uf020');   /* U+F020 as a substitute for ideographic space */
        p2 = p2.replace('|', '\uf07c');   /* U+F07C as a substitute for | */

        return p1 + p2;
    }

    /**
     * <p>
     * This method creates a <B>single</B> directory on the ContentInterface.
     * </p>
     *
     *@param newDirectoryName name to be created relative to the Contents root path.
     *
     * @exception ContentNameNotFoundException Thrown if leading portion of the path does not exist.
     * Note that if there IS a leading portion, but it is a file, not a directory, an exception is thrown.
     * @exception ContentAlreadyExistsException - Throws this exception if the directory is already there.
     * Also throws this if the name is valid for a file, not a directory.
     * @exception ContentException Thrown if an error occurs.
     */
    public void createDirectory(String newDirectoryName) throws ContentNameNotFoundException, ContentException {

        DAVResource r = null;
        try {
            r = getDAVResource(newDirectoryName);

            // Attempt to make the collection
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
     * <p>
     * This method checks if the given path is a directory
     * </p>
     *
     *@return boolean
     *@param directoryName String
     */
    public boolean isDirectory(String directoryName){
    	// An empty name refers to the root, answered from the flag set in initialize() without a
    	// server round trip.
    	if(directoryName.length()==0) {
            // An empty name refers to the root path itself.
    		return myIsCollectionFlag;
    	}
        String fullPath = buildPath(myFullRootPath, directoryName);
        DAVResource r = null;
        try{
    		// Any failure, including a missing name or a connection error, is reported as "not a
    		// directory" rather than thrown.
    		r = getDAVResource(directoryName);
    		checkStatus(r);
    		boolean b = r.isCollection();
    		log.debug(RBUtil.getStringResource("ContentProviderDAVIsDir.notrans", fullPath, String.valueOf(b)));
    		return b;
    	} catch (DAVException e) {
    		return false;
    	} catch (Exception ee){
    		return false;
    	} finally {
            returnResource(r);
        }
    }

    ///////////////////////////////////////
    // File-specific methods             //
   ///////////////////////////////////////

    /**
     * <p>
     * This method locks the specified file in the Content.
     * This prevents updating the file by Intrinsic threads but any external threads could do so.
     * Any locked file should be later unlocked by Intrinsic.
     * </p>
     *
     * <p>
     * Note that this implies directories cannot be locked , in particular not deleted, because
     * they do not exist in the underlying content.
     * </p>
     *
     * @param name name of the file in the content.
     *
     *@exception ContentNameNotFoundException Thrown if the name is not a valid name.
     *@exception ContentLockedException Thrown if the file  is already locked.
     *@exception ContentFileException Thrown if the fileName is not a file, but a directory.
     *@exception ContentException Thrown if an error occurs.
     *
     */
    public void lock(String name) throws ContentException {
        // The built path is not used here; the call only validates the name, so a malformed name
        // fails before any resource is checked out.
        buildPath(myFullRootPath, name);

        DAVResource r = null;
        try {
            r = getDAVResource(name);
            r.lock();
        } catch (DAVException e) {
            // 423 is the WebDAV Locked status, reported as ContentLockedException; 404 becomes a
            // name not found error.
            if (e.getStatusCode() == 404)
                throw new ContentNameNotFoundException();
            else if (e.getStatusCode() == 423)
                throw new ContentLockedException(e, e.getMessage());
            else
                throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * This method unlocks the specified file in the Content.
     * This allows updating the file by other threads.
     * </p>
     *
     *@param name name of the file in the content.
     *
     *@exception ContentNameNotFoundException Thrown if the name is not a valid name.
     *@exception ContentLockedException Thrown if the file  is locked by someone else and cannot be unlocked.
     *@exception ContentFileException Thrown if the fileName is not a file, but a directory.
     *@exception ContentException Thrown if an error occurs.
     *
     */
    public void unlock(String name) throws ContentException {
        buildPath(myFullRootPath, name);

        DAVResource r = null;
        try {
            r = getDAVResource(name);
            r.unlock();
        } catch (DAVException e) {
            if (e.getStatusCode() == 404)
                throw new ContentNameNotFoundException();
            else if (e.getStatusCode() == 423)
                throw new ContentLockedException(e, e.getMessage());
            else
                throw new ContentException(e, e.getMessage());
        } catch (Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * This method returns whether or not the given resource name exists.'
     * If the name does not exist, this is not an error.
     * </p>
     *
     *@param name name of a resource in the content.
     *@return boolean
     * @exception ContentException Thrown if an error occurs.
     *
     */
    public boolean exists(String name) throws ContentException{
        String fullPath = buildPath(myFullRootPath, name);
        DAVResource r = null;
        try{
            r = getDAVResource(name);
            checkStatus(r);
            log.debug(RBUtil.getStringResource("ContentProviderDAVExists.notrans", fullPath, "true"));
            return true;
        } catch(ContentNameNotFoundException ce){
            log.debug(RBUtil.getStringResource("ContentProviderDAVExists.notrans", fullPath, "false"));
            return false;
        } catch( DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch( Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * This method returns a list of entries in the directory
     * </p>
     *
     *@param directoryName directory to obtain the entries of.
     *@exception ContentNameNotFoundException Thrown if directoryName does not exist.
     *@exception ContentFileException Thrown if directoryName is really a file and not a directory.
     *@exception ContentDirectoryException Thrown if directoryName is really a file and not a directory.
     *@exception ContentException Thrown if an error occurs.
     *@return List
     */
    public List list(String directoryName)
    throws ContentNameNotFoundException,
    ContentException,
    ContentDirectoryException {
        String fullPath = buildPath(myFullRootPath, directoryName);
        log.debug(RBUtil.getStringResource("ContentProviderDAVList.notrans", fullPath));

        DAVResource r = null;
        DAVDirectoryListing dirListing;
        try {
            r = getDAVResource(directoryName);
            checkStatus(r);
            // Check if result is a directory and get the contents
            if (!r.isCollection() )
                throw new ContentDirectoryException(RBUtil.getStringResource("ContentProviderDAVNotDir.txt", fullPath));

            // Get the contents as a String
            String s = r.getContents().toString();
            log.debug(RBUtil.getStringResource("ContentProviderDAVContents.notrans", s));

            // Parse the HTML directory listing
            dirListing = new  DAVDirectoryListing(s);
        }
        catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }

        // Returns what we have gotten. The returned List may
        // vary in type and of course content.
        List l = dirListing.getEntries();

        if (log.isDebugEnabled()){
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < l.size(); i++){
                ContentDirectoryHeaderEntry entry = (ContentDirectoryHeaderEntry)l.get(i);
                buf.append("\n\t"); buf.append(entry.getName());
            }
            log.debug(RBUtil.getStringResource("ContentProviderDAVDirList.notrans", Integer.toString(l.size()), buf.toString()));
        }

        return l; // return what we found
    }

    /**
     * <p>
     * This method deletes the entire directory or file tree.
     * It is the same as delete under DAV.
     * </p>
     *
     *@param fileName resource to delete recursively
     *@exception ContentNameNotFoundException Thrown if fileName does not exist.
     *@exception ContentException Thrown if an error occurs.
     */
    public void deleteTree(String fileName)
    throws ContentNameNotFoundException,
    ContentException   {
        // Integer.MAX_VALUE stands for infinite depth, and 0 below for no recursion.
        deleteIt(fileName, Integer.MAX_VALUE);
    }


    /**
     * <p>
     * This method deletes either the empty directory, or the specified file.
     * It is the same as deleteTree under DAV.
     * </p>
     *
     * @param fileName resource to delete non-recursively
     * @exception ContentNameNotFoundException Thrown if fileName does not exist.
     * @exception ContentException Thrown if an error occurs.
     */
    public void delete(String fileName)
    throws ContentNameNotFoundException,
    ContentException  {
        deleteIt(fileName, 0);
    }

    /**
     * <p>
     * This method adds to the file an inputStream.
     * It is equivalent to copy, except the inputStream is provided rather than a file name.
     * If the file already exists, this is an error.  Thus, subsequent adds will fail without
     * an intervening delete (or removal under another name).
     * </p>
     *
     *@param fileName file-name to be created. directories automatically created on the fly.
     *@exception ContentFileException directory could not be created, or fileName is a directory.
     *@exception ContentException if could not open the file.
     *@exception ContentAlreadyExistsException if file already exists.
     *@return OutputStream
     */

    public OutputStream add(String fileName) throws ContentFileException, ContentException, ContentAlreadyExistsException{

        String fullPath = buildPath(myFullRootPath, fileName);
        log.debug(RBUtil.getStringResource("ContentProviderDAVAdd.notrans", fullPath));

        DAVResource r = null;
        try {
            try {
                r = getDAVResource(fileName);
                // A missing name is the only path that yields a stream; an existing file or
                // directory always ends in an exception below.
                checkStatus(r);
            } catch (ContentNameNotFoundException ce){
                // Nothing is sent now: bytes go to a local temporary file and are uploaded when
                // the returned stream is closed.
                OutputStream ds = new DAVFile(fileName).getOutputStream();
                return ds;
            } catch (Exception e){
                throw new ContentException(e, e.getMessage());
            }

            try {
                if (r.isCollection()) {
                    // The destination is a directory
                    throw new ContentFileException(RBUtil.getStringResource("ContentProviderDAVnameIsDir.txt", fullPath));
                } else{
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
     * <p>
     * This method obtains an Input stream to the named file.
     * This allows a client (eg: XSL processor) to obtain XML data in a hierarchy that is content specific.
     * Similar to <code>ServletContext.getResourceAsStream(String path)</code>
     * </p>
     *
     *@param fileName file to be fed in read-only mode.
     *@exception ContentFileException name specified is a directory name, so no file is opened.
     *@exception ContentNameNotFoundException path does not exist.
     *@exception ContentException if could not open the fileName.
     *@return InputStream
     */
    public InputStream get(String fileName) throws ContentFileException, ContentNameNotFoundException, ContentException {

        String fullPath = buildPath(myFullRootPath, fileName);
        log.debug(RBUtil.getStringResource("ContentProviderDAVGet.notrans", fullPath));

        DAVResource r = null;
        try{
            // No status check runs before reading, so a missing file surfaces from
            // getContentsInputStream as a ContentException and not as
            // ContentNameNotFoundException.
            try {
                r = getDAVResource(fileName);
            } catch (DAVException e) {
                throw new ContentException(e, e.getMessage());
            }

            try {
                InputStream i = r.getContentsInputStream();
                return i;
            } catch (DAVException e) {
                throw new ContentException(e, e.getMessage());
            } catch (RemoteException e) {
                throw new ContentException(e, e.getMessage());
            }

        } finally {
            // The resource goes back to the pool while the returned stream may still be read from
            // it; a later checkout could reuse that resource.
            returnResource(r);
        }
    }

    private void returnResource(DAVResource r) {

    	if (r != null) {

    		// Check in may hand back a resource already held by the pool, which is closed here so
    		// that only one stays cached; a failing close is ignored.
    		DAVResource oldRes = (DAVResource) repositoryId.checkinContentResource(r);
    		if (oldRes != null) {
    			// Close the old one if we got it back
    			try {
    				oldRes.close();
    			}
    			catch (Exception e) {
    				// Ignore
    			}
    		}
    	}
    }

    /**
     * <p>
     * This method updates an existing file, and so should only be requested
     * to succeed on names that exist and refer to a file.
     * </p>
     *
     *@param fileName name of the file to be updated
     *@exception ContentFileException specified name is a directory.
     *@exception ContentNameNotFoundException Thrown if the fileName does not exist.
     *@exception ContentException Thrown if an error occurs.
     *@return OutputStream
     */
    public OutputStream update(String fileName)
    throws ContentFileException,
    ContentNameNotFoundException,
    ContentException   {

        String fullPath = buildPath(myFullRootPath, fileName);
        log.debug(  RBUtil.getStringResource("ContentProviderDAVUpdate.notrans", fullPath) );

        DAVResource r = null;
        try{
            r = getDAVResource(fileName);
            checkStatus(r);

            if (r.isCollection()) {
                // The destination is a directory
                throw new ContentFileException(RBUtil.getStringResource("ContentProviderDAVnameIsDir.txt", fullPath));
            }

            // The existence check is made now, but the upload happens on close, so the file may
            // have changed or gone in between.
            OutputStream ds = new DAVFile(fileName).getOutputStream();
            return ds;
        } catch( DAVException e) {
            if (e.getStatusCode() == 423)
                throw new ContentLockedException(e, e.getMessage());
            else
                throw new ContentException(e, e.getMessage());
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * A write operation is a convenience method that takes place the path name given,
     * if possible.
     * The type of operation does not matter, it simply takes the name provided,
     * and let's you write information relative to it.
     * </p>
     *
     *@param fileName name of the file to be overwritten.
     *@return OutputStream
     *@exception ContentFileException Should never be thrown.
     *@exception ContentNameNotFoundException Probably won't be thrown.
     *@exception ContentException Thrown if no output stream can be obtained.
     */
    public OutputStream write(String fileName)
    throws ContentFileException,
    ContentNameNotFoundException,
    ContentException {
    	try {
			// Unlike add() and update(), there is no existence or type check; the name is simply
			// overwritten when the stream is closed.
			OutputStream ds = new DAVFile( fileName ).getOutputStream();
			if ( ds == null ) throw new ContentException(RBUtil.getStringResource("ContentProviderDAVnoTempLoc.txt"));
			return ds;

		}
		catch(Exception e) {
			throw new ContentException(e,e.getMessage());
		}
    }

    /**
     * <p>
     * This method moves the old name to the new name.
     * Thus when this method returns without an exception, the old name will not exist.
     * If however newName already exists, it must be deleted first, before oldName is renamed to
     * newName.
     * Also, newName must not be an absolute location.
     * If oldName did not exist, or newName is an absolute path to a particular content location;
     * then the operation fails.
     * </p>
     *
     *@param oldName existing name (directory or file) in the content
     *@param newName - The new path name of the oldName.
     *@exception ContentMalformedNameException Thrown if newName is absolute.
     *@exception ContentNameNotFoundException Thrown if the oldName does not exist.
     *@exception ContentException Thrown if an error occurs.
     */
    public void renameTo(String oldName, String newName)
    throws ContentMalformedNameException,
    ContentNameNotFoundException,
    ContentException   {

        // Empty names are rejected before any path is built or the server is contacted.
        if (oldName.length() == 0 || newName.length() == 0)
            throw new ContentMalformedNameException(RBUtil.getStringResource("ContentProviderDAVemptyPath.txt"));

        String oldPath = buildPath(myFullRootPath, oldName);
        String newPath = buildPath(myFullRootPath, newName);

        // Parse the paths to check if the new one is being moved
        String oldSubPath = "";
        String newSubPath = "";
        String newBaseName = "";
        URL u;
        int index;

        try {
            u = new URL(oldPath);
            oldSubPath = getContentRelativePath(oldPath);
            // oldSubPath keeps only the parent folder, e.g. "/r/a/x.txt" gives "/r/a"; a path with
            // no separator gives "".
            index = oldSubPath.lastIndexOf(hostPathSeparator);
            if ( index >= 0 )
                oldSubPath = oldSubPath.substring(0, index);
            else
                oldSubPath = "";
        } catch (MalformedURLException e) {
            throw new ContentMalformedNameException(e,  RBUtil.getStringResource("ContentProviderDAVbadRename.txt", e.getMessage()));
        }

        try {
            u = new URL(newPath);
            newSubPath = getContentRelativePath(newPath);
            index = newSubPath.lastIndexOf(hostPathSeparator);
            // newBaseName keeps its leading "/", e.g. "/r/a/y.txt" gives "/r/a" and "/y.txt", so
            // the two join back into a full path.
            newBaseName = newSubPath.substring(index);
            newSubPath = newSubPath.substring(0, index);
        } catch (MalformedURLException e) {
            throw new ContentMalformedNameException(e,  RBUtil.getStringResource("ContentProviderDAVbadRename.txt", e.getMessage()));
        }

        // A rename must stay in the same folder; changing the folder is refused here and left to
        // moveTo.
        if (newSubPath.compareTo(oldSubPath) != 0)
            throw new ContentMalformedNameException(RBUtil.getStringResource("ContentProviderDAVbadMove.txt", oldPath, newPath));

        log.debug(RBUtil.getStringResource("ContentProviderDAVRenameTo.notrans", oldPath, oldSubPath + newBaseName));

        DAVResource r = null;
        try {
            // Get the resource and set its path to the old name. Then do the move.
            r = getDAVResource(oldName);
            // move takes a server relative destination, not a full URL.
            r.move(oldSubPath + newBaseName);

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
     * <p>
     * This method moves a named resource within this repository to another named name in the same repository.
     * In the case of directories, the entire tree below it is included in the move.
     * If the destination exists, this is an error.
     * Thus, this method will not remove an existing target.
     * </p>
     *
     * @param srcName   - source name
     * @param destName  - destination name
     * @exception ContentNameNotFoundException - Throws this exception if leading portion of src name does not exist.  Note that if there IS a leading portion of the src, but it is a file, not a directory, an exception is thrown.
     * @exception ContentException - Throws this exception if leading portion of destName does not exist.
     */
    public void moveTo( String srcName, String destName) throws ContentNameNotFoundException, ContentException{

    	// Moving within this repository
    	moveTo(srcName, this, destName);
    }

    /**
     * <p>
     * This method moves a named resource within this repository to another named name in another repository.
     * In the case of directories, the entire tree below it is included in the move.
     * If the destination exists, this is an error.
     * Thus, this method will not remove an existing target.
     * </p>
     *
     * @param srcName   - source name
     * @param dest      - destination Content
     * @param destName  - destination name
     * @exception ContentNameNotFoundException - Throws this exception if leading portion of src name does not exist.  Note that if there IS a leading portion of the src, but it is a file, not a directory, an exception is thrown.
     * @exception ContentException - Throws this exception if leading portion of destName does not exist.
     */
    public void moveTo(String srcName, ContentInterface dest, String destName)
    throws ContentNameNotFoundException,
    ContentException   {
        log.debug(RBUtil.getStringResource("ContentProviderDAVMoveTo.notrans", srcName, destName));

        // Verify that both directories are on the same server
        if (!isSameServer(this, dest))
            throw new ContentException(RBUtil.getStringResource("ContentProviderDAVerrorMove.txt", "MoveAcrossServersNotSupportedException"));

        if (srcName == null || srcName.length() == 0)
            throw new ContentMalformedNameException(RBUtil.getStringResource("ContentProviderDAVNoSource.txt"));

        String srcPath = buildPath(myFullRootPath, srcName);
        String destPath = buildPath(dest.getRootPath(), destName);

        log.debug(RBUtil.getStringResource("ContentProviderDAVMoveTo.notrans", srcPath, destPath));

        String destSubPath = null;
        DAVResource r;

        try{
        	// Validates the destination URL
            new URL(destPath);
            destSubPath = getContentRelativePath(destPath);
            // r is set to null here so the finally block can return it safely when getDAVResource
            // fails.
            r = null;
        } catch (MalformedURLException e) {
            throw new ContentMalformedNameException(e, RBUtil.getStringResource("ContentProviderDAVerrorMove.txt", e.getMessage()));
        }

        try {
            r = getDAVResource(srcName);

            // Perform the actual move
            r.move(destSubPath);

            checkStatus(r);
        }
        catch (DAVException e) {
            // Check if path didn't exist
            if(e.getStatusCode() == 409){
                try{
                    // createIntermediateCollections moves the resource's path around, so the
                    // source path is saved and restored before retrying.
                    String savedPath = r.getPath();
                    r.setPath(destSubPath);

                    createIntermediateCollections(r);

                    r.setPath(savedPath);
                    r.move(destSubPath);
                    checkStatus(r);

                } catch (RemoteException e2) {
                    throw new ContentException(e2, e2.getMessage());
                } catch (DAVException e2) {
                    throw new ContentException(e2, e2.getMessage());
                }
            } else {
                throw new ContentException(e, e.getMessage());
            }
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * This method copies a named resource within this repository to another named name in the same repository.
     * In the case of directories, the entire tree below it is included in this copy.
     * If the destination exists, this is an error.
     * Thus, this method will not remove an existing target.
     * </p>
     *
     * @param srcName   - source name   
     * @param destName  - destination name   
     * @exception ContentNameNotFoundException - Throws this exception if leading portion of src name does not exist.  Note that if there IS a leading portion of the src, but it is a file, not a directory, an exception is thrown.
     * @exception ContentException - Throws this exception if leading portion of destName does not exist.
     */
    public void copyTo( String srcName, String destName) throws ContentNameNotFoundException, ContentException{

        // Copying within this repository
        copyTo(srcName, this, destName);
    }

    /**
     * <p>
     * This method copies a named resource within this repository to another named name in another resource.
     * In the case of directories, the entire tree below it is included
     * If the destination exists, this is an error.
     * Thus, this method will not remove an existing target.
     * </p>
     *
     *@param srcName resource to copy.
     *@param dest Destination Content
     *@param destName existing resource to copy to.
     *@exception ContentNameNotFoundException (srcName is unknown in this content.)
     *@exception ContentException Thrown if an error occurs.
     */
    public void copyTo(String srcName, ContentInterface dest, String destName)

    throws ContentNameNotFoundException,
    ContentException   {
        log.debug(  RBUtil.getStringResource("ContentProviderDAVCopyTo.notrans", srcName, destName) );

        // Verify that both directories are on the same server
        if (!isSameServer(this, dest))
            throw new ContentException(  RBUtil.getStringResource("ContentProviderDAVbadCopy.txt", "CopyAcrossServersNotSupportedException") );

        if (srcName == null || srcName.length() == 0)
            throw new ContentMalformedNameException(  RBUtil.getStringResource("ContentProviderDAVNoSource.txt") );

        String srcPath = buildPath(myFullRootPath, srcName);
        String destPath = buildPath(dest.getRootPath(), destName);

        log.debug(  RBUtil.getStringResource("ContentProviderDAVCopyTo.notrans", srcPath, destPath) );

        String destSubPath = null;
        DAVResource r;

        try{
        	// Validates the destination URL
            new URL(destPath);
            destSubPath = getContentRelativePath(destPath);
            r = null;
        } catch (MalformedURLException e) {
            throw new ContentMalformedNameException(e,  RBUtil.getStringResource("ContentProviderDAVbadCopy.txt", e.getMessage()));
        }

        try {
            r = getDAVResource(srcName);

            // Perform the copy
            r.copy(destSubPath);

            checkStatus(r);
        }
        catch (DAVException e) {
            // Check if path didn't exist
            if(e.getStatusCode() == 409){
                try{
                    String savedPath = r.getPath();
                    r.setPath(destSubPath);

                    createIntermediateCollections(r);

                    r.setPath(savedPath);
                    r.copy(destSubPath);
                    checkStatus(r);

                } catch (RemoteException e2) {
                    throw new ContentException(e2, e2.getMessage());
                } catch (DAVException e2) {
                    throw new ContentException(e2, e2.getMessage());
                }
            } else {
                throw new ContentException(e, e.getMessage());
            }
        } catch (RemoteException e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    ////////////////////
    //    Private     //
    ////////////////////

    ///////////////////////////
    // Tool Methods          //
   ///////////////////////////
    private void deleteIt(String name, int depthSupport)
    throws ContentNameNotFoundException,
    ContentFileException,
    ContentException   {

        DAVResource r = null;
        try{
            int statusCode = 0;

            r = getDAVResource(name);

            // depthSupport is not used; the delete is the same for both callers.
            try {
                r.delete();
            } catch (RemoteException e) {
                throw new ContentException(e, e.getMessage());
            }
            // statusCode is never assigned, so this log line always shows 0; the actual status is
            // checked by checkStatus below.
            log.debug(RBUtil.getStringResource("ContentProviderDAVDeleteIt.notrans", name, Integer.toString(statusCode)));
            log.debug(RBUtil.getStringResource("ContentProviderDAVStatusMsg.notrans", r.getStatusMessage()));

            checkStatus(r);
        }
        catch (DAVException e) {
            if (e.getStatusCode() == 423)
                throw new ContentLockedException(e, e.getMessage());
            else
                throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * Gets the size of the resource/entry in bytes.
     * </p>
     *
     *@param name represents the name of the resource.
     *@return long size in bytes of the resource,
     *for collection type , the size is equal to zero.
     *@exception ContentException server returns an invalid content length
     */

    public long getSizeInBytes(String name) throws ContentException{
        DAVResource r = null;
        try{
            r = getDAVResource(name);

            // The property is fetched before the status check, so a missing name turns into 0
            // through the 404 branch.
            Property[] p = r.getProperty(WEBDAV_PROP_CONTENT_LENGTH);
            checkStatus(r);
            // Only the first returned value is parsed; an empty array or non-numeric text leads to
            // a ContentException through the generic catch.
            return Long.parseLong(p[0].getPropertyAsString());

        }
        catch (ContentNameNotFoundException ce){
            return 0; // if the resource couldn't be found, return 0, the filesize for a collection
        } catch (DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch( Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * Closing this content will close all of the migrated DAV resources which are still referenced
     * by this client thread.
     * </p>
     */
    public void close() {

        // Closes whatever resource the pool currently holds for this OMRID and then empties the
        // pool, which affects every provider sharing that OMRID.
        DAVResource r = (DAVResource) repositoryId.checkoutContentResource();
        if (r != null) {
            try {
                r.close();
            } catch (Exception e) {
                log.warn("closeFailed.txt", e);
            }
            repositoryId.checkinContentResource(null);
        }
    }

    //////////////////////////////////
    ///// DAV Directory listing
    //////////////////////////////////

    /**
     * Class internal to this file to do DAV-specific directory entry listing.
     *
     * @see ArrayList
     * @see com.ralnoro.report.repository.ContentDirectoryHeaderEntry
     */
    private class DAVDirectoryListing{

        // This list is a list of the entries 
        // (file, directory) in the stated directory.
        private ArrayList entries = null;

        /**
         * These values are bits: a type bit (1 or 2) is combined with SEEN_A (4), so for example 5
         * means a directory whose link has closed.
         */
        private final static short NO_ENTRY = 0;
        private final static short DIRECTORY_ENTRY = 1;
        private final static short FILE_ENTRY = 2;
        private final static short SEEN_A     = 4;

        /**
         * <p>
         * Sets up the list of Directory entries.
         * When this constructor completes, the entries will have been parsed.
         * </p>
         *
         *@param HTMLDirContents in an HTML format listing the entries.
         */
        public DAVDirectoryListing(String HTMLDirContents) throws ContentException {

            entries = new ArrayList();

            if (HTMLDirContents != null)
                this.parse(HTMLDirContents);
        }

        /**
         * <p>
         * Get the entries.
         * </p>
         *
         *@return List
         */
        public List getEntries() {
            return entries;
        }

        /**
         * This uses the Swing HTML parser to parse the information
         * in the HTML format directory listing.
         *
         * @param HTMLDirContents
         */
         
        protected void parse(String HTMLDirContents) throws ContentException {
            CharArrayReader reader = new CharArrayReader(HTMLDirContents.toCharArray());
            try
            {
                new ParserDelegator().parse(reader, new CallbackHandler(), true);
            }catch(Exception e)
            {
                throw new ContentException(e,e.getMessage());
            }
        }

        /**
        *  Callback Handler for the parse() callback.
        *
        */

        private class CallbackHandler extends HTMLEditorKit.ParserCallback{

            // Internal state of the CallbackHandler
            private short state;
            private DAVDirectoryEntry lastEntry = null;

            /**
            * <p>
            * Nothing needs to be initialized in this constructor.
            * </p>
            */
            public CallbackHandler() {
            }

            /**
            * <p>
            * Get handleText callback for parse.
            * </p>
            * 
            * @param data text data
            * @param pos position in the data.
            */
            public void handleText(char[] data, int pos){
                // Gets called by the parser
                // The size is display next followed {k,-} ignored (-) or scaled (k)?

                String theData = new String(data);
                // A callback only acts right after an entry's link has closed; that text holds the
                // date, size and description, and the state is cleared so later text is skipped.
                if (theData.length() == 0) return;
                switch (this.state) {
                    case SEEN_A | DIRECTORY_ENTRY:
                        this.state = NO_ENTRY;

                        parseFields(theData, lastEntry);
                        break;
                    case SEEN_A | FILE_ENTRY:
                        this.state = NO_ENTRY;

                        parseFields(theData, lastEntry);
                        break;
                    default:
                        /* Nothing */
                }
            }

            /**
            * <p>
            * Get handleStartTag callback for parse.
            * Note that an <A> tag opens an entry.
            * </p>
            *
            * @param t tag
            * @param a attribute
            * @param pos position in the tag.
            */
            public void handleStartTag(HTML.Tag t,
            MutableAttributeSet a,
            int pos){

                // Gets called by the parser
                if (t == HTML.Tag.A){
                    String strHREF = (String)a.getAttribute(HTML.Attribute.HREF);
                    // A link starting with "/", such as the parent directory link, resets the
                    // state so it is not listed as an entry.
                    if (strHREF.charAt(0) == hostPathSeparator.charAt(0))
                        state = NO_ENTRY;
                    else if ((this.state & DIRECTORY_ENTRY) > 0){
                        lastEntry = new DAVDirectoryEntry();
                        lastEntry.setName(new String(strHREF));
                        lastEntry.setType(DIRECTORY_ENTRY);
                    } else if ((this.state & FILE_ENTRY) > 0){
                        lastEntry = new DAVDirectoryEntry();
                        lastEntry.setName(new String(strHREF));
                        lastEntry.setType(FILE_ENTRY);
                    }
                }
            }

            /**
             * <p>
             * Get handleSimpleTag callback for parse.
             * </p>
             *
             *@param t tag state.
             *@param a attributes.
             *@param pos position of the parsing activity
             */
            public void handleSimpleTag(HTML.Tag t,
            MutableAttributeSet a,
            int pos) {

                // Gets called by the parser
                if (t == HTML.Tag.IMG) {
                    String strType = (String) a.getAttribute(HTML.Attribute.ALT);
                    // An IMG whose ALT text is five spaces leaves the state unchanged; "[DIR]"
                    // marks a directory and any other ALT text marks a file.
                    if (strType.compareToIgnoreCase("     ") != 0) {
                        if (strType.compareToIgnoreCase("[DIR]") == 0) {
                            this.state = DIRECTORY_ENTRY;
                        } else {
                            this.state = FILE_ENTRY;
                        }
                    }
                }
            }

            /**
            * <p>
            * Get handleEndTag callback for parse.
            * </p>
            *
            * @param t tag
            * @param pos position of the parsing activity.
            */
            public void handleEndTag(HTML.Tag t,
            int pos){

                // Gets called by the parser
                if (t == HTML.Tag.A &&
                    ((state & DIRECTORY_ENTRY) > 0 ||
                    (state & FILE_ENTRY)      > 0))
                {
                    // The entry is added when its link closes, so a name is listed even if no date
                    // or size text follows; adding SEEN_A lets handleText fill in the details.
                    state += SEEN_A; entries.add(lastEntry);
                }
            }

            /**
            * <p>
            * This method skips whitespace in the data stream.
            * The parse position is used to keep track of the current position in the string.
            * </p>
            * 
            * @param theData contains the incoming whitespace
            * @param parsePos represents the position to start parsing and update with the where the next char exists.
            */
            private void skipWhite(String theData, ParsePosition parsePos){
                // Skip leading whitespace, if any
                int length = theData.length();
                int index = parsePos.getIndex();
                if (index >= length)
                    return;
                char ch = theData.charAt(index);
                // Only space, newline and carriage return are skipped, not tabs; the ParsePosition
                // is moved forward in place.
                while((index < length) && (ch == ' ' || ch == '\n' || ch == '\r')){
                    parsePos.setIndex(++index);
                    if (index < length)
                        ch = theData.charAt(index);
                }
            }

            /**
            * <p>
            * This method parses the fields from the data input stream and log the
            * findings to the final entry for output.
            * </p>
            *
            * @param theData to be parsed.
            * @param entry filled with data as the parsing occurs.
            */
            private void parseFields(String theData, DAVDirectoryEntry entry) {

                SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
                ParsePosition parsePos = new ParsePosition(0);
                // The date comes first in the text; if it does not parse, d is null and parsePos
                // stays at 0, so the size parse then starts at the beginning.
                Date d = (Date) df.parse(theData, parsePos);
                entry.setLastModifiedDate(d);
                DecimalFormat nf = new DecimalFormat();

                skipWhite(theData, parsePos);
                long n = 0L;
                try {
                    // DecimalFormat accepts grouping commas, so "1,234k" gives 1234; the suffix
                    // letter is dropped and the value is not scaled.
                    Number num = nf.parse(theData, parsePos);
                    if (num != null)
                        n = num.longValue();
                }
                catch(Exception ee) {
                	log.error("parseFail.txt", ee);
                }
                entry.setSize(n);

                // Skip a 'k' or '-' following the size
                int index = parsePos.getIndex();
                if (index < theData.length()){
                    char ch = theData.charAt(index);
                    if ((ch == 'k') || (ch == '-')){
                        parsePos.setIndex(index + 1);
                    }
                }

                // Skip any whitespace
                skipWhite(theData, parsePos);

                // Set up the description of the item
                index = parsePos.getIndex();
                if (index < theData.length()){
                    String description = theData.substring(index);
                    entry.setDescription(description);
                }
            }
        }

        /**
        *  Class for a directory entry
        */

        private class DAVDirectoryEntry extends ContentDirectoryHeaderEntry{
            
        	public void setName(String name){
                this.name = name;
            }
            
        	public void setType(int type){
                this.type = type;
            }
            
        	public void setSize(long size){
                this.size = size;
            }
            
        	public void setLastModifiedDate(Date lastModifiedDate){
                this.lastModifiedDate = lastModifiedDate;
            }
            
        	public void setDescription(String description){
                this.description = description;
            }

        }
    }

    /**
     * A class to use as a temporary file when writing using a DAV resource
     * For post-processing.
     * This is an internal class to guarantee that the repository of the current file is
     * the same as the one being used to write to.
     */
    private class DAVFile {
        private String  _path = null;    /* _Content name to write this file to */
        private File _file = null;

        public DAVFile(String path) {
            if ( path == null ) throw new IllegalArgumentException(RBUtil.getStringResource("ContentProviderDAVResourceNull.txt"));
            _path  = path;
            // The temporary file is created when the DAVFile is built, and it only reaches the
            // server when the stream is closed.
            _file = FileCleanup.getInstance().newTemporaryFile( 1 );
        }

        /**
         * <p>
         * Gets the output stream, or <code>null</code> if this file is closed, or could not be opened.
         * The latter case should never occur in practice, as a temporary file is used for this.
         * </p>
         *
         *@return An <code>OutputStream</code>, or <code>null</code>.
         */
        public OutputStream getOutputStream() {
            OutputStream os = null;
            // A null return is turned into a ContentException by write(); add() and update() pass
            // the null on to their caller.
            if ( _file != null ) {
                try {
                    os = new DAVFileOutputStream(_file);
                }
                catch( FileNotFoundException fnfe ) {
                    // Leave the stream null
                }
            }
            return os;
        }

        /**
         * This class is an internal output stream that guarantees that the file
         * is moved to the correct place when it is closed.
         */
        private class DAVFileOutputStream extends FileOutputStream {
            private File _file = null;

            public DAVFileOutputStream(File f) throws FileNotFoundException {
                super(f);
                _file = f;
            }

            /**
             * Closing the stream closes the file, uploads its contents and
             * deletes the temporary file.
             * This however will only succeed once; later calls return
             * without doing anything.
             */
            public void close() throws IOException {

                super.close();  // Flush out the contents of the file
                // _file is cleared in the finally block, so a second close() only closes the local
                // stream and does not upload again.
                if  (_file == null) return;

                DAVResource r = null;
                FileInputStream fin = null;
                try{
                    r = getDAVResource(_path);

                    // Do the write in a stream to allow for large files.
                    fin = new FileInputStream(_file);

                    // The contents are fed in from our temporary file.
                    r.setContents(fin);

                    checkStatus(r);
                // prepare to check if collection error, If we got a write status of Collection
                // conflicted, then we have at least one part of the path is not existing. Get the
                // path from the first segment until the full path and then get the resource that
                // equals to each segment and check the status, if all resources exist create the
                // full path collection
                }catch(DAVException e){
                    // Check if path didn't exist
                    if(e.getStatusCode() == 409){
                        try{
                            String savedPath = r.getPath();

                            createIntermediateCollections(r);
                            // Fix the resource path
                            r.setPath(savedPath);

                            // The first stream may be partly read, so a new one is opened to send
                            // the whole file again.
                            try{ // Close the old input file
                                fin.close();
                            } catch (IOException ioe){
                                log.warn("closeFailed.txt", ioe);
                            }

                            // Recreate input stream and attempt to set the contents again
                            fin = new FileInputStream(_file);
                            r.setContents(fin);

                            checkStatus(r);
                        } catch (Exception e2){
                            // The wrapped cause is the first 409 failure, not e2.
                            throw (IOException) new IOException(e.getMessage()).initCause(e);
                        }
                    } else {
                        throw (IOException) new IOException(e.getMessage()).initCause(e);
                    }
                } catch (Exception e) {
                    throw (IOException) new IOException(e.getMessage()).initCause(e);
                }
                finally {
                    if (fin != null){

                        try{ // Close the input file
                            fin.close();
                        } catch (IOException ioe){
                            log.warn("closeFailed.txt", ioe);
                        }
                    }

                    // Cleanup always runs: the resource goes back to the pool and the temporary
                    // file is deleted even when the upload failed, so the data is lost.
                    returnResource(r);
                    _path = null;   // make certain garbage collectable.

                    try{ // Delete the local file
                        _file.delete();
                    } catch (Exception e){
                        log.warn("closeFailed.txt", e);
                    }
                    _file = null;
                }
            }
            
            /**
             * Finalization calls close(), so a stream left open still uploads its data when it is
             * collected.
             */
            protected void finalize() throws IOException {
                // Exceptions thrown by close(), when it is called implicitly, are ignored.
                try {
                    this.close();
                } catch (IOException ee) {
                } finally {
                    super.finalize();  // Always call finalize()
                }
            }
        }
    }

    /**
     *  <p> This method create a path from root to target path if some part of the path is failed to
     *  be created it throws an exception that is handled by the previous call </p>
     *
     * @param myDavResource
     * @throws RemoteException
     * @throws DAVException
     */
    private void createIntermediateCollections(DAVResource myDavResource)throws RemoteException, DAVException {

        // First step back toward the root until a path exists, then create each missing collection
        // going forward. For "/r/a/b/f", if "/r/a" exists, "/r/a/b" is created.
        Path path = new Path(myDavResource.getPath());
        // Set the path to the root
        int i = path.getNumSegments();    
        	
        // Strip off the last element of the path        
        do{
            Path _path = new Path(path, --i);
            myDavResource.setPath(_path.toString());
        } while ((myDavResource.getStatusCode() == 404) && (i>0));
        // The loop has moved one step past the last missing segment, so i is moved forward one to
        // the first collection to create.
        i++;        // Forward n path step back where the error occurs
        // Make collections/folder forward up to the given path
        while(i<path.getNumSegments()){
            Path _path = new Path(path, i++);
            myDavResource.setPath(_path.toString());

            myDavResource.makeCollection();
        }
    }

    /**
    * <p>
    * This method checks whether two files are resident on the
    * same server, i.e. share the http://[ipaddress] (and port) of the URL
    * as a start of the listing.
    * It will <strong>not</strong> double-check the protocol type.
    * </p>
    *
    * @param c1 Content 1 to compare.
    * @param c2 Content 2 to compare.
    * @return boolean whether the files discovered reside on the same server.
    */
    private boolean isSameServer(ContentInterface c1, ContentInterface c2) {

    	// Assume false
        boolean result = false;
        
        if (c1 == null || c2 == null) return result;

        String u1 = c1.getRootPath();
        String u2 = c2.getRootPath();
        String s1 = null;
        String s2 = null;

        int p = u1.indexOf(colonSlashSlash);
        if (p != -1) {
            p = u1.indexOf(hostPathSeparator.charAt(0), p+3);
            if (p != -1) 
                s1 = u1.substring(0, p);
        }

        p = u2.indexOf(colonSlashSlash);
        if (p != -1) {
            p = u2.indexOf(hostPathSeparator.charAt(0), p+3);
            if (p != -1) 
                s2 = u2.substring(0, p);
        }

        // A root without "://" or without a path slash never matches, so move and copy between
        // such roots are refused.
        return(s1 != null && s2 != null && s1.equals(s2));
    }

    /**
     * <p>
     * This method returns a Map of the attributes of the given Content that are NameValue pairs
     * The attribute name may be partially or completely qualified
     * </p>
     *
     *@param name name of the Content relative to the Content's Path element.
     *@return a Map of String/String pairs representing the attributes and their values
     *@exception ContentException Thrown if an error occurs.
     */
    public Map getAttributes(String name) throws ContentException{
        DAVResource r = null;
        Map attrMap = new HashMap();
        try{
            r = getDAVResource(name);

            Property[] pp = r.getProperties();
            checkStatus(r);
            for (int i = 0; i < pp.length; i++) {
                Property p = pp[i];
                // Keys are in "{namespace}localName" form, so the same local name in two
                // namespaces is kept as two entries.
                attrMap.put(getAttrName(p), p.getPropertyAsString());
            }

        }
        catch (ContentNameNotFoundException ce){
            throw new ContentException(ce, ce.getMessage());
        } catch( DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch( Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }

        return attrMap;
    }

    /**
     * <p>
     * This method sets a Map of attributes of the given content to a list of NameValue pairs
     * </p>
     *
     *@param name name of the content relative to the content's Path element
     *@param attrMap contains a Map of String/String pairs representing the attributes and their values
     *@exception ContentLockedException Thrown if the attributes are locked and cannot be set.
     *@exception ContentException Thrown if an error occurs.
     */
    public void setAttributes(String name, Map attrMap) throws ContentException{
        DAVResource r = null;
        List pns = new ArrayList();
        List pvs = new ArrayList();

        try{
            r = getDAVResource(name);

            // Set the properties
            Iterator iter = attrMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry me = (Map.Entry)iter.next(); 
                // Each key is handed straight to PropertyName, so it should use the same
                // "{namespace}localName" form that getAttributes returns.
                pns.add(new PropertyName((String) me.getKey()));
                pvs.add(me.getValue());
            }

            r.setProperties((PropertyName[]) pns.toArray(new PropertyName [0]), (String[]) pvs.toArray(new String [0]));
            checkStatus(r);
        }

        catch (ContentNameNotFoundException ce){
            throw new ContentException(ce, ce.getMessage());
        } catch (DAVException e) {
            if (e.getStatusCode() == 423)
                throw new ContentLockedException(e, e.getMessage());
            else
                throw new ContentException(e, e.getMessage());
        } catch( Exception e ) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * This method returns the value of a specific attribute of the given content
     * </p>
     *
     *@param name of the content relative to the content's Path element
     *@param attrName contains the name of the property whose value to get
     *@return the value, or <code>null</code> unless exactly one property is found
     *@exception ContentException Thrown if an error occurs.
     */
    public String getAttribute(String name, String attrName) throws ContentException{
        DAVResource r = null;

        try{
            r = getDAVResource(name);
            Property[] pp = r.getProperty(new PropertyName(attrName));
            checkStatus(r);
            // An attribute that is missing or has several values gives null, not an exception.
            if (pp.length != 1)
                return null;
            return pp[0].getPropertyAsString();
        }
        catch (ContentNameNotFoundException ce){
            throw new ContentException(ce, ce.getMessage());
        } catch( DAVException e) {
            throw new ContentException(e, e.getMessage());
        } catch(Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * This method sets a specific attribute of the given content's attribute list to the specified value
     * </p>
     *
     *@param name of the content relative to the content's Path element
     *@param attrName contains the name of the property whose value to set
     *@param attrValue contains the value to set
     *@exception ContentLockedException Thrown if the attribute is locked and cannot be set.
     *@exception ContentException Thrown if an error occurs.
     */
    public void setAttribute(String name, String attrName, String attrValue) throws ContentException{
        DAVResource r = null;

        try{
            r = getDAVResource(name);
            r.setProperty(new PropertyName(attrName), attrValue);
            checkStatus(r);
        }
        catch (ContentNameNotFoundException ce){
            throw new ContentException(ce, ce.getMessage());
        }catch( DAVException e) {
            if (e.getStatusCode() == 423)
                throw new ContentLockedException(e, e.getMessage());
            else
                throw new ContentException(e, e.getMessage());
        } catch(Exception e) {
            throw new ContentException(e, e.getMessage());
        } finally {
            returnResource(r);
        }
    }

    /**
     * <p>
     * This method returns a partially or completely qualified attribute name
     * </p>
     *
     *@param p representing the Property with a Namespace URI and a local name
     *@return String formatted in the form "{namespaceURI}localName"
     */
    private String getAttrName(Property p) {
        // A property with no namespace still gets empty braces, so every key has the same
        // "{...}name" shape.
        if (null == p.getNamespaceURI()) {
            return  "{}" + p.getLocalName();
        } else {
            return  "{" + p.getNamespaceURI() + "}" +  p.getLocalName();
        }
    }

    /**
     *  <p>The input path is a URL path of type http://host:port/some/thing and we want to
     *  return the part after the host and port:</p>
     *   getContentRelativePath("http://myhost.example/repository/one/two") returns "/repository/one/two"
     *
     *  @param contentAbsolutePath full pathname under the content
     *  @return path name taken from the full pathname, starting at the first
     *    separator after the host
     */
    private String getContentRelativePath(String contentAbsolutePath){
    	// This is the step beyond the protocol, e.g. http, https
        int index = contentAbsolutePath.indexOf(colonSlashSlash) + colonSlashSlash.length();
        String contentAbsoluteSubPath = "";
        
        // Start at the host name.
        // Find the location of the pre-path.
        index = contentAbsolutePath.indexOf(hostPathSeparator, index);
        // With no "/" after the host, the result is "" and not "/".
        if (index >= 0)
            // Grab all the structure beyond that prefix in the full given path name
            contentAbsoluteSubPath = contentAbsolutePath.substring(index);
        return contentAbsoluteSubPath;
    }


}
