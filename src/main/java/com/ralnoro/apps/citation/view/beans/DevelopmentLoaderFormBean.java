package com.ralnoro.apps.citation.view.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 * Backing bean class used for the Development Loader page.
 */
public final class DevelopmentLoaderFormBean extends ActionForm {

    /**
     * Defines the maximum length of a name (local file, destination)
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
     * Defines the location of the file to load from the local hard drive
     */
    private FormFile _localFile                     = null;

    /**
     * Defines the repository location to place the loaded file
     */
    private String       _destination               = null;

    /**
     * Defines if the file should be conditionally loaded based on if
     * a file already with the given name already exists in the repository
     * location.
     */
    private boolean      _overwrite                 = true;

    /**
     * Defines the keywords to assign to the loaded file
     */
    private String       _keywords                  = null;

    /**
     * Defines the description to assign to the loaded file
     */
    private String       _description               = null;

    /**
     * Creates a new instance
     */
    public DevelopmentLoaderFormBean() { }

    /**
     * Sets the value of the local file
     *
     * @param localFile the value to use
     *
     * @return n/a
     */
    public void setLocalFile(FormFile localFile) {
        // Holds the uploaded file handle; validate rejects a null file, a null name, an empty name
        // or one over MAX_NAME_LENGTH (100) characters.
        _localFile = localFile;
    }

    /**
     * Returns the value of the local file
     *
     * @return the value of the field
     */
    public FormFile getLocalFile() {
        return _localFile;
    }

    /**
     * Sets the value of the repository location
     *
     * @param  destination the value to use
     *
     * @return n/a
     */
    public void setDestination(String destination) {
        // Required by validate: null, empty or longer than 100 characters fails the form.
        _destination = destination;
    }

    /**
     * Returns the value of the repository location
     *
     * @return the value of the field
     */
    public String getDestination() {
        return _destination;
    }

    /**
     * Sets the value of the overwrite indicator
     *
     * @param overwrite the value to use
     *
     * @return n/a
     */
    public void setOverwrite(boolean overwrite) {
        // reset sets this back to true before each population, so an unchecked checkbox that sends
        // no parameter leaves it true.
        _overwrite = overwrite;
    }

    /**
     * Returns the value of the overwrite indicator
     *
     * @return the value of the field
     */
    public boolean getOverwrite() {
        return _overwrite;
    }

    /**
     * Returns the value of the overwrite indicator
     *
     * @return the value of the field
     */
    public boolean isOverwrite() { return _overwrite; }

    /**
     * Sets the value of the keywords
     *
     * @param  keywords the value to use
     *
     * @return n/a
     */
    public void setKeywords(String keywords) {
        // Optional; null passes validate, otherwise at most MAX_KEYWORDS_LENGTH (100) characters.
        _keywords = keywords;
    }

    /**
     * Returns the value of the keywords
     *
     * @return the value of the field
     */
    public String getKeywords() {
        return _keywords;
    }

    /**
     * Sets the value of the description
     *
     * @param  description the value to use
     *
     * @return n/a
     */
    public void setDescription(String description) {
        // Optional; null passes validate, otherwise at most MAX_DESCRIPTION_LENGTH (200)
        // characters.
        _description = description;
    }

    /**
     * Returns the value of the description
     *
     * @return the value of the field
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Called before the properties have been populated from the HTTP request.
     *
     * @param mapping the mapping used to select this instance
     * @param request the servlet request we are processing
     *
     * @return n/a
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {

        // Set default values -- overwrite defaults to true
        _overwrite = true;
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

        // A new, empty errors object is returned when every check passes, so callers test for
        // emptiness rather than null.
        ActionErrors errors = new ActionErrors();

        // Check the provided details for their values
        if (_localFile          == null                                         ||
            _localFile.getFileName() == null                                    ||
            _localFile.getFileName().length()   < 1                             ||
            _localFile.getFileName().length()   > DevelopmentLoaderFormBean.MAX_NAME_LENGTH         ||
            _destination        == null                                         ||
            _destination.length()               < 1                             ||
            _destination.length()               > DevelopmentLoaderFormBean.MAX_NAME_LENGTH          ||
            (_keywords      != null                                             &&
             _keywords.length()                 > DevelopmentLoaderFormBean.MAX_KEYWORDS_LENGTH       ) ||
            (_description   != null                                             &&
             _description.length()              > DevelopmentLoaderFormBean.MAX_DESCRIPTION_LENGTH     )    ) {

            // One of the checks failed, display a single error at the top of the form
            errors.add("developmentLoaderError", new ActionMessage("error.development.loader.txt"));
        }

        // All failures share one message under the "developmentLoaderError" key, so the page
        // cannot tell which field was out of range.
        return errors;
    }

    /**
     * Returns a string representation of the contents of this form.
     *
     * @return the string representing this form instance
     */
    public String toString() {
        // No separators are appended between the labelled values, so they run together on one line
        // after the header.
        StringBuffer str = new StringBuffer(getClass().getName())
                            .append(" Content dump:\n")
                            .append("Local File  = ").append(getLocalFile())
                            .append("Destination = ").append(getDestination())
                            .append("Overwrite   = ").append(getOverwrite())
                            .append("Keywords    = ").append(getKeywords())
                            .append("Description = ").append(getDescription());
        return str.toString();
    }
}
