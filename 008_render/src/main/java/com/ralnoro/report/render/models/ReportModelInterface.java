package com.ralnoro.report.render.models;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.optimizer.OptimizerInterface;
import com.ralnoro.report.render.view.html.adapters.MDTableAdapterManager;

/**
 * ReportModelInterface is the interface that defines the capabilities of the model object used 
 * to render a report.
 *
 */

public interface ReportModelInterface {

    /**
     * Returns a SectionNavigationInterface object for a section of this model.
     * 
     * @return A SectionNavigationInterface object for a section of this model.
     */
    SectionNavigationInterface getSectionNavigationInterface();
    
    /**
     * Gets a PageNavigationInterface object for a particular section break
     * relative to the specified section.
     * 
     * @param sreIndex
     *            The index that identifies a report section relative to which
     *            PageNavigationInterface should be returned. -1 will return a
     *            PageNavigationInterface relative to the section specified by
     *            the current PageLocator.
     * 
     * @return An PageNavigationInterface for the specified section break.
     * @throws ReportModelException
     *             Error getting an PageNavigationInterface
     */
    PageNavigationInterface getPageNavigationInterface(int sreIndex) throws ReportModelException;
    
    /**
     * This method indicates which section and page within this model should be
     * retrieved and displayed in the body of the view side HTML browsing
     * application.
     * 
     * @param pl
     *            This is a PageLocator that specifies the section and page
     *            within this model to be displayed in the body of the website.
     * @throws ReportModelException
     *             Error setting view side browser model page locator.
     */
    void setPageLocator(PageLocatorInterface pl) throws ReportModelException;
    
    /**
     * This object identifies a specific section and page of the model to be
     * viewed on the report viewing website.
     * 
     * @return This object identifies a specific section and page of the model
     *         to be viewed on the report viewing website.
     */
    PageLocatorInterface getPageLocator();
    
    /**
     * A value representing a page within a section.
     * 
     * @return An int value identifying a specific section and page of the model
     *         to be viewed on the report viewing website
     */
    int getSectionIndex();
    
    /**
     * Returns a ReportDataModelInterface object to access underlying report
     * data.
     * 
     * @return A ReportDataModelInterface object for a section of this model.
     *         May be null.
     */
    ReportDataModelInterface getReportDataModel();
    
    /**
     * Returns the SASReport held by this model.
     * 
     * @return The SASReport held by this model.
     */
    SASReport getSASReport();
    
    /**
     * Returns the IntelligentQueryMetadataServiceInterface held by this model.
     * 
     * @return the IntelligentQueryMetadataService used to retrieve a JMI connection.
     */
    IntelligentQueryMetadataServiceInterface getIntelligentQueryMetadataService();
    
    /**
     * Returns the MDTableAdapterManager held by this model.
     * 
     * @return The MDTableAdapterManager held by this model. May be null.
     */
    MDTableAdapterManager getMDTableAdapterManager();
    
    /**
     * Sets the TuningParametersInterface used to set values used to tune the
     * performance of the render code. This tuningParameters object will be
     * passed along to the render implementation classes.
     * 
     * @param tuningParameters
     *            The TuningParametersInterface used to set values used to tune
     *            the performance of the render code.
     */
    void setTuningParameters(TuningParametersInterface tuningParameters);
     
    /**
     * Returns the TuningParametersInterface used to set values used to tune the
     * performance of the render code. This tuningParameters object will be
     * passed along to the render implementation classes.
     * 
     * @return the TuningParametersInterface used to set values used to tune the
     *         performance of the render code
     */
    TuningParametersInterface getTuningParameters();

    
    /**
     * Gets the QueryConnectorInterface held by this model.
     * 
     * @return the QueryConnectorInterface held by this model.
     */
    QueryConnectorInterface getQueryConnector();
    
    /**
     * This method is where any initializition code should be executed. 
     * 
     * @throws ReportModelException Error initializing the model.
     */
    void initialize() throws ReportModelException;

    
    /**
     * This method is where any destruction code should be executed. 
     * 
     * @throws ReportModelException Error closing the model.
     */
    void close() throws ReportModelException;
    
    /**
     * This method is used to check if the queries that are about to be launched to the server need to run as
     * blocking or non-blocking.  That is, if the query is being fired from a DocumentRenderingService, 
     * then there is no reason for the query to block as the rendering will return and the interaction  with the 
     * query will then be handled by the system.  However, if the query is being fired from a PrintRenderingService
     * then the query must be blocking because without the data available the rendering system has no way to 
     * proceed.
     * 
     * @return true if the query should execute as a blocking query false if it should be non-blocking.
     */
    boolean isPrintable();
    
    // get the optimizer created and used by the report model
    OptimizerInterface getOptimizer();
}
