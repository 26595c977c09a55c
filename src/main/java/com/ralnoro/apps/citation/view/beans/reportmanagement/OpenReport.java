package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportController;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageRenderer;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Extends ReportController and provides base functionality for an open report,
 * i.e. a report being managed and maintained in the report manager.
 * 
 * */
public class OpenReport extends ReportController implements OpenReportDescriptionInterface, WRSSectionNavigationInterface {
// Members
    /**  Status of report in the session has not been defined. */
    public static final int REPORT_SESSION_MODE_UNKNOWN   = -1;
    /**  Report being edited or initially selected for edit in the session.  */
    public static final int REPORT_SESSION_MODE_BUILDER   = 0;
    /**  Report being viewed or initially selected for viewing in the session.  */
    public static final int REPORT_SESSION_MODE_VIEWER    = 1;
    /**  Report being created via the wizard UI from scratch in the session.  */
    public static final int REPORT_SESSION_MODE_WIZARD    = 2;
    /** Most current reporting mode selected in the session. */
    private int _reportSessionMode                      = REPORT_SESSION_MODE_UNKNOWN;
    /** Most current EDITOR reporting mode selected in the session. */
    private int _lastEditReportSessionMode              = REPORT_SESSION_MODE_UNKNOWN;
    /** Cache callbacks object so it isn't repeatedly created. */
    private RenderingCallbacksInterface _callbacks;
    /** The web report managed by this open report. */
    private WebReportInterface _webReport               = null;
    /** Flag to indicate if there are any changes made to this report that have not yet been saved. */
    private boolean _hasUnsavedChanges                  = false;
    /** reads/writes prompt values from/to the current section prompt processor. */
    private PromptProcessor _promptProcessor            = null;
    /** Listens for prompt value changes from the prompt processor */
    private PromptSessionListener _promptSessionListener= null;
    /** Records whether user has endorsed prompts */
    private boolean _promptEndorsementsOccurred         = false;
    /**  Manages requests for the data behind the report. */
    private PreviewDataController _dataPreviewer        = null;
    /** The OpenReport that was found in the preceding position of the OpenReportManager stack. May be null. */
    private OpenReport _previousReport                  = null;
    /** lifecycle flag */
    private boolean _isClosed                           = false;
    /** Batch status as of the most recent save of the report. */
    private boolean _isSavedAsBatch;
    /** page renderer */
    private PageRendererInterface _pageRenderer         = null;

// Initializers
    /**
     * Constructor.
     * 
     * @param citReport CitationReport the report object managed by this open report
     * @throws Exception
     * */
    OpenReport(final CitationReport citReport, final SessionScopeManager smgr) throws Exception {
        // Wraps the report in its web-report form and delegates all setup to the
        // WebReportInterface constructor, so both entry points share one initialization path.
        this(RenderingFactory.getWebReportInterface(citReport, smgr), smgr);
    }

    /**
     * Constructor.
     * 
     * @param webReport WebReportInterface the report object managed by this open report
     * @throws Exception
     * */
    OpenReport(final WebReportInterface webReport, final SessionScopeManager smgr) throws Exception {
        // The superclass must be built around the same web report that is stored in _webReport,
        // since the rendering lock and renderer come from the superclass while the section and
        // save calls go through _webReport.
        super(webReport);
        // The session scope manager is set before any other step, because the rendering hints and
        // later log lookups read it.
        setSessionScopeManager(smgr);
        _webReport                  = webReport;
        _promptSessionListener      = new PromptSessionListener();
        // callbacks for renderer
        _callbacks                  = new OpenReportRenderingCallbacks();
        // Records the batch status the report had when loaded; save() later updates it, so
        // isSavedAsBatch() reflects the most recent save rather than the live state.
        _isSavedAsBatch             = webReport.isBatchReport();
        // renderer hints
        WRSReportHints reportHints  = new WRSReportHints(_callbacks, smgr);
        // The hints hold the same callbacks instance that getRenderingCallbacks() returns, so the
        // renderer and this object both see one shared view of the editable report.
        setRenderingHints(reportHints);
        // page renderer
        _pageRenderer               = new PageRenderer(this);
        // initialize() runs last, after the hints and page renderer exist, because it may rely on
        // them.
        initialize();
    }

    /** 
     * Get the current callbacks. We return the exact same instance in order to facilitate synchronization.
     * @return RenderingCallbacksInterface
     * */
    RenderingCallbacksInterface getRenderingCallbacks() {
        // Always returns the single instance made in the constructor and never a new one, so
        // callers that synchronize on it or compare it all share one object.
        return _callbacks;
    }

    /**
     * Get a log object. When a session is available, a session-specific object is returned;
     * otherwise a session-less object is returned.
     * @return Log instance
     * @see com.ralnoro.apps.citation.util.Log
     * 
     * */
    private Log _getLog() {
        // if we have no session, get a session-less object
        if (null == getSessionScopeManager()) {
            return SessionScopeManager.getLogWOSession(OpenReport.class);
        } else {    // get a session based object
        // With a session available, the log is obtained from the session manager for this
        // instance.
        return getSessionScopeManager().getLog(this);
    }
    }

