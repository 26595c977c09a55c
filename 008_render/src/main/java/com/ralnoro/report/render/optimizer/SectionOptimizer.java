package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.management.ManagementException;
import com.ralnoro.report.render.optimizer.management.TableManagerInterface;
import com.ralnoro.report.render.optimizer.models.ChildQueryBuilder;
import com.ralnoro.report.render.optimizer.models.ChildQueryBuilderInterface;
import com.ralnoro.report.render.optimizer.models.OptimizationDataModel;
import com.ralnoro.report.render.optimizer.models.OptimizationDataModelBuilder;
import com.ralnoro.report.render.optimizer.models.OptimizedQueryModelInterface;
import com.ralnoro.report.render.optimizer.models.ParentQueryBuilder;
import com.ralnoro.report.render.optimizer.models.ParentQueryBuilderInterface;
import com.ralnoro.report.render.optimizer.models.ParentQueryModel;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Optimizes the data queries of one report section. It analyzes the section once, builds a parent
 * query into a temporary table, and then gives callers child queries built against that parent.
 * Call close() to release the temporary table.
 */
public class SectionOptimizer {
   private SASReport                            _sasReport = null;
   private List                                 _sectionDataList = null;
   private SessionContextInterface              _sessionContext = null;
   private TableManagerInterface                _tableManager = null;
   private SectionAnalyzer                      _sectionAnalyzer = null;
   private OptimizationAnalysisResultInterface  _sectionAnalysis = null;
   private QueryAnalyzer                        _queryAnalyzer = null;
   private OptimizationAnalysisResultInterface  _queryAnalysis = null;
   private boolean                              _isAlreadyOptimized = false;
   private boolean                              _wasOptimized = false;
   private OptimizationDataModelBuilder         _dataModelBuilder = OptimizationDataModelBuilder.newInstance();
   private OptimizationDataModel                _dataModel = null;
   private ParentQueryBuilderInterface          _parentQueryBuilder = null;
   private ChildQueryBuilderInterface           _childQueryBuilder = null;
   private ParentQueryModel                     _parentQuery = null;
   private String                               _tablename = null;
   /**
    * This is keyed by BusinessQuery ID. It caches the optimized child query so a query is rebuilt
    * only when none is cached or the cached one is dirty.
    */
   private Map                                  _childQueries = new HashMap();

   /**
    * Constructor
    *
    * @param sasReport The currently open SASReport that is being rendered
    * @param sectionDataList The list of data command objects for the currently
    *        open SASReport that is being rendered
    * @param sessionContext session context used when building the parent query
    *        and releasing temporary tables
    * @param tableManager Table Manager object that manages all temporary tables
    *        allocated for this section.
    */
   public SectionOptimizer(SASReport               sasReport,
               List                  sectionDataList,
               SessionContextInterface sessionContext,
               TableManagerInterface   tableManager) {
      setSASReport(sasReport);
      setSectionDataList(sectionDataList);
      setSessionContext(sessionContext);
      setTableManager(tableManager);
   }

   /**
    * Indicating that this Optimizer already attempted to perform an
    * optimization on the section
    *
    * @return boolean of the value specifying whether this Optimizer already
    *         attempted to perform an optimization on the section
    */
   private boolean isAlreadyOptimized() {
      return _isAlreadyOptimized;
   }

   /**
    * Sets whether this Optimizer has already attempted to perform an
    * optimization on the Section
    *
    * @param isAlreadyOptimized the boolean value whether this Optimizer has
    *        already attempted an optimization
    */
   private void setAlreadyOptimized(boolean isAlreadyOptimized) {
      _isAlreadyOptimized = isAlreadyOptimized;
   }

