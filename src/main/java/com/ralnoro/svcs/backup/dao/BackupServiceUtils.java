package com.ralnoro.svcs.backup.dao;

import com.ralnoro.svcs.backup.client.BackupConfiguration;
import com.ralnoro.svcs.backup.client.BackupServiceConstants;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.OperationDetails.OperationStatus;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

public class BackupServiceUtils {

    private static final Logger logger =
            Logger.getLogger(BackupServiceUtils.class);

    private static File tempDir = null;

    private static final String DEFAULT_LOGFILE_NAME =
    		"SASDeploymentBackup9.4.log";


    /**
     * This method returns a temporary directory where the back-up process can
     * store all the temporary files. The directory is created if it does not
     * exist yet, otherwise the existing one is returned. The directory is an
     * immediate sub-directory under the default temporary directory for the
     * system.
     *
     * @return the temporary directory as a {@link File}.
     * @throws IOException if there is any failure in creating a temporary
     *         directory.
     */
    public static File getTempDir() throws IOException {

        // A cached directory that was removed since is recreated, so callers always get an
        // existing directory; the field is static and unsynchronized, so concurrent first calls
        // may each create one.
        if (tempDir == null || !tempDir.exists()) {
            tempDir = createTempDir();
        }
        return tempDir;
    }

    /**
     * Creates a temporary directory for back-up
     *
     * @return the created temporary directory.
     * @throws IOException if there is any failure in creating a temporary
     *         directory.
     */
    private static File createTempDir() throws IOException {

        String baseTempPath = System.getProperty("java.io.tmpdir");
        Random random = new Random();
        // nextInt() can be negative, so names like "BackupTemp-42" occur; adding 1 only shifts the
        // range.
        final int randomInt = 1 + random.nextInt();
        File tempDir = new File(baseTempPath + File.separator + "BackupTemp"
                + randomInt);

        // An existing directory is reused only if it can be deleted first; delete() fails on a
        // non-empty directory, so that case retries with a new random name, recursing until a free
        // or removable name turns up.
        if (tempDir.exists() && !tempDir.delete()) {
            return createTempDir();
        }
        // The mkdir() result is ignored, so a directory that could not be created is still
        // returned.
        tempDir.mkdir();
        return tempDir;
    }

    /**
     * Removes the temporary directory if it exists.
     *
     * @return <code>true</code> if the directory has been removed a
     * successfully; <code>false</code> otherwise.
     */
    public static boolean deleteTempDir() {

        // Nothing to remove counts as success, so this returns true when getTempDir() was never
        // called.
        if (tempDir != null && tempDir.exists()) {
            logger.info(Message.format(RB.getStringResource("BackupServiceUtils.deleting.tempdir.fmt"), tempDir.
                 getAbsolutePath()));
            // Only direct children are deleted; a sub-directory that is not empty stays, and then
            // the final delete() of tempDir returns false.
            File[] files = tempDir.listFiles();
            for (File file : files) {
                try {
                    file.delete();
                } catch (Exception e) {
                    // ignore files that cannot be deleted
                }
            }
            // The tempDir field keeps its value after deletion; getTempDir() notices the missing
            // directory and creates a new one.
            return tempDir.delete();
        }
        return true;
    }

