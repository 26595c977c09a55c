/*
 * Stands in for a data model inside a chain of by group proxies. Each proxy adds the current value
 * of its own by group item to a map of by group values and passes the query on to its parent, so
 * the model at the root runs one query filtered by the value of every level. A proxy gets its item
 * and value row from the factory only when initialize() is called, and its parent only through
 * setParentDataProvider(); both must happen before any retrieval, since _byGroupData is null until
 * then. Calls for policy, connection, section, report model and resource clean-up walk up the
 * chain and are answered by the root model. The setters for page locator, report, view port and
 * query connection do nothing, and getSASReport() returns null.
 */
package com.ralnoro.report.render.models.data;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupRowData;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.OptimizerInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a facade for ReportDataModelInterface. It is used to cloak the fact that a by group query has been split.
 */
public class ReportDataModelByGroupProxy implements ReportDataModelInterface {
    
    /**
     * The next model up the chain, either another proxy or the root model; it must be set before
     * any retrieval or any call that is answered by the root.
     */
    private ReportDataModelInterface _parentReportDataModel = null;
    /**
     * The by group item this proxy filters on; initialize() replaces the constructor's value with
     * the factory's item.
     */
    private DataItem _bgDataItem;
    /**
     * Row data of this proxy's by group value; position 0 is read for both the value and its
     * label, and the row is fetched from the factory by initialize().
     */
    private ByGroupRowData _byGroupData;   
    private final ReportDataModelByGroupProxyFactory _byGroupModelFactory;
    /**
     * Which of the factory's by group values this proxy stands for; a change made through
     * setByGroupValueIndex() takes effect only at the next initialize().
     */
    private int _byGroupValueIndex;

    public ReportDataModelByGroupProxy(DataItem byGroupItem,
            ReportDataModelByGroupProxyFactory byGroupModelFactory, int byGroupValueIndex) {
        super();
        _bgDataItem = byGroupItem;
        _byGroupModelFactory = byGroupModelFactory;
        _byGroupValueIndex = byGroupValueIndex;
    }

    public ReportDataModelInterface getParentReportDataModelInterface() {
        return _parentReportDataModel;
    }

    public void setParentDataProvider(ReportDataModelInterface parentReportDataModel) {
        _parentReportDataModel = parentReportDataModel;
    }
    
    /**
     * The key is the by group item itself or, when the optimizer is active for the current
     * section, the id the optimizer maps it to, so that the key matches the optimized query. The
     * caller's map is changed in place and passed on. With proxy A whose parent is proxy B, A puts
     * its pair first and B puts its own second, so if both use the same key the root sees B's
     * value.
     */
    public ResultSetInterface retrieveModel(BusinessQuery businessQuery, Map byGroupValuesMap) throws DataConnectionException {
        String value = _byGroupData.getValue(0);
        
        Object dataItem = getBgDataItem();
        if (getOptimizer() != null && getOptimizer().isActive(getSectionIndex())) {
            try {
                dataItem = getOptimizer().getByGroupDataItemId(getSectionIndex(), getBgDataItem());
            } catch (OptimizationException e) {
                throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxy.retrieveModel.getByGroupDataItem.txt"));
            }
        }
        
        byGroupValuesMap.put(dataItem, value);

        return getParentReportDataModelInterface().retrieveModel(businessQuery, byGroupValuesMap);
    }
    
    /**
     * Starts from a fresh map, so this proxy's value is the first entry and each parent adds its
     * own.
     */
    public ResultSetInterface retrieveModel(BusinessQuery businessQuery) throws DataConnectionException {
        return retrieveModel(businessQuery, new HashMap());
    }

    /**
     * Returns the original ReportDataModelInterface at the root of the proxy chain.
     */
    public ReportDataModelInterface getOriginalReportDataModelInterface() {
        // Recurses until a parent is not a proxy: with A whose parent is B whose parent is the
        // root, A asks B and B returns the root. If a parent is null, this returns null.
        if(_parentReportDataModel instanceof ReportDataModelByGroupProxy) {
            return ((ReportDataModelByGroupProxy) _parentReportDataModel).getOriginalReportDataModelInterface();
        } else {
            return getParentReportDataModelInterface();
        }
    }

    public void setPageLocator(PageLocatorInterface pageLoc) {
        
    }

    public void setSASReport(SASReport report) {
        
    }

    public SASReport getSASReport() {
        return null;
    }

    /**
     * Must run before retrieval and label lookup: it loads the value row for _byGroupValueIndex
     * and takes the factory's item in place of the constructor's.
     */
    public void initialize() {
        _byGroupData = _byGroupModelFactory.getByGroupValue(_byGroupValueIndex);
        _bgDataItem = _byGroupModelFactory.getBgDataItem();
    }

