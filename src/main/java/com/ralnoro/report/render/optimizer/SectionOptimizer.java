package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.management.ManagementException;
import com.ralnoro.report.render.optimizer.management.TableManagerInterface;
import com.ralnoro.report.render.optimizer.models.ChildQueryBuilder;
import com.ralnoro.report.render.optimizer.models.ChildQueryBuilderInterface;
import com.ralnoro.report.render.optimizer.models.DefaultOptimizationDataModel;
import com.ralnoro.report.render.optimizer.models.OptimizationDataModel;
import com.ralnoro.report.render.optimizer.models.OptimizationDataModelBuilder;
import com.ralnoro.report.render.optimizer.models.OptimizedQueryModelInterface;
import com.ralnoro.report.render.optimizer.models.ParentQueryBuilder;
import com.ralnoro.report.render.optimizer.models.ParentQueryBuilderInterface;
import com.ralnoro.report.render.optimizer.models.ParentQueryModel;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Is responsible for finding, building, and running cacheable queries of Reports and Report sections.
 * 
 */
public class SectionOptimizer 
{
  private static Class<SectionOptimizer> MY_CLASS = SectionOptimizer.class;
  
  private SASReport _sasReport                        = null;
  private List _sectionDataList                   = null;
  private SessionContextInterface _sessionContext = null;
  private TableManagerInterface _tableManager     = null;
  
  private SectionAnalyzer _sectionAnalyzer  = null;
  private SectionAnalysisResult _sectionAnalysis   = null;
  /** The cache request of the first analysis, asked for again when the section is refreshed. */
  private boolean _useCacheWhenPossible = false;
  private QueryAnalyzer _queryAnalyzer              = null;
  private OptimizationAnalysisResultInterface _queryAnalysis = null;
  
  /**
   * Set once a data model has been built; cleared again when the removed parent items are no
   * longer covered.
   */
  private boolean _isAlreadyOptimized = false;
  private boolean _wasOptimized = false;
  
  private OptimizationDataModelBuilder _dataModelBuilder = OptimizationDataModelBuilder.newInstance();
  private OptimizationDataModel _dataModel = null;

  private ParentQueryBuilderInterface _parentQueryBuilder = null;
  private ChildQueryBuilderInterface _childQueryBuilder   = null;
  
  private ParentQueryModel _parentQuery = null;
  private String _tablename = null;
  /**
   * Keyed by the BusinessQuery ID, so repeated requests for the same query reuse its child query
   * model until it becomes dirty.
   */
  private Map _childQueries = new HashMap();

  /**
   * Creates a new SectionOptimizer
   * 
   * @param sasReport the report
   * @param sectionDataList the section data list
   * @param sessionContext the SessionContext
   * @param tableManager the TableManager
   */
  public SectionOptimizer(SASReport sasReport, List sectionDataList, SessionContextInterface sessionContext, TableManagerInterface tableManager)
  {
    String METHOD_NAME = "SectionOptimizer(sasReport, sectionDataList, sessionContext, tableManager)"; //$NON-NLS-1$
    if (RendererLogger.isDebugEnabled(MY_CLASS)) {RendererLogger.enterANDexit(MY_CLASS, this, METHOD_NAME, sasReport, RendererLogger.toString(sectionDataList), sessionContext, tableManager);}
    
    _sasReport      = sasReport;
    _sectionDataList     = sectionDataList;
    _sessionContext = sessionContext;
    _tableManager = tableManager;
  }
  
  /**
   * Gets the OptimizationDataModel for this SectionOptimizer.
   */
  public OptimizationDataModel getOptimizationDataModel()
  {
    return _dataModel;
  }

