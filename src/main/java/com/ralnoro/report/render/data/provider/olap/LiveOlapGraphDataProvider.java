/*
 * Supplies live OLAP data for a graph by wrapping the graph's business query in a
 * BusinessQueryToOLAPDataSetAdapter that runs through a by-group query connector decorator.
 * getData builds the adapter lazily on its first call and applies the business model's data locale
 * when there is one. On later calls it re-runs the business query only after
 * processRefreshQueryHint has set the refresh flag, and then runs the registered refreshed
 * commands. close releases both the data set and its result set and drops the adapter, so the next
 * getData builds a fresh one.
 */
package com.ralnoro.report.render.data.provider.olap;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.AbstractDataProvider;
import com.ralnoro.report.render.data.provider.ByGroupQueryConnectorDecorator;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.List;

public class LiveOlapGraphDataProvider extends AbstractDataProvider implements OlapDataProvider {

	private BusinessQueryToOLAPDataSetAdapter _olapDataSet;
	private QueryConnectorInterface _byGroupQueryConnectorDecorator;
	private final ReportDataModelInterface _reportDataModel;

	/**
	 * Construct a provider for the data related to the graph.
	 *
	 * @param dataViewElement
	 *
	 * The graph requiring data.
	 *
	 * @param reportDataModel
	 */
	public LiveOlapGraphDataProvider(DataViewElement dataViewElement,
												ReportDataModelInterface reportDataModel)
											  	throws ReportRenderException {
		super(dataViewElement);
		_reportDataModel = reportDataModel;
		// Built once per provider and reused by every adapter created after a close, so all
		// queries go through the same decorator.
		_byGroupQueryConnectorDecorator = new ByGroupQueryConnectorDecorator(_reportDataModel);	
	}
						
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#getData()
	 */
	public Object getData()	throws DataException {

		if (_olapDataSet == null) {
			_olapDataSet = new BusinessQueryToOLAPDataSetAdapter(getBusinessQuery(),_byGroupQueryConnectorDecorator);
			// The locale is set only when both the business model and its data locale are
			// non-null; otherwise the adapter keeps its default.
			if (getBusinessQuery().getBusinessModel() != null && getBusinessQuery().getBusinessModel().getDataLocale() != null) {
				try {
					_olapDataSet.setLocale(getBusinessQuery().getBusinessModel().getDataLocale());
				} catch (OLAPException e) {
					// ignore - the data set keeps its default locale
				}
			}

			// A freshly built adapter already reflects the current query, so a pending hint is
			// discarded instead of causing a second query.
			_refreshBusinessQuery = false;
		}
		else
		if (_refreshBusinessQuery) {
			try {
				_olapDataSet.refreshBusinessQuery(getBusinessQuery());
			}
			catch (IntelligentQueryException e) {
				// The refresh failure is wrapped with a message key rather than the original
				// message text.
				throw new DataException(e, "MDTableAdapter.prepareData.RefreshBusinessQuery.txt");
			}
			// Refreshed commands run only after a refresh, not when the adapter is first created.
			executeDataRefreshedCommands(_olapDataSet);
			_refreshBusinessQuery = false;
		}

		return _olapDataSet;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#processRefreshQueryHint()
	 */
	public void processRefreshQueryHint() {
		// The business query may need to be refreshed.
		_refreshBusinessQuery = true;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#getMeasureNames()
	 */
	public List getMeasureNames() {
		// Callers must handle a null list; no measure names are derived for graphs.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#hasDetails()
	 */
	public boolean hasDetails() {
		return false;
	}

	/**
	 * isMeasureOnColumn
	 * @return false - always.
	 */
	public boolean isMeasureOnColumns() {
		// Graph data never reports measures on the column axis.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#close()
	 */
	public void close() throws ReportRenderException {
		// Closing before any getData call, or twice in a row, does nothing.
		if (_olapDataSet != null) {
			/* Fetch the result set before closing the data set so that it can
			 * still be released through the query connector afterwards. */
			ResultSetInterface resultSetInterface = _olapDataSet.getResultSetInterface();
			try {
		    	_olapDataSet.close();
		    	// The result set fetched above is released through the same decorator that
		    	// produced it.
		    	_byGroupQueryConnectorDecorator.closeResult(resultSetInterface);
		    	// The field is cleared only after both releases succeed. If either one throws, the
		    	// adapter stays referenced and a later close tries again.
		    	_olapDataSet = null;
			} catch (OLAPException e) {
				throw new ReportRenderException(e,e.getMessage());
			} catch (DataRetrievalException e) {
				throw new ReportRenderException(e,e.getMessage());
			}
		}

	}
	
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#isEncodeText(com.ralnoro.storage.olap.TupleElementInterface)
     */
    public boolean isEncodeText(TupleElementInterface tupleElement) {
        return true;
    }
}
