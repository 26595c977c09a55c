/*
 * Supplies live OLAP data for a table from its business query through a
 * BusinessQueryToOLAPDataSetAdapter and a by-group query connector decorator. It can switch the
 * query's selected items to dual output at construction. The adapter is created lazily by getData,
 * which also registers this object as a listener on it. A refresh hint re-runs the query on the
 * next getData, unless a contents-changed event clears the flag first. The provider also derives
 * measure names from the active aggregate result items, works out once whether drill-through to
 * detail is allowed, and decides per tuple element whether text needs encoding.
 */
package com.ralnoro.report.render.data.provider.olap;

import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.AbstractDataProvider;
import com.ralnoro.report.render.data.provider.ByGroupQueryConnectorDecorator;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The LiveOlapTableDataSetProvider class supplies live OLAP data for a table from its business query.
 *
 */
public class LiveOlapTableDataSetProvider extends AbstractDataProvider implements OlapDataProvider, ContentsChangedListener {

	private BusinessQueryToOLAPDataSetAdapter _olapDataSet;
	private QueryConnectorInterface _byGroupQueryConnectorDecorator;
	private final ReportDataModelInterface _reportDataModel;

	/**
	 * Construct a provider to use the data related to a given table.
	 */
	public LiveOlapTableDataSetProvider(DataViewElement dataViewElement, ReportDataModelInterface reportDataModel,
										boolean requestDualItems)
											  	throws ReportRenderException {
		super(dataViewElement);
		_reportDataModel = reportDataModel;
		// The decorator is shared by every adapter this provider creates, including those rebuilt
		// after close.
		_byGroupQueryConnectorDecorator = new ByGroupQueryConnectorDecorator(_reportDataModel);

		// This edits the business query's selected items in place, so the change affects anyone
		// else holding the same query.
		if (requestDualItems) {
			// Set data ResultItems to output text and raw value.
			requestDualItems(getBusinessQuery());
		}
	}

