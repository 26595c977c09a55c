package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;

/**
 *
 *
 * This is the common ancestor for all CitationReport author-time report elements. The model has an authoritative ROM ReportElement
 *
 */
public abstract class CitationReportElement
{
	/**
	 * The prefix of report element ID/name.
	 */
    private static final String __REPORT_ELEMENT_ID = "R_ELMT_";


    /**
     * Counter used to generate unique report element IDs.
     */
    private static int __RE_ID = 0;

    /**
     * The ROM element
     */
    private ReportElement _romElement;

    /**
     * Flag neing set when the report element has been changed.
     */
    private boolean _hasUnsavedChanges;

    /**
     * The log.
     */
    private Log _log;

    /**
     * Prompt listener for rendering hints.
     */
    private PromptChangeToHintAdapter _promptHintRecorder;

    /**
     * A flag that reads "wrs.citationReportElement.verboseReportHints".  If set to true, then change hints of report elelment will be logged with  a higher severity
     * than otherwise.
     */
    private static final boolean VERBOSE_HINT_LOGGING = PropertyHelper.getPropertyAsBool("wrs.citationReportElement.verboseReportHints", false);



    protected CitationReportElement()
    {
        this._romElement = null;
        this._hasUnsavedChanges = false;
    }

    /**
     * Sets the ROM element.  This must be called by the subclass during processing to ensure that ALL hierarchical levels are properly initialized.
     */
    protected void setROMElement(ReportElement romElement)
    {
        this._romElement = romElement;

        // Generate an id for this report element
        if (CommonUtils.isEmptyOrWhiteSpace(romElement.getName())) {
            // Assigns a generated name only when the ROM element has none or only whitespace, so a
            // name loaded with an existing element is kept. This runs before the prompt recorder
            // is set up, which reads this element.
            romElement.setName(generateID());
        }

        // Must come after _romElement is assigned, since newPromptHintRecorder decides from
        // getROMElement() whether a recorder is needed at all.
        establishPromptHintRecorder();
    }

    /**
     * Gets the underlying ROM ReportElement
     */
    protected ReportElement getROMElement()
    {
        return this._romElement;
    }
    
    /**
     * Convenience method for retrieving the ROM ReportElement from another instance type
     */
    protected static ReportElement getReportElement(CitationReportElement crElement)
    {
    	return crElement.getROMElement();
    }

    /**
     * Method to notify change of prompt hints.
     */
    protected void establishPromptHintRecorder()
    {
        // Remove the old one...
        PromptChangeToHintAdapter origRecorder = getPromptHintRecorder();

        // The new recorder is installed before the old one is closed, so there is no window with
        // no listener on the prompts. The recorder may be null when the ROM element is not
        // prompted.
        PromptChangeToHintAdapter recorder = this.newPromptHintRecorder();
        setPromptHintRecorder(recorder);

        // ... then close the orig after the new prompt listener is installed.
        if (origRecorder != null)
        {
            // Closing the previous recorder detaches it; without this, a replaced recorder would
            // keep sending hints for this element.
            origRecorder.close();
        }

        return;
    }

    /**
     * Provides the {@link PromptChangeToHintAdapter} that must listen to the (prompted) ROM element wrapped by
     * the Citation element.
     */
    protected PromptChangeToHintAdapter newPromptHintRecorder()
    {
        ReportElement romElement = this.getROMElement();
        // Only prompted ROM elements get a recorder; every other element gets null, and callers
        // must allow for that.
        if (!(romElement instanceof PromptedElementInterface)) return null;

        PromptChangeToHintAdapter promptHintRecorder = new PromptChangeToHintAdapter(this);
        return promptHintRecorder;
    }

    protected final void setPromptHintRecorder(PromptChangeToHintAdapter recorder)
    {
        this._promptHintRecorder = recorder;
    }

    protected final PromptChangeToHintAdapter getPromptHintRecorder()
    {
        return this._promptHintRecorder;
    }

    /**
     * Specifies whether or not each prompt's current selection values are replicated when new rows of data are rendered.
     * @param endorse
     *        true indicates each prompt's current selection values are replicated when new rows of data are rendered; false indicates the alternative.
     * @throws CitationReportException
     */
    public void endorsePrompts(boolean endorse) throws CitationReportException
    {
        try
        {
            PromptProcessor promptProcessor = PromptProcessorFactory.newUnfilteredPromptProcessor
            (getROMElement(), getReport().getPromptStateTracker(), getSessionScopeManager());
            promptProcessor.endorsePrompts(endorse);
        }
        catch(PromptException pExc)
        {
            // Any PromptException is wrapped, so callers only ever see CitationReportException
            // from this method.
            throw new CitationReportException(pExc, getResourceBundle().getString("wrs.model.rom.section.excCopyDataSelectionFailed.txt"));
        }
    }

