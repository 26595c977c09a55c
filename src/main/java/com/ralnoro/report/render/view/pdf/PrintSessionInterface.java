package com.ralnoro.report.render.view.pdf;

import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.view.html.adapters.MDTableAdapterManager;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.InputStream;
import java.util.Map;

/**
 * This interface holds all the required models and information needed to create
 * a report.<br>
 * 
 */
public interface PrintSessionInterface {

    /**
     * Result package entry type: XML file
     */
    final static int ENTRYTYPE_XML = 1;

    /**
     * Result package entry type: image file
     */
    final static int ENTRYTYPE_IMAGE = 2;
    
	/**
	 * Returns the last stream's name.
	 */
    String retrieveOutputStreamName();

    /**
     * Creates a new entry within the result package for the given file suffix
     * and file entry type.
     * 
     * @param fileSuffix
     *            - the file suffix (e.g. xml or gif)
     * @param stream
     *            the content of the entry
     * @param entryType
     *            the type of entry we are storing
     * @return String - returns a file entry name based on this session's unique
     *         counter.
     * @throws PrintSessionException
     */
    String addNewPackageEntry(final String fileSuffix,
            final InputStream stream, final int entryType)
            throws PrintSessionException;

    /**
     * Store the result package in this print session. This is needed if the
     * result package was generated via the print() API instead of the printer
     * application, which stores the result package in a batched report model.
     * 
     * @param resultPackage
     *            the result package to be set.
     */
    void prepare(ResultPackageInterface resultPackage);

    /**
     * Set the ReportModel for this print session.
     * 
     * @param reportModel
     *            the report model used in this print session
     */
    void setReportModel(ReportModelInterface reportModel);

    /**
     * Return the ReportModel for this print session.
     * 
     * @return the report model for this print session
     */
    ReportModelInterface getReportModel();

    /**
     * Returns a new unique model name.
     * 
     * @return String id to reference this print session
     */
    String getUniqueModelName();

    /**
     * Returns the MDTableAdapterManager for this print session
     * 
     * @return MDTableAdapterManager
     */
    MDTableAdapterManager getMDTableAdapterManager();

    /**
     * Sets the adapter manager instance
     * 
     * @param adapterManager
     *            the adapter manager instance for this print session
     */
    void setMDTableAdapterManager(MDTableAdapterManager adapterManager);

    /**
     * Retrieve ResultSetInterface
     * 
     * @param q
     *            the business query
     * @return ResultSetInterface
     */
    ResultSetInterface retrieveResultSetInterface(BusinessQuery q)
            throws PrintSessionException;

    /**
     * Returns a Map of result packages, where the key is the model name and the
     * value is the result package for that model.
     */
    Map getResultPackages();

    /**
     * Sets the map of result packages, where the key is the model name and the
     * value is the result package for that model.
     * 
     * @param resultPackages
     *            Map of result packages
     */
    void setResultPackages(Map resultPackages);

    /**
     * Adds a temporary file to the list of files needed to be deleted
     * 
     * @param fileName
     *            name of the file
     * @param tempFileInputStream
     *            the file input stream to be saved
     */
    void addTempFile(String fileName, InputStream tempFileInputStream);

    /**
     * replaces the list of files that need to be deleted. This is a fail-safe
     * mechanism
     * 
     * @param tempFiles
     *            a map keyed off name with a value InputStream
     */
    void setTempFiles(Map tempFiles);

    /**
     * gets the list of files that need to be deleted
     * 
     * @return the list of files that need to be deleted.
     */
    Map getTempFiles();

    /**
     * Used in batch mode to store access to the ReportModel, which will give
     * users access to the data associatted with a report.
     * 
     * @param reportDataModel
     *            the report data model used in this print session
     */
    void setReportDataModel(ReportDataModelInterface reportDataModel);

    /**
     * Used in batch mode to obtain access to the model, which will give users
     * access to the data associatted with a report.
     */
    ReportDataModelInterface getReportDataModel();

    /**
     * scale to fit set
     * 
     * @param isScaleToFit
     *            whether to scale to fit
     */
    void setScaleToFit(boolean isScaleToFit);

    /**
     * scale to fit ?
     * 
     * @return boolean isScaleToFit
     */
    boolean isScaleToFit();
    
    /**
	 * Obtain a handle to a rcolumn width adjusted version of the SASReport
	 * object
	 */
    SASReport getPrintableSASReport();

    /**
	 * scales the column sizes and adds the scaled SASReport back into the
	 * printSession object
	 * 
	 * @param sasreport
	 *            the printable copy of the sasreport object
	 */
    void setPrintableSASReport(SASReport sasreport);
}
