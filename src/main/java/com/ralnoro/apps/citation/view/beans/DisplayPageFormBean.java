package com.ralnoro.apps.citation.view.beans;

import org.apache.struts.action.ActionForm;

/**
 * Form holding the display command, the requested page and section,
 * and the open/closed state of the table of contents.
 */
public final class DisplayPageFormBean extends ActionForm {
    /**
     * The command constants
     */
    final public static String TOC_COMMAND       = "toc";
    final public static String REFRESH_COMMAND   = "refresh";

    /**
     * The parameter names and TOC state values
     */
    final public static String PAGE_NUMBER       = "goToPage";
    final public static String SECTION_NUMBER    = "goToSection";
    final public static String REQUEST_PAGE      = "requestPage";
    final public static String TOC_OPEN          = "open";
    final public static String TOC_CLOSE         = "close";

    /**
     * Defaults match initialize(), apart from the section number which initialize() leaves
     * untouched.
     */
    private String _command                = TOC_COMMAND;      // default to retrieving the tableOfContents
    /**
     * Null until set; the page shown back to the user is carried separately in _pageNumber.
     */
    private String _requestPage            = null;             // page to display (request)
    private String _pageNumber             = "1";              // page to display (response)
    private String _sectionNumber          = "0";              // section of the report
    private String _tocOpen                = TOC_OPEN;         // indication of TOC open/closed state

    /**
     * Creates a new instance
     *
     * @return n/a
     */
    public DisplayPageFormBean() { }

    /**
     * initialize the bean
     *
     * @return n/a
     */
    public void initialize() {
        // _sectionNumber is not reset, so a section chosen earlier survives reinitialisation while
        // the page returns to "1".
        _command                = TOC_COMMAND;
        _requestPage            = null;
        _pageNumber             = "1";
        _tocOpen                = TOC_OPEN;
    }

    /**
     * Gets the command
     *
     * @return the string indicating the command to execute
     */
    public String getCommand() { return _command; }

    /**
     * Sets the command to execute
     *
     * @param value the string indicating the command to execute
     */
    public void setCommand(String value) { _command = value; }

    /**
     * Gets the page to display
     *
     * @return the string indicating the page number to display
     */
    public String getRequestPage() { return _requestPage; }

    /**
     * Sets the page number to display
     *
     * @param value the string indicating the page number to display
     */
    public void setRequestPage(String value) { _requestPage = value; }

    /**
     * Gets the page to display
     *
     * @return the string indicating the page number to display
     */
    public String getPageNumber() { return _pageNumber; }

    /**
     * Sets the page number to display
     *
     * @param value the string indicating the page number to display
     */
    public void setPageNumber(String value) { _pageNumber = value; }

    /**
     * Gets the section
     *
     * @return the string indicating the section number of the report
     */
    public String getSectionNumber() { return _sectionNumber; }

    /**
     * Sets the section number
     *
     * @param value the string indicating the section number of the report
     */
    public void setSectionNumber(String value) { _sectionNumber = value; }

    /**
     * Gets the table of contents selection
     *
     * @return the string indicating whether to open or close the TOC
     */
    public String getTocOpen() { return _tocOpen; }

    /**
     * Sets the table of contents selection
     *
     * @param value the string indicating whether to open or close the TOC
     */
    public void setTocOpen(String value) { _tocOpen = value; }

    /**
     * Returns the content dump of the form
     *
     * @return the string indicating the contents of the object
     */
    public String toString() {
        StringBuffer outStr = new StringBuffer(getClass().getName()+" Content dump: \n");

        outStr.append("command = " +_command+"\n");
        outStr.append("requestPage = " +_requestPage+"\n");
        outStr.append("pageNumber = "+_pageNumber+"\n");
        outStr.append("sectionNumber = "+_sectionNumber+"\n");
        outStr.append("tocOpen = "+_tocOpen+"\n");

        return outStr.toString();
    }

}
