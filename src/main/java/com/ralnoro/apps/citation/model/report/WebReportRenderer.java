/*
 * Manages one open report for a user session. It holds a rendered model that is built on demand,
 * plus the report's repository address, its description and its save state, and it answers prompt,
 * section, save and visual-adapter queries. Most public methods take the superclass's rendering
 * lock and check the renderer is open. They then reach the data through getRenderedReportModel,
 * which rebuilds the model through the factory agent whenever it is missing or closed. The first
 * non-null address registers the renderer as a repository listener, so that renames and moves of
 * its file update the address; close removes that listener. Saving either goes through the batch
 * path or purges and writes the model, then switches to the new address, clears the editor state
 * and updates the caches.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.converter.AbstractVersionConverter;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportDescriptionInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.report.models.ReposEntryHolderInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlView;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * A renderer is opened either from a repository address or from an editable report; the two
 * package-visible constructors enforce exactly one of these.
 */
final class WebReportRenderer extends RenderingImpl
  implements WebReportInterface,
  RepositoryChangeInterface,
  OpenReportDescriptionInterface
{

  /**
   * Shared body of both constructors; exactly one of url and report is non-null. The model factory
   * and _status must be set before setUrl, because setUrl ends by calling getRenderedReportModel,
   * which builds the first model with them.
   */
  private WebReportRenderer(CitationUrl url,
                            SessionScopeManager mgr,
                            CitationReport report)
    throws RendererException,
    IllegalArgumentException
  {
    // verifyNonNull runs before the superclass constructor, so a null manager fails with
    // IllegalArgumentException before any state exists.
    super((SessionScopeManager) verifyNonNull(mgr));
    _status = new RenderingStatus();
    _hasBeenSaved = false;
    _fileInterface = null;
    __model = null;
    // Only a report built in memory brings its own prompt state; a report opened by address gets
    // its tracker elsewhere.
    if (report != null)
    {
      setPromptStateTracker(report.getPromptStateTracker());
    }
    // The agent receives the report, or null for an address-opened one, and reuses it each time it
    // creates a model.
    _modelMaker = new RenderingFactoryAgent(report);
    _reportDescription = null;
    // With a null url this sets the localized default report name; with a real url it also
    // registers for repository events. Both cases build the model.
    setUrl(url);
    getSessionScopeManager().setRendererOutputHint(getUrl());
    // Gives wasLastSavedAsBatch a value from the start, taken from how the model was first loaded.
    _lastSavedAsBatch = getRenderedReportModel().wasLoadedAsBatch();
    if (null != url)
    {
      // Only reports opened by address are logged and added to the session's report history, using
      // the fixed codes shown.
      KeyUserActionLog.instance().logReportOperation(getSessionScopeManager(), url, 4);
      getSessionScopeManager().getReportHistory().updateHistory(100, url);
    }
  }

  /**
   * Opens an existing report by its repository address; a null url is rejected with
   * IllegalArgumentException.
   */
  WebReportRenderer(CitationUrl url,
                    SessionScopeManager mgr)
    throws RendererException,
    IllegalArgumentException
  {
    this((CitationUrl) verifyNonNull(url),
         mgr,
         null);
  }

  /**
   * Wraps an editable report that has no address yet; a null report is rejected with
   * IllegalArgumentException.
   */
  WebReportRenderer(CitationReport report,
                    SessionScopeManager mgr)
    throws RendererException,
    IllegalArgumentException
  {
    this(null,
         mgr,
         (CitationReport) verifyNonNull(report));
  }

  /**
   * Returns its argument so it can be used inline in this(...) and super(...) calls, where no
   * statement may come first.
   */
  private static Object verifyNonNull(Object o)
  {
    if (null == o)
    {
      throw new IllegalArgumentException();
    }
    return o;
  }

  public final void setPromptsHaveBeenProcessedOnCurrentSection()
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      // The current section is read under the same lock that the prompt bookkeeping is changed
      // under.
      int currentSectionIndex = getAgreedUponCurrentSection();
      setPromptsHaveBeenProcessedOnSection(currentSectionIndex);
    }
  }

  public boolean promptsHaveBeenProcessedOnCurrentSection()
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      int currentSectionIndex = getAgreedUponCurrentSection();
      return super.promptsHaveBeenProcessedOnSection(currentSectionIndex);
    }
  }

  public final PromptInterface[] getPromptsForCurrentSection()
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      int currentSectionIndex = getAgreedUponCurrentSection();
      return getPromptsForSection(currentSectionIndex);
    }
  }

  public boolean isCurrentSectionPrompted() throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      return isSectionPrompted(getAgreedUponCurrentSection());
    }
  }

  /**
   * Every "current section" query reads the index here, from the section navigation interface, so
   * they all agree on one value.
   */
  private int getAgreedUponCurrentSection()
  {
    return getSectionNavigationInterface().getCurrentSection();
  }

  /**
   * Not synchronized itself; callers hold the rendering lock. A null or closed model is replaced
   * by a fresh one from the agent. The cached file is only taken from the first model built, so a
   * file set by a later save survives a rebuild of the model.
   */
  protected final RenderedReportModel getRenderedReportModel()
    throws RendererException
  {
    if (null == __model || __model.isClosed())
    {
      __model = _modelMaker.createRenderedReportModel(getUrl(), getSessionScopeManager(), _status);
      if (null == _fileInterface)
      {
        _fileInterface = __model.getCachedFile();
      }
    }
    return __model;
  }

  public final CitationFileInterface getCitationFileInterface()
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();
      // Falls back to the model's cached file when no file has been recorded yet.
      CitationFileInterface cfi = (null == _fileInterface) ? getRenderedReportModel().getCachedFile() : _fileInterface;
      return cfi;
    }
  }

  /**
   * Batch reports never count as prompted. Any failure is logged as a warning and reported as not
   * prompted rather than thrown.
   */
  public boolean isPrompted()
  {
    try
    {
      if (isBatch())
      {
        return false;
      }
      return isPromptedReport();
    } catch (Exception exc)
    {
      getLog().log(Log.WARN, exc);
      return false;
    }
  }

  public SASPromptSession newPromptSessionForCurrentSection() throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      int currentSectionIndex = getAgreedUponCurrentSection();
      return newPromptSessionForSection(currentSectionIndex);
    }
  }

  /**
   * Not synchronized here. It creates the section's status if needed and returns a freshly reset
   * prompt session for it.
   */
  public SASPromptSession newPromptSessionForSection(int sectionIndex) throws RendererException
  {
    checkIfClosed();
    return getOrCreateSectionStatus(sectionIndex).resetPromptSession();
  }

  public PromptInterface[] getPromptsForSection(int sectionIndex) throws RendererException
  {
    checkIfClosed();
    return doGetPrompts(sectionIndex);
  }

  public final boolean isSectionPrompted(int sectionIndex) throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      return super.isSectionPrompted(sectionIndex);
    }
  }

  /**
   * An existing editable report is returned as is. When none exists because the model holds no
   * ROM, a batch report loads its ROM, wraps it, and hands the ROM back to the model with setROM.
   * A non-batch report without a ROM yields null.
   */
  public final CitationReport getEditableCopy()
    throws CitationReportException,
    RendererException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();

      CitationReport report = ensureEditableCopyExists();
      if (null == report)
      {
        if (isBatchReport())
        {
          // getRom gave nothing for a batch report, so the ROM is loaded explicitly here.
          SASReport rom = getRenderedReportModel().getOrLoadROM();
          report = createCitationReport(rom);
          getRenderedReportModel().setROM(rom);
        }
      }
      return report;
    }
  }

  /**
   * Unsynchronized variant of getEditableCopy(). Returns the CitationReport if one already exists or creates a new one.
   */
  public final CitationReport getUnsynchronizedEditableCopy()
    throws CitationReportException,
    RendererException
  {
    CitationReport report = ensureEditableCopyExists();
    if (null == report)
    {
      RenderedReportModel renderedReportModel = getRenderedReportModel();
      // Asks the model directly whether it is batch, whereas the synchronized variant calls
      // isBatchReport.
      if (renderedReportModel.isBatch())
      {
        SASReport rom = renderedReportModel.getOrLoadROM();
        report = createCitationReport(rom);
        getRenderedReportModel().setROM(rom);
      }
    }
    return report;
  }

  public final OpenReportDescriptionInterface getOpenReportDescriptionInterface()
  {
    return this;
  }

  public final CitationUrl getUrl()
  {
    return __url;
  }

  /**
   * The section is set before resynchronizing, because hint processing inside resynchronizeViews
   * works on the current section. An IOException is wrapped as a RENDERING RendererException.
   */
  public void goToCurrentPageOfSection(int section)
    throws RendererException,
    IndexOutOfBoundsException
  {
    getSectionNavigationInterface().setCurrentSection(section);
    try
    {
      resynchronizeViews();
    } catch (IOException ioe)
    {
      throw new RendererException(ioe, RendererException.RENDERING, null, new RendererException.RendererExceptionParams(getSessionScopeManager()));
    }
    super.goToCurrentPageOfSection(section);
  }

  /**
   * Resynchronizes the views, then moves to the current section; that move resynchronizes once
   * more inside goToCurrentPageOfSection.
   */
  public final void prepareForViewing()
    throws RendererException,
    IOException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();
      resynchronizeViews();
      goToCorrectSection();
    }
  }

  /**
   * Returns the model's editable report when there is one, otherwise wraps the current ROM. The
   * result is null when the model has no ROM.
   */
  private CitationReport ensureEditableCopyExists()
    throws CitationReportException,
    RendererException
  {
    CitationReport report = getRenderedReportModel().getEditableReport();
    if (null != report)
    {
      return report;
    }
    return createCitationReport(getRom());
  }

  /**
   * A null ROM gives null. If loading was cancelled, the report data is loaded in full and the
   * cancellation cleared before wrapping. The new report is registered with the model and with the
   * agent, so that rebuilt models keep it, and it gets the current prompt tracker and any
   * rendering hints.
   */
  private CitationReport createCitationReport(SASReport editableROM)
    throws CitationReportException,
    RendererException
  {
    if (null == editableROM)
    {
      return null;
    }
    if (getRenderedReportModel().hasBeenCancelled())
    {
      ReportUtil.ensureReportDataLoaded(editableROM, getSessionScopeManager());
      getRenderedReportModel().clearCancellation();
    }
    CitationReport report = new CitationReport(editableROM, getSessionScopeManager());
    report.setOpenReportDescriptionInterface(this);
    report.setPromptStateTracker(getPromptStateTracker());
    getRenderedReportModel().setEditableReport(report);
    if (null != getReportHints())
    {
      report.setRenderingHints(getReportHints());
    }
    _modelMaker.setCitationReport(report);
    return report;
  }

  /**
   * Records the application name and version on the ROM. Without a ROM it throws an ACCESS
   * RendererException carrying the session and the current address.
   */
  public final void noteModifyingApplication(String appName, String appVersion)
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();
      SASReport rom = getRom();
      if (null == rom)
      {
        throw new RendererException(
          false,
          RendererException.ACCESS,
          null,
          new RendererException.RendererExceptionParams(getSessionScopeManager(), null, getUrl()));
      }
      CitationReport.noteModifyingApplication(rom, appName, appVersion);
    }
  }

  /**
   * Saves under the lock and returns the written file, which also becomes the renderer's file
   * interface.
   */
  public final CitationFileInterface save(CitationRepositoryInterface repository,
                                          boolean saveAsBatch,
                                          String fileType)
    throws CitationReportException,
    CitationRepositoryException,
    DataRetrievalException
  {
    synchronized (getReportRenderingLock())
    {

      // Captured before saving because the inner save picks its path from it, and the hint reset
      // below compares against it.
      final boolean wasDirty = !isInSynchWithEditor();
      _fileInterface = save(repository,
                            getReportDescription(),
                            saveAsBatch,
                            fileType,
                            wasDirty);
      // The old address is kept for renaming the open-report entry and for copying caches after
      // the switch.
      CitationUrl oldUrl = getUrl();
      CitationUrl newUrl = _fileInterface.getCitationUrl();
      try
      {
        setUrl(newUrl);
        SASReport report = getRom();
        if (null != report)
        {
          ReposEntryHolderInterface holder = report.getReposEntryHolder();
          // Only holders of this concrete type carry an address to update.
          if (null != holder && holder instanceof WRSReposEntryHolderImpl)
          {
            ((WRSReposEntryHolderImpl) holder).updateUrl(newUrl);
          }
        }
        // A batch report saved as a normal one has its model reset with the current renderer
        // state.
        if (isBatch() && !saveAsBatch)
        {
          getRenderedReportModel().forceReset(getRendererState());
        }
        CitationReport cr = getRenderedReportModel().getEditableReport();
        if (null != cr)
        {
          cr.resetUnsavedChangesFlag();
        }
        WRSReportHintsInterface renderingHints = getReportHints();
        // Hints are reset only if the report was in sync before the save but is out of sync
        // afterwards.
        if (renderingHints != null && !wasDirty && !isInSynchWithEditor())
        {
          renderingHints.reset();
        }
        _lastSavedAsBatch = saveAsBatch;
        _hasBeenSaved = true;
        OpenReportManager.renameReport(oldUrl, newUrl, getSessionScopeManager());
        // Caches whose names start with the given prefix are dropped when the editable report's
        // last EG section was removed. Otherwise they are copied from the old address, but only
        // when the address changed, an old address existed and it may be a report.
        if (shouldTheEGCacheBeRemoved()) _fileInterface.removeCachesByPrefix("EG_Cache");
        else if (!newUrl.equals(oldUrl) && null != oldUrl && mayNeedToReplicateEGCache(oldUrl))
        {
          _fileInterface.replicateEGCaches(oldUrl);
        }
      } catch (RendererException exc)
      {
        getLog().log(Log.WARN, exc);
      }
      return _fileInterface;
    }
  }

  /**
   * Answers whether an EG cache may need to be copied to a new location. This is the case if the current report is not
   * one of the objects which may not have been saved to a non EG location.
   * @param oldUrl previous URL
   * @return true if a replication may be required
   */
  private boolean mayNeedToReplicateEGCache(CitationUrl oldUrl)
  {
    boolean rval = oldUrl.maybeIsReport();
    if (!rval)
    {
      // again covers an unlikely case where maybeIsReport() lies.
      rval = !oldUrl.isBurst() && !oldUrl.isDataExploration() && !oldUrl.isFolder() && !oldUrl.isInformationMap() && !oldUrl.isStoredProcess();
    }
    return rval;
  }

  /**
   * Without an editable report nothing is removed.
   */
  private boolean shouldTheEGCacheBeRemoved() throws RendererException
  {
    CitationReport cr = getRenderedReportModel().getEditableReport();
    return null == cr ? false : cr.isLastEGSectionRemoved();
  }

  /**
   * Stamps the ROM with the modifying application, then copies the description's name, description
   * text and author into it. An empty author falls back to the logged-on user's full name.
   * Failures are logged, not thrown.
   */
  private void prepareROMForSaving()
  {
    // set modifying application name first
    try
    {
      noteModifyingApplication("WebReportStudio", "4.2");
    } catch (RendererException e)
    {
      getLog().log(Log.WARN, e);
    }

    ReportDescription reportDescription = getReportDescription();
    try
    {
      SASReport rom = getSASReport();
      if (null != rom)
      {
        rom.setName(reportDescription.getReportName());
      }
      String author = reportDescription.getAuthor();

      if (CommonUtils.isEmpty(author))
      {
        SessionScopeManager smgr = getSessionScopeManager();
        author = smgr.getLogonCredential().getFullUserName();
      }
      if (null != rom)
      {
        CitationReport.updateSASReportProperty(rom, "ReportDescription", reportDescription.getDescription());
        CitationReport.updateSASReportProperty(rom, "Author", author);
      }
    } catch (RendererException e)
    {
      getLog().log(Log.WARN, e);
    }
  }

  /**
   * Since close and debugDumpROM hold the same lock, only a call made on the closing thread
   * itself, during super.close, can see this flag as true.
   */
  private boolean _isReportClosing = false;

  /**
   * Stops repository events before the superclass closes; finally clears the flag even when
   * super.close throws.
   */
  public final void close()
  {
    synchronized (getReportRenderingLock())
    {
      try
      {
        _isReportClosing = true;
        stopListeningForWRSEvents();
        super.close();
      } finally
      {
        _isReportClosing = false;
      }
    }
  }

  private void stopListeningForWRSEvents()
  {
    CitationRepositoryInterface repository = getCitationRepository();
    if (null != repository)
    {
      repository.removeListener(this);
    }
  }

  public final void noticeTimeEvent(RepositoryChangeData event)
  {
    // time events are ignored
  }

  /**
   * Only file changes matter. Codes 2 and 3 move the address (rename and move), codes 1, 4 and 5
   * are ignored, and any other code is logged at INFO.
   */
  public final void updateCache(RepositoryChangeData change)
  {
    if (change.isFile())
    {
      switch (change.getChangeCode())
      {
        case 1:
        case 4:
        case 5:
          break;

        case 2:
          processChange(change, "Renaming ");
          break;

        case 3:
          processChange(change, "Moving ");
          break;

        default:
          getLog().log(
            Log.INFO,
            "Unhandled event ",
            change);
          break;
      }
    }
  }

  /**
   * Synchronizes on the current address object rather than on the rendering lock. The address is
   * switched to the event's destination only when the event names this report's address; the verb
   * only shapes the log line. A setUrl failure is logged.
   */
  private void processChange(RepositoryChangeData change, String verb)
  {
    if (null != __url)
    {
      synchronized (__url)
      {
        if (__url.equals(change.getUrl()))
        {
          getLog().log(Log.INFO,
                       verb,
                       change.getUrl(),
                       " to ",
                       change.getMoveDestUrl());
          try
          {
            setUrl(change.getMoveDestUrl());
          } catch (RendererException e)
          {
            getLog().log(Log.WARN, e);
          }
        }
      }
    }
  }

  /**
   * Determined on the first call and then cached; setReportDescription or a save replaces the
   * cached value.
   */
  public final ReportDescription getReportDescription()
  {
    synchronized (getReportRenderingLock())
    {
      ReportDescription reportDescription = _reportDescription;

      if (null == _reportDescription)
      {
        reportDescription = determineReportDescription();
        setReportDescription(reportDescription);
      }
      return reportDescription;
    }
  }

  /**
   * Special reports get a type-specific description, reports with an address get the repository's
   * cached one, and all others get a blank one. Repository or renderer failures fall back to a
   * blank description and log a localized warning with the address and the exception.
   */
  private ReportDescription determineReportDescription()
  {
    ReportDescription rval = null;
    Exception exc = null;
    try
    {
      rval = isSpecialReport() ? getSpecialReportDescription() : (null != getUrl() ? getURLBasedDescription() : getROMBasedDescription());
    } catch (CitationRepositoryException cre)
    {
      exc = cre;
      rval = getROMBasedDescription();
    } catch (RendererException re)
    {
      exc = re;
      rval = getROMBasedDescription();
    } finally
    {
      if (null != exc)
      {
        getLog().log(Log.WARN,
                     getL10N().processFormat("wrs.model.rom.excFailedReportDesc.fmt.txt", getUrl(), exc));
      }
    }
    return rval;
  }

  private ReportDescription getROMBasedDescription()
  {
    return new ReportDescription();
  }

  /**
   * Looks the address up in the repository's report-description cache.
   */
  private ReportDescription getURLBasedDescription() throws com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException
  {
    final CitationUrl citationUrl = getUrl();

    final CitationRepositoryInterface reportRepository = AdapterFactory.getRepository(getSessionScopeManager());

    return reportRepository.getReportDescriptionCache().getReportDescription(citationUrl);
  }

  /**
   * Checked in the order stored process, data exploration, information map. Any other special type
   * throws a CONFIGURATION exception, which determineReportDescription turns into a blank
   * description.
   */
  private ReportDescription getSpecialReportDescription() throws com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException, RendererException
  {
    if (isStoredProcess())
    {
      return getStoredProcessDescription();
    }
    if (isDataExploration())
    {
      return getDataExplorationDescription();
    }
    if (isInformationMap())
    {
      return getInformationMapDescription();
    }

    // no idea what this special type can be or how we'd make the description
    throw new RendererException(false,
                                RendererException.CONFIGURATION,
                                "",
                                new RendererException.RendererExceptionParams(getSessionScopeManager(), getRom(), getUrl()));
  }

  /**
   * Default description named after the file without its extension.
   */
  private ReportDescription getDataExplorationDescription()
  {
    ReportDescription desc = WRSReportUtil.newDefaultReportDescriptionInstance(getSessionScopeManager());
    final String fileName = getUrl().getFileNameWOExtension();
    desc.setReportName(fileName, false);
    return desc;
  }

  /**
   * Same naming as data exploration: the file name without its extension.
   */
  private ReportDescription getInformationMapDescription()
  {
    ReportDescription desc = WRSReportUtil.newDefaultReportDescriptionInstance(getSessionScopeManager());
    final String fileName = getUrl().getFileNameWOExtension();
    desc.setReportName(fileName, false);
    return desc;
  }

  private ReportDescription getStoredProcessDescription() throws com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException
  {
    ReportDescription desc = WRSReportUtil.newDefaultReportDescriptionInstance(getSessionScopeManager());
    // stored processes keep their file extension in the report name
    final String fileName = getUrl().getFileName();
    desc.setReportName(fileName, false);
    return desc;
  }

  public final void setReportDescription(ReportDescription desc)
  {
    synchronized (getReportRenderingLock())
    {
      _reportDescription = desc;
    }
  }

  /**
   * Returns null and logs a localized warning when the repository can't be obtained; every caller
   * here checks for null.
   */
  private CitationRepositoryInterface getCitationRepository()
  {
    CitationRepositoryInterface rval = null;
    try
    {
      rval = AdapterFactory.getRepository(getSessionScopeManager());
    } catch (CitationRepositoryException e)
    {
      getLog().log(Log.WARN, getL10NString("wrs.model.report.cannotregisterforrepositoryevents.txt"), e);
    }
    return rval;
  }

  private L10N getL10N()
  {
    return L10N.getL10N(getSessionScopeManager());
  }

  private String getL10NString(String key)
  {
    return getL10N().getString(key);
  }

  /**
   * Any failure to reach the model also yields null.
   */
  private SASReport getRom()
  {
    SASReport rval = null;
    try
    {
      rval = getRenderedReportModel().getRom();
    } catch (RendererException e)
    {
      // can safely ignore, since most callers have checks for null
    }
    return rval;
  }

  /**
   * The report name follows the file name without extension, or the localized default for a null
   * url. getUrl is read before __url is assigned, so the listener is added only when going from no
   * address to an address. A later address change adds nothing, and clearing the address removes
   * no listener. The model's address is updated last, which may build the model.
   */
  private void setUrl(CitationUrl url) throws RendererException
  {
    if (null == url)
    {
      setReportName(getL10N().getDefaultReportName());
    }
    else
    {
      setReportName(url.getFileNameWOExtension());
    }
    if (null != url && null == getUrl())
    {
      // if we haven't set this before, and now we've set some non-nulll value, register
      // for events
      CitationRepositoryInterface repository = getCitationRepository();
      if (null != repository)
      {
        repository.addListener(this);
      }
    }
    __url = url;
    getRenderedReportModel().setUrl(url);
  }

  public final void resetReportDescription(ReportDescription description)
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();
      try
      {
        // A description without a folder has no address (a report never saved): the report gets none,
        // and counts as not saved again.
        setUrl(CommonUtils.isEmpty(description.getDirectoryPath()) ? null : new CitationUrl(description, getSessionScopeManager()));
        // A report that was saved stays marked saved only while it still has an address.
        _hasBeenSaved = _hasBeenSaved && null != getUrl();
      } catch (CitationRepositoryException e)
      {
        throw new RendererException(
          e,
          RendererException.ACCESS,
          null,
          new RendererException.RendererExceptionParams(getSessionScopeManager(), getRom(), getUrl()));
      }
    }
  }

  /**
   * Inner save that both save methods rely on; it writes the report and returns its file, or null
   * when the non-batch path finds no ROM.
   */
  private CitationFileInterface save(CitationRepositoryInterface repository,
                                     ReportDescription destination,
                                     boolean saveAsBatch,
                                     String reportType,
                                     boolean dirty)
    throws CitationReportException,
    CitationRepositoryException
  {
    destination.setType(reportType);
    // Its result is not used here; any exception it throws ends the save before the ROM is
    // touched.
    repository.createFileWouldSucceed(destination);

    prepareROMForSaving();

    CitationFileInterface reportFile = null;

    boolean isBatch = false;
    SessionScopeManager session = getSessionScopeManager();
    try
    {
      // If batch status can't be determined, the failure is logged and the report is treated as
      // non-batch.
      isBatch = isBatchReport();
    } catch (RendererException e1)
    {
      session.getLog(this).log(Log.WARN, e1);
    }

    // A clean batch report is saved through the batch path. Its file is looked up afterwards from
    // the destination, and a batch failure is logged and rethrown.
    if (isBatch && !dirty)
    {
      try
      {
        saveBatchReport(repository, destination, saveAsBatch);
      } catch (RendererException e1)
      {
        session.getLog(this).log(Log.ERROR, e1);
        throw new CitationReportException(e1, destination.getReportName());
      }
      CitationUrl target = new CitationUrl(destination, session);
      reportFile = AdapterFactory.getFile(target, session);
    }
    else
    {
      // Without a ROM nothing is written and reportFile stays null.
      if (null != getRom())
      {
        SASReport saveableROM = processROMForSaving(destination);

        reportFile = repository.createFile(destination);

        // The purged copy is written, the version dirty flag is cleared on the live ROM, and the
        // report hints are then updated from the written copy.
        ReportUtil.writeReport(saveableROM, reportFile.getOutputStream(), session);
        AbstractVersionConverter.removeVersionDirtyFlag(getRom());
        ReportUtil.updateReportHints(saveableROM, reportFile, destination, session);

        // Batch output is produced from the file that was just written.
        if (saveAsBatch)
        {
          new BatchReportCreation(session, reportFile).execute();
        }
      }
    }
    // In both paths the destination becomes the cached report description.
    setReportDescription(destination);

    return reportFile;
  }

  /**
   * Names the ROM after the destination. It purges the data when the ROM holds data or SAS process
   * elements, possibly returning a different ROM, then transforms the business queries with the
   * converted policy. Failures are logged and rethrown as CitationReportException with the report
   * name.
   */
  private SASReport processROMForSaving(ReportDescription destination) throws CitationReportException
  {
    SASReport rom = getRom();
    rom.setName(destination.getReportName());
    try
    {
      if (null != rom.getData() || (ROMUtils.hasSASProcessElements(rom)))
      {
        rom = ReportUtil.purgeROMData(rom, getSessionScopeManager());
      }
      transformBusinessQueries(rom, ReportUtil.convertRefreshPolicyToTransformType(0));
    }
    catch (RendererException e)
    {
      getSessionScopeManager().getLog(this).log(Log.ERROR, e);
      throw new CitationReportException(e, destination.getReportName());
    }
    return rom;
  }

  /**
   * Returns whether editor changes were pending. A batch report without pending changes returns
   * false at once, without touching hints. Pending changes are applied to the model with the
   * editable report's ROM, or null if there is no editable report.
   */
  public final boolean resynchronizeViews() throws RendererException, IOException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();
      boolean changesDetected = !isInSynchWithEditor();
      if (!changesDetected && isBatch())
      {
        return false;
      }
      SASReport rom = null;
      CitationReport cr = null;
      if (null != (cr = __model.getEditableReport()))
      {
        rom = cr.getROM();
      }
      if (changesDetected)
      {
        __model.editBatchReport(rom, __model.getContentProvider().getRendererState());
      }
      // Hints are processed whenever the method gets this far, whether or not changes were
      // detected.
      processReportRenderingHints();
      if (__model.isClosed())
      {
        // need to reset our model at this point
        _modelMaker.setCitationReport(cr);
        // The replacement model keeps the editable report but is created without an address.
        __model = _modelMaker
          .createRenderedReportModel(null, getSessionScopeManager(), _status);
      }
      return changesDetected;
    }
  }

  /**
   * Clears per-section state before the model processes hints for the current section. On failure
   * all section status is discarded, so no partial state remains, and the exception is rethrown.
   */
  private void processReportRenderingHints()
    throws RendererException
  {
    try
    {
      scrubAllSectionStatus();
      getRenderedReportModel().processHints(getAgreedUponCurrentSection());
    } catch (RendererException re)
    {
      discardAllSectionStatus();
      throw re;
    }
  }

  private void goToCorrectSection()
    throws RendererException
  {
    int targetSection = getAgreedUponCurrentSection();
    goToCurrentPageOfSection(targetSection);
  }

  /**
   * No hints means in sync; enabled hints mean editor changes are waiting to be applied.
   */
  private boolean isInSynchWithEditor()
  {
    WRSReportHintsInterface renderingHints = getReportHints();
    if (renderingHints == null)
    {
      return true;
    }
    return !renderingHints.isEnabled();
  }

  public final boolean isSynchronizedWithBuilder() throws RendererException
  {
    synchronized (getReportRenderingLock())
    {
      checkIfClosed();

      return isInSynchWithEditor();
    }
  }

  /*
   * synchronization not required
   */
  private boolean isBatch() throws RendererException
  {
    return getRenderedReportModel().isBatch();
  }

  /**
   * Throws IllegalStateException while no value is recorded.
   */
  public boolean wasLastSavedAsBatch() throws IllegalStateException
  {
    synchronized (getReportRenderingLock())
    {

      if (null == _lastSavedAsBatch)
      {
        throw new IllegalStateException();
      }
      return _lastSavedAsBatch.booleanValue();
    }
  }

  /**
   * Non-null hints are also passed to the editable report so that both use the same object; null
   * hints only reach the superclass.
   */
  public void setReportHints(WRSReportHintsInterface hints)
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();
      super.setReportHints(hints);
      if (null != hints)
      {
        CitationReport cr = getRenderedReportModel().getEditableReport();
        if (null != cr)
        {
          cr.setRenderingHints(hints);
        }
      }
    }
  }

  /**
   * Any open renderer can be saved as batch; a closed one fails in checkIfClosed.
   */
  public boolean canBeSavedAsBatch() throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();
      return true;
    }
  }

  public final void refresh()
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {
      super.refresh();
    }
  }

  public final void refreshReportData()
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {
      super.refreshReportData();
    }
  }

  /**
   * Batch reports and any RendererException give false.
   */
  public boolean hasStoredProcessContent()
  {
    synchronized (getReportRenderingLock())
    {

      try
      {
        if (isBatchReport())
        {
          return false;
        }
        return getOrCreateSectionStatus(getAgreedUponCurrentSection())
          .hasStoredProcessContent();
      }
      catch (RendererException e)
      {
        return false;
      }
    }
  }

  /**
   * Batch reports and any RendererException give an empty string.
   */
  public String getStoredProcessLogs()
  {
    synchronized (getReportRenderingLock())
    {
      try
      {
        if (isBatchReport())
        {
          return "";
        }
        return getOrCreateSectionStatus(getAgreedUponCurrentSection())
          .getStoredProcessLogsAsString(getRenderedReportModel());
      }
      catch (RendererException e)
      {
        return "";
      }
    }
  }

  /**
   * True once saved. Otherwise a report with an address that is not a special report is treated as
   * saved, and the flag is cached. Example: an ordinary report opened by address returns true and
   * keeps it; a stored process opened by address returns false on every call. A failure is logged
   * and not cached.
   */
  public boolean hasBeenSaved()
  {
    synchronized (getReportRenderingLock())
    {

      if (_hasBeenSaved)
      {
        return true;
      }
      if (null == getUrl())
      {
        return false;
      }
      try
      {
        if (isSpecialReport())
        {
          return false;
        }
        _hasBeenSaved = true;
        return true;
      }
      catch (RendererException e)
      {
        getLog().log(Log.WARN, e);
      }
      return false;
    }
  }

  public boolean hasBeenRendered()
  {
    synchronized (getReportRenderingLock())
    {

      return _status.hasEverTriedToRender();
    }
  }

  public boolean hasBeenSuccessfullyRendered()
    throws IllegalStateException
  {
    synchronized (getReportRenderingLock())
    {

      return _status.hasRenderedCorrectly();
    }
  }

  /**
   * Reads the section index without taking the rendering lock.
   */
  public int getUnsynchronizedCurrentSection()
  {
    return getUnsynchronizedCurrentSectionIndex();
  }

  /**
   * Reads the model without the lock and never builds one; with no open model the answer is false.
   */
  public boolean isBatchReportUnsynchronized()
  {
    if (null != __model && !__model.isClosed())
    {
      return __model.isBatch();
    }
    return false;
  }

  public CachingIOStream renderViewElement(String viewDescription)
    throws RendererException
  {
    synchronized (getReportRenderingLock())
    {

      checkIfClosed();
      // Builds the model if needed before rendering the described view element.
      return getRenderedReportModel().getRenderedViewElement(viewDescription);
    }
  }

  public QueryConnectorClientInterface getQueryConnectorClient()
    throws RendererException
  {
    return getRenderedReportModel().getQueryConnectorClient();
  }

  /**
   * Rebuilt on demand whenever it is null or closed.
   */
  private RenderedReportModel __model; // data being edited and rendered
  private CitationUrl __url; // our report's url (if we have one)
  private CitationFileInterface _fileInterface; // cached file or result of our most recent save
  /**
   * Once true it stays true, except that resetReportDescription clears it when the address goes
   * away.
   */
  private boolean _hasBeenSaved;
  /**
   * Boxed so that null can mean no value, which wasLastSavedAsBatch reports as
   * IllegalStateException.
   */
  private Boolean _lastSavedAsBatch;
  /**
   * Creates every model and keeps the editable report between rebuilds.
   */
  private RenderingFactoryAgent _modelMaker;
  private ReportDescription _reportDescription;
  /**
   * The same status object is handed to every model the agent creates, so rendering history
   * survives rebuilds.
   */
  private RenderingStatus _status;

  /**
   * Empty when there is no adapter manager (batch report or non-HTML view), when the adapter is
   * not in a flattened-by-group set, or when the manager returns null. Otherwise the manager's
   * list is passed on unchanged.
   */
  public List getFlattenedByGroupSiblings(String adapterID,
                                          boolean includeCallersAdapter) throws RendererException
  {
    List siblings = Collections.EMPTY_LIST;
    AdapterManagerInterface adapterManager = getAdapterManager();
    if (null != adapterManager && adapterManager.inFlattenedByGroup(adapterID))
    {
      List candidateList = adapterManager.getFlattenedByGroupSiblings(adapterID);
      if (null != candidateList)
      {
        siblings = candidateList;
      }
    }
    return maybeAddCallersAdapter(adapterID, includeCallersAdapter, siblings, adapterManager);
  }

  /**
   * Builds a new list only when the caller's adapter is wanted and found. Example: siblings [b, c]
   * and caller a give [a, b, c], with capacity 3. In every other case the siblings list is
   * returned as is.
   */
  private List maybeAddCallersAdapter(String adapterID,
                                       boolean includeCallersAdapter,
                                       List siblings,
                                       AdapterManagerInterface adapterManager)
  {
    if (!includeCallersAdapter)
    {
      return siblings;
    }

    if (null == adapterManager)
    {
      return siblings;
    }

    VisualAdapterInterface callersAdapter = adapterManager.getAdapterById(adapterID);
    if (null == callersAdapter)
    {
      return siblings;
    }

    // build a new List holding the caller's adapter followed by its siblings
    ArrayList family = new ArrayList(1 + siblings.size());
    family.add(callersAdapter);
    family.addAll(siblings);
    return family;
  }

  /**
   * Null for batch reports and for any view that isn't an HtmlView.
   */
  private AdapterManagerInterface getAdapterManager()
    throws RendererException
  {
    if (isBatch())
    {
      return null;
    }
    ViewInterface view = getRenderedReportModel().getContentProvider().getRendererState().getHTMLView();
    if (!(view instanceof HtmlView))
    {
      return null;
    }
    return ((HtmlView) view).getAdapterManager();
  }

  /**
   * Same pattern as the flattened-by-group lookup, but for linked containers and their content.
   */
  public List getLinkedContainerSiblings(String adapterID, boolean includeCallersAdapter) throws RendererException
  {
    List siblings = Collections.EMPTY_LIST;
    AdapterManagerInterface adapterManager = getAdapterManager();
    if (null != adapterManager && adapterManager.inLinkedContainer(adapterID))
    {
      List candidateList = adapterManager.getLinkedContainerAndContent(adapterID);
      if (null != candidateList)
      {
        siblings = candidateList;
      }
    }
    return maybeAddCallersAdapter(adapterID, includeCallersAdapter, siblings, adapterManager);
  }

  /**
   * Looks the id up through the HTML view's adapter manager.
   */
  public VisualAdapterInterface getAdapterById(String id)
    throws RendererException
  {
    AdapterManagerInterface adapterManager = getAdapterManager();
    return adapterManager.getAdapterById(id);
  }

  /**
   * Returns the visible adapters reported by the HTML view's adapter manager.
   */
  public List getCurrentlyVisibleAdapters()
    throws RendererException
  {
    AdapterManagerInterface adapterManager = getAdapterManager();
    return adapterManager.getCurrentlyVisibleAdapters();
  }

  /**
   * Acts only when ROM dumping is active. Under the lock it skips closed or closing renderers and
   * reports without a ROM.
   */
  public void debugDumpROM(String taskIdentifier)
  {
    if (ReportUtil.isDumpRomActive())
    {
      synchronized (getReportRenderingLock())
      {

        if (isClosed() || _isReportClosing)
        {
          return;
        }
        SASReport rom = getRom();
        if (null != rom)
          ReportUtil.dumpRom(rom, getSessionScopeManager(), taskIdentifier);
      }
    }
  }
}