  /**
   * Optimizes a section in a report.
   * 
   * @param sectionIndex the section index in the report.
   * @param optimizeWithDataAsSpecified passed on when building the optimization data model.
   * @param useCacheWhenPossible when true, the query cache is activated for the section.
   */
  public void optimizeSection(int sectionIndex, boolean optimizeWithDataAsSpecified, boolean useCacheWhenPossible) throws OptimizationException, AnalyzingException
  {
    String METHOD_NAME = "optimizeSection(sectionIndex, optimizeWithDataAsSpecified, useCacheWhenPossible)"; //$NON-NLS-1$
    RendererLogger.enter(MY_CLASS, this, METHOD_NAME, sectionIndex, optimizeWithDataAsSpecified, useCacheWhenPossible);
    
    // The analysis runs only on the first call; later calls reuse its result even if sectionIndex
    // or useCacheWhenPossible differ.
    if (_sectionAnalysis == null)
    {
      // First time optimizing this section: analyze it
      _sectionAnalyzer = new SectionAnalyzer();

      _useCacheWhenPossible = useCacheWhenPossible;
      _sectionAnalysis = _sectionAnalyzer.analyzeSection(_sasReport, _sectionDataList, sectionIndex, useCacheWhenPossible);
    }

    if (_sectionAnalysis.isOptimizable())
    {
      if (_isAlreadyOptimized)
      {
        Set removedParentIDSFromExistingParent = ((DefaultOptimizationDataModel)_dataModel).getRemovedParentDataIntraModelIds();

        // if the parent items proposed for removal do not cover those already removed, the existing optimization is no longer valid
        Set proposedParentIDSToRemove = ((DefaultOptimizationDataModel)_dataModel).calculateParentIntraModelIDSToRemove();
        // If the proposed removals do not include every parent item already removed, the existing
        // model is rebuilt; otherwise it is kept as is.
        if (!proposedParentIDSToRemove.containsAll(removedParentIDSFromExistingParent))
        {
          _isAlreadyOptimized = false;
        }
      }

      if (!_isAlreadyOptimized)
      {
        _isAlreadyOptimized = true;

        // build the data model for the section's queries
        List byGroupSections = _sectionAnalyzer.getByGroupSections();
        List linkedContainers = _sectionAnalyzer.getLinkedContainers();
        _dataModel = _dataModelBuilder.createDataModel(_sectionDataList, byGroupSections, linkedContainers, optimizeWithDataAsSpecified);

        // A fresh QueryAnalyzer is created only while no query analysis exists yet; afterwards the
        // earlier analyzer instance is reused.
        if (_queryAnalysis == null)
        {
          _queryAnalyzer = new QueryAnalyzer();
        }

        analyzeSection();
      }
    }
    RendererLogger.exit(MY_CLASS, METHOD_NAME);
  }
  
  /**
   * Refreshes a section, NOT assuming that the report has just been loaded for the first time, but that the dataModules have now 
   * been populated with their original query selections.
   * 
   * @param sectionIndex the section index
   */
  public void refreshSection(int sectionIndex) throws OptimizationException, AnalyzingException
  {
    String METHOD_NAME = "refreshSection(sectionIndex)"; //$NON-NLS-1$
    RendererLogger.enter(MY_CLASS, this, METHOD_NAME, sectionIndex);
    
    _wasOptimized = false;
    
    // deregister the table which has been created for the previous optimization
    try
    {
      // Runs before re-analysis so the table from the previous optimization is released even when
      // the section is no longer optimizable.
      _tableManager.deregisterTable(_sessionContext, _tablename);
    }
    catch (ManagementException e)
    {
      String message = RB.getStringResource("SectionOptimizer.refreshSection.deregisterTable.ManagementException.fmt.txt"); //$NON-NLS-1$

      // give a more detailed message indicating the temporary table name.
      throw new OptimizationException(e, MessageFormat.format(message, _tablename));
    }
    
    // parts need to be resupplied, since the user may have changed / resolved the report data
    _sectionAnalysis = _sectionAnalyzer.analyzeSection(_sasReport, _sectionDataList, sectionIndex, _useCacheWhenPossible);
    
    if (_sectionAnalysis.isOptimizable())
    {
      _dataModel = _dataModelBuilder.createDataModel(_sectionDataList, _sectionAnalyzer.getByGroupSections(), _sectionAnalyzer.getLinkedContainers(), false);

      _queryAnalyzer = new QueryAnalyzer();
      
      analyzeSection();
    }
    
    RendererLogger.exit(MY_CLASS, METHOD_NAME);
  }
  