    /**
     * Converts a string representation of job status to
     * {@link OperationStatus}. Valid strings are "NotStarted", "Started",
     * "Successful", "Failed", "Cancelled".
     *
     * @param status the string to be converted to {@link OperationStatus}.
     * @return the {@link OperationStatus} equivalent to the specified string.
     */
    public static OperationStatus parseStatus(String status) {
        // Matching ignores case and accepts both display and enum-style spellings; a null status
        // throws NullPointerException.
        if (status.equalsIgnoreCase("NotStarted")
                || status.equalsIgnoreCase("Not_Started")) {
            return OperationStatus.NOT_STARTED;
        } else if (status.equalsIgnoreCase("Started")
                || status.equalsIgnoreCase("INPROGRESS")) {
            return OperationStatus.INPROGRESS;
        } else if (status.equalsIgnoreCase("Successful")
                || status.equalsIgnoreCase("SUCCESS")) {
            return OperationStatus.SUCCESS;
        } else if (status.equalsIgnoreCase("Failed")
                || status.equalsIgnoreCase("FAIL")
                || status.equalsIgnoreCase("fatal")) {
            return OperationStatus.FAIL;
        } else if (status.equalsIgnoreCase("Cancelled")
                || status.equalsIgnoreCase("Cancel")) {
            return OperationStatus.CANCELLED;
        } else {
            // Any unrecognized text maps to UNKNOWN rather than failing.
            return OperationStatus.UNKNOWN;
        }
    }

    /**
     * This method parses a date/time in ISO-8601 format.
     *
     * @param iso8601 the string that represents an ISO-8601 formatted
     *        date/time.
     *
     * @return a {@link Date} object equivalent of the string.
     *
     * @throws ParseException if the specified string does not conform to
     *         ISO-8601 format.
     */
    public static Date parseISO8601DateTime(String iso8601) throws ParseException {

        if (iso8601 != null) {
            int len = iso8601.length();

            if (len > 0) {
                // An offset written as "+05:30" at the end of a value longer than 22 characters
                // becomes "+0530", e.g. "2014-01-02T03:04:05+05:30" turns into
                // "2014-01-02T03:04:05+0530" before parsing.
                if (len > 22 && iso8601.charAt(len - 3) == ':') {
                    // remove the colon in the time zone offset before parsing
                    iso8601 = iso8601.substring(0, len - 3) + iso8601.substring(len - 2);
                }

                // The shared format object is not thread-safe, so parsing locks on it.
                synchronized (BackupServiceConstants.iso8601format) {
                    return BackupServiceConstants.iso8601format.parse(iso8601);
                }
            }
        }
        // Null or empty input yields null rather than a ParseException.
        return null;
    }

    /**
     * Flattens a map into alternating key, value entries, e.g. {a=b, c=d} becomes [a, b, c, d] in
     * the map's iteration order; a null map returns null.
     */
    public static <T> List<T> asList(Map<T, T> map) {
        List<T> list = null;
        if (map != null) {
            list = new LinkedList<T>();
            for (Map.Entry<T, T> entry : map.entrySet()) {
                list.add(entry.getKey());
                list.add(entry.getValue());
            }
        }
        return list;
    }
    
    public static boolean isHostsEqual(String host1, String host2){
        InetAddress hostAddress1 = convertToInetAddress(host1); 
        InetAddress hostAddress2 = convertToInetAddress(host2);
  
        // Hosts match only when both resolve and their textual IP addresses are equal, so two
        // names for the same address are equal and an unresolvable host is never equal to
        // anything.
        return ((hostAddress1 != null && hostAddress1.getHostAddress() != null)  &&
                (hostAddress2 != null && hostAddress2.getHostAddress() != null) && 
                (hostAddress1.getHostAddress().equals(hostAddress2.getHostAddress())));
    }
    
    /**
     * converts a string to corresponding Inet address
     *
     *@param host string representation of Inet address
     *@return corresponding InetAddress for the given host
     */
    public static InetAddress convertToInetAddress(String host) {
        
        InetAddress address = null;
        
        try    {
          // An empty or null host is not looked up and yields null.
          if (!BackupServiceUtils.isEmpty(host)) {
        	address = InetAddress.getByName(host);
        	logger.debug("Inet address for " + host + " is " + address);
          }    
        }  
        catch (UnknownHostException unknownHost) {
            // Resolution failure is logged and reported as null instead of thrown.
            logger.error("Unknown host : " + host );
        }    
        return address;
    }