   /**
    * Optimizes the Section data if possible. If the Section cannot be
    * optimized, then no optimization will be performed.
    *
    * @param sectionIndex index of the current section being analyzed
    * @throws OptimizationException if any exceptions occur while performing
    *         optimization on the Section.
    * @throws AnalyzingException if any exceptions occur while performing an
    *         analysis on the Section.
    */
   public void optimizeSection(int sectionIndex)
                              throws OptimizationException, AnalyzingException {
      // Analyze the section for details and parts that can be optimized
      if (getSectionAnalysis() == null) {
         setSectionAnalyzer(new SectionAnalyzer());

         setSectionAnalysis(getSectionAnalyzer().analyzeSection(getSASReport(),
                     getSectionDataList(), sectionIndex));
      }

      // Optimization is attempted at most once per instance. The flag is set before the work
      // starts, so an exception partway through is not retried on the next call.
      if (getSectionAnalysis().isOptimizable() && !isAlreadyOptimized()) {
         setAlreadyOptimized(true);

         // The data model gets the ByGroupSections the analyzer collected, so the analyzer must
         // have run first.
         setDataModel(getDataModelBuilder().createDataModel(
                     getSectionDataList(), getSectionAnalyzer().getByGroupSections()));

         // Analyze the BusinessQuery for details and parts that can be optimized
         if (getQueryAnalysis() == null) {
            setQueryAnalyzer(new QueryAnalyzer());

            // Query analysis looks only at the master model's original data selection, and its
            // result is cached the same way as the section analysis.
            setQueryAnalysis(getQueryAnalyzer().analyzeQuery(getDataModel()
                                                                .getMasterModel()
                                                                .getOriginalDataSelection()));
         }

         // If the current BusinessQuery is optimizable, then optimize it
         if (getQueryAnalysis().isOptimizable()) {
            setParentQueryBuilder(ParentQueryBuilder.newInstance(
                        getDataModel()));

            setChildQueryBuilder(ChildQueryBuilder.newInstance(getDataModel()));

            // The table name is stored before the parent query is built, so close() can release
            // the table even if createQuery fails.
            setTablename(getTableManager().generateTableName());

            setParentQuery(getParentQueryBuilder().createQuery(
                        getTableManager().getLibname(), getTablename(),
                        getSessionContext()));

            // This is set only after the parent query has been built. It stays false whenever
            // either analysis ruled optimization out.
            setWasOptimized(true);
         }
      }
   }

   /**
    * Will attempt to retrieve the optimized ChildQuery, generating it if
    * necessary. The ChildQuery will only be regenerated if it is considered
    * dirty, or if the child query hasn't been stored yet. If the section or
    * query is not optimizable, the supplied BusinessQuery is returned.
    *
    * @param query BusinessQuery object to be optimized.
    * @return BusinessQuery object that is now considered optimized.
    * @throws OptimizationException OptimizationException is thrown if any
    *         exceptions occur while attempting to retrieve the optimized query.
    */
   public BusinessQuery getChildQuery(BusinessQuery query)
                           throws OptimizationException {                                                  
      return getChildQuery(query, null);
   }  

   /**
    * Returns the optimized child query for query, or query itself when optimization is not
    * possible. groupKeyMap may be null, and when present it carries the by-group values.
    */
   public BusinessQuery getChildQuery(BusinessQuery query,
               Map           groupKeyMap)
            throws OptimizationException {
      // Info logging of the physical SQL is best effort. Any exception while building the log text
      // is ignored so that logging never stops query retrieval.
      if (Logger.isInfoEnabled(getClass().getName())) {
         try {
            QueryConnector connector = new QueryConnector();
            BusinessQuery loggedQuery = query;

            if (groupKeyMap != null) {
               // The by-group values are applied to a copy, so the caller's query is left as it
               // was.
               loggedQuery = ((DataSelection) query).copy();
               ByGroupCreator.setByGroupValues(loggedQuery, groupKeyMap);
            }

            String queryPhysicalModel =
               connector.getPhysicalQuery(loggedQuery);

            Logger.info("ORIGINAL QUERY (Not executed) : \r\n" +
                        queryPhysicalModel, getClass().getName());
         } catch (Exception e) {
         }
      }

      query = retrieveChildQuery(query, groupKeyMap);

      if (Logger.isInfoEnabled(getClass().getName())) {
         try {
            QueryConnector connector = new QueryConnector();

            String queryPhysicalModel =
               connector.getPhysicalQuery(query);

            Logger.info("OPTIMIZED QUERY (Executed) : \r\n" +
                        queryPhysicalModel, getClass().getName());
         } catch (Exception e) {
         }
      }
      
      return query;
   }

