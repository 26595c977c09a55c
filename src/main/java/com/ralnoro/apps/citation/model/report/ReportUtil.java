package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.converter.AbstractVersionConverter;
import com.ralnoro.apps.citation.model.converter.WRSVersionConverter;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.reportinfo.Confidence;
import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.DataInfoHandler;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.IQueryServicesException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.CancelQuerySupport;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReposEntryHolderInterface;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ReportUtil
{
	static final String _MS = " milliseconds";

	private static final String _CREATING_SAS_REPORT = "wrs.model.report.creatingsasreport.txt";
	private static final String _GETTING_SAS_REPORT = "wrs.model.report.gettingsasreport.txt";
	private static final String _OUT_OF_MEMORY_AND_RETRYING = "wrs.model.report.out.of.memory.and.retrying.txt";

	private static final int _MAX_ALLOWED_ROWS = UserPreferences.getAbsoluteMaxViewReportRows();
	private static final int _MAX_ALLOWED_COLS = UserPreferences.getAbsoluteMaxViewReportRows();

	private static final boolean _USE_DELAYED_DATA_READ = PropertyHelper.getPropertyAsBool("wrs.delay.data.read", true);
	private static final boolean _ENABLE_AJAX = PropertyHelper.getPropertyAsBool("wrs.partial.page.refresh.enabled", true);
	public  static final boolean _VIEW_MODE_DND = PropertyHelper.getPropertyAsBool("wrs.reportutil.viewModeDragAndDropEnabled", true);
	public  static final boolean _VIEW_MODE_LINKED_CONTAINER_REDRAW= PropertyHelper.getPropertyAsBool("wrs.reportutil.viewModeLinkedContainerRedrawEnabled", true);
	private static final boolean _SILENT_VERSION_UPGRADE_SHOULD_RETAIN_TIMESTAMP = PropertyHelper.getPropertyAsBool("wrs.reportUtil.versionUpgradeShouldRetainTimestamp", true);
	private static final boolean _VERSION_CONVERTED_REPORT_SHOULD_SAVE_IMMEDIATELY = PropertyHelper.getPropertyAsBool("wrs.reportUtil.versionUpgradeShouldSaveImmediately", true);

	private static final String _XML_FILENAME = "currentReport";
	private static final boolean _DEBUG_DUMP_ROM = PropertyHelper.getPropertyAsBool("citation.model.rom.CitationReport.dump",false);	

	private static int[] _REFRESH_POLICIES = {0, 1, 2};

	private static int _XML_COUNTER = 0;
	private static final String _XML_EXTENSION = ".xml";

	private ReportUtil()
	{
		// no instances, as all methods are static
	}

	public static final boolean batchSaveIsInProgress(CitationUrl aReportUrl)
	{
		// A save in progress for the report itself or for anything monitored as its child both
		// count.
		if (ActiveBatchMonitor.getInstance().isMonitored(aReportUrl)) {
			return true;
		}

		return ActiveBatchMonitor.getInstance().isMonitoredChildOf(aReportUrl);
	}

	// ------------------------------- public methods with lengthy explanations --------------------

	/**
	 * This static method calculates the number of visible columns for the given
	 * table.  It uses the column count configured on the table, the user preference
	 * default and the system-wide absolute maximum.
	 * <ul>
	 *     <li>A null table or a column count of 0 or below -1 falls back to the user preference default</li>
	 *     <li>A count of -1 or one above the absolute maximum is limited to the absolute maximum</li>
	 * </ul>
	 */
	public static final int calcVisibleCols(Table romTable, SessionScopeManager ssm)
	{
		// start with what's in ROM
		int rval = (null == romTable)? 0 : romTable.getVisibleColumns();

		// unset or invalid value, so use the default
		if ( (0 == rval) || (rval < -1) ) {
			rval = UserPreferences.getDefaultViewReportMaxCols();
		}

		// if GT the absolute maximum or -1, forcibly upLimit the value
		if ( (-1 == rval) || (rval > _MAX_ALLOWED_COLS)) {
			rval = _MAX_ALLOWED_COLS;
		}

		return rval;
	}

	/**
	 * This static method calculates the number of visible rows for the given
	 * table.  It uses the row count configured on the table, the user preference
	 * default and the system-wide absolute maximum.
	 * <ul>
	 *     <li>A null table or a row count of 0 or below -1 falls back to the user preference default</li>
	 *     <li>A count of -1 or one above the absolute maximum is limited to the absolute maximum</li>
	 * </ul>
	 */
	public static final int calcVisibleRows(Table romTable, SessionScopeManager ssm)
	{
		// start with what's in ROM
		int rval = (null == romTable)? 0 : romTable.getVisibleRows();

		// unset or invalid value, so use the default
		if ( (0 == rval) || (rval < -1) ) {
			rval = UserPreferences.getDefaultViewReportMaxRows();
		}

		// if GT the absolute maximum or -1 (unbounded), forcibly upLimit the value
		if ( (-1 == rval) || (rval > _MAX_ALLOWED_ROWS)) {
			rval = _MAX_ALLOWED_ROWS;
		}

		return rval;
	}

	/**
	 * Converts a data refresh policy to a transform type.
	 * <ul>
	 *     <li>Policy 1 maps to transform type 2</li>
	 *     <li>Policy 2 maps to transform type 1</li>
	 *     <li>Any other policy maps to transform type 0</li>
	 * </ul>
	 *
	 * @param refreshPolicy The number representing the refresh policy
	 *
	 * @return  The integer value representing the transform type that applies given the refresh policy
	 */
	public static final int convertRefreshPolicyToTransformType(int refreshPolicy)
	{
		int rval;

		// Policies 1 and 2 map to each other's numbers: policy 1 gives 2 and policy 2 gives 1;
		// every other value, including invalid ones, gives 0.
		switch (refreshPolicy)
		{
			case 1:
				rval = 2;
				break;
			case 2:
				rval = 1;
				break;
			default:
				rval = 0;
		}

		return rval;
	}

	public static final ReportHints createReportHints(SASReport rom, SessionScopeManager session)
	{
		ReportHints hints = new ReportHints();
		View view = rom.getView();
		List sections = view.getSections();

		if (!CommonUtils.isEmpty(sections))
		{
			for (Iterator iter = sections.iterator(); iter.hasNext();)
			{
				Section section = (Section) iter.next();
				ReportUtil.processSectionHint(session, hints, section);
			}
		}

		return hints;
	}

	public static final SASReport createSASReport(CitationFileInterface file, SessionScopeManager sessionScopeManager)
			throws RendererException {
		InputStream input = null;
		ReposEntryHolderInterface reposEntryHolder = null;
		SASReport report = null;

		try {
			input = file.getInputStream();
			reposEntryHolder = new WRSReposEntryHolderImpl(file.getCitationUrl(), sessionScopeManager);
			report = createSASReport(input, sessionScopeManager, reposEntryHolder);
			
			// if converting, we should immediately persist to repository
			if (_VERSION_CONVERTED_REPORT_SHOULD_SAVE_IMMEDIATELY) {
				ReportUtil.ifConvertedThenSaveWithoutChangingTimestamp(file, sessionScopeManager, report);
			}

			
			return report;
		} catch (CitationRepositoryException repoException) {
			throw new RendererException(
					repoException, RendererException.ACCESS, 
					sessionScopeManager.getL10N().getString(_GETTING_SAS_REPORT),  
					new RendererException.RendererExceptionParams(sessionScopeManager, null, file.getCitationUrl()));
		} 
	}

	public static final SASReport createSASReport(InputStream input, SessionScopeManager sessionScopeManager, ReposEntryHolderInterface reposEntryHolder) throws RendererException 
	{
		SASReport rval = null;

		try 
		{
			rval = ReportUtil.loadReport(input, sessionScopeManager, reposEntryHolder);
		} 
		catch (OutOfMemoryError err) 
		{
			// Memory is reclaimed across all sessions before the single retry below.
			MultiSessionManager.instance().doEmergencyMemoryReclamation(0, err);

			ReportUtil.getLog().log(Log.WARN, ReportUtil.getL10N(sessionScopeManager).getString(_OUT_OF_MEMORY_AND_RETRYING));

			try {
				// The retry runs only after emergency memory reclamation and is attempted exactly
				// once; a second OutOfMemoryError becomes a RendererException instead of escaping
				// as an Error.
				rval = ReportUtil.loadReport(input, sessionScopeManager, reposEntryHolder);
			} 
			catch (OutOfMemoryError t) {
				throw new RendererException(t, RendererException.OUT_OF_MEMORY, null, new RendererException.RendererExceptionParams(sessionScopeManager) );
			}
		}

		return rval;
	}

	public static boolean convertReportInPlaceWithoutChangingTimestamp(CitationFileInterface file, SessionScopeManager sessionScopeManager)
	{
		boolean changed;
		try {
			SASReport report = createSASReport(file, sessionScopeManager);
			changed = ReportUtil.ifConvertedThenSaveWithoutChangingTimestamp(file, sessionScopeManager, report);
		} catch (Exception e) {
			sessionScopeManager.getLog(ReportUtil.class).log(Log.WARN, e);
			changed = false;
		}
		return changed;
	}

	private static boolean ifConvertedThenSaveWithoutChangingTimestamp(CitationFileInterface file, SessionScopeManager sessionScopeManager, SASReport report)
	{
		boolean changed = false;
		try {
			// Nothing is written unless the version converter marked the report dirty and the file
			// is writable, so an unconverted or read-only report is left untouched.
			if (AbstractVersionConverter.isVersionDirty(report) && file.canWrite()) {
				EntryInterface fileImpl = file.getImpl();
				// The modification date is read before writing, because writing the report updates
				// it.
				Date origModDate = (Date) fileImpl.getAttribute(EntryAttributes.LAST_MODIFIED);
				writeReport(report, file.getOutputStream(), sessionScopeManager);
				if (_SILENT_VERSION_UPGRADE_SHOULD_RETAIN_TIMESTAMP) {
					// restore the modification date the file had before the upgrade
					fileImpl.setAttribute(EntryAttributes.LAST_MODIFIED, origModDate);
				}
				changed = true;
				// The dirty flag is cleared only after a successful write and timestamp restore;
				// any exception leaves it set and returns false.
				AbstractVersionConverter.setVersionDirty(report, false);
			}
		} catch (Exception e) {
			sessionScopeManager.getLog(ReportUtil.class).log(Log.WARN, e);
			changed = false;
		}
		return changed;
	}

	/**
	 * A simple, static way to ensure that all of the data references in the report
	 * are resolved.
	 *
	 * @param report
	 *            The ROM to be refreshed i.e. its queries resolved
	 * @param smgr
	 *            The session scope through which the ROM should be refreshed
	 *            i.e. the context in which the query is resolved
	 * @throws RendererException if the information map/query from which this report should be resolved cannot be loaded
     */
    public static final void ensureReportDataLoaded(SASReport report, SessionScopeManager smgr) throws RendererException
    {
        // RendererException and runtime exceptions pass through unchanged; any other checked
        // exception, such as a metadata load failure, is wrapped.
        try {
			ReportUtil.ensureReportDataLoaded(report, smgr.getSessionContext());
		} catch (RendererException re) {
			throw re;
		}  catch (RuntimeException rte) {
			throw rte;
        } catch (Exception e) {
        	throw new RendererException(e, RendererException.ACCESS, null, 
        								new RendererException.RendererExceptionParams(smgr, report, null));
        }
    }

	public static InformationMap[] getAllMapsReferenced(SASReport aSASReport)
	{
		HashSet set = new HashSet();
		List sections = AbstractVersionConverter.getSections(aSASReport);

		for (int i = 0; i < sections.size(); i++)
		{
			try {
				// Equal information maps collapse in the set, so each map appears once, in no
				// particular order.
				set.add(DataInfoHandler.getDataSource((Section)sections.get(i)));
			} catch (CitationReportException cre) {
				// sections without a resolvable data source are skipped
			}
		}

    	// Sections whose data source cannot be resolved are left out, so the array may be empty.
    	return (InformationMap[]) set.toArray(new InformationMap[set.size()]);
	}

	public static final CitationReport getCitationReport(SessionScopeManager sessionScopeManager, String sbipUrl)
		throws RendererException
	{
		SASReport report = null;
		CitationReport rval = null;
		CitationUrl url = null;
		try
		{
			url = new CitationUrl(sbipUrl);
			report = getReport(sessionScopeManager, url);
			rval = new CitationReport(report, sessionScopeManager);
			return rval;
		}
		catch (RendererException e)
		{
			throw e;
		}
		catch (CitationRepositoryException e)
		{
			throw new RendererException(
					e, RendererException.ACCESS, 
					getL10N(sessionScopeManager).getString(_GETTING_SAS_REPORT), 
					new RendererException.RendererExceptionParams(sessionScopeManager, report, url));
		}
		catch (CitationReportException e)
		{
			throw new RendererException(
					e, RendererException.ACCESS, 
					getL10N(sessionScopeManager).getString(_GETTING_SAS_REPORT), 
					new RendererException.RendererExceptionParams(sessionScopeManager, report, url));
		}
	}

	/**
	 * Obtains a List of section names (Strings) from the specified report, within the
	 * context of the specified session scope manager.
	 *
	 * @param url               The URL of the report for which section names are being obtained
	 * @param sessionScopeManager The session scoped manager from which the report URL is to be resolved
	 *
	 * @return List A list of section names within the specified report, obtained in the specified context.
	 */
	public static List getSectionNames(CitationUrl url, SessionScopeManager sessionScopeManager) {
		List ids = new ArrayList();
		RenderedReportModel model = null;
		RendererState state = null;

		try {
			model = RenderingFactory.makeURLBasedRenderedReportModel(sessionScopeManager, url, null, new RenderingStatus());
			state = model.getContentProvider().getRendererState();
			String[] identifiers = model.getSectionIdentifiers(state);

			// Identifiers come from a rendered model built for this call; the model is closed in
			// the finally block only if both model and state were obtained.
			for (int i = 0; i < identifiers.length; i++) {
				ids.add(identifiers[i]);
			}
		} catch (RendererException e) {
			// A failure is logged and an empty or partial list is returned instead of throwing.
			ReportUtil.getLog(sessionScopeManager).log(Log.WARN, e);
		} finally {
			if ((null != model) && (null != state)) {
				model.closeRenderedReportModel(state);
			}
		}

		return ids;
	}

	/**
	 * Gets the active SessionScopeManager for the session of the SASReport that
	 * ultimately owns the given ViewElement.
	 *
	 * @param viewElement A ViewElement
	 *
	 * @return The active SessionScopeManager for the owning report's session, or null
	 *         if the element is null or no owning SASReport is found among its parents.
	 */
	public static SessionScopeManager getSessionScopeManager(ViewElement viewElement) {
		SessionScopeManager rval = null;
		if (null == viewElement) {
			return rval;
		}
		ReportElement root = viewElement;
		// The walk goes up through parents until a SASReport is found; an element that is itself a
		// SASReport yields null because the loop never runs.
		boolean keepLooking = !(root instanceof SASReport);
		while (keepLooking) {
			root = root.getParent();
			if (null == root) {
				keepLooking = false;
			} else if (root instanceof SASReport) {
				SASReport romRoot = (SASReport) root;
				SessionContextInterface citationSession = romRoot.getSession();
				// The active session is looked up from the report's session context, and may be
				// null if none is active.
				rval = MultiSessionManager.instance().getActiveSession(citationSession);
				keepLooking = false;
			}
		}
		return rval;
	}

	/**
	 * Obtains the string for an updated style id, which is the class name of the StyleManager.
	 * This cannot be internationalized.
	 *
	 * @return The updated style id.
	 */
	public static String getUpdatedStyleID()
	{
		return StyleManager.class.getName();
	}

	/**
	 * Answers a boolean indication as to whether the passed in OpenReport (directly related
	 * to the current user) has any stored process with a file location.
	 *
	 * @param openReport OpenReport open report for the current session
	 * @return true if a stored process with a file location is found, otherwise false
	 */
	public static final boolean hasStoredProcessesWithData(OpenReport openReport) {
		SASReport report = null;
		// A report without a web report is treated as having no stored processes.
		if (openReport.getWebReport() != null) {
			try {
				report = openReport.getWebReport().getSASReport();
			} catch (RendererException e) {
				// unable to generate report, so no stored processes ...
				return false;
			}
		}
		boolean rval = false;
		if (null != report) {
			View view = report.getView();
			if (null != view) {
				SASProcessExecutionInterface[] processes = ROMUtils.getSASProcessElements(view);
				if (!CommonUtils.isEmpty(processes)) { // exit on first process with a file location
					for (int processIndex = 0; processIndex < processes.length; processIndex++) {
						SASProcessExecutionInterface proc = processes[processIndex];
						String processLocation = null;
						if (proc instanceof SASProcessContainer) {
							processLocation = ((SASProcessContainer) proc).getFile();
						} else if (proc instanceof SASProcessSection) {
							processLocation = ((SASProcessSection) proc).getFile();
						}
						// A process with a null, empty or blank file location does not count.
						if (!CommonUtils.isEmptyOrWhiteSpace(processLocation)) {
							rval = true;
							break;
						}
					}
				}
			}
		}
		return rval;
	}

	public static final boolean isAjaxEnabled()
	{
		return _ENABLE_AJAX;
	}

	public static final boolean isValidRefreshPolicy(int policy)
	{
		boolean rval = false;
		// Accepts only the values listed in the refresh policy table, 0, 1 and 2; any other value
		// such as -1 or 3 is invalid.
		for (int i = _REFRESH_POLICIES.length - 1; i >= 0; i--) {
			int refreshPolicy = _REFRESH_POLICIES[i];
			if (policy == refreshPolicy) {
				rval = true;
				break;
			}
		}

		return rval;
	}

	/**
	 * A static method to cancel any and all active queries for the supplied session
	 * manager, and to unregister the session from query cancellation afterwards.
	 * WARNING! This will catch and swallow any runtime exceptions thrown, logging them
	 * as warnings.
	 *
	 * @param session SessionScopeManager
	 * @param log Log
	 */
	public static void killAllQueriesForThisUser(SessionScopeManager session, Log log)
	{
		SessionContextInterface realSession = session.getSessionContext();
		// Without a session context there is nothing to cancel or unregister.
		if (null == realSession) {
			return;
		}

		// Cancellation is serialized on the session's IQ cancel lock so that concurrent cancels
		// for one user do not overlap.
		try {
			// only cancel when there are active queries
			if (session.getIQUsageTracker().hasActiveUsage()) {
				synchronized (session.getLocks().getIQCancelLock()) {
					log.log(Log.WARN, "CANCELLING QUERY - subsequent exceptions are to be expected.");
					CancelQuerySupport.cancelRegisteredQueries(realSession);
				}
			}
		} catch (RuntimeException e) {
			log.log(Log.WARN, e);
		} finally {
			// The session is unregistered from query cancellation even when nothing was active or
			// cancelling failed.
			try {
				CancelQuerySupport.unRegisterSession(realSession);
			} catch (RuntimeException e) {
				log.log(Log.WARN, e);
			}
		}
	}

	/**
	 * This static method makes a copy of the provided ROM using a caching stream.  It can be instructed to
	 * fully read the copy from that stream; otherwise the copy is read with delayed data reading.
	 * <br/><br/>
	 * NB: The asymmetric resource acquisition semantics of CachingIOStream mean that the finally block in this
	 * method must be as shown.
	 *
	 * @param originalROM A version of the ROM that will be used for the basis of the returned copy.
	 * @param sessionManager The session scope in which the copy is made.
	 * @param performFullRead A flag that controls whether the ROM will be read fully after creation.
	 * @return A copy of the specified ROM.
	 *
	 * @throws RendererException if the copy cannot be written or read
	 */
	public static final SASReport makeCopyOfROM(SASReport originalROM, SessionScopeManager sessionManager, boolean performFullRead)
			throws RendererException {
		SASReport rval;
		// The pooled stream is buffered in memory and may move to temporary storage, so
		// disposeTempResources in the finally block must run on both success and failure to
		// release what the copy acquired.
		CachingIOStream ioStream = new CachingIOStream(ByteArrayPoolManager.MEDIUM);
		try {
			OutputStream output = ioStream.getOutputStream();
			
			// Writing closes the output side before the input side is requested, so the whole
			// serialized ROM is available before reading starts.
			writeSASReport(originalROM, output, sessionManager);
			
			InputStream input = ioStream.getInputStream();
			// A full read needs no repository entry holder; the delayed read is given null here,
			// so the copy is not tied to the original's repository entry.
			rval = (performFullRead)
					? readReportWithoutDelayedRead(input, originalROM.getSession(), originalROM.getLocale())
					: readReportWithDelayedRead(input, sessionManager.getSessionContext(), originalROM.getLocale(), null);
		} catch (Exception e) {
			throw new RendererException(e, RendererException.RENDERING, 
										getL10N(sessionManager).getString(_GETTING_SAS_REPORT), 
										new RendererException.RendererExceptionParams(sessionManager, originalROM, null));
		} finally {			
			ioStream.disposeTempResources();
		}

		return rval;
	}

	/**
	 * Writes the report to the output stream, after checking the security of its Information Maps,
	 * and closes the stream.
	 *
	 * @throws IOException
	 * @throws RendererException if the report's Information Maps are not secure
	 */
	private static void writeSASReport(SASReport originalROM, OutputStream output, SessionScopeManager sessionScopeManager)
			throws IOException, RendererException {
		// Need to check Information Maps in the report for any that are used with Security Schemes.
		boolean isSecure = InformationMapSecurity
				.getInstance(sessionScopeManager)
				.areReportInformationMapsSecure(originalROM, sessionScopeManager);
		// Information maps used with security schemes block serialization; the check throws before
		// anything is written, so the stream stays open in that case.
		if (!isSecure) {
			throw new RendererException(false, RendererException.SECURITY, "", new RendererException.RendererExceptionParams(sessionScopeManager,originalROM,null));
		}
		
		// The document is made whole before any of it goes to the stream: a write that fails midway
		// (an information map that cannot be read) leaves nothing in it, as the check above does, and
		// the repository entry hands the still open stream to the next write.
		ByteArrayOutputStream document = new ByteArrayOutputStream();
		XML.writeReport(originalROM, document);
		document.writeTo(output);
		output.flush();
		// The stream is closed here, so callers must not expect to write to it afterwards.
		output.close();
	}

	/**
 * Create a SASReport without loading its data.
 * 
 * @param url
 * @param ssm
 * @return SASReport
 * @throws RendererException
 */
	public static SASReport readDamagedReport(CitationUrl url, SessionScopeManager ssm)
			throws RendererException {
		try {
			CitationRepositoryInterface repository = AdapterFactory.getRepository(ssm);
			CitationFileInterface file = repository.getFile(url);
			InputStream inputStream = file.getInputStream();
			return ReportUtil.doReadReportWithDelayedRead(inputStream, ssm.getSessionContext(), ssm.getLocale(), null);
		} catch (CitationRepositoryException e) {
			throw new RendererException(e, RendererException.RENDERING, 
					getL10N(ssm).getString(_CREATING_SAS_REPORT), 
					new RendererException.RendererExceptionParams(ssm, null, url));
		} catch (IOException e) {
			throw new RendererException(e, RendererException.RENDERING, 
					getL10N(ssm).getString(_CREATING_SAS_REPORT), 
					new RendererException.RendererExceptionParams(ssm, null, url));
		}
	}

	/**
	 * Answers a boolean indication based on the passed in OpenReport (directly related
	 * to the current user) whether the report has any data.
	 * <br/><br/>
	 * The report has data if any of its sections has a data selection.
	 * @param openReport OpenReport open report for the current session
	 * @return true if a section with data is found, otherwise false
	 */
	public static final boolean reportHasData(OpenReport openReport) {
        // Presume no data is found until proven otherwise.
        boolean retValue = false;
        CitationReport citationReport = null;
        try {
        	// Any failure to get the report is read as having no data.
        	citationReport = openReport.getCitationReport();
        } catch (Exception e) {
        	return retValue;
        }
        // Only the first section with a data selection is needed, so the loop stops there.
        for(int i = 0 ; i < citationReport.getSectionCount(); i++ ) {
        	CitationSection section = citationReport.getSection(i);
        	if ( section.getDataSelection() != null ) {
        		retValue = true;
        		break;
        	}
        }

        return retValue;	
    }

	public static final void setUpReportDescriptionForSave(ReportDescription reportDescription, String directoryUrl,
			String reportName, String textDescription, String keywords, boolean overwriteAllowed, boolean isReadOnly,
			Object type, int archiveMaxVersions) throws CitationRepositoryException
	{
		// Every field is overwritten, so a reused description keeps nothing from earlier saves.
		reportDescription.setUrl(directoryUrl, reportName);
		reportDescription.setDescription(textDescription);
		reportDescription.setKeywords(keywords);
		reportDescription.setOverwriteAllowed(overwriteAllowed);
		reportDescription.setReadOnly(isReadOnly);
		reportDescription.setType(type);
		reportDescription.setArchiveMaxVersions(archiveMaxVersions);
	}

	/**
	 * Writes the report to the given output stream, which is closed afterwards.  If writing
	 * fails, the version dirty flag is restored.
	 */
	public static final void writeReport(SASReport model, OutputStream out, SessionScopeManager sessionScopeManager)
			throws CitationReportException {
		// The flag is captured before it is removed, so that a failed write can put it back and
		// the report is still seen as needing conversion.
		boolean versionDirty = AbstractVersionConverter.isVersionDirty(model);
		try {
			// The flag is removed before serializing so that it is not written into the saved
			// report.
			AbstractVersionConverter.removeVersionDirtyFlag(model);
			
			writeSASReport(model, out, sessionScopeManager);
	
			ReportUtil.dumpRom(model, sessionScopeManager, "writeReport");
		} catch (Exception ioe) {
			// Only a flag that was set on entry is restored; a report that was not dirty stays
			// clean after a failure.
			if (versionDirty) {
				AbstractVersionConverter.setVersionDirty(model);
			}
			String msg = L10N.getThreadL10N().processFormat("wrs.model.rom.failToWriteReport.fmt.txt", ioe);
			throw new CitationReportException(msg);
		}
	}

	// *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*

	static final int calcVisibleRowsFromRom(SASReport reportROM, SessionScopeManager ssm)
	{
		Table table = null;
		int maxSoFar = 0;

		// get the list of tables
		for (Iterator iter = getTables(reportROM).iterator(); iter.hasNext();) {
			Table candidate = (Table) iter.next();

			int tableRows = candidate.getVisibleRows();

			// -1 means unbounded, which is later limited to the absolute maximum.
			if (tableRows == -1){
				// a table with unbounded rows wins
				table = candidate;
				break;
			} else if (tableRows > maxSoFar) {
				maxSoFar = tableRows;
				table = candidate;
			}
		}

		return calcVisibleRows(table, ssm);
	}

	// *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*

	static boolean isDumpRomActive()
	{
		return _DEBUG_DUMP_ROM;
	}

	/**
	 * Debugging method that writes the ROM to a temp file if the ROM dump property is set to "true"
	 */
	static final void dumpRom(SASReport model, SessionScopeManager sessionScopeManager, String taskIdentifier)
	{
		if (null == model) {
			return;
		}

		// The task tag is placed in square brackets in the file name, between the base name and
		// the counter.
		String taskID = new StringBuffer().append("[").append(taskIdentifier).append("]").toString();

		if (!isDumpRomActive()) {
			return;
		}
		
		// The counter is static and shared by all sessions, giving each dump file a distinct name
		// within this run.
		String countValue = String.valueOf(_XML_COUNTER++);
		StringBuffer buffer = new StringBuffer(_XML_FILENAME.length() + countValue.length() + _XML_EXTENSION.length() + taskID.length());
		buffer.append(_XML_FILENAME).append(taskID).append(countValue).append(_XML_EXTENSION);
		String fileName = buffer.toString();

		OutputStream myStream = null;

		try {
			File xmlFile = TempFileManager.createFile(null, fileName);
			myStream = new FileOutputStream(xmlFile);

			ReportUtil.writeSASReport(model, myStream, sessionScopeManager);

			// The dump file is registered for deletion, and its termination date is added to the
			// log message.
			FileCleanup.getInstance().registerFileForDeletion(xmlFile, 2);
			String message = "\n\n[DEBUG]: wrote xml to " + xmlFile.getAbsolutePath() + " deleting on "
					+ FileCleanup.getInstance().getTerminationDate(xmlFile) + "\n\n";

			sessionScopeManager.getLog(ReportUtil.class).log(Log.WARN, message);
		} catch (Exception ie) {
			/* swallowing an exception for debug code is regrettable. */
		} finally {
			if (null != myStream) {
				try {
					myStream.close();
				} catch (IOException ie) {
				}
			}
		}
	}

	static final void updateReportHints(SASReport rom, CitationFileInterface reportFile, ReportDescription reportDescription,
			SessionScopeManager session) throws CitationRepositoryException
	{
		// The timer is logged after the hints are built and stored, so the time covers both steps.
		Time timing = new Time("Create & Store ReportHints");

		ReportHints hints = ReportUtil.createReportHints(rom, session);
		reportDescription.setReportHints(hints);
		reportFile.updateMetadataReportHints(reportDescription);

		session.getLog(ReportUtil.class).log(Log.INFO, timing);
	}

	// ********************************* private methods *****************************************

	private static void removeOutput(SASProcessExecutionInterface[] sasProcesses) 
	{
		if (CommonUtils.isEmpty(sasProcesses)) {
			return;
		}

		for (int i = 0; i < sasProcesses.length; i++) {
			sasProcesses[i].removeOutput();
		}
	}

	private static Log getLog(SessionScopeManager sessionScopeManager) {
		return sessionScopeManager.getLog(ReportUtil.class);
	}

	private static L10N getL10N(SessionScopeManager sessionScopeManager) {
		return L10N.getL10N(sessionScopeManager);
	}

	private static SASReport loadReport(InputStream input, SessionScopeManager sessionScopeManager, ReposEntryHolderInterface reposEntryHolder) throws RendererException {
		Locale reportLocale = sessionScopeManager.getLocale();
		SessionContextInterface sessionContext = sessionScopeManager.getSessionContext();
		SASReport sasreport = null;

		try {
			sasreport = readReport(input, sessionContext, reportLocale, reposEntryHolder);
		} catch (IOException ioe) {
			throw new RendererException(ioe, RendererException.RENDERING, getL10N(sessionScopeManager).getString(_CREATING_SAS_REPORT), new RendererException.RendererExceptionParams(sessionScopeManager, sasreport, null));
		} catch (MetadataException mde) {
			// Reasons are taken from the metadata exception first and, if it carries none, from a
			// query services exception at the root of its cause chain.
			List reasons = mde.getReasons();
			if (CommonUtils.isEmpty(reasons)) {
				Throwable rootCause = CitationException.getRootException(mde);
				if (rootCause instanceof IQueryServicesException) {
					reasons = ((IQueryServicesException) rootCause).getReasons();
				}
			}
			if (CommonUtils.isEmpty(reasons)) {
				creatingSASReportExceptionGenerator(sessionScopeManager, sasreport, mde);
			}
			for (Iterator iter = reasons.iterator(); iter.hasNext();) {
				Reason reason = (Reason) iter.next();
				// Only this reason and sub reason pair is reported as a missing object, carrying
				// that object to the caller; any other reason falls through to the generic
				// creation failure.
				if ((reason.getReason() == 9) && (reason.getSubReason() == 216)) {
					Object o = reason.getObject();
					String missing = (o == null) ? null : o.toString();
					RendererException renderException = new RendererException(mde, RendererException.OBJECT_NOT_FOUND, missing, new RendererException.RendererExceptionParams(sessionScopeManager, sasreport, null));
					renderException.setMissingObject(o);
					throw renderException;
				}
			}
			// No matching reason was found, so the generic creation failure is thrown.
			creatingSASReportExceptionGenerator(sessionScopeManager, sasreport, mde);
		} catch (Exception e) {
			creatingSASReportExceptionGenerator(sessionScopeManager, sasreport, e);
		} finally {
			// The input stream is always closed, whether reading succeeded or failed; a failure on
			// close is ignored so it cannot hide the read outcome.
			try {
				input.close();
			} catch (IOException _e) {
			}
		}
		
		// Conversion runs only after a successful read; every failure path above throws, so
		// sasreport is never null here.
		new WRSVersionConverter().convertReport(sasreport);

		return sasreport;
	}

	/**
	 * Always throws a RendererException for a failure while creating the SASReport.
	 *
	 * @throws RendererException always
	 */
	private static void creatingSASReportExceptionGenerator(
			SessionScopeManager sessionScopeManager, SASReport sasreport,
			Exception mde) throws RendererException {
		throw new RendererException(mde, 
									RendererException.RENDERING, 
									getL10N(sessionScopeManager).getString(_CREATING_SAS_REPORT), 
									new RendererException.RendererExceptionParams(sessionScopeManager, sasreport, null));
	}

	private static SASReport readReport(InputStream input, SessionContextInterface sessionContext, Locale reportLocale, ReposEntryHolderInterface reposEntryHolder) 
	throws IOException, Exception 
	{
		// A property, on by default, chooses between the delayed and full read; both paths end by
		// loading the report's business queries.
		return(_USE_DELAYED_DATA_READ)
				? readReportWithDelayedRead(input, sessionContext, reportLocale, reposEntryHolder)
				: readReportWithoutDelayedRead(input, sessionContext, reportLocale);
	}

	private static SASReport readReportWithDelayedRead(InputStream input, SessionContextInterface sessionContext, Locale reportLocale, ReposEntryHolderInterface reposEntryHolder) throws Exception {
    	SASReport sasreport = doReadReportWithDelayedRead(input, sessionContext, reportLocale, reposEntryHolder);

        ReportUtil.ensureReportDataLoaded(sasreport, sessionContext);

        return sasreport;
    }

	/**
	 * Reads the XML without loading its data and attaches the session and repository entry holder;
	 * no queries are resolved, which lets a report whose data cannot load still be opened.
	 */
	private static SASReport doReadReportWithDelayedRead(InputStream input, SessionContextInterface sessionContext, Locale reportLocale, ReposEntryHolderInterface reposEntryHolder) 
	throws IOException {
		// The false argument selects the delayed data read.
		SASReport sasreport = (SASReport) XML.readReport(input, false, reportLocale);
        sasreport.setSession(sessionContext);
        sasreport.setReposEntryHolder(reposEntryHolder);

        return sasreport;
	}

	private static SASReport readReportWithoutDelayedRead(InputStream input, SessionContextInterface sessionContext, Locale reportLocale) throws Exception {
    	SASReport sasreport = (SASReport) XML.readReport(input, reportLocale);
    	sasreport.setSession(sessionContext);

	    ReportUtil.ensureReportDataLoaded(sasreport, sessionContext);

	    return sasreport;
	}

	private static final SASReport getReport(SessionScopeManager sessionScopeManager, CitationUrl url)
			throws RendererException
	{
		SASReport rval = null;
		try
		{
			rval = createSASReport(AdapterFactory.getRepository(sessionScopeManager).getFile(url), sessionScopeManager);
		}
		catch (CitationRepositoryException e)
		{
			throw new RendererException(
					e, RendererException.ACCESS, 
					getL10N(sessionScopeManager).getString(_GETTING_SAS_REPORT), 
					new RendererException.RendererExceptionParams(sessionScopeManager, null, url));
		}

		return rval;
	}

	private static void ensureReportDataLoaded(SASReport report, SessionContextInterface sessionContext) throws Exception
	{
		// An existing session is kept; the given context is used only when the report has none.
		if (null == report.getSession()) {
			report.setSession(sessionContext);
		}

		Data data = report.getData();
		if (null != data) {
			MetadataException bqLoadExc = null;

			// Every business query of every IQData block is touched to force it to load, and
			// loading continues past failures so all queries get a chance to resolve.
			for (Iterator dataBlocks = data.getIQDataList().iterator(); dataBlocks.hasNext();) {
				DataElement dataBlock = (DataElement) dataBlocks.next();
				if (dataBlock instanceof IQData) {
					IQData iqData = (IQData) dataBlock;
					int queryCount = iqData.getBusinessQueryCount();

					for (int i = 0; i < queryCount; i++) {
						bqLoadExc = checkBusinessQuery(bqLoadExc, iqData, i);
					}
				}
			}

			// Only the first load failure is rethrown, after all queries have been attempted.
			if (null != bqLoadExc) {
				throw bqLoadExc;
			}
		}
	}

	/**
	 * Returns the earlier exception if one exists, otherwise the one thrown by this query,
	 * otherwise null.
	 */
	private static MetadataException checkBusinessQuery(MetadataException bqLoadExc, IQData iqData, int i)
	{
		// keeps the first load exception encountered
		MetadataException currentException = bqLoadExc;
		try {
			// Calling the getter forces the query to load; the result itself is not needed.
			iqData.getBusinessQuery(i); // no need to bind to variable

		} catch (MetadataException mExc) {
			if (null == currentException) {
				currentException = mExc;
			}
		}
		return currentException;
	}

	private static Log getLog()
	{
		return SessionScopeManager.getLogWOSession(ReportUtil.class);
	}

	/**
	 * The list starts with capacity 1, and an empty list is returned for a null report.
	 */
	private static final List getTables(SASReport reportROM)
	{
		// collects the tables in the bodies of all sections, including nested ones
		List tables = new ArrayList(1);

		if (null != reportROM) {
			List sections = reportROM.getView().getSections();
			List bodies = new ArrayList();
			addSectionBodies(bodies, sections);
			for (Iterator bodyIter = bodies.iterator(); bodyIter.hasNext();) {
				Body body = (Body) bodyIter.next();
				List visualElements = body.getVisualElements();
				for (Iterator visualIter = visualElements.iterator(); visualIter.hasNext();) {
					Object visualElement = visualIter.next();
					if (visualElement instanceof Table) {
						tables.add(visualElement);
					}
				}
			}
		}

		return tables;
	}

	/**
	 * Bodies are collected depth first: a section's own body comes before those of its nested
	 * sections.
	 */
	private static void addSectionBodies(List bodies, List sections) throws NullPointerException {
		if (null == sections || sections.isEmpty()) {
			return;
		}

		// The null check on bodies comes after the empty-sections check, so a null list with no
		// sections returns without an error.
		if (null == bodies) {
			throw new NullPointerException("List to addSectionBodies() must be non-null");
		}

		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();
			Body body = section.getBody();
			if (null != body) {
				bodies.add(body);
			}

			List innerSections = section.getSections();
			if (!CommonUtils.isEmpty(innerSections)) {
				ReportUtil.addSectionBodies(bodies, innerSections);
			}
		}
	}

	private static void processSectionHint(SessionScopeManager session, ReportHints hints, Section section)
	{
		SectionHints sectionHints = new SectionHints();
		sectionHints.setLabel(section.getLabel());
		sectionHints.setName(section.getName());
		ReportUtil.processPrompts(session, section, sectionHints);
		boolean hasStoredProcess = CitationSection.isStoredProcessSection(section);
		// Stored process presence is known exactly, so YES or NO is used rather than an uncertain
		// confidence.
		sectionHints.setHasStoredProcess(hasStoredProcess ? Confidence.YES : Confidence.NO);
		ReportUtil.processInfoMap(section, sectionHints);
		hints.addSection(sectionHints);
	}

	private static void processInfoMap(Section section, SectionHints sectionHints)
	{
		DataSelection dataSelection = CitationReport.getDataSelection(section);
		if (null != dataSelection)
		{
			InformationMap infoMap = (InformationMap) dataSelection.getParentBusinessModel();

			BriefInformationMap brief = null;
			try
			{
				brief = infoMap.getBriefMap();
				sectionHints.setMapEntityKey(brief.getEntityKey());
				// Entity key and timestamp are recorded only when the brief map loads; on any
				// listed failure the hints just lack them and processing continues.
				sectionHints.setMapTimestamp(brief.getModifyDate().getTime());
			}
			catch (MetadataException e)
			{
				// Log this as odd, but continue
				SessionScopeManager.getLogWOSession(ReportUtil.class).log(Log.INFO, "Unexpected", e);
			}
			catch (IllegalStateException e)
			{
				// Log this as odd, but continue
				SessionScopeManager.getLogWOSession(ReportUtil.class).log(Log.INFO, "Unexpected", e);
			}
			catch (ServiceException e)
			{
				// Log this as odd, but continue
				SessionScopeManager.getLogWOSession(ReportUtil.class).log(Log.INFO, "Unexpected", e);
			}
			catch (RemoteException e)
			{
				// Log this as odd, but continue
				SessionScopeManager.getLogWOSession(ReportUtil.class).log(Log.INFO, "Unexpected", e);
			}
		}
	}

	private static void processPrompts(SessionScopeManager session, Section section, SectionHints sectionHints)
	{
		PromptInterface[] prompts = RomBasedPromptServices.getPrompts(section, session);
		// An empty prompt array means no prompts.
		sectionHints.setHasPrompts(prompts.length > 0 ? Confidence.YES : Confidence.NO);

		// defaults are assumed unless a required prompt has no default response
		boolean hasDefaults = true;
		for (int i = 0; i < prompts.length; i++)
		{
			PromptInterface prompt = prompts[i];
			if (prompt.isResponseRequired())
			{
				// Optional prompts are ignored; one required prompt with no default response is
				// enough to settle the answer.
				if (prompt.getDefaultResponses().length == 0)
				{
					hasDefaults = false;
					break;
				}
			}
		}
		sectionHints.setHasPromptsWithoutDefaults(hasDefaults ? Confidence.NO : Confidence.YES);
	}

	/**
	 * Estimates by application attribute whether the given ROM has one or more
	 * EG Sections.
	 */
	private static boolean hasEGSections(SASReport rom)
	{
		if (null == rom) {
			return false;
		}

		View view = rom.getView();
		if (null == view) {
			return false;
		}

		List sections = view.getSections();
		if (CommonUtils.isEmpty(sections)) {
			return false;
		}

		for (Iterator iter = sections.iterator(); iter.hasNext();) {
			Section section = (Section) iter.next();
			String appName = section.getApplicationName();
			// Any section whose application name is neither of these two, including a null name,
			// counts as an EG section.
			if (!"WebReportStudio".equals(appName) && !"VisualDataExplorer".equals(appName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a copy of the ROM whose data refresh policy is reset and whose stored process
	 * elements have their output removed.  The copy is fully read if the ROM has EG sections.
	 *
	 * @param rom
	 * @param smgr
	 * @return the purged copy
	 * @throws RendererException
	 */
	static SASReport purgeROMData(SASReport rom, SessionScopeManager smgr)
			throws RendererException
	{
		// Reports with EG sections are copied with a full read; all others are copied with the
		// delayed read.
		SASReport romCopy = makeCopyOfROM(rom, smgr, hasEGSections(rom));
		Data data = romCopy.getData();
		if (null != data) {
			// The copy, not the original, has its refresh policy set to 0 and its stored process
			// output removed, so the caller's ROM is unchanged.
			data.setRefreshPolicy(0);
		}

		SASProcessExecutionInterface []processes = ROMUtils.getSASProcessElements(romCopy);
		if (!CommonUtils.isEmpty(processes)) {
			ReportUtil.removeOutput(processes);
		}

		return romCopy;
	}

}
