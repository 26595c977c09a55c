package com.ralnoro.apps.citation.view.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Backing bean class used for the Development Reports page.
 */
public final class DevelopmentReportsFormBean extends ActionForm {

    /**
     * Defines the maximum length of a name (primary directory)
     */
    final public static int MAX_NAME_LENGTH   = 100;

    /**
     * Defines the primary directory to be listed
     */
    private String _primaryDirectory          = null;

    /**
     * Defines directories within the primary directory to be listed
     */
    private String[] _directories             = null;

    /**
     * Defines files within the primary directory to be listed
     */
    private String[] _files                   = null;

    /**
     * Creates a new instance
     */
    public DevelopmentReportsFormBean() { }

    /**
     * Sets the value of the primary directory
     *
     * @param  primaryDirectory the value to use
     *
     * @return n/a
     */
    public void setPrimaryDirectory(String primaryDirectory) {
        _primaryDirectory = primaryDirectory;
    }

    /**
     * Returns the value of the primary directory
     *
     * @return the value of the field
     */
    public String getPrimaryDirectory() {
        return _primaryDirectory;
    }

    /**
     * Returns the value of the directories
     *
     * @return the value of the field
     */
    public String[] getDirectories() {
        return _directories;
    }

    /**
     * Gets the value of the directory at the requested index
     *
     * @param  index the index of the array to return
     *
     * @return the value of the directory field at the index
     */
    public String getDirectories(int index) {
        // Throws NullPointerException if no directories were set and
        // ArrayIndexOutOfBoundsException for an index outside the array.
        return _directories[index];
    }

    /**
     * Sets the value of the directories field
     *
     * @param  directories the value to use
     *
     * @return n/a
     */
    public void setDirectories(String[] directories) {
        _directories = directories;
    }

    /**
     * Returns the value of the files
     *
     * @return the value of the field
     */
    public String[] getFiles() {
        return _files;
    }

    /**
     * Gets the value of the file at the requested index
     *
     * @param  index the index of the array to return
     *
     * @return the value of the file field at the index
     */
    public String getFiles(int index) {
        // Same bounds rule as getDirectories(int): null array or bad index throws.
        return _files[index];
    }

    /**
     * Sets the value of the files field
     *
     * @param  files the value to use
     *
     * @return n/a
     */
    public void setFiles(String[] files) {
        _files = files;
    }

    /**
     * Called after the properties have been populated from the HTTP request.
     *
     * @param mapping the mapping used to select this instance
     * @param request the servlet request we are processing
     *
     * @return an errors object that is populated if any validations failed
     */    
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        // Only the primary directory is validated; the directory and file arrays may be null or
        // any size.
        ActionErrors errors = new ActionErrors();

        // Check the provided details for their values
        if (_primaryDirectory   == null                                         ||
            _primaryDirectory.length()  < 1                                     ||
            _primaryDirectory.length()  > DevelopmentReportsFormBean.MAX_NAME_LENGTH    ) {

            // One of the checks failed, display a single error at the top of the form
            errors.add("developmentReportsError", new ActionMessage("error.development.reports.txt"));
        }

        // An empty errors object means the primary directory was 1 to 100 characters long.
        return errors;
    }

    /**
     * Returns a string representation of the contents of this form.
     */
    public String toString() {
        StringBuffer str = new StringBuffer(getClass().getName())
                            .append(" Content dump:\n")
                            .append("Primary Directory = ").append(getPrimaryDirectory());
        
        // The null check is needed because both arrays start as null and may never be populated
        // from the request.
        if (getDirectories() != null) {
            int num = getDirectories().length;
            // The heading is written only when there is at least one entry, so an empty array adds
            // nothing.
            if (num > 0) {
                str.append("\tsub-directories:\n");
            }
            for (int i = 0; i < num; i++) {
                str.append("\t\t").append(getDirectories(i)).append("\n");
            }
        }

        if (getFiles() != null) {
            int num = getFiles().length;
            if (num > 0) {
                str.append("\tfiles:\n");
            }
            for (int i = 0; i < num; i++) {
                str.append("\t\t").append(getFiles(i)).append("\n");
            }
        }
        return str.toString();
    }
}