   /**
    * Deregisters the temporary table if one was allocated. The name is cleared in finally, so a
    * second call is a no-op even after a failed deregistration.
    */
   public void close()
               throws OptimizationException {
      try {
         if (getTablename() != null) {
            getTableManager().deregisterTable(getSessionContext(),
                        getTablename());
         }
      } catch (ManagementException e) {
         // The table name is read here before the finally block clears it, so the error message
         // names the table that failed.
         String[] messageArgs = { getTablename() };

         throw new OptimizationException(e,
                     RenderTextResourceBundle.getMessageString(
                        "SectionOptimizer.optimizer.close.OptimizationException.fmt.txt",
                        messageArgs));
      } finally {
         setTablename(null);
      }
   }
   
   private BusinessQuery retrieveChildQuery(BusinessQuery query,
                                            Map           groupKeyMap)
                     throws OptimizationException {
      // This defaults to the query as given, which is what callers get back when either analysis
      // says the section cannot be optimized.
      BusinessQuery optimizedQuery = query;
      OptimizedQueryModelInterface oqm;
      String id;

      // Both analyses must exist and report optimizable. If optimizeSection has not run,
      // getSectionAnalysis() is null.
      if (getSectionAnalysis().isOptimizable() &&
                  getQueryAnalysis().isOptimizable()) {
         id = query.getID();
         oqm = (OptimizedQueryModelInterface) getChildQueries().get(id);

         // The cache is keyed by query ID only. A cached entry is reused even when groupKeyMap
         // differs, unless the model reports itself dirty.
         if ((oqm == null) || oqm.isDirty()) {
            if (Logger.isDebugEnabled(getClass().getName())) {
               if (oqm == null) {
                  Logger.debug("No previous ChildQuery, create a new one...",
                               getClass().getName());
               }

               if ((oqm != null) && oqm.isDirty()) {
                  Logger.debug(
                     "Previous ChildQuery is dirty, create a new one",
                     getClass().getName());
               }
            }

            oqm = getChildQueryBuilder().createQuery(getParentQuery(), query,
                        groupKeyMap);
         }

         // The builder may return null. The original query is then returned and the cache keeps
         // any earlier entry for this ID.
         if (oqm != null) {
            getChildQueries().put(id, oqm);
            optimizedQuery = oqm.getDataSelection();
         }
      }

      return optimizedQuery;
   }
   
   /**
    * Internally sets that the last optimize method run on the SectionOptimizer
    * object was actually optimized
    *
    * @param wasOptimized boolean to specify whether the SectionOptimizer was
    *        actually able to optimize a Section
    */
   private void setWasOptimized(boolean wasOptimized) {
      _wasOptimized = wasOptimized;
   }

   /**
    * Indicates whether the last optimize method run on the SectionOptimizer
    * object was actually optimized or not
    *
    * @return boolean of true if the last optimize method allowed the
    *         SectionOptimizer to actually be optimized
    */
   public boolean wasOptimized() {
      return _wasOptimized;
   }

   /**
    * Returns the DataItemMapper, which is a helper object that builds lookups
    * between DataItem objects and DataItemModel objects.
    *
    * @return DataItemMapper object that is a helper for looking up
    *         DataItem/DataItemModels
    */
   public DataItemMapper getDataItemMapper() {
      // This works only after a successful optimizeSection has built the data model. Before that
      // the model is null.
      return getDataModel().getDataItemMapper();
   }