    /**
     * Determines if a report element is contained/owned within this part of the report model hierarchy.
     *
     *
     */
    public CitationReportElement lookupReportElement(ReportElement reportElement)
    {
    	ReportElement romElement = this.getROMElement();
    	// Compares by identity, not equals; only the exact ROM instance wrapped here matches.
    	// Subclasses holding child elements can widen the search.
    	if (romElement == reportElement)
    	{
    		return this;
    	}
    	else
    	{
    		return null;
    	}
    }

    /**
     * Gets the name for this report element.
     * @return the name for this report element.
     */
    public String getName()
    {
        return getROMElement().getName();
    }

    /** Sets the name of this report element.
     *
     * @param name
     *        the name of this report element.
     */
    protected void setName(String name)
    {
        ReportElement romEl = getROMElement();
        String prevName = romEl.getName();
        // Null-aware comparison: setting the same name, including null to null, changes nothing
        // and records no change hint.
        if (!CommonUtils.equalsConsiderNull(prevName, name))
        {
            romEl.setName(name);
            // Change id 5 is drawn from CitationReportElementChangeHint, as the noteChange
            // contract describes.
            noteChange(5);
            return;
        }
    }



    /**
     * Clean up this report element upon removal from the report.
     */
    protected void removeFromReport()
    {
        // Drops this element's change hint from the report's rendering hints so nothing is held
        // for an element that has left the report.
        this.clearChangeHint();
        return;
    }

    /**
     * Closes down any springs, hooks, whatever this report element needs closed/cleaned up prior to being no longer referenced by this application.
     * Usage of the Citation report element is not valid after this method has returned.
     */
    public void close()
    {
        try
        {
            // disengage and clearChangeHint both need the ROM element and the report, so the
            // reference is cleared only afterward; the finally block clears it even if either step
            // throws.
            this.disengage();
            this.clearChangeHint();
        }
        finally
        {
            // After this, getROMElement returns null and most methods here will fail, which is why
            // the element must not be used after close.
            this._romElement = null;
        }
    }

    /**
     * Disengages any events, properties, etc. that lead back to this report element.
     * Provides a master method for the close() method and outside classes that may need this functionallity without destorying this object.
     *
     */
    protected void disengage()
    {
        PromptChangeToHintAdapter phRecorder = getPromptHintRecorder();
        // The recorder may be null for elements that are not prompted.
        if (phRecorder != null) phRecorder.close();
        return;
    }

    /**
     * Gets the owning report instance.
     */
    public abstract CitationReport getReport();

    /**
     * Gets the ROM.  Easy accesor method.
     */
    protected SASReport getROM()
    {
        SASReport retval = null;
        BaseReport report = this.getReport();
        // Returns null when the element has no owning report yet, instead of throwing.
        if (report != null) retval = report.getROM();
        return retval;
    }

    protected CitationReportHintsInterface getRenderingHints()
    {
        return this.getReport().getRenderingHints();
    }

    public ReportElementChangeHintInterface getChangeHint()
    {
        return getChangeHint(getROMElement());
    }

    protected ReportElementChangeHintInterface getChangeHint(ReportElement reportElement)
    {
        CitationReportHintsInterface renderingHints = getRenderingHints();
        return renderingHints.getChangeHint(reportElement);
    }

    /**
     * Notes that this report element has changed at least to the degree specified by the argument this method is called on behalf of.
     * @param changeId
     *        the "severity" of the change.  Values are drawn from the CitationReportElementChangeHint class.
     */
    protected void noteChange(int changeId)
    {
        this.noteChange(changeId, this.getROMElement());
    }

    /**
     * Notes that a ROM report element contained in this API object has had a particular circumstance.
     * @param changeId
     *        the circumstance experienced by the report element.  Ids are listed in {@link com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint CitationReportElementChangeHint}
     * @param reportElement
     *        the ROM report element that experienced the change of circumstance.
     */
    protected void noteChange(int changeId, ReportElement reportElement)
    {
        CitationReportElementChangeHint citationChangeHint = null;
        // The hint store can hold a hint of another type or none. Either way it is replaced below
        // with a Citation hint, so the change is never lost.
        Object changeHintObj = this.getChangeHint(reportElement);
        if (changeHintObj instanceof CitationReportElementChangeHint)
        {
            citationChangeHint = (CitationReportElementChangeHint)changeHintObj;
        }
        else
        {
            citationChangeHint = new CitationReportElementChangeHint();
            this.getRenderingHints().setChangeHint(reportElement, citationChangeHint);
        }
        // Recording the hint and setting the unsaved flag always happen together, so every noted
        // change also marks the element dirty.
        citationChangeHint.noteChange(changeId);
        this.setUnsavedChanges();
        // ... and log new hint
        //
        Log log = this.getLog();
        // Verbose mode logs at WARN rather than DEBUG, so hints show up under a less detailed log
        // threshold. The summary is only built if that level will actually be logged.
        int logLevel = VERBOSE_HINT_LOGGING ? Log.WARN : Log.DEBUG; // Elevate verbose reporting for centralized tracing & diagnostics
        if (log.willLog(logLevel))
        {
            String changeType = CitationReportElementChangeHint.getChangeDescriptor(changeId);
            String elementType = reportElement.getClass().getName();
            String elementName = reportElement.getName();
            StringBuffer noteSummary = new StringBuffer(200).append("REPORT ELEMENT CHANGE NOTED -->")
            .append("\n\t[changeType = ").append(changeType).append("]")
            .append("\n\t[elementType = ").append(elementType).append("]")
            .append("\n\t[elementName = ").append(elementName).append("]");
            //
            log.log(logLevel, noteSummary);
        }
    }

