/*
 * Tracks per-section rendering state: the report object model section, the section's prompt
 * session and a flag saying whether those prompts have been run. Batch reports get no model
 * section, so they also get no prompt session and report no stored process content. It also
 * gathers the execution logs of visible stored process adapters from a rendered model and joins
 * them with horizontal rules.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportElementPromptSession;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessAdapterInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class SectionStatus
{
	private static final String _HORIZONTAL_RULE = "<hr />";
	private static final int _HORIZONTAL_RULE_LENGTH = _HORIZONTAL_RULE.length();

	private RenderingInterface _renderingInterface;
	private SessionScopeManager _sessionScopeManager;

	private boolean _promptsHaveBeenProcessed;

	private SASPromptSession _promptSession;

	private Section _romSection = null;
	
	private PromptedResourceState _reportLevelPromptState;

	private Log _log = null;

	/**
	 * The prompt session is built last because newPromptSession needs _romSection,
	 * _sessionScopeManager and _reportLevelPromptState already assigned.
	 */
	SectionStatus(final RenderingInterface renderingInterface, final int sectionIndex, final SessionScopeManager sessionScopeManager, final PromptedResourceState rsPrs)
		throws RendererException
	{
		if (!renderingInterface.isBatchReport())
		{
			_romSection = CitationReport.getSection(renderingInterface.getSASReport(), sectionIndex);
		}
		_renderingInterface = renderingInterface;
		_sessionScopeManager = sessionScopeManager;
		_reportLevelPromptState = rsPrs;
		setPromptsHaveBeenRun(false);
		// create a prompt session based on the prompts that exist in this section
		resetPromptSession();
	}

	/**
	 * Created lazily from the session scope manager and then reused.
	 */
	Log _getLog()
	{
		if (_log == null)
		{
			_log = _sessionScopeManager.getLog(this);
		}
		return _log;
	}

	Section getROMSection()
	{
		return _romSection;
	}

	boolean hasStoredProcessContent()
	{
		try
		{
			// Tested first because _romSection is never set for batch reports.
			if (_renderingInterface.isBatchReport())
			{
				return false;
			}
	
			final Collection containers = _romSection.getSASProcessContainers();
			if (!CommonUtils.isEmpty(containers))
			{ // Quick check
				return true;
			}
			final Collection spSections = _romSection.getSASProcessSections();
			return !CommonUtils.isEmpty(spSections);
		}
		catch (RendererException re)
		{
			_getLog().log(Log.ERROR, re);
			return false;
		}
	}

	String getStoredProcessLogsAsString(RenderedReportModel model)
	{
		List logs = getStoredProcessLogs(model);
		if (CommonUtils.isEmpty(logs))
		{
			return "";
		}
		int logCount = logs.size();
		// Joining n logs uses n - 1 rules. Example: 3 logs of 100 characters give 2 * 6 + 300 =
		// 312, exactly the joined length, so the buffer never grows.
		int bufferLength = _HORIZONTAL_RULE_LENGTH * (logCount - 1);
		for (Iterator logItor = logs.iterator(); logItor.hasNext(); )
		{
			String log = (String)logItor.next();
			bufferLength += log.length();
		}
		StringBuffer buffer = new StringBuffer(bufferLength);
		for (Iterator iter = logs.iterator(); iter.hasNext(); )
		{
			String log = (String)iter.next();
			buffer.append(log);
			if (iter.hasNext())
			{
				buffer.append(_HORIZONTAL_RULE);
			}
		}
		return buffer.toString();
	}

	/**
	 * Only adapters implementing SASProcessAdapterInterface that have a non-empty execution log
	 * contribute. With no adapter manager or no visible adapters, the empty list is returned.
	 */
	List getStoredProcessLogs(RenderedReportModel model)
	{
		AdapterManagerInterface adapterManager = model.getAdapterManager();
		if (adapterManager != null)
		{
			Collection visAdapters = adapterManager.getCurrentlyVisibleAdapters();
			if (CommonUtils.isEmpty(visAdapters))
			{
				return Collections.EMPTY_LIST;
			}

			List outLogs = null;
			for (Iterator vaItor = visAdapters.iterator(); vaItor.hasNext(); )
			{
				Object vAdapter = vaItor.next();
				if (vAdapter instanceof SASProcessAdapterInterface)
				{
					SASProcessAdapterInterface spAdapter = (SASProcessAdapterInterface)vAdapter;
					String eLog = spAdapter.getSASProcessHelper().getExecutionLog();
					if (!CommonUtils.isEmpty(eLog))
					{
						// outLogs is obtained through CommonUtils.nonNull before each add; until a
						// log is found it stays null, and that null is what gets returned.
						outLogs = CommonUtils.nonNull(outLogs);
						outLogs.add(eLog);
					}
				}
			}
			return outLogs;
		}
		return Collections.EMPTY_LIST;
	}

	boolean havePromptsBeenRun()
	{
		return _promptsHaveBeenProcessed;
	}

	void setPromptsHaveBeenRun(final boolean status)
	{
		_promptsHaveBeenProcessed = status;
	}

	// Returns true only if this section contains prompts.
	boolean havePrompts()
	{
		if (getPromptSession() == null)
		{
			return false;
		}
		return getPromptSession().getPromptCount() > 0;
	}

	SASPromptSession getPromptSession()
	{
		return _promptSession;
	}

	/**
	 * Replaces any previous session with a fresh one. It does not touch the prompts-run flag, so
	 * callers reset that themselves.
	 */
	SASPromptSession resetPromptSession()
		throws RendererException
	{
		_promptSession = newPromptSession();
		return _promptSession;
	}

	private SASPromptSession newPromptSession()
		throws RendererException
	{
		try
		{
			if (_romSection == null)
			{
				return null;
			}
			ReportElementPromptSession promptSession = new ReportElementPromptSession(_romSection, _sessionScopeManager);
			// The report-level prompt state is attached before initialize, so the session starts
			// from it.
			promptSession.setPromptedResourceState(_reportLevelPromptState);
			promptSession.initialize();
			return promptSession;
		}
		catch (PromptException pe)
		{
			// Any PromptException is reported to callers as an ACCESS RendererException.
			throw new RendererException(false, RendererException.ACCESS, null, new RendererException.RendererExceptionParams(_sessionScopeManager));
		}
	}

	/**
	 * After this, havePrompts is false until resetPromptSession builds a new session.
	 */
	void clear()
	{
		setPromptsHaveBeenRun(false);
		_promptSession = null;
	}
}
