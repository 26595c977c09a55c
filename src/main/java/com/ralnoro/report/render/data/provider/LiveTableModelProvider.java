/*
 * Supplies live tabular data for a table. getData lazily builds a business-query table model
 * adapter whose queries go through a by-group connector decorator, with an offline retrieval
 * policy when tuning parameters are given. Every getData resynchronizes the adapter with the
 * query, and after processRefreshQueryHint the query is rerun once. Column metadata methods read
 * the query's column result items directly rather than the adapter. close releases the adapter and
 * its result set, so the next getData builds a new one.
 */
package com.ralnoro.report.render.data.provider;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.OfflineResultSetConfiguration;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * This class delivers a ILiveTableModel for a given TableObject and
 * ReportDataModel. When <code>getData</code> is called, an LiveTableModel is
 * instantiated if one has not yet been created. If the BusinessQuery of the
 * TableObject instance with the refresh query hint flag set, the query will be
 * retrieved again.
 */

public final class LiveTableModelProvider extends AbstractDataProvider implements RelationalDataProvider {

    /**
     * When true, the constructor rewrites the query's selected items to format type 1 and the
     * adapter is asked for dual items.
     */
    private final boolean _requestDualItems;
    private final boolean _exportToExcel;
    private final TuningParametersInterface _tuningParameters;
    /**
     * Used as the offline block size; only consulted when tuning parameters are present.
     */
    private final int _tableRowsPerPage;

    private BusinessQueryToTableModelAdapter _tableModel;

    private QueryConnectorInterface _byGroupQueryConnectorDecorator;
    private final ReportDataModelInterface _reportDataModel;

    public LiveTableModelProvider(Table t, ReportDataModelInterface byGroupPagingModel,
            TuningParametersInterface tuningParameters, int tableRowsPerPage, boolean requestDualItems, boolean exportToExcel)
        throws ReportRenderException {

        super(t);
        _reportDataModel = byGroupPagingModel;
        _byGroupQueryConnectorDecorator = new ByGroupQueryConnectorDecorator(_reportDataModel);
        _tuningParameters = tuningParameters;
        _tableRowsPerPage = tableRowsPerPage;
        _requestDualItems = requestDualItems;
        _exportToExcel = exportToExcel;

        // The query is modified here, before any adapter exists, so the first query run already
        // sees the new format types.
        if(_requestDualItems){
        	requestDualItems(getBusinessQuery());
        }
    }

    /**
     * Copies the decorator's policy and attaches an offline configuration: offline result sets are
     * on except for Excel export, and block sizes come from rows per page and the tuned offline
     * page count. Example: 50 rows per page gives 50-row blocks.
     */
    private RetrievalPolicy getRetrievalPolicy(TuningParametersInterface tuningParameters, int tableRowsPerPage) {
    	OfflineResultSetConfiguration offlineConfig = new OfflineResultSetConfiguration();
    	
    	if (_exportToExcel == false) {
    		offlineConfig.setOfflineResultSetsEnabled(true);
    	} else {
    		offlineConfig.setOfflineResultSetsEnabled(false);
    	}
		offlineConfig.setBlockSizes(tableRowsPerPage, tuningParameters.getOfflinePageCount());
		RetrievalPolicy policy = new RetrievalPolicy(_byGroupQueryConnectorDecorator.getRetrievalPolicy());
		policy.setOfflineResultSetConfiguration(offlineConfig);
		return policy;
    } 

    private static void requestDualItems(BusinessQuery businessQuery) {
        final List selectedItems = businessQuery.getSelectedItems();
        for (final Iterator iter = selectedItems.iterator(); iter.hasNext();) {
            final SelectedItem selectedItem = (SelectedItem)iter.next();
            // Only items not already at format type 1 are changed; an empty selection leaves the
            // query as it is.
            if (selectedItem.getFormatType() != 1) {
                selectedItem.setFormatType(1);
            }
        }
    }

