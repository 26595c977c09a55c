/*
 * Abstract base for one rendered report that passes most operations to a RenderedReportModel
 * supplied by the subclass through getRenderedReportModel, with a RendererState taken from that
 * model's content provider. Nearly every public method enters a lock taken from the session scope
 * and calls checkIfClosed first; Java monitors are reentrant, so public methods can call each
 * other while holding it. Section-wide queries move the model to another section and then restore
 * the original section and page. A list of SectionStatus objects, indexed by section, tracks
 * prompt state and is kept in step with the report's sections by getOrCreateSectionStatus and
 * scrubAllSectionStatus. Rendered output arrives as CachingIOStream objects and is turned into
 * strings by getOutput, while PDF work goes through PDFGenerator.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSSectionNavigationInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.AdapterFactoryHelper;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.webreport.ControllerInterface;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.apps.citation.webreport.TOCInterface;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Handle rendering of a report.
 */

abstract class RenderingImpl implements RenderingInterface 
{
    //shared empty result for sections that are not prompted
    private static final PromptInterface[] EMPTY_PROMPTS = new PromptInterface[]{}; 
    /**
     * These three are localization keys, not message text; getLocalizedErrorMessage resolves them
     * through L10N for the session before they are put into a RendererException.
     */
    private static final String _REPORT_HAS_NO_CONTENT = "wrs.webreport.report.has.no.content.txt"; //$NON-NLS-1$    
    private static final String _REPORT_IS_NOT_PRINTABLE = "wrs.webreport.printing.error.txt"; //$NON-NLS-1$    
    private static final String _RENDERING_ERROR = "wrs.webreport.unexpected.report.rendering.error.txt"; //$NON-NLS-1$
    private java.lang.Object _reportRenderingLock = null; //lock obj for all renderings on this instance,
                        //taken lazily from the session scope locks
    private SessionScopeManager _scopeManager; //Manager of session scoped data
    private Log _logger; //Rendering log
    private String _name; //Name of report
    /**
     * Set only by close() and tested by checkIfClosed, which most operations call before touching
     * the model.
     */
    private boolean _closed; //Is this report closed   
    private SectionNavigation _sectionNavigation;
    /**
     * Entry i holds the status of section i. getOrCreateSectionStatus grows it on demand,
     * scrubAllSectionStatus reorders or replaces it to follow the report's sections, and
     * discardAllSectionStatus empties it. Being a LinkedList, get(i) walks the list.
     */
    private List _sectionStatusList; //WRS additional state about report sections.
    /**
     * Null until setReportHints is called; scrubAllSectionStatus asks it for the change hint of
     * every section.
     */
    private WRSReportHintsInterface _reportHints;
    /**
     * Passed to each SectionStatus when newSectionStatus creates it; setPromptStateTracker can
     * replace it.
     */
    private PromptedResourceState _promptStateTracker;

    /**
     * Constructor.
     */
    RenderingImpl(SessionScopeManager scopeManager)
    {
        _scopeManager = scopeManager;
        _closed = false;
        // The constructor calls the scope manager at once, so it needs a non-null scopeManager.
        _logger = scopeManager.getLog(this);
        // The name stays empty until setReportName receives a non-null value.
        _name = ""; //$NON-NLS-1$
        _sectionStatusList = new LinkedList();
        _sectionNavigation = new SectionNavigation();
        _promptStateTracker = new DefaultPromptedResourceState();
    }
    
    /**
     * Reads the index from the model, not from _sectionNavigation. updateSectionNavigation copies
     * it across after each navigation. This method takes no lock itself; its callers already hold
     * it.
     */
    final int getCurrentSectionIndex() throws RendererException {
        return getRenderedReportModel().getCurrentSectionIndex();        
    }

    /**
     * Gets the session scope.
     * @return the scope
     */
    final SessionScopeManager getSessionScopeManager()
    {
        return _scopeManager;
    }
            
    /**
     * Gets the log.
     * @return The log
     */
    final Log getLog()
    {
        return _logger;
    }

    /**
     * sets report name in state of this instance
     * @param name String - ignored when null, otherwise copied directly to state of this instance
     */
    final void setReportName(String name) {
        // A null name leaves the current name in place.
        if (null != name) {
            _name = name;
        }
    }

    /**
     * gets the rendered report model, this might load it though your not expecting it
     * @return RenderedReportModel
     */
    protected abstract RenderedReportModel getRenderedReportModel() throws RendererException;

