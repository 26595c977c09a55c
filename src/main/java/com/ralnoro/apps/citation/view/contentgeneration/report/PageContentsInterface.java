package com.ralnoro.apps.citation.view.contentgeneration.report;

/**
 * The rendered contents of one report page, as the page (JSP) shows them: the script includes,
 * table of contents, page body and style, the report's state flags and how the render went
 * (status 0 = success, otherwise the error).
 */
public interface PageContentsInterface {

    public boolean isBatchReport();

    public boolean isDataRefreshable();

    public boolean isEmbeddedData();

    public boolean isWRSEditable();

    public boolean isInSynchronizedSection();

    public String getIncludes();

    public String getTableOfContents();

    public String getPageContent();

    public String getPageStyle();

    /**
     * 0 means the page rendered. Any other value goes with getPageExecutionError.
     */
    public int getPageExecutionStatus();

    /**
     * Of use only when the status is not 0.
     */
    public Exception getPageExecutionError();
}
