/*
 * Holds the state for rendering one report through a live query connection: the SASReport,
 * metadata service and query connector given at construction, plus models that initialize()
 * builds. initialize() keeps any optimizer already set or creates one, then builds a condition
 * model, a section navigator, an empty per-section array of page navigators and a ReportDataModel,
 * and sets the initialized flag last. Most getters throw IllegalStateException until that flag is
 * set. initialize(int) and close() undo parts of that work, and setSASReport clears the flag so
 * the next initialize() rebuilds everything except an optimizer already present.
 */
package com.ralnoro.report.render.models;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.batch.BatchCache;
import com.ralnoro.report.render.models.conditions.ConditionModel;
import com.ralnoro.report.render.models.conditions.ConditionModelInterface;
import com.ralnoro.report.render.models.data.ReportDataModel;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.PageNavigator;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigator;
import com.ralnoro.report.render.models.tuning.TuningParameters;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.OptimizerInterface;

public class ReportModel implements ReportModelInterface
{

	private SASReport _sasReport;
	private final QueryConnectorInterface _queryConnector;
	private final IntelligentQueryMetadataServiceInterface _intelligentQueryMetadataService;
	private ConditionModelInterface _conditionModel = null;
	private TuningParametersInterface _tuningParameters = null ;
	private SectionNavigator _sectionNavigator = null;
	private PageNavigationInterface[] _pageNavigators = null;
	private ReportDataModel _reportDataModel = null;
	private boolean _initialized = false;
	private OptimizerInterface _optimizer = null;
	private boolean _useQueryCacheWhenPossible;
	/**
	 * Resolver used for by-groups; it defaults to a DefaultByGroupResolver that the constructor
	 * configures.
	 */
	private ByGroupResolver _byGroupResolver = new DefaultByGroupResolver();

	public ReportModel(SASReport sasReport,
					   IntelligentQueryMetadataServiceInterface intelligentQueryMetadataService,
					   QueryConnectorInterface queryConnector)
	{
		setSASReport(sasReport);
		_intelligentQueryMetadataService = intelligentQueryMetadataService;
		_queryConnector = queryConnector;
		// Only the default resolver gets this setting; a resolver passed to setByGroupResolver
		// later is used as given.
		_byGroupResolver.setIncludeFlattenedByGroups(true);
	}

	public PageLocatorInterface getPageLocator()
	{
		// Goes through getReportDataModel, so it throws IllegalStateException before initialize()
		// has completed.
		return getReportDataModel().getPageLocator();
	}

	public void setPageLocator(PageLocatorInterface pageLocator) throws ReportModelException
	{
		if ( pageLocator == null)
		{
			// todo 
			// Is this a valid use case?
			RendererLogger.info(RB.getStringResource(
				"ReportModel.setPageLocator.null.logging.txt"), ReportModel.class);
		}
		
		// A null locator is only logged at info level and is still handed to the data model, which
		// exists only after initialize().
		_reportDataModel.setPageLocator(pageLocator);
	}

	public int getSectionIndex()
	{
		if (! isInitialized() )
		{
			throw new IllegalStateException(RB.getStringResource(
				"ReportModel.getSectionIndex.ISNotInitialized.txt"));
		}
		return _reportDataModel.getSectionIndex();
	}

	public ReportDataModelInterface getReportDataModel()
	{
		if (! isInitialized() )
		{
			throw new IllegalStateException(RB.getStringResource(
				"ReportModel.getReportDataModel.IsInitialized.txt"));
		}
		return _reportDataModel;
	}

	/**
	 * @see ReportModelInterface#getPageNavigationInterface(int)
	 */
	public PageNavigationInterface getPageNavigationInterface(int sectionIndex) throws ReportModelException
	{
		if ( ! isInitialized() )
		{
			throw new IllegalStateException(RB.getStringResource(
				"ReportModel.getPageNavigationInterface.IsInitialized.txt"));
		}
		// sectionIndex must lie from 0 to sectionCount - 1 as counted by the section navigator, or
		// the array access throws. With 3 sections, the first call for index 1 builds a
		// PageNavigator and stores it, and later calls return that same object until initialize(1)
		// or close() clears it.
		PageNavigationInterface pageNavigator = _pageNavigators[sectionIndex];
		if ( pageNavigator==null )
		{
			pageNavigator = new PageNavigator(sectionIndex, this);
			_pageNavigators[sectionIndex] = pageNavigator;
		}
		return pageNavigator;
	}

	/**
	 * @see ReportModelInterface#getSectionNavigationInterface()
	 */
	public SectionNavigationInterface getSectionNavigationInterface()
	{
		if ( !isInitialized())
		{
			throw new IllegalStateException(RB.getStringResource(
				"ReportModel.getSectionNavigationInterface.IsInitialized.txt"));
		}

		
		return _sectionNavigator;
	}

	public IntelligentQueryMetadataServiceInterface getIntelligentQueryMetadataService()
	{
		return _intelligentQueryMetadataService;
	}

	public SASReport getSASReport()
	{
		return _sasReport;
	}

	public void setSASReport(SASReport sasReport)
	{
		setInitialized(false);
		_sasReport = sasReport;
	}

