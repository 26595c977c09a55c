/*
 * Builds the table-of-contents model for one report section. The section's page navigator reports
 * how many by-groups exist, and the code shapes the result from that count. A section with more
 * than one by-group gets one ByGroupAbstraction per page, chained together through link() and
 * collected in a list. A section with zero or one gets a single TOCEntry target instead. All
 * addByGroup calls must come before the first getByGroups call, which freezes the list into an
 * array.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;

import java.util.ArrayList;
import java.util.List;

final class SectionAbstraction
{
	
	private String		_label;
	private ByGroupAbstraction	_byGroups[];
	private List	_byGroupList;
	private TOCEntry	_entry;

	private ByGroupAbstraction _currentLink;
	
	/**
	 * Usage is registered on the session's IQ usage tracker before any work and deregistered in
	 * the finally block, so it is released even when the security check or navigation throws. With
	 * okToProcess false, byGroupCount stays 0 and the section gets a dummy page locator.
	 */
	static SectionAbstraction createSectionAbstraction(final ReportModelInterface model, final int sectionIndex,
		final String sectionName, final boolean okToProcess, final SessionScopeManager sessionScopeManager, ReportNavigation navigation)
			throws ReportNavigationException
	{
		sessionScopeManager.getIQUsageTracker().registerUsage();
		try
		{
			// do not attempt to process reports on which user does not
			// have security privileges
			SASReport report = model.getSASReport();
			if (null != report && !InformationMapSecurity.getInstance(sessionScopeManager).areReportInformationMapsSecure(report, sessionScopeManager))
			{
				RendererException rendererException = new RendererException(true, RendererException.SECURITY,
					null, new RendererException.RendererExceptionParams(sessionScopeManager, report, null));
				throw ReportNavigationException.makeCouldNotRetrieveDataException(rendererException, sessionScopeManager);
			}

			SectionAbstraction sectionAbstraction = null;

			final Log log = sessionScopeManager.getLog(SectionAbstraction.class);
			final boolean willLogDebug = log.willLog(Log.DEBUG);
			if (willLogDebug)
			{
				log.log(Log.DEBUG, "Walking section ", log.toString(sectionIndex), " [called \"", sectionName, "\"]");
			}

			PageNavigationInterface scroller = null;
			int byGroupCount = 0;
			if (okToProcess)
			{
				scroller = getByGroupScroller(model, sectionIndex, sessionScopeManager);
				byGroupCount = getByGroupCount(scroller, sessionScopeManager);
			}
			if (willLogDebug)
			{
				log.log(Log.DEBUG, "Section ", log.toString(sectionIndex), " bygroup count is ", log.toString(byGroupCount));
			}

			// Example: a count of 3 yields a section with no target and three by-groups for pages
			// 0 to 2. A count of 1 yields a plain section pointing at page 0.
			if (byGroupCount > 1)
			{
				sectionAbstraction = new SectionAbstraction(sectionName);
				for (int byGroupIndex = 0; byGroupIndex < byGroupCount; byGroupIndex++)
				{
					processByGroups(sectionIndex, scroller, sectionAbstraction, byGroupIndex, sessionScopeManager);
				}
			}
			else
			{
				final PageLocatorInterface page;
				if (byGroupCount == 0)
				{
					page = new ReportNavigation.DummyPageLocator(navigation);
				}
				else
				{
					page = getSafePageLocatorInterface(scroller, 0, sessionScopeManager);
				}
				// scroller is null here whenever okToProcess was false, and it is passed to
				// makeTarget as is.
				sectionAbstraction = new SectionAbstraction(sectionName, ReportTarget.makeTarget(sectionIndex, page, scroller));
			}
			
			return sectionAbstraction;
		}
		finally
		{
			sessionScopeManager.getIQUsageTracker().deregisterUsage();
		}		
	}

	/**
	 * Each navigation failure is wrapped in its own ReportNavigationException variant. Data is
	 * retrieved before the navigator is returned, because the caller reads its page count next.
	 */
	private static PageNavigationInterface getByGroupScroller(final ReportModelInterface rmi, final int sectionIndex, final SessionScopeManager sessionScopeManager)
		throws ReportNavigationException
	{
		PageNavigationInterface pni = null;
		try
		{
			pni = rmi.getPageNavigationInterface(sectionIndex);
		}
		catch (final ReportModelException e)
		{
			throw ReportNavigationException.makeCouldNotGetDataException(e, sessionScopeManager);
		}

		try
		{
			pni.retrieveData(true);
		}
		catch (final DataConnectionException e)
		{
			throw ReportNavigationException.makeCouldNotRetrieveDataException(e, sessionScopeManager);
		}

		return pni;
	}

	/**
	 * Adds the by-group before collecting its names, so the chain link is made in page order.
	 * Every label of every entry in the page locator is added, with no check for duplicates.
	 */
	private static void processByGroups(final int sectionIndex, final PageNavigationInterface scroller, final SectionAbstraction section, final int byGroupIndex, final SessionScopeManager sessionScopeManager)
		throws ReportNavigationException
	{
		final PageLocatorInterface pli = getSafePageLocatorInterface(scroller, byGroupIndex, sessionScopeManager);
		final ByGroupAbstraction bygroup = new ByGroupAbstraction(ReportTarget.makeTarget(sectionIndex, pli, scroller));
		section.addByGroup(bygroup);

		final int count = pli.count();
		for (int j = 0; j < count; j++)
		{
			final String[] byGroupLabels = pli.getByGroupLabels(j);
			for (int i = 0; i < byGroupLabels.length; i++)
			{
				bygroup.addName(byGroupLabels[i]);
			}
		}
	}

	private static int getByGroupCount(final PageNavigationInterface scroller, final SessionScopeManager sessionScopeManager)
		throws ReportNavigationException
	{
		try
		{
			return scroller.getPageCount();
		}
		catch (final NavigationException e)
		{
			throw ReportNavigationException.makeCouldNotGetPageCountException(e, sessionScopeManager);
		}
	}

	private static PageLocatorInterface getSafePageLocatorInterface(final PageNavigationInterface pni, final int pageNumber, final SessionScopeManager sessionScopeManager)
		throws ReportNavigationException
	{
		PageLocatorInterface pli = null;
		try
		{
			pli = pni.getPageLocatorInterface(pageNumber);
		}
		catch (final NavigationException e)
		{
			throw ReportNavigationException.makeCouldNotGetPageLocatorException(e, sessionScopeManager);
		}
		return pli;
	}

	/**
	 * _byGroupList is non-null only while by-groups can still be added. _byGroups is non-null only
	 * after getByGroups has frozen them.
	 */
	SectionAbstraction(final String label, final ReportTarget target)
	{
		_label = label;
		_byGroups = null;
		_byGroupList = new ArrayList();
		_entry = new TOCEntry(label, target);
		_currentLink = null;
	}

	/**
	 * Used for multi-by-group sections; its TOC entry has a null target because navigation goes
	 * through the by-groups.
	 */
	SectionAbstraction(final String label)
	{
		this(label, null);
	}

	final void addByGroup(final ByGroupAbstraction byGroup)
		throws IllegalStateException
	{
		if (null == _byGroupList)
		{
			throw new IllegalStateException();
		}
		// Each new by-group is linked to the previous one, and the newest becomes the head used
		// later for processMissingNames.
		_currentLink = byGroup.link(_currentLink);
		_byGroupList.add(byGroup);
	}

	/**
	 * The first call lets the last-added by-group resolve missing names across the chain, then
	 * copies the list to an array and drops the list. Later calls return the same array, and
	 * addByGroup then throws IllegalStateException.
	 */
	final ByGroupAbstraction[] getByGroups()
	{
		if (null == _byGroups)
		{
			if (null != _currentLink)
			{
				_currentLink.processMissingNames();
			}
			_byGroups = (ByGroupAbstraction[]) _byGroupList.toArray(new ByGroupAbstraction[_byGroupList.size()]);
			_byGroupList.clear();
			_byGroupList = null;
		}
		return _byGroups;
	}

	final TOCEntry getEntry()
	{
		return _entry;
	}

	final String getLabel()
	{
		return _label;
	}
}
