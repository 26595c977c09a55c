package com.ralnoro.report.render.view.pdf;

import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.view.html.adapters.MDTableAdapterManager;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * This print session holds all the required models and information needed to
 * create a report.<br>
 * This class also create the output PDF and GIF files and maintain a link to
 * where they are stored.
 * 
 */
public class PrintSession implements PrintSessionInterface {
    protected ResultPackageInterface _resultPackage = null;

    /**
     * Counts entries across this session; it numbers the package entry names.
     */
    private int _uniqueCounter = 0;

    /**
     * The name of the most recent entry; retrieveOutputStreamName returns this.
     */
    private String _outFileName = null;

    private SASReport _printableSASReport = null;

    private ReportModelInterface _reportModel = null;
    
    private ReportDataModelInterface _reportDataModel = null;

    /**
     * Null until setTempFiles is called, and addTempFile throws NullPointerException before then.
     */
    private Map _tempFiles = null;

    private Map _resultPackageMap = new HashMap();

    /**
     * Static and unsynchronized, so names are unique across all sessions in one thread but may
     * repeat under concurrent calls.
     */
    private static int uniqModelNumber = 0;

    protected MDTableAdapterManager _adapterManager = null;

    private boolean isScaleToFit = false;
    /**
     * Constructor for PrintSession
     */
    public PrintSession() {
        super();
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.PrintSessionInterface#setReportModel(ReportModelInterface)
     */
    public void setReportModel(final ReportModelInterface reportModel) {
        Logger.info("Accessing setReportModel(ReportDataModel reportModel)",
                getClass());
        _reportModel = reportModel;
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.PrintSessionInterface#getReportModel()
     */
    public ReportModelInterface getReportModel() {
        Logger.info("Accessing getReportModel()", getClass());
        return _reportModel;
    }

    public String getUniqueModelName() {
        // Gives "model1", "model2" and so on, never restarting while the class is loaded.
        uniqModelNumber++;
        return "model" + uniqModelNumber;
    }

    /**
     * Store the result package in this print session. This is needed if the
     * result package was generated via the print() API instead of the printer
     * application, which stores the result package in a batched report model.
     * 
     * @param resultPackage
     *            the result package to be set.
     */
    public void prepare(final ResultPackageInterface resultPackage) {
        Logger.info(
                "Entering prepare(ResultPackageInterface resultPackage)",
                getClass());
        _resultPackage = resultPackage;
        Logger.info(
                "Exiting prepare(ResultPackageInterface resultPackage)",
                getClass());
    }

    /**
     * Creates a new entry within the result package for the given file type and
     * file suffix.
     * 
     * @param fileSuffix
     *            - the file suffix (e.g. xml or gif)
     * @param stream the content of the entry
     * @param entryType the type of entry we are storing
     * @return String - returns a file entry name based on this session's unique
     *         counter.
     * @throws PrintSessionException
     */
    public String addNewPackageEntry(final String fileSuffix,
            final InputStream stream, final int entryType)
            throws PrintSessionException {
        Logger.info(
                "Entering getNewPackageEntry(String fileSuffix, InputStream inputStream).",
                getClass());
        // increase the counter
        _uniqueCounter++;
        // build the entry name
        _outFileName = _uniqueCounter + "." + fileSuffix;

        BinaryFileEntry entry = null;
        // Any entryType other than ENTRYTYPE_XML or ENTRYTYPE_IMAGE leaves entry null, and that
        // null is still passed to addEntry.
        if (entryType == ENTRYTYPE_XML) {
            try {
                entry = new BinaryFileEntry(stream, _outFileName);
            } catch (RemoteException re) {
                throw new PrintSessionException(
                        re,
                        RenderTextResourceBundle.getStringResource("PrintSession.addNewPackageEntry.BinaryFileEntry.txt"));
            }

            // mark the entry as XML
            try {
                entry.setMIMEType("text/xml");
            } catch (RemoteException re) {
                throw new PrintSessionException(
                        re,
                        RenderTextResourceBundle.getStringResource("PrintSession.addNewPackageEntry.RemoteException.txt"));
            }
        } else if (entryType == ENTRYTYPE_IMAGE) {
            try {
                entry = new BinaryFileEntry(stream, _outFileName);
            } catch (RemoteException re) {
                throw new PrintSessionException(
                        re,
                        RenderTextResourceBundle.getStringResource("PrintSession.addNewPackageEntry.BinaryFileEntry.txt"));
            }

            try {
                // The MIME subtype is the suffix itself, for example "gif" gives "image/gif".
                entry.setMIMEType("image/" + fileSuffix);
            } catch (RemoteException re) {
                throw new PrintSessionException(
                        re,
                        RenderTextResourceBundle.getStringResource("PrintSession.addNewPackageEntry.SetMIMEType.txt"));
            }
        }

        // add the entry to the package
        try {
            // Needs prepare to have been called first; otherwise _resultPackage is null.
            _resultPackage.addEntry(entry);
        } catch (IOException ioe) {
            throw new PrintSessionException(
                    ioe,
                    RenderTextResourceBundle.getStringResource("PrintSession.addNewPackageEntry.AddEntry.txt"));
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug(
                    "New Entry created, name = " + _outFileName,
                    getClass());
        }

        Logger.info(
                "Exiting getNewPackageEntry(String fileSuffix, InputStream inputStream).",
                getClass());

        return _outFileName;
    }

    /**
     * Returns the last stream's name.
     */
    public String retrieveOutputStreamName() {
        Logger.info(
                "Accessing retrieveOutputStreamName()",
                getClass());
        // Null until the first entry is added; afterwards it is the name of the last entry added,
        // not of any earlier one.
        return _outFileName;
    }

    /**
     * @see PrintSessionInterface#retrieveResultSetInterface(BusinessQuery)
     */
    public ResultSetInterface retrieveResultSetInterface(BusinessQuery q)
            throws PrintSessionException {
        Logger.info(
                "Entering retrieveResultSetInterface(String modelId).",
                getClass());
        ResultSetInterface rsi = null;
        try {
            // Needs setReportDataModel to have been called first, or this throws
            // NullPointerException.
            rsi = getReportDataModel().retrieveModel(q);
        } catch (DataConnectionException de) {
            throw new PrintSessionException(
                    de,
                    RenderTextResourceBundle.getStringResource("PrintSession.retrieveResultSetInterface.RetrieveModel.txt"));
        }
        Logger.info(
                "Exiting retrieveResultSetInterface(String modelId).",
                getClass());
        return rsi;
    }

    /**
     * Returns the MD table adapter manager that is passed to the specialized
     * RenderAdapterFactory for MD tables renderings.
     */
    public MDTableAdapterManager getMDTableAdapterManager() {
        Logger.info(
                "Accessing getMDTableAdapterManager()",
                getClass());
        return _adapterManager;
    }

    /**
     * Sets the MD table adapter manager instance to be used for MD table
     * renderings.
     */
    public void setMDTableAdapterManager(MDTableAdapterManager adapterManager) {
        Logger.info(
                "Accessing setMDTableAdapterManager(MDTableAdapterManager adapterManager)",
                getClass());
        _adapterManager = adapterManager;
    }

    /**
     * Returns a Map of result packages, where the key is the model name and the
     * value is the result package for that model.
     */
    public Map getResultPackages() {
        // This is the live map, not a copy; changes by callers affect this session.
        return _resultPackageMap;
    }

    /**
     * Sets the map of result packages, where the key is the model name and the
     * value is the result package for that model.
     */
    public void setResultPackages(Map resultPackages) {
        _resultPackageMap = resultPackages;
    }

    /**
     * Adds a temporary file to the list of files needed to be deleted
     * 
     * @param fileName
     *            name of the file
     * @param tempFileInputStream
     *            the input stream to be saved
     */
    public void addTempFile(String fileName, InputStream tempFileInputStream) {
        // A later call with the same file name replaces the earlier stream in the map.
        _tempFiles.put(fileName, tempFileInputStream);
    }

    /**
     * gets the list of files that need to be deleted
     * 
     * @return the list of files that need to be deleted.
     */
    public Map getTempFiles() {
        return _tempFiles;
    }

    /**
     * replaces the list of files that need to be deleted. This is a fail-safe
     * mechanism
     * 
     * @param tempFiles
     *            a map keyed off name with a value InputStream
     */
    public void setTempFiles(Map tempFiles) {
        _tempFiles = tempFiles;
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.PrintSessionInterface#setReportDataModel(ReportDataModelInterface)
     */
    public void setReportDataModel(ReportDataModelInterface reportDataModel) {
        _reportDataModel = reportDataModel;
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.PrintSessionInterface#getReportDataModel()
     */
    public ReportDataModelInterface getReportDataModel() {
        return _reportDataModel;
    }


    /**
	 * Obtain a handle to a rcolumn width adjusted version of the SASReport
	 * object
	 */
    public SASReport getPrintableSASReport() {
        return _printableSASReport;
    }

    /**
     * sets a printable version of the sasreport for PDF rendering has
     * column widths recalculated
     * 
     * @param sasreport
     *            the printable copy of the sasreport object
     */
    public void setPrintableSASReport(SASReport sasreport) {
        _printableSASReport = sasreport;
    }

    /**
     * @see com.ralnoro.report.render.view.pdf.PrintSessionInterface#setScaleToFit(boolean)
     */
    public void setScaleToFit(boolean isScaleToFit) {
        this.isScaleToFit = isScaleToFit;
    }
    
    /**
     * @see com.ralnoro.report.render.view.pdf.PrintSessionInterface#isScaleToFit()
     */
    public boolean isScaleToFit() {
        return this.isScaleToFit;
    }
}