   /**
    * Internally sets the optimizing data model.
    *
    * @param dataModel OptimizationDataModel object which contains the
    *        representation of the Section in the form of a data model.
    */
   private void setDataModel(OptimizationDataModel dataModel) {
      _dataModel = dataModel;
   }

   /**
    * Retrieves the OptimizationDataModel representing the Section data.
    *
    * @return OptimizationDataModel object which contains the representation of
    *         the Section in the form of a data model.
    */
   private OptimizationDataModel getDataModel() {
      return _dataModel;
   }

   /**
    * Retrieves the optimizing data model builder.
    *
    * @return OptimizationDataModelBuilder object which is responsible for
    *         creating the OptimizationDataModel.
    */
   private OptimizationDataModelBuilder getDataModelBuilder() {
      return _dataModelBuilder;
   }

   /**
    * Internally sets the SectionAnalyzer object to be used by this Optimizer.
    *
    * @param sectionAnalyzer SectionAnalyzer object to be used by this Optimizer
    *        object.
    */
   private void setSectionAnalyzer(SectionAnalyzer sectionAnalyzer) {
      _sectionAnalyzer = sectionAnalyzer;
   }

   /**
    * Retrieves the SectionAnalyzer object currently being used by this
    * Optimizer. If one has not been set, then NULL will be returned.
    *
    * @return SectionAnalyzer object to be used by this Optimizer object.
    */
   private SectionAnalyzer getSectionAnalyzer() {
      return _sectionAnalyzer;
   }

   /**
    * Internally sets the SectionAnalysisResult object that contains the section
    * analysis details
    *
    * @param sectionAnalysis OptimizationAnalysisResultInterface that holds the
    *        details of the section analysis
    */
   private void setSectionAnalysis(OptimizationAnalysisResultInterface sectionAnalysis) {
      _sectionAnalysis = sectionAnalysis;
   }

   /**
    * Returns the SectionAnalysisResult object which contains the details for the
    * section analysis.
    *
    * @return OptimizationAnalysisResultInterface that holds the details of the
    *         section analysis
    */
   private OptimizationAnalysisResultInterface getSectionAnalysis() {
      return _sectionAnalysis;
   }

   /**
    * Sets the list of IQData objects representing the Section data.
    *
    * @param sectionDataList List of IQData objects
    */
   private void setSectionDataList(List sectionDataList) {
      _sectionDataList = sectionDataList;
   }

   /**
    * Returns the list of IQData objects representing the Section data.
    *
    * @return List of IQData objects
    */
   private List getSectionDataList() {
      return _sectionDataList;
   }

   /**
    * Internally sets the parent query builder
    *
    * @param parentQueryBuilder ParentQueryBuilderInterface object which
    *        represents the parent query builder for the current Section
    */
   private void setParentQueryBuilder(ParentQueryBuilderInterface parentQueryBuilder) {
      _parentQueryBuilder = parentQueryBuilder;
   }

   /**
    * Retrieves the parent query builder.
    *
    * @return ParentQueryBuilderInterface object that is responsible for
    *         building the parent query for the optimized data
    */
   private ParentQueryBuilderInterface getParentQueryBuilder() {
      return _parentQueryBuilder;
   }

   /**
    * Internally sets the ChildQueryBuilder
    *
    * @param childQueryBuilder ChildQueryBuilderInterface object used to build
    *        the child queries
    */
   private void setChildQueryBuilder(ChildQueryBuilderInterface childQueryBuilder) {
      _childQueryBuilder = childQueryBuilder;
   }

   /**
    * Retrieves the ChildQueryBuilder
    *
    * @return ChildQueryBuilderInterface object which is the child query builder
    *         that will be used to create child queries from the specified
    *         parent query
    */
   private ChildQueryBuilderInterface getChildQueryBuilder() {
      return _childQueryBuilder;
   }

