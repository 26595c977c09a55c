package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

/**
 * This class is used by other repository classes to do miscellaneous stuff,
 * like determine if a name is a report type or image type.  Nothing in here
 * should rely on a repository-specific implementation.
 *
 */
public class RepositoryUtils {
    private static final String[] imageExts = {
        "bmp", "dib", "emf", "gif", "jpg", "jpeg",
        "tif", "tiff", "wmf", "eps", "ps", "png"};

    private static final String[] reportExts = {"srx"};

    /**
     * Given a name, determine if it has an image type extension, like ".jpg".
     *
     * @param name the filename of the object being checked
     *
     * @return true if the file is an image file, false otherwise
     */
    public static boolean isImageType (String name) {
        boolean result = false;
        int dotIndex = name.lastIndexOf( '.' );
        if (dotIndex != -1) {
            String ext = name.substring( dotIndex+1 ); // +1 to throw away the '.'
            if (ext.length() > 0) {
                for (int i=0; i<imageExts.length; i++) {
                    if (ext.equalsIgnoreCase( imageExts[i] )) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Given a name, determine if it has a component type extension, like ".txt".
     *
     * What is a "component type extension"?  It is a type that is not an image
     * or a report.
     *
     * @param name the filename of the object being checked
     *
     * @return true if the file is neither a report nor an image file,
     * false otherwise
     */
    public static boolean isComponentType (String name) {
        // Also true for names with no extension at all.
        return (!isReportType( name ) && !isImageType( name ));
    }

    /**
     * Given a name, determine if it has a report type extension, like ".srx".
     *
     * @param name the filename of the object being checked
     *
     * @return true if the file is a report file, false otherwise
     */
    public static boolean isReportType (String name) {
        boolean result = false;
        int dotIndex = name.lastIndexOf( '.' );
        if (dotIndex != -1) {
            String ext = name.substring( dotIndex+1 ); // +1 to throw away the '.'
            if (ext.length() > 0) {
                for (int i=0; i<reportExts.length; i++) {
                    if (ext.equalsIgnoreCase( reportExts[i] )) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Given a name, determine if its extension corresponds to an image type or
     * a report type, and return a public type.  The default is just
     * "Report.Component".
     *
     * @param name The filename of the object being checked.
     *
     * @return The public type.
     */
    public static String publicType (String name) {
        // For example, "a.srx" gives "Report", "a.PNG" gives "Report.Image" and "a.txt" gives
        // "Report.Component".
        String publicType = "Report.Component";
        if (isReportType( name )) {
            publicType = "Report";
        }
        else if (isImageType( name )) {
            publicType = "Report.Image";
        }
        return publicType;
    }

    public static boolean sameRepository(MetadataInterface m1,
        MetadataInterface m2) {
        boolean result = false;
        try {
            String rid1 = m1.getReposId();
            String rid2 = m2.getReposId();
            // Compares only the first 8 characters of the repository ids. An id shorter than 8
            // throws StringIndexOutOfBoundsException, which is not caught; only RemoteException
            // gives false.
            result = rid1.substring(0,8).equals(rid2.substring(0,8));
        }
        catch (RemoteException e) {
            result = false;
        }
        return result;
    }
}