	/**
	 * Every selected item ends up with format type 1; items that already have it are not set
	 * again.
	 */
	private static void requestDualItems(BusinessQuery businessQuery) {
    	List selectedItems = businessQuery.getSelectedItems();
    	Iterator iter = selectedItems.iterator();
    	
    	while(iter.hasNext()){
    		SelectedItem selectedItem = (SelectedItem)iter.next();
    		if(selectedItem.getFormatType() != 1){
    			selectedItem.setFormatType(1);
    		}
    	}
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#getData()
	 */
	public Object getData()	throws DataException {
		if (_olapDataSet == null) {
			_olapDataSet = new BusinessQueryToOLAPDataSetAdapter(getBusinessQuery(),_byGroupQueryConnectorDecorator);
			// Registering here means contents-changed events from the adapter reach
			// contentsChanged below.
			_olapDataSet.addContentsChangedListener(this);
			_refreshBusinessQuery = false;
			
		}
		else
		if (_refreshBusinessQuery) {
			try {
				_olapDataSet.refreshBusinessQuery(getBusinessQuery());
			}
			catch (IntelligentQueryException e) {
				throw new DataException(e,e.getMessage());
			}
			// The flag is cleared before the commands run, so a command that raises a new hint
			// causes another refresh on the next getData.
			_refreshBusinessQuery = false;
			executeDataRefreshedCommands(_olapDataSet);
		}
		return _olapDataSet;
	}

	public void contentsChanged(ContentsChangedEvent event) {
		// A change event cancels any pending refresh. For example, a hint followed by an event
		// means the next getData returns the adapter without re-running the query.
		_refreshBusinessQuery = false;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#getMeasureNames()
	 */
	public List getMeasureNames() throws ReportRenderException {
    	BusinessQuery businessQuery = getBusinessQuery();
    	List resultItems = businessQuery.getResultItems();
    	ArrayList measureNames = new ArrayList();
    	// Only DataItem results with aggregate usage and a role that is not inactive count as
    	// measures. For example, items [dimension, aggregate A, inactive aggregate B] yield only
    	// A's result set ID.
    	for(int i = 0; i < resultItems.size(); i++){
    		Object resultItem = resultItems.get(i);
    		if(resultItem instanceof DataItem){
    			DataItem dataItem = (DataItem)resultItem;
    			Role resultItemRole;
    			try {
    				resultItemRole = businessQuery.getResultItemRole(dataItem);
    			} catch (MetadataException e) {
    				throw new ReportRenderException(e.getMessage());
    			}
    			if(dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE){
    				if(!Role.isInactiveRole(businessQuery,resultItemRole)){
    					measureNames.add(dataItem.getResultSetID());
    				}
    			}    			
    		}
    	}
    	
		return measureNames;
	}

	/**
	 * Caches the drill-through answer; it stays false unless every check in checkDrillToDetail
	 * passes.
	 */
	private boolean _hasDetails = false;
	private boolean _drillToDetailChecked = false;
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#hasDetails()
	 */
	public boolean hasDetails() throws ReportRenderException {
		// The check runs at most once after it succeeds. Because an exception skips setting the
		// checked flag, a failed check is attempted again on the next call.
		if (!_drillToDetailChecked) {
			try {
				checkDrillToDetail();
			} catch (OLAPException e) {
				throw new ReportRenderException(e,e.getMessage());
			}
		}
		return _hasDetails;
	}
	
    private void checkDrillToDetail() throws OLAPException {
        BusinessModel businessModel = getBusinessQuery().getBusinessModel();
        if (businessModel != null) {
            // Only the first drill-through rule returned by the business model is consulted.
            List rules = businessModel.getObjects(true, DrillThroughToDetail.class);
            if (rules != null && !rules.isEmpty()) {
                DrillThroughToDetail dttdRule = (DrillThroughToDetail)rules.get(0);
                if (dttdRule.isDrillThroughAllowed()) {
                    // This reads the adapter created by getData, so getData has to run before
                    // hasDetails when a rule allows drill-through.
                    String cubeName = _olapDataSet.getCubeName();
                    if (cubeName != null) {
                        Filter cubeFilter = new Filter();
                        cubeFilter.setCubeName(cubeName);
                        CubeInterface cube = _olapDataSet.getDatabaseMetadata().getCube(cubeFilter);
                        if (cube != null) {
                            _hasDetails = cube.isDrillThroughEnabled();
                        }
                    }
    			}
            }
        }
        // This is reached even when the model, rule or cube is missing, which fixes the answer at
        // false from then on.
        _drillToDetailChecked = true;
    }
    
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#processRefreshQueryHint()
	 */
	public void processRefreshQueryHint() {
		// The business query may need to be refreshed.
		_refreshBusinessQuery = true;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#isMeasureOnColumns()
	 */
	public boolean isMeasureOnColumns() throws ReportRenderException {
		Role measureRole = null;
		try {
			measureRole = AdapterUtils.getMeasureRole(getBusinessQuery());
		} catch (MetadataException e) {
			throw new ReportRenderException(e, e.getMessage());
		}

		// Any role other than ROW, including a null role, counts as measures on columns.
		return ( measureRole != Role.ROW);
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#isEncodeText(com.ralnoro.storage.olap.TupleElementInterface)
     */
    public boolean isEncodeText(TupleElementInterface tupleElement) {
	    DataItem dataItem = OLAPCellRendererManager.findDataItem(getBusinessQuery(), tupleElement);
	    if (dataItem != null) {
	        // Data items whose extended type is HTML are passed through without encoding; every
	        // other matched item is encoded.
	        return !((Object) DataItemExtendedType.HTML).equals(dataItem.getExtendedType());
	    }	    
	    // Tuple elements with no matching data item are encoded.
	    return true;
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#close()
	 */
	public void close() throws ReportRenderException {
		// Same release order as the graph provider: the result set is fetched first, the adapter
		// is closed, and the field is cleared only once both steps succeed.
		if (_olapDataSet != null) {
			/* Fetch the result set before closing the data set so that it can
			 * still be released through the query connector afterwards. */
			ResultSetInterface resultSetInterface = _olapDataSet.getResultSetInterface();
			try {
		    	_olapDataSet.close();
		    	_byGroupQueryConnectorDecorator.closeResult(resultSetInterface);
		    	_olapDataSet = null;
			} catch (OLAPException e) {
				throw new ReportRenderException(e,e.getMessage());
			} catch (DataRetrievalException e) {
				throw new ReportRenderException(e,e.getMessage());
			}
		}

	}
}