    /**
     * Runs each query on its own through retrieveModel() with a fresh by group map and keys the
     * results by query id. Two queries with the same id leave only the later result, and the first
     * failure ends the loop without returning a partial map.
     */
    public Map retrieveQueryResultMap(List modelQueries) throws IntelligentQueryException {
        Map ret = new HashMap();
        Iterator queryIterator = modelQueries.iterator();
        while(queryIterator.hasNext()) {
            BusinessQuery thisBusinessQuery = (BusinessQuery) queryIterator.next();
            String thisQueryID = thisBusinessQuery.getID();
            try {
                ret.put(thisQueryID, retrieveModel(thisBusinessQuery));
            } catch (DataConnectionException e) {
                throw new IntelligentQueryException(e, RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxy.retrieveQueryResultMap.PutQueryResultMap.txt"));
            }
        }
        return ret;
    }


    public void setViewPortID(Integer integer) {
        
    }

    public Integer getViewPortID() {
        return getOriginalReportDataModelInterface().getViewPortID();
    }

    private DataItem getBgDataItem() {
        return _bgDataItem;
    }

    /**
     * Works like the plain overload, but the overriding policy travels with the query up to the
     * root.
     */
    public ResultSetInterface retrieveModel(BusinessQuery businessQuery, RetrievalPolicy overridingRetrievalPolicy) throws DataConnectionException {
        return retrieveModel(businessQuery, overridingRetrievalPolicy, new HashMap());
    }

    /**
     * Builds the key and value as retrieveModel(BusinessQuery, Map) does, then passes the policy
     * and the filled map up the chain.
     */
    public ResultSetInterface retrieveModel(BusinessQuery businessQuery, RetrievalPolicy overridingRetrievalPolicy, Map byGroupValues) throws DataConnectionException {
        String value = _byGroupData.getValue(0);
        Object dataItem = getBgDataItem();
        if (getOptimizer() != null && getOptimizer().isActive(getSectionIndex())) {
            try {
                dataItem = getOptimizer().getByGroupDataItemId(getSectionIndex(), getBgDataItem());
            } catch (OptimizationException e) {
                throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxy.retrieveModel.getByGroupDataItem.txt"));
            }
        }
        
        byGroupValues.put(dataItem, value);
        
        return getParentReportDataModelInterface().retrieveModel(businessQuery, overridingRetrievalPolicy, byGroupValues);
    }

    /**
     * Works like retrieveQueryResultMap(List), but every query is run with the overriding policy;
     * a failure ends the loop.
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
                throw new IntelligentQueryException(e, RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxy.retrieveQueryResultMap.Put.txt"));
            }
        }
        return ret;

    }

    public RetrievalPolicy getRetrievalPolicy() {
        return getOriginalReportDataModelInterface().getRetrievalPolicy();
    }

    public void setRetrievalPolicy(RetrievalPolicy defaultRetrievalPolicy) {
        getOriginalReportDataModelInterface().setRetrievalPolicy(defaultRetrievalPolicy);
    }

    public void closeResources(SessionContextInterface sessionContextInterface, int queryID) throws DataRetrievalException, ExecutionException {
        getOriginalReportDataModelInterface().closeResources(sessionContextInterface, queryID);
    }

    public void closeResult(ResultSetInterface dataresult) throws DataRetrievalException {
        getOriginalReportDataModelInterface().closeResult(dataresult);
    }

    public void setQueryConnection(QueryConnectorInterface queryConnectorInterface) {
        
    }

    public QueryConnectorInterface getQueryConnection() {
        return getOriginalReportDataModelInterface().getQueryConnection();
    }

    public void close() throws DataConnectionException {
        
    }

    public void close(int section) throws DataConnectionException {
        
    }

    /**
     * Answers with this proxy's label when the id equals the id of the base item of its by group
     * item, and otherwise asks the parent. In a chain, each level therefore answers for its own
     * item, and an id that no proxy matches reaches the root. An InvalidIDException is wrapped
     * using its own text as the message.
     */
    public String getCurrentByGroupLabel(String dataItemID) throws ReportRenderException {
        String byGroupLabel = null;
        
        // Determine baseData item.
        DataItem baseDataItem = ByGroupCreator.returnBaseDataItem(_bgDataItem);
        try {
            if (dataItemID.equals(baseDataItem.getID())) {
                // This data item.
                byGroupLabel = _byGroupData.getLabel(0);
            } else {
                byGroupLabel = getParentReportDataModelInterface().getCurrentByGroupLabel(dataItemID);
            }
        } catch (InvalidIDException iie) {
            throw new ReportRenderException(iie, iie.toString());
        }
        
        return byGroupLabel;
    }

    public void setByGroupValueIndex(int byGroupValIndex) {
        _byGroupValueIndex = byGroupValIndex;
    }
    
    public void addOpenBusinessQueryAdapter(BusinessQueryProviderInterface businessQueryAdapter) {
        getOriginalReportDataModelInterface().addOpenBusinessQueryAdapter(businessQueryAdapter);
    }

    /** 
     * @see com.ralnoro.report.render.models.ReportDataModelInterface#getSectionIndex()
     */
    public int getSectionIndex()
    {
        return getOriginalReportDataModelInterface().getSectionIndex();
    }
    
    
    /**
     * Taken from the root's report model and null when that model has none; the retrieval methods
     * then skip the optimizer mapping.
     */
    private OptimizerInterface getOptimizer() {
        OptimizerInterface optimizerInterface = null;
        if (getReportModel() != null) {
            optimizerInterface = getReportModel().getOptimizer();
        }
        return optimizerInterface;
    }
    /** 
     * @see com.ralnoro.report.render.models.ReportDataModelInterface#getReportModel()
     */
    public ReportModelInterface getReportModel() {
        return getOriginalReportDataModelInterface().getReportModel();
    }

}
