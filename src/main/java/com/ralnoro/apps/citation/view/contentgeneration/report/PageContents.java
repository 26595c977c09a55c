/*
 * A plain holder for one rendered report page. A page renderer fills it through the setters, and
 * the page reads it back through PageContentsInterface, which has only the getters. Each setter
 * stores its value as given, with no check and nothing derived from another field, so the renderer
 * may set the fields in any order and may set them more than once.
 */
package com.ralnoro.apps.citation.view.contentgeneration.report;

/**
 * Holds the rendered contents of one report page, filled in by a page renderer.
 */
public class PageContents implements PageContentsInterface {

    private boolean _batchReport;
    private boolean _dataRefreshable;
    private boolean _embeddedData;
    private boolean _wrsEditable;
    private boolean _inSynchronizedSection;
    private String _includes;
    private String _tableOfContents;
    private String _pageContent;
    private String _pageStyle;
    /**
     * Left unset, the status is 0 and the error is null. That reads the same as a successful
     * render, so a failed render shows as failed only once the renderer sets them.
     */
    private int _pageExecutionStatus;
    private Exception _pageExecutionError;

    public boolean isBatchReport() { return _batchReport; }
    public void setBatchReport(boolean batchReport) { _batchReport = batchReport; }

    public boolean isDataRefreshable() { return _dataRefreshable; }
    public void setDataRefreshable(boolean dataRefreshable) { _dataRefreshable = dataRefreshable; }

    public boolean isEmbeddedData() { return _embeddedData; }
    public void setEmbeddedData(boolean embeddedData) { _embeddedData = embeddedData; }

    public boolean isWRSEditable() { return _wrsEditable; }
    public void setWRSEditable(boolean wrsEditable) { _wrsEditable = wrsEditable; }

    public boolean isInSynchronizedSection() { return _inSynchronizedSection; }
    public void setInSynchronizedSection(boolean inSynchronizedSection) { _inSynchronizedSection = inSynchronizedSection; }

    public String getIncludes() { return _includes; }
    public void setIncludes(String includes) { _includes = includes; }

    public String getTableOfContents() { return _tableOfContents; }
    public void setTableOfContents(String tableOfContents) { _tableOfContents = tableOfContents; }

    public String getPageContent() { return _pageContent; }
    public void setPageContent(String pageContent) { _pageContent = pageContent; }

    public String getPageStyle() { return _pageStyle; }
    public void setPageStyle(String pageStyle) { _pageStyle = pageStyle; }

    public int getPageExecutionStatus() { return _pageExecutionStatus; }
    public void setPageExecutionStatus(int pageExecutionStatus) { _pageExecutionStatus = pageExecutionStatus; }

    public Exception getPageExecutionError() { return _pageExecutionError; }
    public void setPageExecutionError(Exception pageExecutionError) { _pageExecutionError = pageExecutionError; }
}
