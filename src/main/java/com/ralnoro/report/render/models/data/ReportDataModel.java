/*
 * Runs report queries for the current page of a report. Each retrieval merges the page locator's
 * by group values into a map, lets the optimizer swap in a child query for the section when it
 * applies, and otherwise writes the by group values into the query; the single query then goes
 * through the shared query connection. The query connection and SAS report must be set before
 * initialize(), which collects every business query of the report's IQData into the data selection
 * list. Open query adapters and data providers are recorded per section index, taken from the page
 * locator, and are released by close(int) for one section or by close() for all. Label, value and
 * flattened by group lookups are answered by the page locator, with by group items mapped through
 * the optimizer when it is active.
 */
package com.ralnoro.report.render.models.data;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.FlattenedByGroupData;
import com.ralnoro.report.render.models.navigation.NullFlattenedByGroupData;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.OptimizerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReportDataModel implements ReportDataModelInterface {

    /**
     * The shared connection every query runs through; the policy overloads of retrieveModel
     * replace its retrieval policy for the length of one call.
     */
    private QueryConnectorInterface _queryConnection = null;
    /**
     * Source of the section index, the current by group values and labels, and the flattened by
     * group data. With no locator set, the section index is -1 and no page values are added to
     * queries.
     */
    private PageLocatorInterface _pageLocator = null;
    /**
     * Business queries of the report, filled in by initialize().
     */
    private List _dataSelectionList = null;
    private SASReport _sasReport = null;
    private Integer _viewPortID = null;
    /**
     * Open query adapters as lists keyed by Integer section index; close(int) empties a section's
     * list but leaves its key in place.
     */
    private Map _openBusinessQueryAdapters = new HashMap();
    /** Data providers by section index, closed with their section. */
    private Map _dataProviders = new HashMap();
    private Locale _computationalLocale = null;
    /**
     * Supplies the optimizer; when it is null, no optimization is done here.
     */
    private ReportModelInterface _reportModel = null;
    
    public ReportDataModel(ReportModelInterface reportModel) {
        super();
        _reportModel = reportModel;
        
        Logger.info("Accessing ReportDataModel(ReportModelInterface)." , getClass());
    }

    /** 
     * @see com.ralnoro.report.render.models.ReportDataModelInterface#setSasReport(com.ralnoro.report.models.SASReport)
     */
    public void setSasReport(SASReport sasReport) {
        _sasReport = sasReport;
    }    
    

    /**
     * Checks both preconditions before reading the report, so a missing connection or report
     * raises an IllegalStateException with a message instead of failing inside
     * retrieveDataModelsList().
     */
    public void initialize() {
        Logger.info("Entering initialize()" , getClass());
        
        //first we must get the query connection
        if(getQueryConnection() == null) {
            throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportDataModel.initialize.GetQueryConnection.txt"));                
        }
        if(getSASReport() == null) {
            throw new IllegalStateException(RenderTextResourceBundle.getStringResource("ReportDataModel.initialize.GetSASReport.txt"));
        }
        //we'll set the list of query ids that are part of the data selection
        retrieveDataModelsList();
        Logger.info("Exiting initialize()" , getClass());
    }


    /** (non-Javadoc)
     * @see com.ralnoro.report.render.models.ReportDataModelInterface#setPageLocator(com.ralnoro.report.render.models.navigation.PageLocatorInterface)
     */
    public void setPageLocator(PageLocatorInterface pageLocator) {
        _pageLocator = pageLocator;

    }


    /** (non-Javadoc)
     * @see com.ralnoro.report.render.models.ReportDataModelInterface#getQueryConnection()
     */
    public QueryConnectorInterface getQueryConnection() {
        return _queryConnection;
    }

    /** 
     * @see com.ralnoro.report.render.models.ReportDataModelInterface#setQueryConnection(com.ralnoro.iquery.dataretrieval.QueryConnectorInterface)
     */
    public void setQueryConnection(QueryConnectorInterface queryConnection) {
        _queryConnection = queryConnection;
    }

    public SASReport getSASReport() {
        return _sasReport;
    }
    
    /**
     * Writes the same field as setSasReport().
     */
    public void setSASReport(SASReport sasReport) {
        _sasReport = sasReport;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.models.ReportDataModelInterface#close(int)
     */
    public void close(int section) throws DataConnectionException {
        
        // Adapters and providers are stored under the same Integer key that
        // addOpenBusinessQueryAdapter() and addDataProvider() built from the section index at the
        // time they were added.
        Integer thisKey = new Integer(section);
                
        List adapters = (List) _openBusinessQueryAdapters.get(thisKey);
        if (adapters != null) {
            close(adapters);
        } 
        // The section's providers are removed from the map before they are closed, so none of them
        // stays registered for a later close.
        closeProviders((List) _dataProviders.remove(thisKey));
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.render.models.ReportDataModelInterface#close()
     */
    public void close() throws DataConnectionException {        
        // Closes the adapters of every section; a failure in one list stops the loop, and the map
        // is then not cleared.
        Iterator keyIt = _openBusinessQueryAdapters.keySet().iterator();
        while(keyIt.hasNext()) {
            Object thisKey = keyIt.next();
            Object mapValue = _openBusinessQueryAdapters.get(thisKey);
            close((List) mapValue);
        }
        _openBusinessQueryAdapters.clear();        
        // The provider lists are copied before the map is cleared, because values() is a view that
        // clear() would empty. Clearing first means no provider stays registered even if a close
        // below throws.
        Iterator providerLists = new ArrayList(_dataProviders.values()).iterator();
        _dataProviders.clear();
        while (providerLists.hasNext()) {
            closeProviders((List) providerLists.next());
        }
    }

    /** Closes the given data providers (null for none). */
    private void closeProviders(List providers) throws DataConnectionException {
        // The first provider that fails to close stops the loop, and the rest of the list is left
        // unclosed.
        if (providers == null) {
            return;
        }
        for (Iterator it = providers.iterator(); it.hasNext();) {
            try {
                ((DataProvider) it.next()).close();
            } catch (ReportRenderException e) {
                throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.close.DataProvider.txt"));
            }
        }
    }

    /**
     * Records a data provider of the current section; it is closed when its section or the whole
     * model is closed.
     */
    public void addDataProvider(DataProvider dataProvider) {
        // Filed under the current section index, which is -1 when there is no page locator. A
        // provider already in the list (by equals()) is not added twice, so it is closed once.
        Integer thisKey = new Integer(getSectionIndex());
        List providers = (List) _dataProviders.get(thisKey);
        if (providers == null) {
            providers = new ArrayList();
            _dataProviders.put(thisKey, providers);
        }
        if (!providers.contains(dataProvider)) {
            providers.add(dataProvider);
        }
    }

    /**
     * Only table model and OLAP adapters have a close step here; adapters of other types are just
     * dropped from the list. The list is cleared only after every close succeeds.
     */
    private void close(List adapters) throws DataConnectionException {
        Iterator adapterIt = adapters.iterator();
        while(adapterIt.hasNext()) {
            BusinessQueryProviderInterface thisAdapter = (BusinessQueryProviderInterface) adapterIt.next();
            if (thisAdapter instanceof BusinessQueryToTableModelAdapter) {
                try {
                    ((BusinessQueryToTableModelAdapter) thisAdapter).close();
                } catch (ExecutionException e) {
                    throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.close.ExecutionException.txt"));
                }
            } else if (thisAdapter instanceof BusinessQueryToOLAPDataSetAdapter) {
                try {
                    ((BusinessQueryToOLAPDataSetAdapter) thisAdapter).close();
                } catch (OLAPException e) {
                    throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.close.OLAPException.txt"));
                }
            }
        }
        adapters.clear();    
    }


    /**
     * Optimized retrieval; the caller's map also receives the page's by group values.
     */
    public ResultSetInterface retrieveModel(BusinessQuery businessQuery,Map byGroupValuesMap) throws DataConnectionException {
        return retrieveModel(businessQuery, byGroupValuesMap, true);
    }

    /**
     * Runs the query with the current by group values but without the optimizer: the data comes
     * from the query as specified, not from an optimized child query.
     */
    public ResultSetInterface retrieveModelWithDataAsSpecified(BusinessQuery businessQuery, Map byGroupValuesMap) throws DataConnectionException {
        return retrieveModel(businessQuery, byGroupValuesMap, false);
    }

    /**
     * Without optimization, filtered only by the page's by group values.
     */
    public ResultSetInterface retrieveModelWithDataAsSpecified(BusinessQuery businessQuery) throws DataConnectionException {
        return retrieveModelWithDataAsSpecified(businessQuery, new HashMap());
    }

    /**
     * The caller's map is filled in place, and page values overwrite entries with the same key:
     * for the map {A=1} and page values {A=2, B=3}, the query is filtered with {A=2, B=3}.
     */
    private ResultSetInterface retrieveModel(BusinessQuery businessQuery, Map byGroupValuesMap, boolean optimize) throws DataConnectionException {
        Logger.info("Entering retrieveModel(BusinessQuery businessQuery, Map byGroupValuesMap)" , getClass());

        if (getPageLocator() != null) {
            byGroupValuesMap.putAll(getPageLocator().getByGroupValues());
        }

        /* If the query must be optimized then do it here. There may be cases
           when the query need not be optimized. If it is optimized 
           the returned query may need a check   to 
           see if a new one is returned. If the query is not optimized then
           the query is set with the by-values.
        */
        BusinessQuery originalQuery = businessQuery;
        // The optimizer is used only when optimization is asked for, switched on globally and
        // present. It optimizes the section and then supplies the child query for these by group
        // values, which replaces the query only if the section was in fact optimized.
        if(optimize && Optimizer.isOn() && getOptimizer() != null) {
            try {                
                getOptimizer().optimizeSection(getSectionIndex());
                BusinessQuery optimizedQuery = getOptimizer().getChildQuery(businessQuery, getSectionIndex(), byGroupValuesMap);
                
                if(getOptimizer().wasSectionOptimized(getSectionIndex())) {
                    originalQuery = optimizedQuery;
                }
            } catch (OptimizationException oe) {
                throw new DataConnectionException(oe,  RenderTextResourceBundle.getStringResource("ReportDataModel.retrieveModel.optimizeOuery.txt"));
            }
        }
        // make sure the query is not an optimized query before setting the by values ( this happens under a data optimization which has already set the by values)
        if (!optimize || getOptimizer() == null || !getOptimizer().wasSectionOptimized(getSectionIndex())) {
            try {
                ByGroupCreator.setByGroupValues(originalQuery, byGroupValuesMap);
            } catch (MetadataException e) {
                throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.retrieveModel.SetByGroupValues.txt"));
            }
        }
        // The connection takes a list and returns results keyed by query id. The single query is
        // therefore wrapped, and its result is looked up by the id of the query actually run,
        // which after optimization is the child query's id.
        List tempQueryList = new LinkedList();
        tempQueryList.add(originalQuery);
        ResultSetInterface retSet = null;
        try {
            retSet = (ResultSetInterface) getQueryConnection().retrieveQueryResultMap(tempQueryList).get(originalQuery.getID());
        } catch (IntelligentQueryException e) {
            throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.retrieveModel.GetQueryConnection.txt"));
        }
        return retSet;
    }
    
    /**
     * Returns -1 when there is no page locator; this index keys adapters and providers and is
     * passed to every optimizer call.
     */
    public int getSectionIndex() {
        int sectionIndex = -1;
        if(getPageLocator() != null) {
            sectionIndex = getPageLocator().getSectionIndex();
        }
        return sectionIndex;
    }

    public PageLocatorInterface getPageLocator() {
        return _pageLocator;
    }
    
    public ResultSetInterface retrieveModel(BusinessQuery businessQuery) throws DataConnectionException {
        return retrieveModel(businessQuery, new HashMap());
    }


    /**
     * Walks every IQData of the report's Data in order and adds each of its business queries by
     * position. With no Data, the list is set to an empty list, not null.
     */
    protected void retrieveDataModelsList() {
        Logger.info("Entering retrieveDataModelsList()", getClass());
        List dataModelsList = new ArrayList();

        //check if we have a data tag
        Data data = getSASReport().getData();
        if (data != null) {
            List iqDataList = data.getIQDataList();
            //loop through all the IQData's
            Iterator iqDataIter = iqDataList.iterator();
            while (iqDataIter.hasNext()) {
                IQData thisIQData = (IQData) iqDataIter.next();
                int numberOfDataItems = thisIQData.getBusinessQueryCount();
                for (int dataModelIdx = 0; dataModelIdx < numberOfDataItems; dataModelIdx++) {
                    BusinessQuery thisDataModel = null;
                    try {
                        thisDataModel = thisIQData.getBusinessQuery(dataModelIdx);
                    } catch (MetadataException e) {
                        //this should never happen
                        e.printStackTrace();
                    }

                    dataModelsList.add(thisDataModel);
                }
            }
        }
        Logger.info("Exiting retrieveDataModelsList()", getClass());
        setDataSelectionList(dataModelsList);
    }

    public List getDataSelectionList() {
        return _dataSelectionList;
    }

    public void setDataSelectionList(List dataSelectionList) {
        _dataSelectionList = dataSelectionList;
    }
    
    public void setViewPortID(Integer viewPortID) {
        _viewPortID = viewPortID;
    }
    
    public Integer getViewPortID() {
        return _viewPortID;
    }

    /**
     * Each query gets its own fresh by group map and runs with optimization. Results are keyed by
     * query id, so a repeated id keeps the later result, and the first failure ends the loop
     * without returning a partial map.
     */
    public Map retrieveQueryResultMap(List queryObjects) throws IntelligentQueryException {
        Map ret = new HashMap();
        Iterator queryIterator = queryObjects.iterator();
        while(queryIterator.hasNext()) {
            BusinessQuery thisBusinessQuery = (BusinessQuery) queryIterator.next();
            String thisQueryID = thisBusinessQuery.getID();
            try {
                ret.put(thisQueryID, retrieveModel(thisBusinessQuery));
            } catch (DataConnectionException e) {
                throw new IntelligentQueryException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.retrieveQueryResultMap.Put.txt"));
            }
        }
        return ret;
    }

    /**
     * Works like retrieveQueryResultMap(List), but each query runs with the overriding policy set
     * on the connection.
     */
    public Map retrieveQueryResultMap(List queryObjects, RetrievalPolicy overridingRetrievalPolicy) throws IntelligentQueryException {
        Map ret = new HashMap();
        Iterator queryIterator = queryObjects.iterator();
        while(queryIterator.hasNext()) {
            BusinessQuery thisBusinessQuery = (BusinessQuery) queryIterator.next();
            String thisQueryID = thisBusinessQuery.getID();
            try {
                ret.put(thisQueryID, retrieveModel(thisBusinessQuery, overridingRetrievalPolicy));
            } catch (DataConnectionException e) {
                throw new IntelligentQueryException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.retrieveQueryResultMap.PutQueryResultMap.txt"));
            }
        }
        return ret;
    }

    /**
     * Reads the policy from the query connection, so a connection must be set;
     * setRetrievalPolicy() below writes it there the same way.
     */
    public RetrievalPolicy getRetrievalPolicy() {
        return getQueryConnection().getRetrievalPolicy();
    }

    public void setRetrievalPolicy(RetrievalPolicy retrievalPolicy) {
        getQueryConnection().setRetrievalPolicy(retrievalPolicy);
    }

    
    /**
     * The retrieval goes through retrieveModel(BusinessQuery, Map), so page values and the
     * optimizer apply as usual while the connection carries the overriding policy.
     */
    public ResultSetInterface retrieveModel(BusinessQuery businessQuery, RetrievalPolicy overridingRetrievalPolicy, Map byGroupValues) throws DataConnectionException {
        QueryConnectorInterface queryConnectInterface = getQueryConnection();
        RetrievalPolicy oldRetrievalPolicy = queryConnectInterface.getRetrievalPolicy();
        // The overriding policy is set on the shared connection and then put back, also when
        // retrieval throws.
        queryConnectInterface.setRetrievalPolicy(overridingRetrievalPolicy);

        try {
            return retrieveModel(businessQuery, byGroupValues);
        } finally {
            queryConnectInterface.setRetrievalPolicy(oldRetrievalPolicy);
        }
    }

    public ResultSetInterface retrieveModel(BusinessQuery businessQuery, RetrievalPolicy overridingRetrievalPolicy) throws DataConnectionException {
        return retrieveModel(businessQuery, overridingRetrievalPolicy, new HashMap());
    }

    /**
     * Filed under the current section index like addDataProvider(), but without its duplicate
     * check, so an adapter added twice is listed and later closed once per call.
     */
    public void addOpenBusinessQueryAdapter(BusinessQueryProviderInterface businessQueryAdapter) {
        Integer thisKey = new Integer(getSectionIndex());
        
        List adapters = (List) _openBusinessQueryAdapters.get(thisKey);
        if (adapters == null) {
            adapters = new ArrayList();
            _openBusinessQueryAdapters.put(thisKey, adapters);
        }
        adapters.add(businessQueryAdapter);
    }

    /**
     * The label of the current value of the by group variable; when the section is optimized the
     * variable is first mapped to its item in the optimized query. Optimizer errors are ignored
     * and the variable is used as given.
     */
    public String getCurrentByGroupLabel(DataItem byGroupVariable) throws ReportRenderException {
        try {
            // Requires a page locator; the label is looked up by the mapped item.
            return getPageLocator().getByGroupLabel(mapByGroupItem(byGroupVariable));
        } catch (MetadataException e) {
            throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.getCurrentByGroupLabel.MetadataException.txt"));
        }
    }

    /** The unformatted current value of the by group variable (mapped as for the label). */
    public Object getCurrentUnformattedByGroupValue(DataItem byGroupVariable) throws ReportRenderException {
        try {
            return getPageLocator().getUnformattedByGroupValue(mapByGroupItem(byGroupVariable));
        } catch (MetadataException e) {
            throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("ReportDataModel.getCurrentUnformattedByGroupValue.MetadataException.txt"));
        }
    }

    /**
     * The optimizer must be present and active for the current section; otherwise, or when the
     * optimizer returns null, the variable is returned unchanged.
     */
    private DataItem mapByGroupItem(DataItem byGroupVariable) {
        DataItem byGroupDataItem = byGroupVariable;
        if (getOptimizer() != null && getOptimizer().isActive(getSectionIndex())) {
            try {
                DataItem mapped = getOptimizer().getByGroupDataItem(getSectionIndex(), byGroupVariable);
                if (mapped != null) {
                    byGroupDataItem = mapped;
                }
            } catch (OptimizationException e) {
                // we've done our best: use the variable as given
            }
        }
        return byGroupDataItem;
    }

    /**
     * Puts the current by group values (those of the page and of the current flattened by
     * groups) into the query as filters. A failure is logged and leaves the query unfiltered.
     */
    public void setByGroupFilterValues(BusinessQuery businessQuery) {
        if (getPageLocator() == null) {
            return;
        }
        try {
            // The page values are copied into a new map, so ByGroupCreator never receives the
            // locator's own map.
            ByGroupCreator.setByGroupValues(businessQuery, new HashMap(getPageLocator().getByGroupValues()));
        } catch (MetadataException e) {
            Logger.warn("Could not set the by group values on query " + businessQuery.getID(), getClass());
        }
    }

    /** The locale the queries compute in (null: the connection's). */
    public Locale getComputationalLocale() {
        return _computationalLocale;
    }

    public void setComputationalLocale(Locale computationalLocale) {
        _computationalLocale = computationalLocale;
    }

    private FlattenedByGroupData getFlattenedByGroupData() {
        // With no page locator, NullFlattenedByGroupData's single instance is used, so the
        // flattened by group methods below need no null check.
        return getPageLocator() == null ? NullFlattenedByGroupData.instance() : getPageLocator().getFlattenedByGroupData();
    }

    /** One page locator per value of the flattened by group variable on the current page. */
    public SimplePageLocator[] getFlattenedByGroups(DataItem byGroupVariable) throws DataConnectionException {
        try {
            // The flattened data is kept under the base items' ids (DefaultFlattenedByGroupDataFactory).
            return getFlattenedByGroupData().getPageLocators(ByGroupCreator.returnBaseDataItem(byGroupVariable).getID());
        } catch (InvalidIDException e) {
            // An invalid id is wrapped using the exception's own text as the message.
            throw new DataConnectionException(e, e.toString());
        }
    }

    /** Makes the given flattened by group value the current one. */
    public void setFlattenedByGroup(SimplePageLocator pageLocator) {
        getFlattenedByGroupData().setPageLocator(pageLocator);
    }

    /** The id of the current by group value at the given level of the page. */
    public String getCurrentId(int level) {
        // Requires a page locator; the level selects the by group level of the page.
        return getPageLocator().getCurrentId(level);
    }

    public SimplePageLocator[][] getFlattenedByGroupPageLoocators() {
        return getFlattenedByGroupData().getFlattenedByGroupPageLocators();
    }

    public SimplePageLocator[] getCurrentFlattendByGroupPageLocators() {
        return getFlattenedByGroupData().getCurrentFlattenedByGroupPageLocators();
    }

    public void setCurrentFlattenedByGroupPageLocators(SimplePageLocator[] pageLocators) {
        getFlattenedByGroupData().setCurrentFlattenedByGroupPageLocators(pageLocators);
    }

    public void closeResources(SessionContextInterface sessionContextInterface, int queryID)
            throws DataRetrievalException, ExecutionException {
        // Clean-up of query resources and results goes straight to the connection, so a connection
        // must be set.
        getQueryConnection().closeResources(sessionContextInterface, queryID);
    }

    public void closeResult(ResultSetInterface dataresult)
            throws DataRetrievalException {
        getQueryConnection().closeResult(dataresult);
    }
    
    /**
     * Looked up through the report model on every call rather than stored; null when there is no
     * report model.
     */
    private OptimizerInterface getOptimizer() {
    	OptimizerInterface optimizerInterface = null;
    	if (getReportModel() != null) {
    		optimizerInterface = getReportModel().getOptimizer();
    	}
    	return optimizerInterface;
    }

    /**
     * @return the reportModel
     */
    public ReportModelInterface getReportModel() {
        return _reportModel;
    }
    
    
}
