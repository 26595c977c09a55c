package com.ralnoro.report.render.models;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.batch.BatchCache;
import com.ralnoro.report.render.models.conditions.ConditionModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.optimizer.OptimizerInterface;

/**
 * Contract shared by the interactive report model and the batch model that renders from cached
 * output.
 */
public interface ReportModelInterface
{
	SectionNavigationInterface getSectionNavigationInterface();

	PageNavigationInterface getPageNavigationInterface(int sectionIndex) throws ReportModelException;

	void setPageLocator(PageLocatorInterface pageLocator) throws ReportModelException;

	void setUseQueryCacheWhenPossible(boolean value);

	boolean getUseQueryCacheWhenPossible();

	PageLocatorInterface getPageLocator();

	int getSectionIndex();

	ReportDataModelInterface getReportDataModel();

	SASReport getSASReport();

	IntelligentQueryMetadataServiceInterface getIntelligentQueryMetadataService();

	void setTuningParameters(TuningParametersInterface tuningParameters);

	TuningParametersInterface getTuningParameters();

	QueryConnectorInterface getQueryConnector();

	/**
	 * Initialize the report model. Every report must be initialized before it can be rendered.
	 */
	void initialize() throws ReportModelException;

	/**
	 * Some implementations build their state in the constructor, so this may already be true on a
	 * new instance.
	 */
	boolean isInitialized();

	/**
	 * Setting this to false makes the next initialize() rebuild the model; setting it to true
	 * skips building.
	 */
	void setInitialized(boolean initialized);

	/**
	 * Initialize a section of the report.
	 *
	 * @param index - the section of interest
	 *
	 * @throws ReportModelException
	 */
	void initialize(int index) throws ReportModelException;

	/**
	 * Destroy the ReportModel
	 */
	void close() throws ReportModelException;

	/**
	 * Indicates if this report model is printable
	 * @return true if printable
	 */
	boolean isPrintable();

	/**
	 * Retrieve the Optimizer for this report
	 *
	 * @return an OptimizerInterface implementation
	 */
	OptimizerInterface getOptimizer();

	//------------------------------------------------------------------------
	// Lets the view determine whether the model is a batch report or an
	// iquery.
	//------------------------------------------------------------------------

	boolean isBatch();

	/**
	 * Only batch models return a cache; other implementations may return null.
	 */
	BatchCache getBatchCache();

	ConditionModelInterface getConditionModel();

	ByGroupResolver getByGroupResolver();

	/**
	 * Implementations may reject this with UnsupportedOperationException.
	 */
	void setByGroupResolver(ByGroupResolver byGroupResolver);
}
