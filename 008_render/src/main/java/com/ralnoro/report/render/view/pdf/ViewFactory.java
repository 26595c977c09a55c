package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.render.view.pdf.batch.ViewBatch;
import com.ralnoro.report.render.view.pdf.configuration.ConfigurationInterface;
import com.ralnoro.report.render.view.pdf.itext.AbstractView;
import com.ralnoro.report.render.view.pdf.itext.ViewLive;

/**
 * Creates a new ViewInterface instance.
 * 
 * <pre>
 * // create the view
 * ViewFactory viewFactory = ViewFactory.getInstance();
 * ViewInterface view = viewFactory.newViewInstance(reportModel, cancellation);
 * view.writeContent(stream);
 * </pre>
 */
public class ViewFactory {

    /**
     * Set by selectSubSystem each time a factory is built; stays null until configure succeeds.
     */
    private static Object _subSystem = null;

    /**
     * Identity tokens; subsystems are told apart with == only.
     */
    private static final Object PDF_SUBSYSTEM_ITEXT = new Object();

    private static final Object PDF_SUBSYSTEM_ODS = new Object();

    private static ViewFactory _viewFactory = null;

    private static boolean _configured = false;

    private ConfigurationInterface _configuration = null;

    /**
     * Makes the classpath lookup happen once; the result is cached in _isITextPresent.
     */
    private static boolean _checkForITextDone = false;

    private static boolean _isITextPresent = false;

    /**
     * The constructor. <br>
     * Requires a valid configuration object. <br>
     * Sets the _subSystem accordingly.
     * 
     * @param configuration
     *            the configuration to use in this factory
     */
    private ViewFactory(ConfigurationInterface configuration) {
        // set configuration
        setConfiguration(configuration);

        // set subsystem
        selectSubSystem();
    }

    private void setConfiguration(ConfigurationInterface configuration) {
        _configuration = configuration;
    }

    private ConfigurationInterface getConfiguration() {
        return _configuration;
    }

    private static synchronized void setConfigured(boolean configured) {
        _configured = configured;
    }

    /**
     * Is the factory configured.
     * 
     * @return the configuration state
     */
    public static synchronized boolean isConfigured() {
        return _configured;
    }

    /**
     * Does a basic sanity check on the configuration object.
     * 
     * @param configuration
     *            the configuration to validate
     */
    private static void validateConfiguration(
            ConfigurationInterface configuration) {
        if (configuration == null) {
            throw new IllegalStateException(
                    RenderTextResourceBundle.getStringResource("ViewFactory.pdf.validateConfiguration.ConfigurationNull"));
        }

        // A missing property is accepted here, as selectSubSystem treats null as the default.
        String subsystem = configuration.getProperty("PDF_SUB_SYSTEM");
        // The accepted spelling "DEAFULT" must match the one in selectSubSystem, or a value that
        // passes here is not picked up there.
        if (subsystem != null && !subsystem.equalsIgnoreCase("DEAFULT")
                && !subsystem.equalsIgnoreCase("ITEXT")
                && !subsystem.equalsIgnoreCase("ODS")) {
            throw new IllegalStateException(
                    RenderTextResourceBundle.getStringResource("ViewFactory.pdf.validateConfiguration.UnsupportedSubsystem"));
        }
    }

    /**
     * Returns if the iText library is in the classpath or not
     * 
     * @return <code>true</code> or <code>false</code>
     */
    public static synchronized boolean isITextIsPresent() {
        if (!_checkForITextDone) {
            _checkForITextDone = true;
            try {
                // Only checks that the class can be loaded; no iText object is created.
                Class.forName("com.lowagie.text.pdf.PdfWriter");
                _isITextPresent = true;
            } catch (ClassNotFoundException ce) {
                _isITextPresent = false;
            }
        }
        return _isITextPresent;
    }

    /**
     * Sets the _subSystem accordingly.
     */
    private void selectSubSystem() {
        String subsystem = getConfiguration().getProperty(
                "PDF_SUB_SYSTEM");
        // Null, the default value and ITEXT all prefer iText and fall back to ODS when it cannot
        // be loaded.
        if (subsystem == null || subsystem.equalsIgnoreCase("DEAFULT")
                || subsystem.equalsIgnoreCase("ITEXT")) {
            if (isITextIsPresent()) {
                _subSystem = PDF_SUBSYSTEM_ITEXT;
            } else {
                _subSystem = PDF_SUBSYSTEM_ODS;
            }
        } else if (subsystem.equalsIgnoreCase("ODS")) {
            _subSystem = PDF_SUBSYSTEM_ODS;
        }
    }

    /**
     * Create the ViewFactory and configures it. <br>
     * Is a singleton factory and can be configured only once. A
     * IllegalStateException will be thrown if called twice.
     * 
     * @param configuration
     *            the configuration to use in this factory
     */
    public static synchronized void configure(
            ConfigurationInterface configuration) {

        // Configuring a second time throws rather than replacing the factory.
        if (_viewFactory == null) {
            validateConfiguration(configuration);
            // Marked configured before the factory is built; if the constructor throws,
            // getInstance then returns null.
            setConfigured(true);
            _viewFactory = new ViewFactory(configuration);
        } else {
            throw new IllegalStateException(
                    RenderTextResourceBundle.getStringResource("ViewFactory.pdf.configure.ConfigureOnceViolation"));
        }
    }

    /**
     * Returns the instance of this factory. This method requires a valid
     * configuration to be in place or a IllegalStateException is thrown.
     * 
     * @return ViewFactory
     */
    public static synchronized ViewFactory getInstance() {
        // Throws until configure has succeeded once.
        if (!isConfigured()) {
            throw new IllegalStateException(
                    RenderTextResourceBundle.getStringResource("ViewFactory.pdf.getInstance.NotConfigured"));
        }
        return _viewFactory;
    }

    /**
     * Creates a new <code>ViewInterface</code>.
     * 
     * @param reportModel
     *            a ReportModel
     * @param cancellation
     *            the cancellation handle passed to the view
     * 
     * @return ViewInterface, or <code>null</code> if no view is available for
     *         the selected subsystem
     */
    public ViewInterface newViewInstance(
            ReportModelInterface reportModel, CancellationInterface cancellation) {
        AbstractView view = null;
        if (reportModel == null) {
            throw new IllegalStateException(
                    RenderTextResourceBundle.getStringResource("ViewFactory.pdf.newViewInstance.InvalidReportModel"));
        }
        // Batch models always get ViewBatch, whatever subsystem is selected.
        if (reportModel instanceof BatchReportModel) {
	        view = new ViewBatch(
	                reportModel);
        } else if (_subSystem == PDF_SUBSYSTEM_ITEXT) {
	        view = new ViewLive(reportModel,
	                cancellation, getConfiguration());
        }
        // Null when the subsystem is ODS and the model is not a batch model.
        return view;
    }
}