    /**
     * {@inheritDoc}
     * Closes this RenderedReport. This causes the RenderedReportModel to be closed
     * for the current renderer state.
     */
    public void close()
    {
        // The model is closed for the current renderer state, and _closed is set only when that
        // succeeds. A RendererException is logged as a warning and leaves this instance open.
        synchronized (getReportRenderingLock()) {
            try {
                    RendererState state = getRendererState();
                    RenderedReportModel model = getRenderedReportModel();
                    
                    model.closeRenderedReportModel(state);
                    _closed = true;
            } catch (RendererException exc) {
                getLog().log(Log.WARN, exc);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void exportReport(OutputStream stream, ExportController controller) throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // A new ReportExporter is built for each call from the session scope, the model and
            // this instance.
            new ReportExporter(getSessionScopeManager(),
                    getRenderedReportModel(), this).exportReport(stream);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final int getCurrentPageNumber() throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getCurrentPageNumber();
        }
    }

    /**
     * {@inheritDoc}
     * @See com.ralnoro.apps.citation.webreport.ReportInterface#getCurrentPageLocator()
     */
    public final PageLocatorInterface getCurrentPageLocator() {
      synchronized(getReportRenderingLock())  {  
        PageLocatorInterface pageLocator;
        try { 
          checkIfClosed();
          // Unlike most getters this one does not throw: when the instance is closed or the model
          // fails, it logs a warning and returns null.
          pageLocator = getRenderedReportModel().getCurrentPageLocator(getRendererState());
        }     
        catch (RendererException e)    {
          pageLocator = null;
          getLog().log(Log.WARN, e);
        }
        return(pageLocator);
      }
    }

    /**
     * {@inheritDoc}
     * @See com.ralnoro.apps.citation.webreport.ReportInterface#lookupPageLocatorForPage(int, int)
     */
    public final PageLocatorInterface lookupPageLocatorForPage(int sectionIndex, int pageNumber) {
      PageLocatorInterface pageLocator;
      synchronized (getReportRenderingLock()) {
      try {
        // The locator comes from the table of contents of the requested section. For another
        // section the model is moved there and put back afterwards.
        RendererState rendererState = getRendererState();
        RenderedReportModel model = getRenderedReportModel();
        // This is the model's section index, used to decide whether navigation is needed and to
        // restore it afterwards.
        int originalSection = getCurrentSectionIndex();
        if (sectionIndex == originalSection) {
          pageLocator = model.getTOC(rendererState).getPageLocator(pageNumber);
        } else {
          int originalPageNum = model.getCurrentPageNumber();
          // Moving to the requested section also updates _sectionNavigation, and the finally block
          // below moves both back.
          goToCurrentPageOfSection(sectionIndex);
          try {
            pageLocator = model.getTOC(getRendererState()).getPageLocator(pageNumber);
          } finally {
            // The section is restored before the page, because goToPage reads the current section
            // index to interpret the page number.
            goToCurrentPageOfSection(originalSection);
            goToPage(originalPageNum);
          }
        }
      }
      catch (RendererException e)    {
        pageLocator = null;
        getLog().log(Log.WARN, e);
      }
      }
      return(pageLocator);
    }

    /**
     * {@inheritDoc}
     */
    public final HttpActionProvider getHttpActionProvider() throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The provider is created by the model on first request for this renderer state and
            // reused by later calls.
            return getRenderedReportModel().getOrCreateHttpActionProvider(getRendererState());
        }
    }

    /**
     * {@inheritDoc}
     */
    public final String[] getPageNames() throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            //Collects the page names of every section by visiting each one,
            //then restores the original section and page.
            int originalSection = this.getCurrentSectionIndex(); //save state
            int originalPageNum = this.getCurrentPageNumber();
            String result[];
            // getSectionCount, getCurrentPageNumber and the navigation methods take the same lock
            // again, which a reentrant monitor allows.
            final int sectionCount = getSectionCount();
            List names = new ArrayList();
            for (int i =0;i < sectionCount ; ++i ) {
                // Each visit goes through goToCurrentPageOfSection, so _sectionNavigation and the
                // section status list also see every section. For example, sections with 2, 1 and
                // 4 pages give 7 names, grouped by section in section order.
                this.goToCurrentPageOfSection(i);
                String pageNames[] = getRenderedReportModel().getPageNames(getRendererState());
                for (int j = 0;j < pageNames.length ; ++j) {
                    names.add(pageNames[j]);
                }
            }
            goToCurrentPageOfSection(originalSection); //restore current section and state
            this.goToPage(originalPageNum); //restore current page of section
            // The ArrayList of names is copied into a String array sized exactly to the collected
            // count.
            result = (String[]) names.toArray(new String[names.size()]);
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    public final int getPageCount(int sectionIndex) throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            int originalSection = this.getCurrentSectionIndex(); //save state 
            int originalPageNum = this.getCurrentPageNumber();
            int answer = 0;
            // The page count is read from the table of contents of the section the model has just
            // moved to, so the move must come first.
            this.goToCurrentPageOfSection(sectionIndex);
            answer = this.getTraditionalTableOfContents().getNumberPages();
            // The original section and then its page are put back so that a caller sees no change
            // in position.
            goToCurrentPageOfSection(originalSection); //restorestate
            this.goToPage(originalPageNum); //restore current page of section
            return answer;
        }
    }

    /**
     * {@inheritDoc}
     */
    public final ServletOutputStream getPDFStream(boolean shrinkToFit,
                HttpServletResponse response, PageLocatorInterface firstPage, PageLocatorInterface lastPage) 
                                     throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            ServletOutputStream pdfStreamOutput;
            checkIfClosed();
            // A new PDFGenerator is built for each call and writes the pages between firstPage and
            // lastPage to the servlet response.
            PDFGenerator gen = new PDFGenerator(getSessionScopeManager(), getRenderedReportModel());
            pdfStreamOutput = gen.getPDFStream(response, firstPage, lastPage); 
            return pdfStreamOutput;
        }
    }

    /**
     * {@inheritDoc}
     */
    public final String getReportName()
    {
        synchronized (getReportRenderingLock()) {
            try {
                // A closed instance only logs a warning here; the stored name is still returned.
                checkIfClosed();
            } 
            catch (RendererException exc) {
                getLog().log(Log.WARN, exc);
            }
            return _name;
        }
    }

    /** 
     * {@inheritDoc}
     */
    public final SASReport getSASReport() throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The report object model (ROM) is held by the rendered model; getView, getPageSetup
            // and isRefreshable all read it through this method.
            return getRenderedReportModel().getRom();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final int getSectionCount() throws RendererException{
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The count comes from the model for the current renderer state, and the navigation
            // loops in this class use it as their bound.
            return getRenderedReportModel().getSectionCount(getRendererState());
        }
    }

    /**
     * {@inheritDoc}
     */
    public final String[] getSectionLabels() throws RendererException{
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getSectionLabels(getRendererState());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final String[] getSectionIdentifiers() throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getSectionIdentifiers(getRendererState());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final WRSSectionNavigationInterface getSectionNavigationInterface() {
        // Returns the same SectionNavigation object on every call; its getters and setters take
        // the rendering lock themselves.
        return _sectionNavigation;
    }
    
    /**
     * Reads the current section index without taking the rendering lock.
     */
    int getUnsynchronizedCurrentSectionIndex() {
        // For callers that must not block on the rendering lock. The value may be stale while
        // another thread is navigating.
        return _sectionNavigation.getUnsynchronizedCurrentSection();
    }

    /**
     * {@inheritDoc}
     */
    public final SectionTableOfContents getTraditionalTableOfContents() throws RendererException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().getTOC(getRendererState());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final void promptsHaveBeenUpdated () throws RendererException {
        synchronized (getReportRenderingLock()) {
            // Batch reports keep no per-section prompt state, so nothing is rebuilt or marked for
            // them.
            if (isBatchReport()) return;
            //regenerate page navigation objects that already exist
            //with the new prompted settings...
            RenderedReportModel reportModel = getRenderedReportModel();
            // Navigation is rebuilt only if it already existed, so a report that was never
            // navigated does not get navigation created here.
            boolean wasReportNavigationAlreadyCreated = !reportModel.hasNoReportNavigation();
            if(wasReportNavigationAlreadyCreated) {
                reportModel.clearReportNavigation(); //clear old report 
                reportModel.getOrCreateReportNavigation(getRendererState());
            }
            
            //marks every section as having had its prompts processed
            int sectionCount = getSectionCount();
            for(int i = 0; i < sectionCount; ++i) {
                // getOrCreateSectionStatus creates any missing status, so after this loop every
                // section from 0 to count-1 has a status marked as having run its prompts.
                getOrCreateSectionStatus (i).setPromptsHaveBeenRun (true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public final Object getUniqueKey()
    {
        synchronized (getReportRenderingLock()) {
            Object key = null;
            try {
                checkIfClosed();
                // The rendered model itself serves as the key, so two renderings share a key only
                // when they share a model. The result is null when the instance is closed or the
                // model cannot be obtained.
                key = getRenderedReportModel();
            } catch (RendererException exc) {
                getLog().log(Log.WARN, exc);
            }
            return key;
        }
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.model.report.RenderingInterface#goToCurrentPageOfSection(int)
     */
    public void goToCurrentPageOfSection(int sectionIndex) 
                    throws RendererException, IndexOutOfBoundsException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The model moves to the page it last showed in that section, and the section
            // navigation is then brought up to date.
            getRenderedReportModel().goToCurrentPageOfSection(sectionIndex, getRendererState());
            updateSectionNavigation();
    
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void goToPage(int pageNumber) throws RendererException, IndexOutOfBoundsException
    {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The page number is taken as a page of the current section, not as a report-wide page
            // number.
            getRenderedReportModel().goToPage(getCurrentSectionIndex(), pageNumber, getRendererState());
            updateSectionNavigation();
        }
    }
    
    private void updateSectionNavigation() throws RendererException {
        // The value is read back through the getter after setting it, and the old and new values
        // are compared to detect a real change of section.
        int oldCurrentSection = _sectionNavigation.getCurrentSection();
        int newCurrentSection = getCurrentSectionIndex();
        _sectionNavigation.setCurrentSection(newCurrentSection);
        newCurrentSection = _sectionNavigation.getCurrentSection();
        if(oldCurrentSection != newCurrentSection) {
            // A status object is created the first time navigation lands on a section, so later
            // prompt checks for it find one.
            getOrCreateSectionStatus(newCurrentSection);
        }
    }
    
    protected SectionStatus getOrCreateSectionStatus(int sectionIndex) throws RendererException {
        SectionStatus sectionStatus;
        // The list is padded so its indices match section indices. With a size of 2 and index 4,
        // statuses 2, 3 and 4 are created in turn. A negative index skips the loop, and get then
        // throws IndexOutOfBoundsException.
        while (_sectionStatusList.size() <= sectionIndex) {
            int index = _sectionStatusList.size();
            sectionStatus = newSectionStatus(index);
            _sectionStatusList.add(sectionStatus);
        }
        sectionStatus = (SectionStatus)_sectionStatusList.get(sectionIndex);
        return sectionStatus;             
    }
    
    private SectionStatus newSectionStatus(int index) throws RendererException{
        // Each status receives this rendering, its index, the session scope and the current prompt
        // state tracker.
        return new SectionStatus(this, index, getSessionScopeManager(), getPromptStateTracker());
    }

    /**
     * scrubAllSectionStatus ensures section status objects are synched with the report model.
     * specifically, it
     *      - rebuilds the status list in ROM section order when it no longer matches,
     *        reusing existing status objects and creating new ones for new sections
     *      - drops status objects whose sections are gone
     *      - clears the status of sections with unprocessed rendering hints
     */
    final void scrubAllSectionStatus() throws RendererException {
        // Batch reports keep no section status, so there is nothing to bring in line.
        if (isBatchReport()) return;

        List newList;

        SASReport report = getSASReport();
        // ROMNUM is the section count read straight from the report object model, not from the
        // renderer state.
        final int ROMNUM = CitationReport.getSectionCount(report);

        boolean needNewList = true;
                
        //test to see if a new list is needed
        if(ROMNUM == _sectionStatusList.size()) {
            //if size is the same as the status list,
            //compare - in order - the sections to the list of status objects
            Section section;
            SectionStatus status;
            
            // The list can be kept only if it has the same length and its i-th status refers to
            // the i-th section.
            needNewList = false;
            Iterator statusItor = _sectionStatusList.iterator();
            for (int i = 0; i < ROMNUM; ++i) {
                section = CitationReport.getSection(report, i);
                status = (SectionStatus)statusItor.next();
                // Sections are compared by identity, so a section that was replaced by another
                // object counts as a mismatch even if its content is equal.
                if(status.getROMSection() != section) {
                    needNewList = true;
                    break;
                }
            } 
        }
        
        if(needNewList) {
            //build the list in ROM section order
            newList = new LinkedList();
            Section section;
            SectionStatus status;
            for (int i = 0; i < ROMNUM; ++i) {
                section = CitationReport.getSection(report, i);
                // A status found anywhere in the old list is reused for its section, which keeps
                // prompt state when sections are reordered. Statuses whose sections no longer
                // exist are not copied and are dropped.
                status = _findSectionStatus(section, _sectionStatusList);
                
                if(status == null) {
                    //we have to create a section status for the
                    //new section anyway, might as well do it now
                    status = newSectionStatus(i);                    
                }
                
                newList.add(status);                
            } //for
            
            // The old list is cleared and then replaced; the reused status objects survive because
            // newList holds them.
            _sectionStatusList.clear();
            _sectionStatusList = newList;
        }
        
        //look for scrub section
        final WRSReportHintsInterface reportHints = getReportHints();
        SectionStatus status;
        Section section;
        // After the steps above, the status list has exactly ROMNUM entries in section order, so
        // get(i) below matches section i.
        for (int i = 0; i < ROMNUM; ++i) {
            section = CitationReport.getSection(report, i);
            // Only sections whose rendering hints, or their descendants' hints, are still
            // unprocessed lose their status. All other sections keep their prompt state, and so
            // does a section whose own hint is only the query refresh that answering its prompts notes.
            ReportElementChangeHintInterface sectionHint = reportHints.getChangeHint(section);
            // && binds tighter than ||. The first part holds for a section whose own hint is
            // unprocessed, asks for a query refresh and has no structure change; otherwise the
            // recursive check over stored process containers below decides.
            boolean promptsAnswered = sectionHint != null && !sectionHint.isProcessed() && sectionHint.isQueryRefreshNeeded()
                && !sectionHint.hasStructureChanged() || _onlyStoredProcessPromptsAnswered(section, reportHints);
            // Clearing drops the section's prompt state, so its prompts count as not yet run until
            // they are processed again.
            if(!promptsAnswered && reportHints.hasUnprocessedRenderingHintsConsideringDescendants(section)) {
                status = (SectionStatus)_sectionStatusList.get(i);
                status.clear();
            }
        }
    }

    /**
     * True when the unprocessed hints of the element and its descendants are only the query refreshes that answering a
     * stored process container's own prompts notes on the container (at least one).
     */
    private static boolean _onlyStoredProcessPromptsAnswered(com.ralnoro.report.models.ReportElement element, WRSReportHintsInterface hints) {
        // A hint counts only while it is unprocessed; an element with no hint or a processed hint
        // does not decide the result by itself.
        ReportElementChangeHintInterface hint = hints.getChangeHint(element);
        boolean answered = hint != null && !hint.isProcessed();
        // An unprocessed hint on the element fails the test unless the element is a
        // SASProcessContainer whose hint asks for a query refresh without a structure change.
        if (answered && (!(element instanceof com.ralnoro.report.models.SASProcessContainer) || !hint.isQueryRefreshNeeded() || hint.hasStructureChanged())) return false;
        // Only children that carry unprocessed hints, or whose descendants do, are examined, and
        // each must pass the same test recursively. For example, a section holding one container
        // with an unprocessed query-refresh hint passes, while one holding a table with any
        // unprocessed hint fails.
        for (Object child : element.getChildren()) {
            if (child instanceof com.ralnoro.report.models.ReportElement && hints.hasUnprocessedRenderingHintsConsideringDescendants((com.ralnoro.report.models.ReportElement) child)) {
                if (!_onlyStoredProcessPromptsAnswered((com.ralnoro.report.models.ReportElement) child, hints)) return false;
                answered = true;
            }
        }
        // answered is true only when at least one qualifying hint was found on the element or on a
        // child branch; with no unprocessed hints at all the result is false.
        return answered;
    }

    /**
     * discard all section status objects, so that they must be re-created. The prompts
     * will assume they have not been set.
     */
    final void discardAllSectionStatus() {
        // Later calls to getOrCreateSectionStatus rebuild the statuses from scratch with fresh
        // prompt state.
        _sectionStatusList.clear();
    }

    //O(n) linear search of the status list for the status of the given section
    private static SectionStatus _findSectionStatus(Section section, List statusList) {
        SectionStatus result = null;
        // An empty list returns null at once; the search compares sections by identity, as
        // scrubAllSectionStatus does.
        if(!CommonUtils.isEmpty(statusList)) {
            Iterator sItor = statusList.iterator();
            SectionStatus status;
            while(sItor.hasNext()) {
                status = (SectionStatus)sItor.next();
                if(status.getROMSection() == section) {
                    result = status;
                    break;                
                }
            }
        }

        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    public final boolean isBatchReport() throws RendererException{
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // Several methods use this test to skip per-section prompt bookkeeping, which batch
            // reports do not keep.
            return getRenderedReportModel().isBatch();
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isClosed() {
        // Reads the flag without taking the rendering lock.
        return _closed;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isPrintableReport() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            return getRenderedReportModel().isPrintable(getRendererState());
        }
    }
    
    /**
     * Get the state of the renderer.
     * @return The state
     */
    protected final RendererState getRendererState() throws RendererException {
        // The state belongs to the model's content provider, so calling this may load the model.
        return getRenderedReportModel().getContentProvider().getRendererState();
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isPromptedReport() throws RendererException{
        synchronized (getReportRenderingLock()) {
            
            checkIfClosed();
            return getRenderedReportModel().isPromptedReport();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final boolean isRefreshable() throws RendererException {
        synchronized (getReportRenderingLock()) {
            boolean result = false;
            // getSASReport performs the closed check for this method.
            SASReport rom = getSASReport();
            if (null != rom) {
                // Reports with SAS process elements are refreshable whatever refresh policy their
                // data declares.
                if (ROMUtils.hasSASProcessElements(rom)) result = true;
                else {

                    Data data = rom.getData();
                    // A report with no data element is not refreshable.
                    if (null != data) {
                        //refresh policy 2 means the data is never refreshed
                        result = (data.getRefreshPolicy() !=  2);
                    }
                }
            }
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isReportRefreshable() throws RendererException {
        synchronized (getReportRenderingLock()) {
            
            checkIfClosed();
            return getRenderedReportModel().isReportRefreshable();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isStoredProcess() throws RendererException{
        synchronized (getReportRenderingLock()) {
            
            checkIfClosed();
            return getRenderedReportModel().isStoredProcess();
        }
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean isSpecialReport() throws RendererException {
        synchronized (getReportRenderingLock()) {
            
            checkIfClosed();
            return getRenderedReportModel().isSpecialReport();
        }
    }

    /**
     * Whether the rendered report is an information map.
     * @return a boolean
     */
    protected final boolean isInformationMap() throws RendererException{
        synchronized (getReportRenderingLock()) {
            
            checkIfClosed();
            return getRenderedReportModel().isInformationMap();
        }
    }

    /**
     * Whether the rendered report is a data exploration.
     * @return a boolean
     */
    protected final boolean isDataExploration() throws RendererException{
        synchronized (getReportRenderingLock()) {
            
            checkIfClosed();
            return getRenderedReportModel().isDataExploration();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isWRSReport() {
        synchronized (getReportRenderingLock()) {
            boolean result = false;
            try {
                result = WRSReportUtil.isWRSReport(getSASReport());
            } catch (RendererException exc) {
                getLog().log(Log.WARN, exc);
            }
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void refreshReportData() throws RendererException{
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            getRenderedReportModel().refreshReportData(getRendererState());
            scrubAllSectionStatus();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final CachingIOStream renderContent() throws RendererException {
        // Delegates with false, so JavaScript generation is left as it is.
        return renderContent(false); //by default, do not force progressive loading off
    }

    /**
     * {@inheritDoc}
     */
    public final CachingIOStream renderContent(boolean forceProgressiveLoadingOff) throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            CachingIOStream result = null;
            // Prefetch script is turned off only when the caller asks for it and partial page
            // refresh is in use. In any other case rendering runs with the current settings.
            boolean disableJavaScriptPrefetch = forceProgressiveLoadingOff && this.isPartialPageRefreshInUse();

            if (disableJavaScriptPrefetch) {
                disableJavaScriptGeneration();
            }

            try {
                result = getRenderedReportModel().getRenderedContent();
            } finally {
                if (disableJavaScriptPrefetch) {
                    enableJavaScriptGeneration();
                }
            }
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    public final CachingIOStream renderStyle() throws RendererException {
        synchronized (getReportRenderingLock()) {
            
            checkIfClosed();
            CachingIOStream result = null;
            // With partial page refresh on a report that is not batch, no style is rendered here.
            // A small script calling wrsViewGetInitialStyleBlock is returned instead, for the page
            // to run.
            if (this.isPartialPageRefreshInUse() && !this.isBatchReport()) {
                try {
                    result = new CachingIOStream(ByteArrayPoolManager.MEDIUM);
                    Writer writer = result.getWriter();
                    getLog().log(Log.INFO, "\nRendering style block shell for dojo callback: ");      //$NON-NLS-1$
                    StringBuffer jsCode = new StringBuffer ();
                    jsCode.append("\n<script type='text/javascript'>"). //$NON-NLS-1$
                            append("wrsViewGetInitialStyleBlock(); "). //$NON-NLS-1$
                            append("</script>"); //$NON-NLS-1$
                    writer.write(jsCode.toString());
                    // The writer is closed before the stream is returned, which completes the
                    // cached content.
                    writer.close();
                } catch (RuntimeException runtimeEx) {
                    getLog().log(Log.ERROR, "Could not write style block Ajax callback to rendering context from adapter."); //$NON-NLS-1$
                } catch (IOException ee) {
                    getLog().log(Log.ERROR, "Could not write style block Ajax callback to rendering context from adapter."); //$NON-NLS-1$
                }
            } else {
                // Otherwise the model renders the full style block.
                result = getRenderedReportModel().getRenderedStyle();
            }
            return result;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void renderUpdatedStyle (RenderingContextInterface renderingContext)
                throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            getRenderedReportModel().getRenderedUpdatedStyle(renderingContext);
        }
    }

    /**
     * whether WRS is in progressive load mode where prefetches and
     * tab-needs-to-display are enabled.
     * @return boolean
     */
    protected boolean isPartialPageRefreshInUse() {
        // The answer comes from ReportUtil for the whole application, not from this report;
        // subclasses may override it.
        return ReportUtil.isAjaxEnabled();
    }
    
    /**
     * Save a batch report.
     *
     * @param repository The repository interface
     * @param destination The description of where the report is saved
     * @param saveAsBatch Passed through to the rendered report model
     */
    final void saveBatchReport(CitationRepositoryInterface repository, ReportDescription destination, boolean saveAsBatch) throws RendererException {
        checkIfClosed();
        RenderedReportModel model = getRenderedReportModel();
        // saveAsBatch is passed to the model unchanged; this method adds only the closed check.
        model.saveBatchReport(repository, destination, saveAsBatch);

    }

    /**
     * {@inheritDoc}
     */
    public final void setCanCloseQueryConnector(boolean canClose) throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            getRenderedReportModel().setCanCloseQueryConnector(canClose);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void transformBusinessQueries(SASReport sasReport, int queryTransformation) throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The report passed in is handed to the model together with the transformation code,
            // which is passed through unchanged.
            getRenderedReportModel().transformBusinessQueries(sasReport, queryTransformation);
        }
    }
    
    /**
     * Write the entire report's PDF to the filename specified.
     *
     * @param shrinkToFit Whether to shrink the pdf to fit
     * @param filename The name of the file to create
     * @param isForeignQueryConnector Passed through to the PDF generator
     */
    public final void writePDFToFile(boolean shrinkToFit, java.lang.String filename, boolean isForeignQueryConnector) throws RendererException {
      synchronized(getReportRenderingLock()) {
        checkIfClosed();
        PDFGenerator generator = new PDFGenerator(getSessionScopeManager(), getRenderedReportModel());
        // The whole report is written to the named file by a new PDFGenerator.
        generator.writePDFToFile(filename, isForeignQueryConnector);
      }
    }

    /**
     * {@inheritDoc}
     */
    public final void forceDataRefresh() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // Batch reports are left as they are; other reports refresh their data and then
            // rebuild their section statuses.
            if (!isBatchReport()) {
                refreshReportData();
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final String getContent() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The content is rendered into a CachingIOStream, then copied into a String by
            // getOutput, which also releases the stream's temporary resources.
            return getOutput(renderContent());
        }
    }

    /**
     * Enable the Adapter's JavaScript generation.
     */
    private void enableJavaScriptGeneration() throws RendererException {
        try {
            RenderedReportModel model = getRenderedReportModel(); 
            // The finally block sets the helper flag even when the model call throws, so the
            // adapter factory is never left with generation off.
            model.enableJavaScriptGeneration(getRendererState());
        } 
        finally {
            getAdapterFactoryHelper().setJavaScriptGeneration(true);
        }
    }

    /**
     * Get the Adapter factory helper (which maintains the Adapter factory).
     *
     * @return The helper
     */
    private AdapterFactoryHelper getAdapterFactoryHelper() {
        // The helper is stored in the session scope. One is created and stored on first use, so
        // later calls in the same session get the same object.
        AdapterFactoryHelper helper = (AdapterFactoryHelper)getSessionScopeManager().getAdapterFactoryHelper();
        if( null == helper) {
            helper = new AdapterFactoryHelper();
            getSessionScopeManager().setAdapterFactoryHelper(helper);
        }
        return helper;
    }

    /**
     * Disable the Adapter's JavaScript generation.
     */
    private void disableJavaScriptGeneration() throws RendererException{
        AdapterFactoryHelper helper = getAdapterFactoryHelper();
        // The helper flag is turned off before the model call; enableJavaScriptGeneration undoes
        // both steps in the reverse order.
        helper.setJavaScriptGeneration(false);
        getRenderedReportModel().disableJavaScriptGeneration(getRendererState());
    }

    /**
     * {@inheritDoc}
     */
    public final String getOrientation() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            String result = null;
            // Returns null when the report, its view or its page setup is missing.
            PageSetup ps = getPageSetup();
            if (null != ps) {
                result = ps.getOrientation();
            }
            return result;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final String getPagination() throws RendererException {
        synchronized(getReportRenderingLock()) {
            checkIfClosed();
            // After the closed check the result is always the empty string.
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * {@inheritDoc}
     */
    public final com.ralnoro.apps.citation.webreport.PromptInterface[] getPrompts() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // Reports without prompts return a new empty array before reading the report object
            // model.
            if (!isPromptedReport() ) {
                return new com.ralnoro.apps.citation.webreport.PromptInterface[]{};
            }
            SASReport rom = getSASReport();

            // Prompts are read from the whole report object model, not from one section's prompt
            // session.
            com.ralnoro.apps.citation.model.prompts.PromptInterface[] prompts = 
                RomBasedPromptServices.getPrompts(rom, getSessionScopeManager());

            // The model prompt objects are converted to the webreport PromptInterface type that
            // this method's callers receive.
            return PromptImpl.convert(prompts);
        }
    }

    boolean isSectionPrompted(final int sectionIndex) throws RendererException {
      // A status is created for the section if none exists yet, and it reports whether that
      // section has prompts.
      SectionStatus s = getOrCreateSectionStatus(sectionIndex);
      return s.havePrompts();
    }

    /**
     * Get the prompts of a section.
     * Returns an empty array when the section is not prompted or has
     * no prompt session.
     * @return PromptInterface[]
     */
    PromptInterface[] doGetPrompts(final int sectionIndex) throws RendererException {
        
        PromptInterface answer[];
        
        //if its not a prompted section, leave early with a typed empty array
        if (!isSectionPrompted(sectionIndex)) {
            // The shared static empty array is returned here, so no new array is created for
            // sections without prompts.
            answer = EMPTY_PROMPTS;
        }
        else {
            SectionStatus sectionStatus = getOrCreateSectionStatus(sectionIndex);
            SASPromptSession session = sectionStatus.getPromptSession();
            // A prompted section without a prompt session gets a new empty array instead of null.
            if (session == null) {
                answer = new PromptInterface[] {};
            } else {
                answer = session.getPrompts();
            }
        } 
        return answer;
    }

    /**
     * {@inheritDoc}
     */
    public final ControllerInterface getReportController() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // Each call returns a new anonymous ControllerInterface that overrides nothing.
            ControllerInterface answer = 
                new ControllerInterface()
                {};
            return answer;
        }
    }

    /**
     * {@inheritDoc}
     */
    public final String getSize() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            String result = null;
            // Returns null when the report, its view or its page setup is missing.
            PageSetup ps = getPageSetup();
            if (null != ps) {
                result = ps.getSize();
            }
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    public final String getStyle() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The style is rendered through renderStyle and turned into a String by getOutput, so
            // in partial page refresh mode it is the script shell, not the style itself.
            return getOutput(renderStyle());
        }
    }

    /**
     * {@inheritDoc}
     */
    public final String getStyleSchemeName() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            String result = null;
            // Returns null when the report or its view is missing.
            View v = getView();
            if (null != v) {
                result = v.getStyleSchemeName();
            }
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    public final com.ralnoro.apps.citation.webreport.TOCInterface[] getTableOfContents() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // The model creates report navigation for the current state if it does not exist yet,
            // then builds a table of contents from it.
            return getRenderedReportModel().getOrCreateReportNavigation(getRendererState()).getNewTableOfContents();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void goToPage (TOCInterface tocEntry) throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            try {
                // Only TOCEntryImpl entries carry a page locator. Any other type raises
                // ClassCastException, which becomes a CONFIGURATION RendererException.
                TOCEntryImpl entry = (TOCEntryImpl) tocEntry;
                int sectionIndex = entry.getPageLocator().getSectionIndex();
    
                // The section is changed only when it differs from the current one, and then the
                // entry's page number is applied within that section.
                if(sectionIndex != getCurrentSectionIndex()) {
                    goToCurrentPageOfSection(sectionIndex);
                }
                this.goToPage (entry.getPageNumber());
            }
            catch (ClassCastException e) {
                throw new RendererException (e,  RendererException.CONFIGURATION, null,
                    new RendererException.RendererExceptionParams(getSessionScopeManager()));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isPrintable() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // Same answer as isPrintableReport, reached through the same reentrant lock.
            return isPrintableReport();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void printToFile(boolean scaleToFit, File printToFileName) throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // Unprintable reports fail with a localized message before any table of contents is
            // built.
            if (!isPrintable()) {
                throw new RendererException(false, RendererException.PRINT_UNKNOWN_FAILURE, getLocalizedErrorMessage(_REPORT_IS_NOT_PRINTABLE), new RendererException.RendererExceptionParams(getSessionScopeManager()));
            }
            TOCInterface[] toc = this.getTableOfContents();
            // An empty table of contents means there is nothing to print and raises a localized
            // error.
            if (toc.length == 0) {
                throw new RendererException(false, RendererException.PRINT_UNKNOWN_FAILURE, getLocalizedErrorMessage(_REPORT_HAS_NO_CONTENT), new RendererException.RendererExceptionParams(getSessionScopeManager()));               
            }
            TOCInterface firstRecurse = toc[0];
            // The first page is found by following the first child at each level down to an entry
            // with no children.
            while (firstRecurse.getEntries().length != 0) {
                firstRecurse = firstRecurse.getEntries()[0]; //first leaf
            }
            TOCInterface lastRecurse = toc[toc.length-1];
            // Descend through the last entry at each level until reaching an entry with no
            // children. For example, in a tree root → [a, b] with b → [c], the descent stops at c.
            while (lastRecurse.getEntries().length != 0) {
                TOCInterface[] entries = lastRecurse.getEntries();
                // The last entry of each level is taken so the range ends at the report's final
                // leaf.
                lastRecurse = entries[entries.length -1]; //last entry
            }

            // The leaf entries found above set the page range, so the whole report from its first
            // to its last leaf is printed.
            this.doPrintToFile(firstRecurse, lastRecurse, printToFileName);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void printToFile(boolean scaleToFit, File printToFileName, TOCInterface from, TOCInterface to) throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            // Batch reports ignore from and to and use the full-report overload.
            if (isBatchReport()) {
                //batch reports are always printed in full
                printToFile(scaleToFit, printToFileName);
            } else {
                if (!isPrintable()) {
                    throw new RendererException(false, RendererException.PRINT_UNKNOWN_FAILURE, getLocalizedErrorMessage(_REPORT_IS_NOT_PRINTABLE),
                        new RendererException.RendererExceptionParams(getSessionScopeManager()));
                }
                // The given entries are used unchanged; doPrintToFile checks them for null and for
                // type.
                doPrintToFile(from, to, printToFileName);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void refresh() throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            RenderedReportModel model = this.getRenderedReportModel();
            RendererState state = getRendererState();
            // forceReset is called before scrubAllSectionStatus so the statuses are matched
            // against the sections as they stand after the reset.
            model.forceReset(state);
            scrubAllSectionStatus();
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void setStyleSchemeName(String name) throws RendererException {
        synchronized (getReportRenderingLock()) {
            checkIfClosed();
            View v = getView();
            if (null != v) {
                // The scheme is set on the view, and the model is reset so that later rendering
                // uses it. Nothing happens when the report has no view.
                v.setStyleSchemeName(name);
                RenderedReportModel model = this.getRenderedReportModel();
                RendererState state = getRendererState();
                model.forceReset(state);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final boolean promptsHaveBeenProcessedOnSection (int sectionIndex)
    throws RendererException {
        synchronized (getReportRenderingLock()) {
            // Batch reports keep no prompt state, so their prompts always count as processed.
            if (isBatchReport()) return true;
            return getOrCreateSectionStatus (sectionIndex).havePromptsBeenRun();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void setPromptsHaveBeenProcessedOnSection (int sectionIndex) 
    throws RendererException {
        synchronized(getReportRenderingLock()) {
            // Batch reports keep no section status, so this does nothing for them.
            if (isBatchReport()) return;
            getOrCreateSectionStatus (sectionIndex).setPromptsHaveBeenRun (true);
        }
    }

    /**
     * Throw a RendererException if the rendering impl is closed.
     */
    final void checkIfClosed() throws RendererException {
        if (_closed) {
            // The CLOSED code is what close() leads to; callers can use it to tell this case from
            // rendering failures.
            throw new RendererException(false, RendererException.CLOSED, null, new RendererException.RendererExceptionParams(getSessionScopeManager()));
        }
    }

    private void doPrintToFile(TOCInterface fromToc, TOCInterface toToc, File file) throws RendererException {
        // Any null argument becomes a PRINT_UNKNOWN_FAILURE RendererException wrapping a
        // NullPointerException.
        if (null == fromToc || null == toToc || null == file) {
            throw new RendererException(new NullPointerException(), RendererException.PRINT_UNKNOWN_FAILURE, null,
                    new RendererException.RendererExceptionParams(getSessionScopeManager()));
        }
        // Only TOCEntryImpl entries have page locators; other entry types give a CONFIGURATION
        // error before any PDF work starts.
        if (!(fromToc instanceof TOCEntryImpl) ||
            !(toToc instanceof TOCEntryImpl)) {
                throw new  RendererException (false, RendererException.CONFIGURATION, null,
                        new RendererException.RendererExceptionParams(getSessionScopeManager()));
            }

      PageLocatorInterface from = ((TOCEntryImpl)fromToc).getPageLocator();
      PageLocatorInterface to = ((TOCEntryImpl)toToc).getPageLocator();

      RenderedReportModel model = getRenderedReportModel();
      // The locators of the two entries set the page range that PDFGenerator writes to the file.
      new PDFGenerator(getSessionScopeManager(), model)
          .writePDFToFile(file, from, to);
    }

    private String getLocalizedErrorMessage(String msgKey) {
        // The key is looked up in the session's L10N bundle.
        L10N l10n = L10N.getL10N(getSessionScopeManager());
        return l10n.getString(msgKey);
    }

    private String getOutput(CachingIOStream stream) throws RendererException {
        Writer writer = new StringWriter();
        String result = null;
        try{
            // An IOException during the copy becomes an ACCESS RendererException with the
            // localized rendering error message.
            CommonUtils.copy(stream.getReader(), writer);
        }
        catch(IOException e){
            throw new RendererException(e, RendererException.ACCESS, getLocalizedErrorMessage(_RENDERING_ERROR), new RendererException.RendererExceptionParams(getSessionScopeManager()));
        }
        finally{
    
            try{
                // Closing a StringWriter does not affect what toString returns, so an exception
                // here is ignored.
                writer.close();
            }
            catch(IOException e1){
                //intentionally ignored

            }
        }
        result = writer.toString();
        // The stream's temporary resources are released only after its text has been copied.
        stream.disposeTempResources();
        return result;
    }

        
    private PageSetup getPageSetup() throws RendererException {
        View view = getView();
        // A missing view gives null instead of an exception.
        return null == view ? null : view.getPageSetup() ;
    }

    private View getView() throws RendererException {
        SASReport rom = getSASReport();
        // A missing report object model gives null, which getPageSetup then passes on.
        return null == rom ? null : rom.getView() ;
    }

    /**
     * {@inheritDoc}
     */
     public void setReportHints(WRSReportHintsInterface hints) throws RendererException { 
         synchronized (getReportRenderingLock()) {
             checkIfClosed();
             // The field is stored even when hints is null, but the model is handed the hints only
             // when they are non-null.
             _reportHints = hints;
             if(null != hints) {
                 getRenderedReportModel().setRenderingHints(hints);
             }
         }
     }
 
     /**
      * {@inheritDoc}
      */
     public final WRSReportHintsInterface getReportHints(){
         return _reportHints;
     }

     /**
      * Gets the report rendering lock.
      * @return The lock
      */
     protected Object getReportRenderingLock() {
         // The lock is taken from the session scope on first use and kept, so later calls return
         // the same object.
         if(null == _reportRenderingLock) {
             _reportRenderingLock = getSessionScopeManager().getLocks().getReportRenderingLock();                     
         }
         return _reportRenderingLock;
     }

     public final PromptedResourceState getPromptStateTracker() {
         return _promptStateTracker;
     }

     final void setPromptStateTracker(PromptedResourceState pst) {
         // Only SectionStatus objects created after this call receive the new tracker through
         // newSectionStatus.
         _promptStateTracker = pst;
     }
    
     /**
      * {@inheritDoc}
      */
     public void setStyleClassPrefix(String s) throws RendererException {
         // The prefix is checked before it is stored in the renderer state. This method takes no
         // rendering lock and makes no closed check.
         validateStyleClassNamePrefix(s);
         getRendererState().setStyleClassPrefix(s);
     }

     /**
      * Test if the style class prefix is legal, if not build and throw
      * a RendererException. 
      * @param s The prefix to test
      */
     private void validateStyleClassNamePrefix(String s) throws RendererException {
         // A prefix is accepted only when it is non-null and has no leading or trailing
         // whitespace. For example, "wrs" passes, while " wrs" fails because trimming changes it.
         boolean succ =
             null != s &&
             s.equals(s.trim());
        
         if (!succ) {
             // The report and its URL are gathered only to describe the error; if reading either
             // fails it stays null, and the IllegalArgumentException is still thrown.
             SASReport report = null;
             try {
                 report = getSASReport();
             } catch (RendererException e) {
                 //intentionally ignored
             }
             CitationUrl url = null;
             try {
                 url = getRenderedReportModel().getUrl();
             } catch (RendererException e1) {
                 //intentionally ignored
             }
             
             throw new RendererException(new IllegalArgumentException(s), RendererException.CONFIGURATION, null, new RendererException.RendererExceptionParams(getSessionScopeManager(), report, url)); 
         }
     }
     
     public String getStyleClassPrefix() throws RendererException{
         return getRendererState().getStyleClassPrefix();
     }
     
     /**
      * An inner class, so every method shares the outer instance's rendering lock and reads the
      * outer section data.
      */
     private final class SectionNavigation implements WRSSectionNavigationInterface {
         /** zero based, section index */
         private int _currentSection = 0;
         
         public int getCurrentSection () {
             synchronized(getReportRenderingLock()) {
               return _currentSection;
             }
         }
         
         public void setCurrentSection (int sectionIndex) {
             synchronized(getReportRenderingLock()) {
               _currentSection = sectionIndex;
             }
         }
         
         /**
          * Looks the identifier up among the section identifiers and stores the matching index. It
          * returns false, leaving the current section unchanged, when none matches or the
          * identifiers cannot be read.
          */
         public boolean setCurrentSection (String sectionIdentifier)  {
             boolean successfulNavigation = false;
             String failureMessage = null;
             synchronized(getReportRenderingLock()) {
                 try {
                     final String ids[] = RenderingImpl.this.getSectionIdentifiers();
                     int i;
                     // The loop does not stop at the first match, so when identifiers repeat the
                     // last matching index is kept.
                     for (i = 0; i < ids.length; ++ i) {
                         if (ids[i].equals(sectionIdentifier)) {
                             _currentSection = i;
                             successfulNavigation = true;
                         }
                     }
                     // No match gives a localized "no such section" message, which is logged as a
                     // warning below.
                     if (!successfulNavigation) {
                         failureMessage = L10N.getL10N(RenderingImpl.this.getSessionScopeManager()).
                            processFormat("wrs.model.report.naverror.nosuchsection.fmt.txt", //$NON-NLS-1$
                            sectionIdentifier);
                     }
                 } catch (RendererException e) {
                     // A failure reading the identifiers is turned into a localized message that
                     // includes the exception.
                     failureMessage = L10N.getL10N(RenderingImpl.this.getSessionScopeManager()).
                            processFormat("wrs.model.report.naverror.sectionerror.fmt.txt", //$NON-NLS-1$
                            sectionIdentifier, e);
                 }
             }
             // Logging happens after the lock has been released.
             if(successfulNavigation) {                
                 RenderingImpl.this.getLog().log (Log.DEBUG,
                     "successfully navigated to section " + _currentSection, //$NON-NLS-1$
                     " (=", sectionIdentifier, ")"); //$NON-NLS-1$
             }
             else {
                 RenderingImpl.this.getLog().log(Log.WARN, failureMessage); 
             }
             return successfulNavigation;
         }   

        /**
         * Reads the current section without taking the rendering lock.
         */
        int getUnsynchronizedCurrentSection() {
            // Reads the field without the lock; used by getUnsynchronizedCurrentSectionIndex.
            return _currentSection;
        }
         
     }
}
