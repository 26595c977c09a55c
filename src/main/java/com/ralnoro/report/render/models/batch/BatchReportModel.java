/*
 * Serves a report that has already been rendered into a cache, rather than one that queries live
 * data. The constructor calls initialize(), which fails if any cache item is empty, then wraps the
 * cache in a BatchCache and reads its index. From that index it builds one section navigator over
 * all sections and one BatchPageNavigator per section over that section's pages. Getters tied to
 * live querying (report, metadata service, data model, connector, optimizer, tuning, conditions)
 * return null; section initialization and by-group access throw UnsupportedOperationException.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.models.ByGroupResolver;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.conditions.ConditionModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.models.navigation.batch.BatchPageNavigator;
import com.ralnoro.report.render.models.navigation.batch.BatchSectionNavigator;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.optimizer.OptimizerInterface;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class BatchReportModel implements ReportModelInterface
{

	private final CacheInterface _cacheInterface;
	private boolean _initialized = false;
	private BatchCache _batchCache;
	private SectionNavigationInterface _sectionNavigator;
	/**
	 * Page navigators filled by initialize(), where each section's navigator is stored at the
	 * position equal to its section index.
	 */
	private List _pageNavigationlist = new ArrayList();
	private PageLocatorInterface _pageLocator = null;
	private boolean _useQueryCacheWhenPossible;

	public BatchReportModel(CacheInterface cacheInterface) throws ReportModelException
	{
		_cacheInterface = cacheInterface;
		// Validation and loading happen during construction, so any cache or parse failure reaches
		// the caller as a ReportModelException from the constructor.
		initialize();
	}

	public void setUseQueryCacheWhenPossible(boolean value)
	{
		_useQueryCacheWhenPossible = value;
	}

	public boolean getUseQueryCacheWhenPossible()
	{
		return _useQueryCacheWhenPossible;
	}

	public void initialize(int sectionIndex)
	{
		throw new UnsupportedOperationException();
	}

	public SectionNavigationInterface getSectionNavigationInterface()
	{
		return _sectionNavigator;
	}

	/**
	 *
	 * Return a PageNavigationInterface for the index of a section.
	 * @param sectionIndex
	 * @return A BatchPageNavigator or null if the index is out of range.
	 */
	public PageNavigationInterface getPageNavigationInterface(int sectionIndex) throws ReportModelException
	{
		PageNavigationInterface pageNavigator = null;
		// Out-of-range indexes give null instead of an exception: with 2 sections, indexes 0 and 1
		// return navigators, while 2 or -1 return null.
		if (sectionIndex <= (_pageNavigationlist.size() - 1) && sectionIndex >= 0) // check out of range
			pageNavigator = (PageNavigationInterface)_pageNavigationlist.get(sectionIndex);
		return pageNavigator;
	}

	public void setPageLocator(PageLocatorInterface pageLocator)
	{
		_pageLocator = pageLocator;
	}

	public PageLocatorInterface getPageLocator()
	{
		return _pageLocator;
	}

	public int getSectionIndex()
	{
		// When no locator has been set, section 0 is reported.
		return _pageLocator != null ? _pageLocator.getSectionIndex() : 0;
	}

	public SASReport getSASReport()
	{
		return null;
	}

	public IntelligentQueryMetadataServiceInterface getIntelligentQueryMetadataService()
	{
		return null;
	}

	/**
	 * Collects the names of every listed cache item that reports itself empty; an empty result
	 * means no item is empty. A repository failure is logged at info level when enabled and
	 * rethrown wrapped.
	 */
	public List checkBatchIntegrity() throws ReportModelException
	{
		List missings = new ArrayList();
		try
		{
			List cacheItems = _cacheInterface.list(null);
			for (Iterator it = cacheItems.iterator(); it.hasNext();)
			{
				CacheItemInterface item = (CacheItemInterface)it.next();
				if (item.isEmpty())
					missings.add(item.getName());
			}
			return missings;
		}
		catch (RepositoryException e)
		{
			if (RendererLogger.isInfoEnabled())
			{
				RendererLogger.info(RB.getStringResource("BatchReportModel.initialize.RepositoryException.txt"),
									BatchReportModel.class, e);
			}
			throw new ReportModelException(e,
											RB.getStringResource("BatchReportModel.initialize.RepositoryException.txt"));
		}
	}

	/**
	 * Fails if any cached batch file is empty.
	 *
	 * @throws ReportModelException
	 */
	private void verifyIntegrity() throws ReportModelException
	{
		List missingBatchFiles = checkBatchIntegrity();
		// Any empty item aborts loading, and the message carries the list of their names.
		if (missingBatchFiles.size() != 0)
		{
			if (RendererLogger.isInfoEnabled())
			{
				RendererLogger.info(RB.getStringResource("BatchReportModel.initialize.RepositoryIOException.missingCachedFiles.txt") +
									missingBatchFiles, BatchReportModel.class);
			}
			throw new ReportModelException(
				RB.getStringResource("BatchReportModel.initialize.RepositoryIOException.missingCachedFiles.txt") +
					missingBatchFiles);
		}
	}

	public void initialize() throws ReportModelException
	{
		// The flag guard makes repeated calls return without reloading the cache.
		if ( !isInitialized() )
		{
			verifyIntegrity();
			Index _reportIndex = null;

			try
			{
				// Each checked failure from building the cache or reading its index is logged at
				// info level when enabled and rethrown as a ReportModelException whose message key
				// names the exception type.
				_batchCache = new BatchCache(_cacheInterface);
				_reportIndex = _batchCache.getIndex();
			}
			catch (RepositoryIOException e)
			{
				if (RendererLogger.isInfoEnabled())
				{
					RendererLogger.info(RB.getStringResource("BatchReportModel.initialize.RepositoryIOException.txt"),
										BatchReportModel.class, e);
				}
				throw new ReportModelException(e,
					RB.getStringResource("BatchReportModel.initialize.RepositoryIOException.txt"));
			}
			catch (RepositoryException e)
			{
				if (RendererLogger.isInfoEnabled())
				{
					RendererLogger.info(RB.getStringResource("BatchReportModel.initialize.RepositoryException.txt"),
										BatchReportModel.class, e);
				}
				throw new ReportModelException(e,
											   RB.getStringResource("BatchReportModel.initialize.RepositoryException.txt"));
			}
			catch (ParserConfigurationException e)
			{
				if (RendererLogger.isInfoEnabled())
				{
					RendererLogger.info(RB.getStringResource("BatchReportModel.initialize.ParserConfigurationException.txt"),
										BatchReportModel.class, e);
				}
				throw new ReportModelException(e,
											   RB.getStringResource("BatchReportModel.initialize.ParserConfigurationException.txt"));
			}
			catch (IOException e)
			{
				if (RendererLogger.isInfoEnabled())
				{
					RendererLogger.info(RB.getStringResource("BatchReportModel.initialize.IOException.txt"),
										BatchReportModel.class, e);
				}
				throw new ReportModelException(e,
											   RB.getStringResource("BatchReportModel.initialize.IOException.txt"));
			}
			catch (SAXException e)
			{
				if (RendererLogger.isInfoEnabled())
				{
					RendererLogger.info(RB.getStringResource(
						"BatchReportModel.initialize.SAXException.txt"),
						BatchReportModel.class, e);
				}
				throw new ReportModelException(e,
											   RB.getStringResource("BatchReportModel.initialize.SAXException.txt"));
			}

			List sections = _reportIndex.getSections();
			// The section navigator covers the whole section list, while the loop below adds one
			// page navigator per section.
			_sectionNavigator = new BatchSectionNavigator(sections);

			// The counter tracks each section's position, so navigator i is built for section i
			// over that section's own pages.
			int i = 0;
			for (Iterator iter = sections.iterator(); iter.hasNext();)
			{
				Section section = (Section)iter.next();
				List pageList = section.getPages();
				PageNavigationInterface pageNavigator = new BatchPageNavigator(i, pageList);
				_pageNavigationlist.add(i, pageNavigator);
				i++;
			}
			// Set only after every page navigator exists, so a failure part way leaves the model
			// uninitialized.
			setInitialized(true);
		}
	}

	public ReportDataModelInterface getReportDataModel()
	{
		return null;
	}

	public QueryConnectorInterface getQueryConnector()
	{
		return null;
	}

	public void close()
	{
		// Only the flag is cleared; the cache and navigators built by initialize() stay in place.
		setInitialized(false);
	}

	public void setTuningParameters(TuningParametersInterface tuningParameters)
	{
	}

	public TuningParametersInterface getTuningParameters()
	{
		return null;
	}

	public boolean isPrintable()
	{
		// A report counts as printable only when the cached index holds a PDF; this relies on the
		// BatchCache built during construction.
		return _batchCache.getIndex().getPDF() != null ;
	}

	public boolean isInitialized()
	{
		return _initialized;
	}

	public void setInitialized(boolean initialized)
	{
		_initialized = initialized;
	}

	public OptimizerInterface getOptimizer()
	{
		return null;
	}

	public boolean isBatch()
	{
		return true;
	}

	public BatchCache getBatchCache()
	{
		return _batchCache;
	}

	public ConditionModelInterface getConditionModel()
	{
		return null;
	}

	public ByGroupResolver getByGroupResolver()
	{
		// By-group resolution is not available for cached reports, so both the getter and the
		// setter throw.
		throw new UnsupportedOperationException();
	}

	public void setByGroupResolver(ByGroupResolver byGroupResolver)
	{
		throw new UnsupportedOperationException();
	}
}
