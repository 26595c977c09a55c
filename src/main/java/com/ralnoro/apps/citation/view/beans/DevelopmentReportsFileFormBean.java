package com.ralnoro.apps.citation.view.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Backing bean class used for the Development Reports File page.
 */
public final class DevelopmentReportsFileFormBean extends ActionForm {

    /**
     * Defines the maximum length of a name (file, other file)
     */
    final public static int MAX_NAME_LENGTH         = 100;

    /**
     * Defines the maximum length of the keywords
     */
    final public static int MAX_KEYWORDS_LENGTH     = 100;

    /**
     * Defines the maximum length of the description
     */
    final public static int MAX_DESCRIPTION_LENGTH  = 200;

    /**
     * Defines the name of the selected report file
     */
    private String       _file                      = null;

    /**
     * Defines the keywords to be assigned to the selected report file
     */
    private String       _keywords                  = null;

    /**
     * Defines the description to be assigned to the selected report file
     */
    private String       _description               = null;

    /**
     * Defines the new destination (name) of the selected report file
     */
    private String       _destination               = null;

    /**
     * Defines the new author assigned to the selected report file
     */
    private String       _author                    = null;

    /**
     * Defines the timestamp assigned to the selected report file
     */
    private String       _timestamp                 = null;

    /**
     * Defines the name of the other report file
     */
    private String       _otherFile                 = null;

    /**
     * Creates a new instance
     */
    public DevelopmentReportsFileFormBean() { }

    /**
     * Sets the value of the file
     *
     * @param  file the value to use
     *
     * @return n/a
     */
    public void setFile(String file) {
        // Required: validate fails on null, empty, or more than MAX_NAME_LENGTH (100) characters.
        _file = file;
    }
    /**
     * Returns the value of the file
     *
     * @return the value of the field
     */
    public String getFile() {
        return _file;
    }

    /**
     * Sets the value of the keywords field
     *
     * @param  keywords the value to set
     *
     * @return n/a
     */
    public void setKeywords(String keywords) {
        _keywords = keywords;
    }

    /**
     * Returns the value of the keywords field
     *
     * @return the value of the field
     */
    public String getKeywords() {
        return _keywords;
    }

    /**
     * Sets the value of the description field
     *
     * @param  description the value to set
     *
     * @return n/a
     */
    public void setDescription(String description) {
        _description = description;
    }

    /**
     * Returns the value of the description field
     *
     * @return the value of the field
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Sets the value of the destination field
     *
     * @param  destination the value to set
     *
     * @return n/a
     */
    public void setDestination(String destination) {
        _destination = destination;
    }

    /**
     * Returns the value of the destination field
     *
     * @return the value of the field
     */
    public String getDestination() {
        return _destination;
    }

    /**
     * Sets the value of the author field
     *
     * @param  author the value to set
     *
     * @return n/a
     */
    public void setAuthor(String author) {
        _author = author;
    }

    /**
     * Returns the value of the author field
     *
     * @return the value of the field
     */
    public String getAuthor() {
        return _author;
    }

    /**
     * Sets the value of the timestamp field
     *
     * @param  timestamp the value to set (enter as formatted string)
     *
     * @return n/a
     */
    public void setTimestamp(String timestamp) {
        // Kept as the formatted string that was entered; it is not parsed or checked in this form.
        _timestamp = timestamp;
    }

    /**
     * Returns the value of the timestamp field
     *
     * @return the value of the field
     */
    public String getTimestamp() {
        return _timestamp;
    }

    public void setOtherFile(String otherFile) {
        // Optional; null passes validate, but a non-null value may be at most 100 characters, and
        // an empty string is accepted.
        _otherFile = otherFile;
    }
    /**
     * Returns the value of the other file
     *
     * @return the value of the field
     */
    public String getOtherFile() {
        return _otherFile;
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

        // Only file, keywords, description and otherFile are checked; destination, author and
        // timestamp are never validated here.
        ActionErrors errors = new ActionErrors();

        // Check the provided details for their values
        if (_file           == null                                         ||
            _file.length()      < 1                                         ||
            _file.length()      > DevelopmentReportsFileFormBean.MAX_NAME_LENGTH     ||
            (_keywords      != null                                         &&
             _keywords.length() > DevelopmentReportsFileFormBean.MAX_KEYWORDS_LENGTH   ) ||
            (_description   != null                                         &&
             _description.length() > DevelopmentReportsFileFormBean.MAX_DESCRIPTION_LENGTH) ||
            (_otherFile   != null                                         &&
             _otherFile.length() > DevelopmentReportsFileFormBean.MAX_NAME_LENGTH) 
             ) {

            // One of the checks failed, display a single error at the top of the form
            errors.add("developmentLoaderError", new ActionMessage("error.development.loader.txt"));
        }

        // Failures are reported under the same "developmentLoaderError" key and message as the
        // loader form, so one page fragment can show either.
        return errors;
    }

    /**
     * Returns a string representation of the contents of this form.
     *
     * @return the string representing this form instance
     */
    public String toString() {
        // Values are appended with no separators between them, so the dump is a single run-on line
        // after the header.
        StringBuffer str = new StringBuffer(getClass().getName())
                            .append(" Content dump:\n")
                            .append("File        = ").append(getFile())
                            .append("Keywords    = ").append(getKeywords())
                            .append("Description = ").append(getDescription())
                            .append("Destination = ").append(getDestination())
                            .append("Author      = ").append(getAuthor())
                            .append("Timestamp   = ").append(getTimestamp())
                            .append("Other File  = ").append(getOtherFile());
        
        return str.toString();
    }
}
