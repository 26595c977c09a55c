package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSSectionNavigationInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.apps.citation.webreport.RendererInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.RenderingContextInterface;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Renderer of a report.
 */
public interface RenderingInterface  
       extends RendererInterface {

    /**
     * {@inheritDoc}
     */
    int getCurrentPageNumber() throws RendererException;

    /**
     * {@inheritDoc}
     */
    HttpActionProvider getHttpActionProvider() throws RendererException;

    /**
     * {@inheritDoc}
     */
    String[] getPageNames() throws RendererException;

    /**
     * {@inheritDoc}
     */
    ServletOutputStream getPDFStream(boolean defaultTransform, HttpServletResponse response,
                                     PageLocatorInterface startLocator, PageLocatorInterface endLocator)
            throws RendererException;

    /**
     * {@inheritDoc}
     */
    String getReportName();

    /**
     * {@inheritDoc}
     */
    SASReport getSASReport() throws RendererException;

    /**
     * {@inheritDoc}
     */
    int getSectionCount() throws RendererException;

    /**
     * {@inheritDoc}
     */
    String[] getSectionLabels() throws RendererException;

    /**
     * {@inheritDoc}
     */
    String[] getSectionIdentifiers() throws RendererException;

    /**
     * Gets the section navigation.
     * @return the section navigation interface
     * @hibernate.exclude
     */
    WRSSectionNavigationInterface getSectionNavigationInterface();

    /**
     * Gets the traditional table of contents.
     * @return table of contents
     * @throws RendererException on failure
     * @hibernate.exclude
     */
    SectionTableOfContents getTraditionalTableOfContents() throws RendererException;

    /**
     * {@inheritDoc}
     */
    Object getUniqueKey();

    /**
     * {@inheritDoc}
     */
    void goToCurrentPageOfSection(int sectionIndex) throws RendererException, IndexOutOfBoundsException;

    /**
     * {@inheritDoc}
     */
    void goToPage(int pageNumber) throws RendererException, IndexOutOfBoundsException;

    /**
     * asks if the model is closed.
     *
     * @return true if the model is closed
     */
    boolean isClosed();

    /**
     * {@inheritDoc}
     */
    boolean isPrintableReport() throws RendererException;

    /**
     * {@inheritDoc}
     */
    boolean isRefreshable() throws RendererException;

    /**
     * {@inheritDoc}
     */
    boolean isReportRefreshable() throws RendererException;

    /**
     * {@inheritDoc}
     */
    boolean isStoredProcess() throws RendererException;

    /**
     * {@inheritDoc}
     */
    boolean isWRSReport();

    /**
     * {@inheritDoc}
     */
    void refreshReportData() throws RendererException;

    /**
     * {@inheritDoc}
     */
    CachingIOStream renderContent() throws RendererException;

    /**
     * {@inheritDoc}
     */
    CachingIOStream renderContent(boolean forceC) throws RendererException;

    /**
     * {@inheritDoc}
     */
    CachingIOStream renderStyle() throws RendererException;

    /**
     * {@inheritDoc}
     */
    void renderUpdatedStyle(RenderingContextInterface context) throws RendererException;

    /**
     * {@inheritDoc}
     */
    void setCanCloseQueryConnector(boolean canCloseQueryConnector) throws RendererException;

    /**
     * {@inheritDoc}
     */
    void transformBusinessQueries(SASReport newReport, int iData) throws RendererException;

    /**
     * {@inheritDoc}
     */
    void writePDFToFile(boolean allPages, String outputFile, boolean maskBars) throws RendererException;

    /**
     * Sets the report hints.
     * @param reportHints the hints
     * @throws RendererException on failure
     * @hibernate.exclude
     */
    void setReportHints(WRSReportHintsInterface reportHints) throws RendererException;

    /**
     * {@inheritDoc}
     */
    PromptedResourceState getPromptStateTracker();

    /**
     * {@inheritDoc}
     */
    PageLocatorInterface getCurrentPageLocator();

    /** 
     * {@inheritDoc}
     */
    PageLocatorInterface lookupPageLocatorForPage(int section, int page);

    /** 
     * {@inheritDoc}
     */
    int getPageCount(int section) throws RendererException;
}
