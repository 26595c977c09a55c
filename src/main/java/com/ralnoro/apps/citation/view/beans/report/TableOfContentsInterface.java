package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.view.beans.DisplayPageFormBean;

/**
 * The table of contents of a report, shown through the display page form.
 */
public interface TableOfContentsInterface {

    /**
     * Hands the contents the form bean of the page that shows them.
     */
    public void setDisplayPageFormBean(DisplayPageFormBean displayPageForm);
}