    /**
     * This method identifies the unique source nodes.
     *
     * @param config - source nodes configured to do the back-up.
     * @return a set containing the unique list of source nodes where the
     *         back-up will happen
     */
    public static Set<BackupSourceNode> getUniqueSourceNodes(
            BackupConfiguration config) {

        Set<BackupSourceNode> sourceNodes = new HashSet<BackupSourceNode>();
        List<BackupSourceConfig> sourceConfigs = config.getSources();

        for (BackupSourceConfig sourceConfig : sourceConfigs) {
            BackupSourceNode sourceNode = sourceConfig.getBackupSourceNode();
            // Duplicates are detected through BackupSourceNode equals/hashCode; repeated nodes are
            // kept once and only logged.
            if (!sourceNodes.add(sourceNode)) {
                logger.debug("A source node with " + sourceNode
                        + " is already present in unique source node list");
            }
        }

        logger.debug("Unique source node list: " + sourceNodes);

        return sourceNodes;
    }

    /**
     * This method returns list of all source nodes , as configured in the
     * backup configuration file
     *
     * @param config - source nodes configured to do the back-up.
     * @return a list containing the  list of source nodes where the back-up
     *        will happen
     */
    public static List<BackupSourceNode> getAllSourceNodes(
            BackupConfiguration config) {

        // Unlike getUniqueSourceNodes, this keeps duplicates and configuration order.
        List<BackupSourceNode> sourceNodes = new ArrayList<BackupSourceNode>();
        List<BackupSourceConfig> sourceConfigs = config.getSources();

        for (BackupSourceConfig sourceConfig : sourceConfigs) {
            BackupSourceNode sourceNode = sourceConfig.getBackupSourceNode();
            sourceNodes.add(sourceNode);
        }
        return sourceNodes;
	}