   /**
    * Internally sets the table manager
    *
    * @param tableManager TableManagerInterface object that manages all
    *        temporary tables for the session
    */
   private void setTableManager(TableManagerInterface tableManager) {
      _tableManager = tableManager;
   }

   /**
    * Retrieves the table manager for the current rendering session
    *
    * @return TableManagerInterface object which is the table manager in charge
    *         of all temporary table allocation for this session
    */
   private TableManagerInterface getTableManager() {
      return _tableManager;
   }

   /**
    * Internally sets the parent query
    *
    * @param parentQuery ParentQueryModel object which represents the parent
    *        query built for the current Section's subclips
    */
   private void setParentQuery(ParentQueryModel parentQuery) {
      _parentQuery = parentQuery;
   }

   /**
    * Retrieves the parent query
    *
    * @return ParentQueryModel object which represents the parent query built
    *         for the current Section's subclips
    */
   private ParentQueryModel getParentQuery() {
      return _parentQuery;
   }

   /**
    * Internally sets the SASReport object being rendered
    *
    * @param sasReport SASReport object that is currently being rendered
    */
   private void setSASReport(SASReport sasReport) {
      _sasReport = sasReport;
   }

   /**
    * Retrieves the SASReport object currently being rendered
    *
    * @return SASReport object that is currently being rendered
    */
   private SASReport getSASReport() {
      return _sasReport;
   }

   /**
    * Internally sets the session context object used when building the parent
    * query and releasing temporary tables
    *
    * @param sessionContext SessionContextInterface object for the current
    *        session
    */
   private void setSessionContext(SessionContextInterface sessionContext) {
      _sessionContext = sessionContext;
   }

   /**
    * Retrieves the session context object used when building the parent query
    * and releasing temporary tables
    *
    * @return SessionContextInterface object for the current session
    */
   private SessionContextInterface getSessionContext() {
      return _sessionContext;
   }

   /**
    * Sets the physical name of the temporary table where the Section data will
    * reside
    *
    * @param tablename String representing the physical table name
    */
   private void setTablename(String tablename) {
      _tablename = tablename;
   }

   /**
    * Retrieves the physical name of the temporary table where the Section data
    * will reside
    *
    * @return String representing the physical table name
    */
   private String getTablename() {
      return _tablename;
   }

   /**
    * Returns the map of BusinessQuery ids to their optimized child query.
    *
    * @return Map of BusinessQuery ids coupled with their
    *         OptimizedQueryModelInterface child query objects
    */
   private Map getChildQueries() {
      return _childQueries;
   }

   /**
    * Internally sets the QueryAnalysisResult object that contains the query
    * analysis details
    *
    * @param queryAnalysis OptimizationAnalysisResultInterface that holds the
    *        details of the query analysis
    */
   private void setQueryAnalysis(OptimizationAnalysisResultInterface queryAnalysis) {
      _queryAnalysis = queryAnalysis;
   }

   /**
    * Returns the QueryAnalysisResult object which contains the details for the
    * query analysis.
    *
    * @return OptimizationAnalysisResultInterface that holds the details of the
    *         query analysis
    */
   private OptimizationAnalysisResultInterface getQueryAnalysis() {
      return _queryAnalysis;
   }

   /**
    * Sets the QueryAnalyzer object to be used by this Optimizer.
    *
    * @param queryAnalyzer QueryAnalyzer object to be used by this Optimizer
    *        object.
    */
   private void setQueryAnalyzer(QueryAnalyzer queryAnalyzer) {
      _queryAnalyzer = queryAnalyzer;
   }

   /**
    * Retrieves the QueryAnalyzer object currently being used by this Optimizer.
    * If one has not been set, then NULL will be returned.
    *
    * @return QueryAnalyzer object to be used by this Optimizer object.
    */
   private QueryAnalyzer getQueryAnalyzer() {
      return _queryAnalyzer;
   }
}