	/**
	 * On an uninitialized model this runs the full initialize() and the index is not used.
	 * Otherwise it closes only that section's data and drops its cached page navigator, so the
	 * next request for the section builds a fresh one.
	 */
	public void initialize(int sectionIndex) throws ReportModelException
	{
		if ( !isInitialized() )
		{
			initialize();
		}
		else
		{
			try
			{
				getReportDataModel().close(sectionIndex);
			}
			catch (DataConnectionException e)
			{
				throw new ReportModelException(e,
											   RB.getStringResource("ReportModel.initialize.close.txt"));
			}
			_pageNavigators[sectionIndex] = null;
		}
	}

	public void initialize() throws ReportModelException
	{
		if ( ! isInitialized() )
		{
			// An optimizer set through setOptimizer before this call is kept; a new one is built
			// from the report and its session only when none is present.
			if (getOptimizer() == null)
			{
				setOptimizer(Optimizer.newInstance(getSASReport(), getSASReport().getSession()));
			}

			try
			{
				setConditionModel(ConditionModel.create(getSASReport()));
			}
			catch (ReportRenderException e)
			{
				throw new ReportModelException(e, RB.getStringResource("ReportModel.initialize.ConditionModel.txt"));
			}

			_sectionNavigator = new SectionNavigator(getSASReport());
			int sectionCount = _sectionNavigator.getSectionCount();
			// One slot per section, all null until getPageNavigationInterface fills them on
			// demand.
			_pageNavigators = new PageNavigationInterface[sectionCount];
			initializeReportDataModel();
			// The flag is set only after every step has succeeded, so if any step throws, the
			// model stays uninitialized and a later initialize() starts over.
			setInitialized(true);
		}
	}

	private void initializeReportDataModel() throws ReportModelException
	{
		// The data model is assigned before the connector check, so a missing connector throws
		// with the flag still false.
		_reportDataModel = new ReportDataModel(this);
		if ( getQueryConnector() == null)
			throw new ReportModelException(RB.getStringResource("ReportModel.initialize.NoQueryConnector.txt"));
		_reportDataModel.setQueryConnection( getQueryConnector() );
		_reportDataModel.setSasReport(getSASReport());
		_reportDataModel.initialize();
	}

	public QueryConnectorInterface getQueryConnector()
	{
		return _queryConnector;
	}

	public void setInitialized(boolean initialized)
	{
		_initialized = initialized;
	}

	public void close() throws ReportModelException
	{
		// Throws IllegalStateException when the model is not initialized, so close() needs a prior
		// successful initialize().
		ReportDataModelInterface reportDataModel = getReportDataModel();
		try
		{
			reportDataModel.close();
		}
		catch (DataConnectionException e)
		{
			throw new ReportModelException(e, RB.getStringResource("ReportModel.close.Exception.txt")); //$NON-NLS-1$
		}
		// The data model is released before the optimizer; if closing the data model throws, the
		// optimizer stays open and the flag stays true.
		setReportDataModel(null);

		try {
			getOptimizer().close();
			setOptimizer(null);
		} catch (OptimizationException e)
		{
			throw new ReportModelException(e, RB.getStringResource("ReportModel.close.Optimizer.Exception.txt"));
		}

		_sectionNavigator = null;
		_pageNavigators = null;
		setInitialized(false);
	}

	public void setTuningParameters(TuningParametersInterface tuningParameters) {
		_tuningParameters = tuningParameters;
	}

	public TuningParametersInterface getTuningParameters() {
		// Creates default tuning parameters on first use and keeps them; after
		// setTuningParameters(null) the next call creates a new default.
		if(_tuningParameters == null )
			_tuningParameters = new TuningParameters();
		return _tuningParameters;
	}


	/**
	 * Returns true since it's always printable
	 * @return true if printable
	 */
	public boolean isPrintable()
	{
		return true;
	}

	public boolean isInitialized()
	{
		return _initialized;
	}

	public OptimizerInterface getOptimizer()
	{
		return _optimizer;
	}

	public void setOptimizer(OptimizerInterface optimizer)
	{
		_optimizer = optimizer;
	}

	public boolean isBatch()
	{
		return false;
	}

	private void setReportDataModel(ReportDataModel reportDataModel)
	{
		_reportDataModel = reportDataModel;
	}

	private void setConditionModel(ConditionModelInterface conditionModel)
	{
		_conditionModel = conditionModel;
	}

	public ConditionModelInterface getConditionModel()
	{
		return _conditionModel;
	}

	public BatchCache getBatchCache()
	{
		// This model has no batch cache; isBatch() reports false to match.
		return null;
	}

	public ByGroupResolver getByGroupResolver()
	{
		return _byGroupResolver;
	}

	public void setByGroupResolver(ByGroupResolver byGroupResolver)
	{
		_byGroupResolver = byGroupResolver;
	}

	public void setUseQueryCacheWhenPossible(boolean value)
	{
		_useQueryCacheWhenPossible = value;
	}

	public boolean getUseQueryCacheWhenPossible()
	{
		return _useQueryCacheWhenPossible;
	}
}