    /**
     * Editable means an editable copy of the report exists. Any exception while fetching it counts
     * as not editable.
     */
    public boolean isWRSEditible() {
        boolean retval = false;
        synchronized(getReportRenderingLock()) {
            try {
                CitationReport citReport = getCitationReport();
                retval = (null != citReport);
            } catch (Exception exc) {
            }
        }
        return retval;
    }  // end isWRSEditible()

// Public Interface
    /** Get the web report managed by this open report. */
    public WebReportInterface getWebReport() {
        return _webReport;
    }

    public CitationUrl getUrl() {
        // Throws a NullPointerException if no web report is set.
        return getWebReport().getUrl();
    }

    /**
     * Get the local record of definition for the report. <code>CitationReport</code> was
     * closely modeled on the SAS Report Definition Language (RDL). A CitationReport is a
     * programmer's view of a report in that it associates methods with the data structure.
     * @see com.ralnoro.apps.citation.model.rom2.CitationReport
     * 
     * @return the actual CitationReport object
     * */
    public CitationReport getCitationReport() throws Exception {
        CitationReport rval = null;
        synchronized (getReportRenderingLock()) {
            // The editable copy may be null, for example for a report that cannot be accessed as
            // an editable model. Callers of this method must check for null.
            rval = _webReport.getEditableCopy();
            if(null != rval) {
                // Registers this open report as the copy's description owner only when it is not
                // already registered, so repeated calls do not reset the link each time.
                if(rval.getOpenReportDescriptionInterface() != this) {
                    //register this for propertyChange
                    rval.setOpenReportDescriptionInterface(this);
                }
            }
        }
        return rval;
    }

    /**
     * Determine if this is a batch report. Returns the batch status of the underlying
     * WebReport object.
     * @return boolean <code>true</code> if batch, <code>false</code> if not
     * @throws Exception if an invalid report is encountered
     * */
    public boolean isBatch() throws Exception {
        // The value is read under the rendering lock because batch status can change while a save
        // or refresh holds the lock.
        boolean batchReport = false;
        synchronized (getReportRenderingLock()) {
            batchReport = getWebReport().isBatchReport();
        }
        return batchReport;
    }

    /**
     * Fetch the batch status as of the most recent full save of the report.
     * @return boolean batch status
     * */
    public boolean isSavedAsBatch() {
        return _isSavedAsBatch;
    }