  private void analyzeSection() throws AnalyzingException, OptimizationException
  {
    String METHOD_NAME = "analyzeSection()"; //$NON-NLS-1$
    RendererLogger.enter(MY_CLASS, this, METHOD_NAME);
    
    // check whether the parent/child query functionality of building temporary tables can be used
    _queryAnalysis = _queryAnalyzer.analyzeQuery(_dataModel.getMasterModel().getOriginalDataSelection(), _dataModel);
    
    // A table is built either when the query is optimizable on its own, or when optimization is
    // merely supported and the cache was requested for the section.
    if ((_queryAnalysis.isOptimizationSupported() && _sectionAnalysis.isQueryCacheActivated()) || (_queryAnalysis.isOptimizable()))
    {
      _parentQueryBuilder = ParentQueryBuilder.newInstance(_dataModel);
      _childQueryBuilder = ChildQueryBuilder.newInstance(_dataModel);

      // A new table name replaces the previous one; close() and refreshSection deregister only the
      // name held at that moment.
      _tablename = _tableManager.generateTableName();
      
      _parentQuery = _parentQueryBuilder.createQuery(_tableManager.getLibref(), _tablename);
    
      _wasOptimized = true;
    }

    RendererLogger.exit(MY_CLASS, METHOD_NAME);
  }
  
  private BusinessQuery retrieveChildQuery(BusinessQuery lookThroughBusinessQuery, Map byGroupValues) throws OptimizationException
  {
    String METHOD_NAME = "retrieveChildQuery(lookThroughBusinessQuery,byGroupValues)"; //$NON-NLS-1$
    RendererLogger.enter(MY_CLASS, this, METHOD_NAME, lookThroughBusinessQuery, byGroupValues);
    
    BusinessQuery childQuery = lookThroughBusinessQuery;
    
    // can we support creating temporary tables and referencing them as parents in child queries?
    if ((_sectionAnalysis.isOptimizable() && (_queryAnalysis.isOptimizationSupported())) && (_sectionAnalysis.isQueryCacheActivated() || (_queryAnalysis.isOptimizable())))
    {
      String childQueryId  = lookThroughBusinessQuery.getID();
      OptimizedQueryModelInterface childQueryModel = (OptimizedQueryModelInterface)_childQueries.get(childQueryId);
      
      // create a new childquery only if the requested child never been seen, or it is dirty
      if ((childQueryModel == null) || (childQueryModel.isDirty()))
      {
        if (RendererLogger.isDebugEnabled(SectionOptimizer.class))
        {
          if (childQueryModel == null)      {RendererLogger.debug("No previous ChildQuery, create a new one...", SectionOptimizer.class);} //$NON-NLS-1$
          if ((childQueryModel != null) && (childQueryModel.isDirty())) {RendererLogger.debug("Previous ChildQuery is dirty, create a new one", SectionOptimizer.class);} //$NON-NLS-1$
        }
      
        childQueryModel = _childQueryBuilder.createQuery(getParentQuery(), lookThroughBusinessQuery, byGroupValues);
      }

      // A null from the builder leaves the cache untouched and falls back to the original query.
      if (childQueryModel != null)
      {      
        _childQueries.put(childQueryId, childQueryModel);
        childQuery = childQueryModel.getDataSelection();
      }
    }
      
    RendererLogger.exit(MY_CLASS, METHOD_NAME, childQuery);
    return childQuery;
  }
  