    /**
     * Gets the flag delineating whether or not changes to the report element have occurred since the last save.
     *
     * @return true indicates changes to the ROM element have occurred since the last save; false indicates no changes have occurred.
     */
    public boolean hasUnsavedChanges()
    {
        return this._hasUnsavedChanges;
    }

    /**
     * Resets the flag delineating changes have occurred since last save.
     */
    void resetUnsavedChangesFlag()
    {
        // Package-private so that only the owning model can mark the element as saved.
        this._hasUnsavedChanges = false;
    }

    /**
     * Sets the flag delineating changes have occurred pertaining to the ROM element.
     */
    protected void setUnsavedChanges()
    {
        _hasUnsavedChanges = true;
    }

    public boolean hasChangesUnresolvedByRenderer()
    {
        // Get hint, if any
        Object changeHintObj = getChangeHint();
        if (changeHintObj instanceof CitationReportElementChangeHint)
        {
            CitationReportElementChangeHint citationChangeHint = (CitationReportElementChangeHint)changeHintObj;
            // Only a Citation hint can report changes the renderer has not yet applied; any other
            // hint, or none, counts as no pending change.
            return citationChangeHint.hasRendererEffectingChange();
        }
        // else, no hint if not citation hint
        return false;
    }

    protected void clearChangeHint()
    {
        CitationReportHintsInterface renderingHints = getRenderingHints();
        renderingHints.removeChangeHint(getROMElement());
    }


    //////////////////////////////////////////
    ////////// Utilities and such...
    //////////////////////////////////////////
    /**
     * Gets the session scope manager associated with this object.
     */
    protected SessionScopeManager getSessionScopeManager()
    {
        return getReport().getSessionScopeManager();
    }

    /**
     * Gets the logger laying around in the current user session.
     *
     * @returns the logger laying around in the current user session.
     */
    protected Log getLog()
    {
        if (_log == null)
        {
            SessionScopeManager smgr = getSessionScopeManager();
            // The logger is created once and cached. Without a session manager a session-less
            // logger is used, so logging still works before the element is attached.
            _log = (smgr == null)
            ? SessionScopeManager.getLogWOSession(this)
            : smgr.getLog(this);
        }
        return _log;
    }

    /**
     * Gets the citation bundled resources where potential localized messages may reside.
     */
    protected L10N getResourceBundle()
    {
        // Falls back to the thread's localization when there is no session manager.
        return (getSessionScopeManager() != null)
        ? L10N.getL10N(getSessionScopeManager())
        : L10N.getThreadL10N();
    }

    /**
     * A chip that is used to calculate the style of some visual component during authoring time, taking into account actions and report structure changes where stylistic results may be affected.
     *
     * @param viewElement
     *        the view element that represents things visible.
     *
     * @return the 'effective' style associated with the view element.
     */
    protected static Style calculateEffectiveStyle(ViewElement viewElement)
    {
        // The cached effective style is dropped first; otherwise a style computed before the
        // latest structure or style changes could be returned.
        viewElement.removeEffectiveStyleCaches();
        return viewElement.getEffectiveStyle();
    }

    /**
     * Generates and returns an ID for a report element.
     * @return an ID that can be used as a report element name.
     */
    public static String generateID()
    {
        return generateID(__REPORT_ELEMENT_ID);
    }

    /**
     * Generates and returns an ID for a report element.
     * @param idPrefix
     *        the prefix to append to the name.
     * @return an ID that can be used as a report element name.
     */
    public static String generateID(String idPrefix)
    {
        // The ID is the prefix, then the AbstractDataSelectionModel suffix, then a counter, e.g.
        // "R_ELMT_" + suffix + "7". __RE_ID++ is an unsynchronized static increment, so uniqueness
        // within the run also depends on the suffix.
        String idSuffix = new StringBuffer().append(idPrefix).append(AbstractDataSelectionModel.newIdSuffix()).append(__RE_ID++).toString();
        return idSuffix;
    }




}