    /**
     * Determine if the internal ROM report structure can be accessed.
     * @return boolean <code>true</code> if it can, <code>false</code> if not
     * */
    public boolean canAccessReportModel() {
        boolean retVal = false;
        try {
            // In builder mode the model is always accessible. Outside builder mode it is
            // accessible only for non-batch reports, and any failure reading batch status denies
            // access.
            retVal = (REPORT_SESSION_MODE_BUILDER == getReportSessionMode());
            if (!retVal) {
                retVal = !isBatch();
            }
        } catch (Exception e) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Method to get the corresponding citation section (which has an associated ROM)
     * for the current section.
     * @return CitationSection
     * @throws Exception
     */
    public CitationSection getCurrentCitationSection() throws Exception {
        CitationSection section = null;
        synchronized (getReportRenderingLock()) {
            CitationReport citationReport = getCitationReport();
            // Throws a NullPointerException if there is no editable copy; callers catch this as a
            // general Exception.
            section = citationReport.getSection(getCurrentSection());
        }
        return section;
    }

    /** Basic getter for the number of sections. */
    public int getSectionCount() {
        synchronized (getReportRenderingLock()) {
            try {
                // When the web report is synchronized with the editor, its own section list is
                // used. Otherwise the editable copy is read first, and on failure the views are
                // resynchronized and the web report is asked again, since the sections may differ
                // after resync.
                if (isSynchronizedWithEditor()) {
                    return getWebReport().getSectionCount();
                }
                try {
                    return getCitationReport().getSectionCount();
                } catch (Exception crExc) {
                    synchronizeWithEditor();
                    return getWebReport().getSectionCount();    // sections may have changed
                }
            } catch (Exception exc) {
                getLog().log(Log.ERROR, exc);
                // Returns 0 when every path fails, so loops over sections such as endorsePrompts()
                // simply do nothing.
                return 0;
            }
        }
    }  // end getSectionCount()

    /** Getter for the section identifiers. */
    public String[] getSectionIdentifiers() {
        synchronized (getReportRenderingLock()) {
            try {
                if (isSynchronizedWithEditor()) {
                    return getWebReport().getSectionIdentifiers();
                }
                // use editable copy if independent
                try {
                    CitationReport citationReport = getCitationReport();
                    // With no sections, an empty array is returned rather than null.
                    String[] sectionIds = CommonUtils.EMPTY_STRING_ARRAY;

                    // iterate over internal sections and build array
                    Collection cSections = citationReport.getSections();
                    if (!CommonUtils.isEmpty(cSections)) {
                        sectionIds = new String[cSections.size()];
                        int sectionIndex = 0;
                        // The index advances in the for-update clause, so each id lands in the
                        // same position as its section in the collection's iteration order.
                        for (Iterator csItor = cSections.iterator(); csItor.hasNext(); sectionIndex++) {
                            CitationSection cSection = (CitationSection)csItor.next();
                            sectionIds[sectionIndex] = cSection.getName();
                        }
                    }
                    return sectionIds;
                } catch (Exception crExc) {
                    synchronizeWithEditor();
                    return getWebReport().getSectionIdentifiers();    // sections may have changed
                }
            } catch (Exception exc) {
                getLog().log(Log.ERROR, exc);
                // Every failure returns an empty array and never null, so callers can iterate the
                // result without a check.
                return new String[0];
            }
        }
    }  // end getSectionIdentifiers()

    /** Getter for the section labels. */
    public String[] getSectionLabels() {
        synchronized (getReportRenderingLock()) {
            try {
                if (isSynchronizedWithEditor()) {
                    return getWebReport().getSectionLabels();
                }
                // use editable copy if independent
                try {
                    CitationReport citationReport = getCitationReport();
                    // Same layout as getSectionIdentifiers(): positions match section order, and
                    // an empty report gives an empty array.
                    String[] sectionLabels = CommonUtils.EMPTY_STRING_ARRAY;

                    // iterate over internal sections and build array
                    Collection cSections = citationReport.getSections();
                    if (!CommonUtils.isEmpty(cSections)) {
                        sectionLabels = new String[cSections.size()];
                        int sectionIndex = 0;
                        for (Iterator csItor = cSections.iterator(); csItor.hasNext(); sectionIndex++) {
                            CitationSection cSection = (CitationSection)csItor.next();
                            sectionLabels[sectionIndex] = cSection.getLabel();
                        }
                    }
                    return sectionLabels;
                } catch (Exception crExc) {
                    synchronizeWithEditor();
                    return getWebReport().getSectionLabels();    // sections may have changed
                }
            } catch (Exception exc) {
                getLog().log(Log.ERROR, exc);
                // Returns an empty array on failure, never null.
                return new String[0];
            }
        }
    }  // end getSectionLabels()

    /**
     * test synchronization of a section.
     * @param sectionIndex
     * @return boolean <code>true</code> if synchronized, <code>false</code> if not
     * */
    public boolean isSectionSynchronized(final int sectionIndex) {
        synchronized (getReportRenderingLock()) {
            try {
                // Reads the rendered ROM rather than the editable copy, so the answer reflects
                // what is currently rendered. Only a RendererException is caught here.
                SASReport rom = getWebReport().getSASReport();
                Section romSection = CitationReport.getSection(rom, sectionIndex);
                return CitationSection.isSynchronized(romSection);
            } catch (RendererException rExc) {
                getLog().log(Log.WARN, rExc);
                return false;
            }
        }
    }  // end isSectionSynchronized()

    /**
     * Determine if the current section can be synchronized.
     * @see #canSectionBeSynchronized(int)
     * @return true(can be synchronized) / false(cannot be synchronized)
     */
    public boolean canCurrentSectionBeSynchronized() {
        return canSectionBeSynchronized(getCurrentSection());
    }

    /**
     * Determine if a given section can be synchronized.
     * @param sectionIndex - the section index
     * @return true(can be synchronized) / false(cannot be synchronized)
     */
    public boolean canSectionBeSynchronized(final int sectionIndex) {
        synchronized (getReportRenderingLock()) {
            try {
                if (!canAccessReportModel()) {
                    return false;
                }
                CitationReport citationReport = getCitationReport();
                if (null == citationReport) {
                    return false;
                }
                CitationSection citSection = citationReport.getSection(sectionIndex);
                // A section can switch to synchronized only if it is currently independent, has
                // result-set data items, and neither is nor contains a stored process.
                return (!citSection.isSynchronized()) &&
                    (!CommonUtils.isEmpty(citSection.getResultSetDataItems())) &&
                    (!citSection.isStoredProcess()) &&
                    (!citSection.containsStoredProcess());
            } catch (Exception exc) {
                getLog().log(Log.WARN, exc);
                return false;
            }
        }
    }  // end canSectionBeSynchronized()

    /**
     * Determine if the current section can be unsynchronized.
     * @return true(can be unsynchronized) / false(cannot be unsynchronized)
     */
    public boolean canCurrentSectionBeUnsynchronized() {
        return canSectionBeUnsynchronized(getCurrentSection());
    }

    /**
     * Determine if a warning is needed before synchronizing the current section.
     * Since this is dependant on the section type, always reference
     * the current section through this method.
     * @return true if a warning is needed
     */
    public boolean isWarningNeededOnSynchronize() {
        // Defaults to no warning if the section cannot be resolved or the check throws.
        boolean warn = false;
        try {
            CitationSection section = getCurrentCitationSection();
            if (null != section) {
                warn = section.needSwitchToSyncedWarning();
            }
        } catch (Exception e) {}
        return warn;
    }
    
    /**
     * Determine if a warning is needed before unsynchronizing the current section.
     * Since this is dependant on the section type, always reference
     * the current section through this method.
     * @return true if a warning is needed
     */
    public boolean isWarningNeededOnUnSynchronize() {
        boolean warn = false;
        try {
            CitationSection section = getCurrentCitationSection();
            if (null != section) {
                warn = section.needSwitchToIndependentWarning();
            }
        } catch (Exception e) {}
        return warn;
    }
    
    /**
     * Determine if a given section can be unsynchronized.
     * @param sectionIndex - the section index
     * @return true(can be unsynchronized) / false(cannot be unsynchronized)
     */
    public boolean canSectionBeUnsynchronized(final int sectionIndex) {
        synchronized (getReportRenderingLock()) {
            try {
                if (!canAccessReportModel()) {
                    return false;
                }
                CitationReport citationReport = getCitationReport();
                if (null == citationReport) {
                    return false;
                }
                CitationSection citSection = citationReport.getSection(sectionIndex);
                // This is the mirror of canSectionBeSynchronized(): the section must currently be
                // synchronized, with the same data and stored-process conditions.
                return citSection.isSynchronized() &&
                    (!CommonUtils.isEmpty(citSection.getResultSetDataItems())) &&
                    (!citSection.isStoredProcess()) &&
                    (!citSection.containsStoredProcess());
            } catch (Exception exc) {
                getLog().log(Log.WARN, exc);
                return false;
            }
        }
    }  // end canSectionBeUnsynchronized()

    /**
     * Test synchronization of the current section.
     * @return boolean <code>true</code> if synchronized, <code>false</code> if not
     * */
    public boolean isCurrentSectionSynchronized() {
        synchronized (getReportRenderingLock()) {
            int sectionIndex = getCurrentSection();
            // A negative index means no current section is set, which counts as not synchronized.
            if (sectionIndex >= 0) {
                return isSectionSynchronized(sectionIndex);
            }
            return false;
        }
    }

    /**
     * Determine if the active section is OLAP-based.
     * @return boolean <code>true</code> if OLAP, <code>false</code> if tabular
     */
    public boolean isCurrentSectionOLAP() {
        return isOLAPSection(getCurrentSection());
    }

    /**
     * Determine  if a given section is OLAP-based.
     * @return boolean <code>true</code> if OLAP, <code>false</code> if tabular
     */
    public boolean isOLAPSection(final int sectionIndex) {
        synchronized (getReportRenderingLock()) {
            try {
                CitationReport citationReport = getCitationReport();
                if (null == citationReport) {
                    return false;
                }
                CitationSection citSection = citationReport.getSection(sectionIndex);
                return citSection.isOLAP();
            } catch (Exception exc) {
                getLog().log(Log.WARN, exc);
                return false;
            }
        }
    }

    /**
     * Prompt Page Flags
     * @return true(need to open prompt page) / false(does not need to open prompt page)
     */
    public boolean isPrompted() {
        return getWebReport().isPrompted();
    }

    /**
     * Get the current Section of the report.
     * @return integer current section index
     */
    public int getCurrentSection() {
        // This call is not locked, so it may read the current section while another thread is
        // changing it under the rendering lock.
        return getWebReport().getSectionNavigationInterface().getCurrentSection();
    }

    /**
     * Set the current section for the Report.
     * @param sectionIndex the section index
     */
    public void setCurrentSection(final int sectionIndex) {
        synchronized (getReportRenderingLock()) {
            getWebReport().getSectionNavigationInterface().setCurrentSection(sectionIndex);
        }
    }

    /**
     * Attempt to set the given section identifier as the current section.
     * Fails if no matching section is found.
     * @return boolean <code>true</code> if it succeeded, <code>false</code> if not
     */
    public boolean setCurrentSection(String sectionIdentifier) {
        synchronized (getReportRenderingLock()) {
            // Returns false if no section matches the identifier, and the current section is then
            // left as it was.
            return getWebReport().getSectionNavigationInterface().setCurrentSection(sectionIdentifier);
        }
    }  // end setCurrentSection()

// Grouping Report methods
    /** Fetch the related open report. Return may be <code>null</code>. */
    public OpenReport getPreviousReport() {
        return _previousReport;
    }

    /**
     * Set the related open report.
     * @param previousReport the OpenReport that is presently BENEATH this open report in the manager's report stack
     */
    void setPreviousReport(final OpenReport previousReport) {
        _previousReport = previousReport;
    }  // end setPreviousReport()

// Prompt interface
    
    /**
     * Report implementation of getPageRenderer()
     * 
     * @return PageRendererInterface
     * */
    protected PageRendererInterface getPageRenderer() { return _pageRenderer; }
    
    /** Get the prompt session listener for the report instance. */
    PropertyChangeListener getPromptSessionListener() {
        return _promptSessionListener;
    }
    /** Process a prompt value change.  */
    void processPromptValueChange() {
        // Any change to a prompt value marks the report as having unsaved changes.
        noteUnsavedChange();
    }
    /** Getter for boolean that records whether any user has endorsed prompts. */
    public boolean promptEndorsementsOccurred() {
        return _promptEndorsementsOccurred;
    }
    /**
     * Bulk-endorse prompts on all sections.
     */
    public void endorsePrompts() throws PromptException {
        int sectionCount = getSectionCount();
        for (int s = 0; s < sectionCount; s++) {
            // Each section gets a fresh processor. The shared _promptProcessor is not used here,
            // so the current-section processor keeps its position.
            PromptProcessor promptProcessor = newPromptProcessor(s);
            promptProcessor.endorsePrompts(true); // may throw PromptException
        }
        // flag change
        _promptEndorsementsOccurred = true; // set only on success, post throw
    }
    /** Remove persistence of unbound prompt endorsements on all sections. */
    public void cleanUnboundPromptEndorsements() throws PromptException {
        int sectionCount = getSectionCount();
        for (int s = 0; s < sectionCount; s++) {
            PromptProcessor promptProcessor = newPromptProcessor(s);
            promptProcessor.cleanUnboundPromptEndorsements(); // may throw PromptException
        }
    }
    /** 
     * Return a new prompt processor for the given section.
     * 
     * @param sectionIndex the desired section of the report
     * @return PromptProcessor prompt processor for the specified section
     * @throws PromptException
     * */
    public PromptProcessor newPromptProcessor(final int sectionIndex) throws PromptException {
        return PromptProcessorFactory.newSectionPromptProcessor(this, sectionIndex);
    }  // end newPromptProcessor()
    /** 
     * Return the prompt processor linked to the current section. May be <code>null</code>.
     * */
    public PromptProcessor getPromptProcessor() {
        synchronized (getReportRenderingLock()) {
            // The processor is created lazily for the current section. If creation fails, the
            // error is logged and null is returned, so callers must handle null.
            if (null == _promptProcessor) {
                try {
                    resetPromptProcessor(getCurrentSection());
                } catch (ReportControlException rce) {
                    _getLog().log(Log.WARN, rce);
                }
            }
        }
        return _promptProcessor;
    }
    /**
     * close the PromptProcessor.
     *
     */
    public void closePromptProcessor() {
        if(null != _promptProcessor) {
            _promptProcessor.close();
        }
        _promptProcessor = null;
    }   // end closePromptProcessor()
    /**
     * Reset the prompt processor contents to reflect the current section. This method must be called prior to
     * interacting with the prompt processor, to ensure it is positioned properly.
     * @throws ReportControlException
     * @see #getPromptProcessor()
     */
    public void resetPromptProcessor() throws ReportControlException {
        synchronized (getReportRenderingLock()) {
            resetPromptProcessor(getCurrentSection());
        }
    }  // end resetPromptProcessor()
    /**
     * Reset the prompt processor contents to reflect the sectionIndex parameter. This method must be called prior to
     * interacting with the prompt processor, to ensure it is positioned properly. This can be used by other views that
     * need to reposition the prompt processor.
     * @param sectionIndex the desired section of the Report
     * @throws ReportControlException
     * @see #getPromptProcessor()
     */
    public void resetPromptProcessor(final int sectionIndex) throws ReportControlException {
        synchronized (getReportRenderingLock()) {
            try {
                PromptProcessor promptProcessor = newPromptProcessor(sectionIndex);
                // The new processor is built before the old one is closed, so a failure while
                // building leaves the existing processor intact.
                closePromptProcessor();
                _promptProcessor = promptProcessor;
                // The listener is attached for each new processor, because the one that was closed
                // carried the only registration.
                _promptProcessor.addListener(getPromptSessionListener());
            } catch (Exception exc) {
                // Wraps any failure, including a PromptException, in a ReportControlException with
                // code 0.
                throw newReportControlException(0, exc, null /*arg1*/);
            }
        }
    }  // end resetPromptProcessor()

// Convenience Methods Pass-through to the WebReportInterface
    /**
     * Get a description of the Report.
     * @return ReportDescription the Report description object
     */
    public ReportDescription getReportDescription() {
        return getWebReport().getOpenReportDescriptionInterface().getReportDescription();
    }

    /**
     * Set the Report descriptions object reference and make value updates.
     * @param description the Report description object
     */
    public void setReportDescription(final ReportDescription description) {
        synchronized (getReportRenderingLock()) {
            getWebReport().getOpenReportDescriptionInterface().setReportDescription(description);
        }
    }  // end setReportDescription()

    /**
     * Reset the description of the Report.
     * @param description the Report description object
     * @throws RendererException
     */
    public void resetReportDescription(final ReportDescription description) throws RendererException {
        synchronized (getReportRenderingLock()) {
            getWebReport().resetReportDescription(description);
            // After resetting the web report, the description is also set through the description
            // interface so both hold the same object.
            setReportDescription(description);
        }
    }  // end resetReportDescription()

    /** Set the unsaved changes flag to modified status. */
    public void noteUnsavedChange() {
        _hasUnsavedChanges = true;
    }
    /**
     * Determine if Report representation has been modified and not yet saved.
     * @return boolean <code>true</code> if modified, <code>false</code> if not
     */
    public boolean hasUnsavedChanges() {
        // The local flag covers changes made outside the model, such as prompt edits, and takes
        // priority over the model's own flag.
        if (_hasUnsavedChanges) {return _hasUnsavedChanges;};
        boolean retval = false;
        try {
            // early escape for independent mode
            if (_webReport.isBatchReportUnsynchronized()) {
                // An independent batch report whose model cannot be accessed reports no unsaved
                // changes, without touching the editable copy.
                if (!canAccessReportModel()) {
                    return retval;
                }
            }
            // The callbacks read the unsynchronized editable copy, so model edits not yet pushed
            // to the views still count.
            CitationReport report = getRenderingCallbacks().getCitationReportForCallback();
            if (null != report) {
                retval = report.hasUnsavedChanges();
            }
        } catch (RuntimeException exc) {
            retval = false;
        }
        return retval;
    }

    /** Reset the flag marking that the report model had been modified. */
    public void resetUnsavedChangesFlag() {
        synchronized (getReportRenderingLock()) {
            _hasUnsavedChanges = false;
            try {
                // Only non-batch reports have their model flag cleared; a batch report clears only
                // the local flag.
                if (!isBatch()) {
                    CitationReport rval = getCitationReport();
                    if (null != rval) {
                        rval.resetUnsavedChangesFlag();
                    }
                }
            } catch (Exception exc) {
            }
        }
    }

    /** 
     * Test if the report has been saved.
     * 
     * @return boolean - true(saved to server) / false(not saved to server)
     */
    public boolean hasBeenSaved() {
        return getWebReport().hasBeenSaved();
    }

    /**
     * Prepare the web report for viewing.
     * @throws Exception
     */
    public void prepareForViewing() throws Exception {
        synchronized (getReportRenderingLock()) {
            WebReportInterface webReport = getWebReport();
            webReport.prepareForViewing();
            // The return value is discarded; the call is made only for its side effect of getting
            // the action provider ready before viewing.
            webReport.getHttpActionProvider();
        }
    }

    /**
     * Resynchronize the views of the web report with the editor.
     * @return boolean <code>true</code> if succeeded, <code>false</code> if not
     * @throws Exception
     */
    public boolean synchronizeWithEditor() throws Exception {
        boolean ret = false;
        synchronized (getReportRenderingLock()) {
            ret = getWebReport().resynchronizeViews();
        }
        return ret;
    }  // end synchronizeWithEditor()

    /**
     * Test if the independent and dependent report representations are synchronized.
     * @return boolean <code>true</code> if they are, <code>false</code> if not
     */
    public boolean isSynchronizedWithEditor() {
        synchronized (getReportRenderingLock()) {
            try {
                return _webReport.isSynchronizedWithBuilder();
            } catch (Exception exc) {
                return true;
            }
        }
    }  // end isSynchronizedWithEditor()

    /**
     * Refresh the report.
     * @throws Exception general exception
     */
    public void refresh() throws Exception {
        synchronized (getReportRenderingLock()) {
            WebReportInterface webReport = getWebReport();
            webReport.refresh();
            try {
                // After a refresh, a report last saved as batch is marked changed. An
                // IllegalStateException from the batch check is ignored.
                if (webReport.wasLastSavedAsBatch()) {
                    noteUnsavedChange();
                }
            } catch(IllegalStateException ise) {ise.getMessage();}
        }
    }  // end refresh()

    /**
     * Refresh the report data.
     * @throws Exception general exception
     */
    public void refreshData() throws Exception {
        synchronized (getReportRenderingLock()) {
            WebReportInterface webReport = getWebReport();
            webReport.refreshReportData();
            try {
                // The same rule as in refresh(): a data refresh of a report last saved as batch
                // marks it as having unsaved changes.
                if (webReport.wasLastSavedAsBatch()) {
                    noteUnsavedChange();
                }
            } catch(IllegalStateException ise) {ise.getMessage();}
        }
    }  // end refreshData()

    /**
     * Save the Report to the given repository.
     * @return CitationFileInterface the saved file
     * @throws Exception
     */
    public CitationFileInterface save(final CitationRepositoryInterface repository, final boolean saveAsBatch, final String fileType) throws Exception {
        CitationFileInterface outFile;
        synchronized (getReportRenderingLock()) {
            outFile = getWebReport().save(repository, saveAsBatch, fileType);
            // The saved batch state is recorded only after save() returns. If the save throws, the
            // state and the unsaved flag stay unchanged.
            _isSavedAsBatch = saveAsBatch;
            // cleanup - capture update status
            resetUnsavedChangesFlag();
        }
        return outFile;
    }  // end save()

    /**
     * Closes the report, releasing any resources associated with the report controller. Remove the report
     * from the global manager.
     */
    public void close() {
        synchronized (getReportRenderingLock()) {
            try {
                // Each resource is closed in its own try block, so one failure does not stop the
                // others from being released.
                try { closeDataPreviewer(); } catch(Exception e) {_getLog().log(Log.INFO, "Ignoring exception during close: ", e);}
                try {
                    // The model is closed only when it can be accessed, because fetching the copy
                    // of an inaccessible batch report is not attempted.
                    if(canAccessReportModel()) {
                        getCitationReport().close();
                    }
                } catch(Exception e) {_getLog().log(Log.INFO, "Ignoring exception during close: ", e);}
                try { getWebReport().close(); } catch(Exception e) {_getLog().log(Log.INFO, "Ignoring exception during close: ", e);}
                if(null != _promptProcessor) {_promptProcessor.close();}
                // clear storage
                SessionCleanser cleanser = new SessionCleanser(getSessionScopeManager());
                // Clears the HTTP action providers stored in the session for this report.
                cleanser.cleanseHttpActionProviders();
            } catch(Exception e) {
                _getLog().log(Log.INFO, "Ignoring exception during close: ", e);
            } finally {
                // clear the previous report reference
                setPreviousReport(null);
                // set the isClosed flag
                _isClosed = true;
                // Remove it from manager EVEN IF it doesn't close down successfully
                OpenReportManager.removeClosedReport(this, getSessionScopeManager());
            }
        }  // end synchronized
    }  // end close()

    /**
     * Fetch the lifecycle status.
     * @return boolean <code>true</code> if closed, <code>false</code> if not
     */
    public boolean isClosed() {
        return _isClosed;
    }

    /**
     * Post-command execution code.
     * @param command command handler
     */
    protected void postCommandExecution(DynamicAttributeCommandInterface command) throws ReportControlException {
        try {
            if(null != command) {
                // Clears request and response from the command after it runs, so the command does
                // not keep references to them. Every Throwable is only logged.
                command.setAttribute("request", null);
                command.setAttribute("response", null);
            }
        } catch(Throwable t) {
            _getLog().log(Log.DEBUG, t);
        }
    }

// Preview Dataset
    /**
     * Fetch the data previewer for the Report.
     * @return PreviewDataController the previewer
     * @throws Exception
     */
    public PreviewDataController getDataPreviewer() throws Exception {
        PreviewDataController rval = null;
        synchronized (getReportRenderingLock()) {
            // The previewer is created lazily. If creation throws, the field stays null and the
            // next call tries again.
            if (null == _dataPreviewer) {
                resetDataPreviewer();
            }
            rval = _dataPreviewer;
        }
        return rval;
    }

    /**
     * Fetch the group break by IDs and labels for the Current Section of the Report.
     * @return String the group break by variable IDs and labels for the 
     * data items in the current section of the Report.
     */
    public String[] getGroupBreakArray() {
        String[] ids = null;
        try {
            CitationSection section = getCurrentCitationSection();
            if (null != section) {
                CitationByGroups byGrps = section.getCitationByGroups();
                if (null != byGrps) {
                    int numGroups = byGrps.getByGroupCount();
                    // Ids are indexed by by-group position. An entry whose metadata lookup fails
                    // stays null inside the array.
                    ids = new String[numGroups];
                    for (int i = 0; i < numGroups; i++) {
                        try {
                            DataItem byGroupDataItem = byGrps.getByGroupDataItem(i);
                            String levelName = byGroupDataItem.getStartingLevelName();
                            StringBuffer labelAndLevel = new StringBuffer();
                            labelAndLevel.append(byGrps.getByGroupLabel(i));
                            if (null != levelName && levelName.length() > 0) {
                                // For example, a label of Region with level name City gives
                                // Region.City; with no level name the label alone is used.
                                labelAndLevel.append(".").append(levelName);
                            }
                            // set the array id to the label and levelname properties of the data item
                            ids[i] = labelAndLevel.toString();
                        } catch(MetadataException me) {
                        } catch(CitationReportException cre) {
                        }
                    }
                }
            }
        } catch(Exception e) {
            // gracefully get out
        }
        // Returns an empty array and never null when there is no section, no by-groups, or an
        // error occurs.
        if (null == ids) {
            ids = new String[0];
        }
        return ids;
    }

    /** 
     * Replace the data previewer with a new one for the current section.
     */
    public void resetDataPreviewer() throws Exception {
        synchronized (getReportRenderingLock()) {
            // The old previewer is closed before a new one is made, so if creation fails the field
            // is left null and not stale.
            closeDataPreviewer();
            _dataPreviewer = _newDataPreviewer();
        }
    }  // end resetDataPreviewer()

    /**
     * Close the preview dataset object. The component resources must be reallocated when
     * getDataPreviewer is called.
     */
    public void closeDataPreviewer() {
        synchronized (getReportRenderingLock()) {
            if (null != _dataPreviewer) {
                // An IllegalStateException while closing the renderer is ignored, and the
                // reference is dropped either way.
                try { _dataPreviewer.getReportController().getReportRenderer().close(); } catch ( IllegalStateException isExc ) {};
                _dataPreviewer = null;
            } 
        }
    }  // end closeDataPreviewer()

    /** Produce a Preview Data object. */
    private PreviewDataController _newDataPreviewer() throws Exception {
        CitationReport reportEditor = getCitationReport();
        CitationSection currentSection = reportEditor.getSection(getCurrentSection());
        RootDataSelectionModel dataModel = currentSection.getDataModel();
        if(null == dataModel) {
            // A section with no data model cannot be previewed, so this throws and leaves
            // _dataPreviewer null.
            throw new IllegalStateException("The current section does not have any assigned data.");
        }
        // The previewer shares the web report's prompt state tracker, so it uses the same prompt
        // values as the report.
        RenderingInterface previewRenderer = RenderingFactory.getDataPreviewer(currentSection.getPreviewDataRom(), getWebReport().getPromptStateTracker(), getSessionScopeManager());
        // The ReportController controls the preview renderer, matching the layer used for reports.
        PreviewDataController previewDataControl = new PreviewDataController(previewRenderer, this);
        previewDataControl.setSessionScopeManager(getSessionScopeManager());
        return previewDataControl;
    }  // end _newDataPreviewer()

// Report session modes
    /**
     * Get the report session mode.
     * @return int - returns the current session mode.
     */
    public int getReportSessionMode() {
        return _reportSessionMode;
    }

    /**
     * Check if in viewer mode.
     * @return boolean <code>true</code> if in viewer mode, <code>false</code> if not
     */
    public boolean isRendering() {
        return REPORT_SESSION_MODE_VIEWER == _reportSessionMode;
    }

    /**
     * Set the report session mode
     * @param mode session mode
     */
    public void setReportSessionMode(final int mode) {
        synchronized (getReportRenderingLock()) {
            _reportSessionMode = mode;
            // Only the builder and wizard modes count as editor modes; switching to viewer keeps
            // the last editor mode.
            if (mode == REPORT_SESSION_MODE_BUILDER || mode == REPORT_SESSION_MODE_WIZARD) {
                // capture most recent transition to an editor mode
                _lastEditReportSessionMode = mode;
            }
        }
    }  // end setReportSessionMode()

    /**
     * Mark this session as in builder mode.
     */
    public void setReportSessionModeToBuilder() {
        setReportSessionMode(REPORT_SESSION_MODE_BUILDER);
    }

    /**
     * Mark this session as in viewer mode.
     */
    public void setReportSessionModeToViewer() {
        setReportSessionMode(REPORT_SESSION_MODE_VIEWER);
    }

    /**
     * Mark this session as in wizard mode.
     */
    public void setReportSessionModeToWizard() {
        setReportSessionMode(REPORT_SESSION_MODE_WIZARD);
    }

    /**
     * Getter for most recent EDITOR reporting mode selected in the session.
     * @return int - the most recent EDITOR mode selected in this session: <ul>
     * <li>REPORT_SESSION_MODE_UNKNOWN</li>
     * <li>REPORT_SESSION_MODE_BUILDER</li>
     * <li>REPORT_SESSION_MODE_WIZARD</li>
     * </ul>
     * */
    public int getLastEditReportSessionMode() {
        return _lastEditReportSessionMode;
    }

    /**
     * Export this OpenReport instance.
     * @param stream - stream to receive content
     * @param controller export controller
     * @param request Http Servlet Request object
     * @throws Exception
     */
    public void exportReport(final OutputStream stream, final ExportController controller, final HttpServletRequest request) throws Exception {
        //set the rendering hints request handler
        getRenderingHints().setRequest(request);
        // If the export throws, the request is not cleared from the rendering hints, and the hints
        // keep a reference to it.
        getReportRenderer().exportReport(stream, controller);
        //unset the rendering hints request handler
        getRenderingHints().setRequest(null);
    }

// Common methods

    /**
     * Determine if the Report has unsaved changes which can be saved to the report resource.
     * 
     * @return <code>true</code> if any, <code>false</code> if not
     */
    public boolean savableChangesExist() {
        if (!hasUnsavedChanges()) {
            return false;
        }
        // test if the repository will allow write
        WebReportInterface report = getWebReport();
        // A missing web report is logged as a NullPointerException and treated as nothing to save.
        if (null == report) {_getLog().log(Log.WARN, new NullPointerException()); return false;}
        try {
            CitationFileInterface file = report.getCitationFileInterface();
            if (null != file) {
                // For an existing file, the file's write permission decides. For a report never
                // saved, the session's save capability decides.
                return file.canWrite();
            }
            return getSessionScopeManager().getCapabilities().isSaveAllowed();
        } catch (RendererException e) {
            _getLog().log(Log.WARN, e);
        } catch (CitationRepositoryException e) {
            _getLog().log(Log.WARN, e);
        } catch (RuntimeException e) {
            _getLog().log(Log.WARN, e);
        }
        return false;
    }
      
    /**
     * Prepares the report for html content generation.
     * 
     * @param request Http Servlet Request object
     * @throws Exception
     */
    public void generatePageContents(final HttpServletRequest request) throws Exception {
        // adjust layout padding before display
        if (!isBatch()) {
            // Layout padding is adjusted only for non-batch reports and outside the rendering
            // lock. A failure is logged and display goes ahead.
            try {
                LayoutHelper.adjustLayoutBeforeDisplay(SessionScopeManager.getSessionScopeManager(request), getLog(), this);
            } catch (Exception eSection) {
                getLog().log(Log.WARN, "Exception attempting to adjust layout padding before viewing.");
            }
        }
        synchronized (getReportRenderingLock()) {
            // The report is prepared for viewing under the same lock as content generation, so no
            // other thread changes it in between.
            prepareForViewing();

            // Call parent implementation to do main task
            super.generatePageContents(request);

            // mark as prompts-processed
            try {
                int currentSectionIndex = getCurrentSection();
                // Marks prompts as processed only when a current section exists; index -1 means
                // there is none.
                if (currentSectionIndex > -1) {
                    WebReportInterface renderingAgent = getWebReport();
                    renderingAgent.setPromptsHaveBeenProcessedOnCurrentSection();
                }
            } catch(RendererException re) {
                getLog().log(Log.WARN, re);
            }
        }
    }  // end generatePageContents()

    // generic inner classes
    /** Manages prompt processor interactions */
    private class PromptSessionListener implements PropertyChangeListener {
        public void propertyChange(final PropertyChangeEvent evt) {
            String changeType = evt.getPropertyName();
            // Only PROMPT_VALUE events count; other property changes from the processor are
            // ignored.
            if("PROMPT_VALUE".equals(changeType)) {
                processPromptValueChange();
            }  // end if()
        }  // end propertyChange( )
    } // end inner class

    /**
     * Store local callback implementations.
     * @see com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface
     */
    private class OpenReportRenderingCallbacks implements RenderingCallbacksInterface {
        public CitationSection getCurrentCitationSectionForCallback() {
            CitationReport citationReport =  getCitationReportForCallback();
            if (null == citationReport) {return null;}
            // Uses the unsynchronized current section so it matches the unsynchronized editable
            // copy returned below.
            return citationReport.getSection(_webReport.getUnsynchronizedCurrentSection());
        }
        public CitationReport getCitationReportForCallback() {
            try {
                // Any failure is logged and returned as null, so callers see no report rather than
                // an exception.
                return _webReport.getUnsynchronizedEditableCopy();
            } catch (Exception e) {
                getLog().log(Log.WARN, e);
                return null;
            }
        }
    }  // end inner class OpenReportRenderingCallbacks

}  // end class OpenReport