  /**
   * Gets an optimized query for a report.
   * 
   * @param lookThroughBusinessQuery the BusinessQuery
   */
  public BusinessQuery getChildQuery(BusinessQuery lookThroughBusinessQuery) throws OptimizationException
  {
    return getChildQuery(lookThroughBusinessQuery, null);
  }
  
  /**
   * Gets an optimized query for a report.
   * 
   * @param lookThroughBusinessQuery the BusinessQuery to optimize
   * @param byGroupValues the ByGroupValues for the BusinessQuery
   */
  public BusinessQuery getChildQuery(BusinessQuery lookThroughBusinessQuery, Map byGroupValues) throws OptimizationException
  {
    String METHOD_NAME = "getChildQuery(lookThroughBusinessQuery, byGroupValues)"; //$NON-NLS-1$
    RendererLogger.enter(MY_CLASS, this, METHOD_NAME, lookThroughBusinessQuery, byGroupValues);
    
    if (RendererLogger.isInfoEnabled(SectionOptimizer.class))
    {
      try
      {
        QueryConnector queryConnector = new QueryConnector();
        BusinessQuery loggedQuery = lookThroughBusinessQuery;

        if (byGroupValues != null)
        {
          // The ByGroup values are set on a copy, so the caller's query is left as it was.
          loggedQuery = ((DataSelection)lookThroughBusinessQuery).copy();
          ByGroupCreator.setByGroupValues(loggedQuery, byGroupValues);
        }

        RendererLogger.info("ORIGINAL QUERY (Not executed) : \r\n" + queryConnector.getPhysicalQuery(loggedQuery), SectionOptimizer.class); //$NON-NLS-1$
      }
      catch (MetadataException e)
      {
        // A metadata failure while merely logging the original query still aborts the request.
        throw new OptimizationException(e.getMessage());
      }
      catch (IntelligentQueryException e1)
      {
        // the original query is only logged, so this is ignored
      }
    }

    BusinessQuery optimizedBusinessQuery = retrieveChildQuery(lookThroughBusinessQuery, byGroupValues);

    if (RendererLogger.isInfoEnabled(SectionOptimizer.class))
    {
      try
      {
        QueryConnector queryConnector = new QueryConnector();
        RendererLogger.info("OPTIMIZED QUERY (Executed) : \r\n" + queryConnector.getPhysicalQuery(optimizedBusinessQuery), SectionOptimizer.class); //$NON-NLS-1$
      }
      catch (Exception e)
      {
      }
    }

    RendererLogger.exit(MY_CLASS, METHOD_NAME, optimizedBusinessQuery);
    return optimizedBusinessQuery;
  }

  /**
   * Performs optimizer SectionOptimizer cleanup and release of resources.
   * Closing the SectionOptimizer deregisters the table created when setting up the optimized spec.
   * 
   * @throws OptimizationException if there is an error during the closing process.
   */
  public void close() throws OptimizationException
  {
    try
    {
      if (_tablename != null)
      {
        _tableManager.deregisterTable(_sessionContext, _tablename);
      }
    }
    catch (ManagementException e)
    {
      String[] arguments = {_tablename};
      throw new OptimizationException(e, MessageFormat.format(RB.getStringResource("SectionOptimizer.optimizer.close.OptimizationException.fmt.txt"), arguments)); //$NON-NLS-1$
    }
    finally
    {
      // Cleared even when deregistration fails, so a second close() does not try the same table
      // again.
      _tablename = null;
    }
  }
  
  /**
   * Whether the section was optimized.
   */
  public boolean wasOptimized()
  {
    return _wasOptimized;
  }

  public DataItemMapper getDataItemMapper()
  {
    // Valid only after a data model has been built by optimizeSection or refreshSection.
    return _dataModel.getDataItemMapper();
  }
  
  ParentQueryModel getParentQuery()
  {
    return _parentQuery;
  }
}