    /**
     * Checks if an object is empty or not. Each type of object is treated
     * differently.
     * <ul>
     * <li>For strings, {@link String#length()} is used. Length should be more
     * than zero.</li>
     * <li>For {@link Collection}s, {@link Collection#size()} is used. Size
     * should be at least 1.</li>
     * <li>For {@link Map}s, {@link Map#size()} is used. Size should be at least
     * 1.</li>
     * <li>For arrays, <code>Array.length</code> is used. Length should be more
     * than zero.</li>
     * <li><code>null</code> is always considered empty.</li>
     * </ul>
     *
     * @param object the object to check
     *
     * @return <code>true</code> if the specified object is empty.
     */
    public static boolean isEmpty(Object object) {
        boolean isEmpty = false;
        if (object == null) {
            isEmpty = true;
        } else if (object instanceof String) {
            if (((String) object).length() <= 0) {
                isEmpty = true;
            }
        } else if (object instanceof Collection<?>) {
            if (((Collection<?>) object).size() <= 0) {
                isEmpty = true;
            }
        } else if (object instanceof Map<?, ?>) {
            if (((Map<?,?>) object).size() <= 0) {
                isEmpty = true;
            }
        } else if (object.getClass().isArray()) {
            // The cast to Object[] throws ClassCastException for primitive arrays such as int[].
            if (((Object[]) object).length <= 0) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * This method is used to return a string with double quotes if the string
     * contains spaces.
     *
     * @param str the string to be processed.
     * @return the modified string.
     */
    public static String getQuotedString(String str) {
        // A null string throws NullPointerException; a string already in quotes but containing a
        // space is quoted again.
        if (str.contains(" ")) {
            str = "\"" + str + "\"";
        }
        return str;
    }

    /**
     * This method checks whether a file or directory is a child of a specified
     * directory or not.
     *
     * @param parent the probable parent directory.
     * @param child the child file or directory.
     * @return <code>true</code> if the <code>child</code> is a child file or
     *         directory or sub-directory; <code>false</code> otherwise.
     */
    public static boolean isChild(String parent, String child) {
        boolean isChild = false;

        if (parent == null || child == null) {
            return isChild;
        }
        File parentFile = new File(parent);
        File childFile = new File(child);

        // convert both the files to absolute paths, for more accurate positive
        // results
        parentFile = parentFile.getAbsoluteFile();
        childFile = childFile.getAbsoluteFile();

        File childParent = childFile.getParentFile();
        while (childParent != null) {
            // Only proper ancestors match; a path is not its own child.
            if (parentFile.equals(childParent)) {
                isChild = true;
                break;
            }
            childParent = childParent.getParentFile();
        }
        return isChild;
    }



    /**
     * Returns the name of the file/directory denoted by this absolute path.
     * This is just the last name in the pathname's name sequence. If the path
     * argument is <code>null</code>, a {@link NullPointerException} is thrown.
     *
     * @param path the file/directory path
     * @return The name of the file/directory denoted by this path or the empty
     *         string if this pathname's name sequence is empty
     */
    public static String getName(String path) {
        if (path == null) {
            throw new NullPointerException();
        }
        String name = null;
        name = new File(path).getName();

        // trying to handle inadequacy of File#getName()
        if (name.indexOf("\\") != -1) {
            int winSepIdx = path.lastIndexOf("\\");
            int unixSepIdx = path.lastIndexOf("/");

            int startIdx = winSepIdx > unixSepIdx ? winSepIdx : unixSepIdx;

            name = path.substring(startIdx + 1);
        } else if (name.indexOf("/") != -1) {
            int winSepIdx = path.lastIndexOf("\\");
            int unixSepIdx = path.lastIndexOf("/");

            int startIdx = winSepIdx > unixSepIdx ? winSepIdx : unixSepIdx;

            name = path.substring(startIdx + 1);
        }

        return name == null ? "" : name;
    }

    /**
     * Returns pathname string of this abstract pathname's parent, or
     * the empty string if this pathname does not name a parent directory.
     * For example, if the <code>absolutePath</code> is
     * <code>C:\ProgramFiles\someDir\subDir</code> then the parent path
     * string would be <code>C:\ProgramFiles\someDir</code>.
     *
     * @param childAbsolutePath the child file/directory's absolute path
     *
     * @return the parent's absolute path, if one exists; the empty string
     *         otherwise
     */
    public static String getParentPath(String childAbsolutePath) {
        String parent = null;
        if (childAbsolutePath == null) {
            throw new NullPointerException();
        }

        // Either separator style is accepted; the cut is at whichever occurs last, e.g. "/opt/a\b"
        // gives "/opt/a". A path without separators gives "".
        if (childAbsolutePath.indexOf("\\") != -1) {
            int winSepIdx = childAbsolutePath.lastIndexOf("\\");
            int unixSepIdx = childAbsolutePath.lastIndexOf("/");

            int endIdx = winSepIdx > unixSepIdx ? winSepIdx : unixSepIdx;

            parent = childAbsolutePath.substring(0, endIdx);
        } else if (childAbsolutePath.indexOf("/") != -1) {
            int winSepIdx = childAbsolutePath.lastIndexOf("\\");
            int unixSepIdx = childAbsolutePath.lastIndexOf("/");

            int endIdx = winSepIdx > unixSepIdx ? winSepIdx : unixSepIdx;

            parent = childAbsolutePath.substring(0, endIdx);
        }

        return parent == null ? "" : parent;
    }

    /**
     * This method is used to take care of the commands that needs double
     * quotes. The parameter list is scanned for any component that has blankspaces.
     * On Windows, any parameter that has blankspace is quoted. 
     * List is used as parameter object to maintain the sequence and content
     * of the original command.
     *
     * @param params the arguments for an executable command.
     * @param osType string has OSName and OSVersion
     *
     * @return a list with each parameter having double quotes if needed.
     */
    public static List<String> decorateParams(List<String> params,String osType) {
        /*Determine the OS family from the given OS type and adjust the
        parameters accordingly*/
        String osFamily =OSUtils.getOSFamily(osType);
        // A copy is returned so the caller's list is not altered; the indexes of both lists stay
        // aligned because each replacement inserts then removes at the same position.
        List<String> newList = new LinkedList<String>(params);
        for (int i = 0; i < params.size(); i ++) {
            String param = params.get(i);
            // if the param contains space and it isn't already decorated
            if ((param != null) && param.contains(" ") &&
                    (!param.contains("\"")) && osFamily.equalsIgnoreCase("Windows"))
            {
                logger.debug("Adding double quotes to " + param);
                // String is immutable so create a new String
                param = "\"" + param + "\"";
                // add the element and then delete the original one
                newList.add(i, param);
                newList.remove(i+1);
            }
        }
        return newList;
    }

    public static void addDetailsToException(BackupException backupException, BackupSourceNode sourceNode) {
    	String errorOriginatingTier = sourceNode.toString();
        // An origin tier set earlier is kept; only a missing one is filled from the source node.
        if (!isEmpty(errorOriginatingTier) && backupException.getErrorInfo("errorOriginatingTier")==null) {
        	backupException.setErrorInfo("errorOriginatingTier", errorOriginatingTier);
        }
    }

    public static void addLogDetailsToException(BackupException backupException) {
    	String logName=backupException.getErrorInfo("logName");
    	if(logName==null){
    		File logFile = null;
    		FileAppender appender = null;
            // Appenders are looked up in a fixed order: "SAS_FILE" on this logger, then on the
            // root logger, then "com.ralnoro.svcs.backup" on each; the first FileAppender wins.
            if (logger.getAppender("SAS_FILE") instanceof FileAppender) {
            	appender = (FileAppender) logger.getAppender("SAS_FILE");
            }
            if (appender == null &&
            		(Logger.getRootLogger().getAppender("SAS_FILE") instanceof FileAppender)) {
            	appender = (FileAppender) Logger.getRootLogger().getAppender("SAS_FILE");
            }
            if (appender == null &&
            		(logger.getAppender("com.ralnoro.svcs.backup") instanceof FileAppender)) {
            	appender = (FileAppender) logger.getAppender("com.ralnoro.svcs.backup");
            }
            if (appender == null &&
            		(Logger.getRootLogger().getAppender("com.ralnoro.svcs.backup") instanceof FileAppender)) {
            	appender = (FileAppender) Logger.getRootLogger().getAppender("com.ralnoro.svcs.backup");
            }

            if (appender != null) {
                logFile = new File(appender.getFile());
            }

            if (logFile != null) {
            	backupException.setErrorInfo("logName", logFile.getName());
                backupException.setErrorInfo("logFileLocation", logFile
                        .getParent());
            } else {
            	// Without a file appender only the default log name is recorded, with no location.
            	backupException.setErrorInfo("logName", DEFAULT_LOGFILE_NAME);
            }
    	}

    	String errorOriginatingTier=backupException.getErrorInfo("errorOriginatingTier");
    	if(errorOriginatingTier==null){
	        InetAddress address = null;
	        try {
	            // When no tier was recorded, the local canonical host name is used; lookup
	            // failures are only logged so the original exception still propagates unchanged.
	            address = InetAddress.getLocalHost();
	            if (address != null) {
	            	errorOriginatingTier = address.getCanonicalHostName();
	            }
	            if (errorOriginatingTier != null) {
	            	backupException.setErrorInfo("errorOriginatingTier", errorOriginatingTier);
	            }
	        } catch (Exception e) {
	            logger.warn(e.getMessage(), e);
	        }
    	}
    }
	
	public static long getDirectorySize(File dir) {
		long dirSize = 0;
		if(dir.exists()) {
			if(dir.isDirectory()) {

				File[] fileList = dir.listFiles();

				// listFiles() returns null for an unreadable directory, which makes this loop
				// throw NullPointerException; the recursion follows directory links.
				for(int i=0; i<fileList.length; i++) {

					if(fileList[i].isDirectory()) {
						dirSize = dirSize + getDirectorySize(fileList[i]);
					} else {
						dirSize = dirSize + fileList[i].length();
					}
				}
			} else {
				dirSize = dir.length();
			}
		}
		return dirSize;
	}
}