    public Object getData() throws ReportRenderException {
        if (_tableModel == null) {
        	RetrievalPolicy policy = null;
        	// Without tuning parameters the adapter gets a null policy.
        	if(_tuningParameters != null) {
        		policy = getRetrievalPolicy(_tuningParameters, _tableRowsPerPage);
        	}

            _tableModel = new BusinessQueryToTableModelAdapter(
                    getBusinessQuery(), _byGroupQueryConnectorDecorator, policy,
                    _requestDualItems);
            _tableModel.setPredefinedSortsReturned(true);        
        } 
        // Runs on every call, including the first, before any pending refresh.
        synchBusinessQueryAdapterWithQuery(_tableModel);
       if (_refreshBusinessQuery) {
           try {
               _tableModel.refreshBusinessQuery(getBusinessQuery());
               // The flag is cleared only after a successful refresh, so a failure is retried on
               // the next call.
               _refreshBusinessQuery = false;
           } catch (final IntelligentQueryException e) {
               throw new ReportRenderException(e, e.getMessage());
           }
       }
        return _tableModel;
    }


    public void processRefreshQueryHint() {
    	
        // Only marks the provider; the query reruns on the next getData.
        _refreshBusinessQuery = true;
        
        
    }

	public boolean hasTotals() throws ReportRenderException {
		try {
			// The query is cast to DataSelection, and a GenerationException is rewrapped as
			// ReportRenderException.
			return DataRetrievalUtil.isModelGrandTotal((DataSelection)getBusinessQuery());
		} catch (GenerationException e) {
			throw new ReportRenderException(e , e.getMessage());
		}
	}

	/**
	 * Returns the position of the column result item whose result set ID equals the name, which is
	 * the same index getColumnName and getColumnLabel accept.
	 */
	public int findColumnModelIndex(String columnVariableName) throws ReportRenderException {
		List resultItemList = AdapterUtils.getColumnResultItems(getBusinessQuery());
		for(int i=0; i < resultItemList.size();i++){
			DataItem dataItem = (DataItem)resultItemList.get(i);
			if (dataItem.getResultSetID().equals(columnVariableName))
				return i;
		}
		return -1; //column does not exist
	}

	public int getColumnCount() throws ReportRenderException {
		return getColumnItems().size();
	}

	private List getColumnItems() throws ReportRenderException {
		return AdapterUtils.getColumnResultItems(getBusinessQuery());
	}

	/**
	 * columnIndex indexes the column result item list, recomputed from the query on each call; an
	 * out-of-range index throws from List.get.
	 */
	public String getColumnName(int columnIndex) throws ReportRenderException {
		return ((DataItem)getColumnItems().get(columnIndex)).getResultSetID(); 
	}

	public String getColumnLabel(int columnIndex) throws ReportRenderException {
		return ((DataItem)getColumnItems().get(columnIndex)).getLabel(); 
	}

	/**
	 * Only items of HTML extended type skip encoding; the item is located through
	 * findColumnModelIndex.
	 */
	public boolean isEncodeText(String variableName) throws ReportRenderException {
		DataItem dataItem = (DataItem)getColumnItems().get(findColumnModelIndex(variableName));
		return dataItem.getExtendedType() != DataItemExtendedType.HTML;
	}
	
	/**
	 * This method closes the data. It will shutdown the result in the connection object and
	 * set the table model reference to null. 
	 * @throws ReportRenderException thrown in the event of an error in closing the underlying result set.
	 */
	public void close() throws ReportRenderException {
		// The result set is captured before the adapter closes; the reference is cleared only when
		// both closes succeed.
		if(_tableModel != null){
			ResultSetInterface resultSetInterface = _tableModel.getResultSetInterface();
			try {
				_tableModel.close();
				_byGroupQueryConnectorDecorator.closeResult(resultSetInterface);
				_tableModel = null;
			} catch (ExecutionException e) {
				throw new ReportRenderException(e, e.getMessage());
			} catch (DataRetrievalException e) {
				throw new ReportRenderException(e, e.getMessage());
			}
		}
	}
}
