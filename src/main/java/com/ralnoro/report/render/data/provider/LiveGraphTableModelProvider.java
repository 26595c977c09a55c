/*
 * Supplies live chart data for a graph. On the first request it builds a business-query table
 * model adapter whose queries go through a by-group connector decorator, then derives role sort
 * orders on the graph's chart data from the query's sort settings. Each later request
 * resynchronizes the adapter with the query. After processRefreshQueryHint, the next request
 * reruns the query, runs the data-refreshed commands and reapplies the sort orders. setDefaultSort
 * fills sortList and setSort reads it, so the list must be built first; close releases the adapter
 * so a later getData rebuilds both.
 */
package com.ralnoro.report.render.data.provider;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.util.LocaleUtilities;
import com.ralnoro.report.models.graph.Categorization;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * This class delivers a ILiveTableModel for a given Graph and ReportDataModel.
 * When <code>getData</code> is called, an LiveTableModel is instantiated if one
 * has not yet been created. If the BusinessQuery of the Graph Object instance
 * with the refresh query hint flag set, the query will be retrieved again.
 */

public final class LiveGraphTableModelProvider extends AbstractDataProvider implements RelationalDataProvider {

	/**
	 * Graph whose chart data list supplies the roles that sortList pairs with result items, and
	 * whose roles setSort rewrites.
	 */
	private final Graph _graph;
	/**
	 * Created lazily by getData and reset to null by close; null means the next getData builds a
	 * fresh adapter and a fresh sort list.
	 */
	private BusinessQueryToTableModelAdapter _tableModel;

	/**
	 * Role sort order strings written onto chart roles; the Statistic forms are used for Response
	 * sorts, and Data is used by ranked queries without an explicit sort.
	 */
	private static final String ASCENDING = "Ascending";
	private static final String DESCENDING  = "Descending";
	private static final String ASCENDING_STATISTIC = "AscendingStatistic";
	private static final String DESCENDING_STATISTIC = "DescendingStatistic";
	private static final String DATA = "Data";
	/**
	 * When false, setDefaultSort leaves sortList as it was (empty on a new provider), so setSort
	 * finds no roles and changes nothing.
	 */
	boolean BQSortable = true;

	/**
	 * SortInfo entries, one per role of each chart data element, in chart-data then role order;
	 * getSortInfo returns the first match, so this order decides duplicates.
	 */
	List sortList = new ArrayList();


	/**
	 * Wraps the report data model; the adapter's queries and the result release in close both go
	 * through this one instance.
	 */
	private QueryConnectorInterface _byGroupQueryConnectorDecorator;
	private final ReportDataModelInterface _reportDataModel;

	/**
	 * The decorator is created once here and shared by every adapter this provider builds across
	 * close and rebuild.
	 */
	public LiveGraphTableModelProvider(Graph g,
			ReportDataModelInterface byGroupPagingModel) throws ReportRenderException {
		super(g);
		_reportDataModel = byGroupPagingModel;
		_byGroupQueryConnectorDecorator = new ByGroupQueryConnectorDecorator(_reportDataModel);
		_graph = g;
	}

	/**
	 * Has three paths: the first call builds and configures the adapter and derives sorts; a
	 * pending refresh reruns the query on the existing adapter; otherwise the adapter is only
	 * resynchronized. The same adapter instance is returned until close.
	 */
	public Object getData() throws DataException{		
		if(_tableModel == null){						
			// Chart data is requested with a null retrieval policy and without dual items, unlike
			// the table provider.
			_tableModel = new BusinessQueryToTableModelAdapter(
					getBusinessQuery(), _byGroupQueryConnectorDecorator, null,
					false);
			synchBusinessQueryAdapterWithQuery(_tableModel);
			_tableModel.setTrueRowCountCalculated(true);

			// The viewer locale is applied only when the query has a business model; otherwise the
			// adapter keeps whatever format locale it already had.
			if (getBusinessQuery().getBusinessModel() != null) {
			Locale loc = LocaleUtilities.getDefaultViewerLocale(getBusinessQuery().getBusinessModel());
				_tableModel.setFormatLocale(loc);
			}
			// sortList must exist before setSort runs; clearing the refresh flag here means a hint
			// received before the first call does not cause a second query run.
			setDefaultSort();		
			_refreshBusinessQuery = false;
			setSort();
	
		}else if(_refreshBusinessQuery){
			synchBusinessQueryAdapterWithQuery(_tableModel);

			try {
				// The flag is still set if this throws, so the next getData retries the refresh.
				_tableModel.refreshBusinessQuery(getBusinessQuery());
			} catch (IntelligentQueryException e) {
				throw new DataException(e, e.getMessage());
			}

			// Sorts are reapplied after the refresh using the sortList built when the adapter was
			// created; roles are not paired with result items again.
			executeDataRefreshedCommands(_tableModel);
			_refreshBusinessQuery = false;
			setSort();
		} else {
			synchBusinessQueryAdapterWithQuery(_tableModel);
		}
		

		

		return _tableModel;
	}
	
	/**
	 * Rebuilds sortList from scratch. Example: chart data 0 with roles Category and Response adds
	 * two entries at index 0, each holding the result item whose result set ID equals the role's
	 * variable ID.
	 */
	private void setDefaultSort(){
		if (!BQSortable)
			return;

		sortList.clear();
		List chartDataList = _graph.getChartDataList().getChartDataElementList();
		for(int i=0; i < chartDataList.size(); i++){
			ChartData c = (ChartData)chartDataList.get(i);
			Iterator iter = c.getRoleList().getRoles().iterator();
			while (iter.hasNext()){
				Role r = (Role)iter.next();
				// The data item may be null when no result item has the role's variable ID; later
				// code checks for null before dereferencing getDataItem().
				sortList.add(new SortInfo(retrieveDataItemByID(getBusinessQuery().getResultItems(), r.getVariableID()), r, i));
			}
		}
		
	}
	
	/**
	 * Linear scan returning the first item whose result set ID equals id, or null when none
	 * matches or the list is empty.
	 */
	private DataItem retrieveDataItemByID(List resultItemsList, String id) {
		DataItem iterDataItem = null;

		ListIterator resultItemsIterator = resultItemsList.listIterator();
		while (resultItemsIterator.hasNext()){
			DataItem dataItem = (DataItem)resultItemsIterator.next();
			if(dataItem.getResultSetID().equals(id)){
				iterDataItem = dataItem;
				break;
			}
		}
		return iterDataItem;
	}
	
	/**
	 * Only marks the provider; the query is rerun lazily on the next getData.
	 */
	public void processRefreshQueryHint() {
		super.processRefreshQueryHint();
		_refreshBusinessQuery = true;
	}

	
	
	/**
	 * Handles four cases: uncategorized line plots are left alone; ranked queries without explicit
	 * sorts get Data on every Category role; with no usable sort precedence the first Category
	 * role is sorted ascending; otherwise the first precedence item found in sortList decides the
	 * order of one Category role.
	 */
	public void setSort(){
		
		if (isLinePlot())
			return;

		if(isRankedAndNoSort(getBusinessQuery())) {
			// in this case allow multiple sorts
		
			for(int i=0; i < _graph.getChartDataList().getChartDataElementList().size(); i++){
				// The Category role of every chart data element is switched to Data; other roles
				// keep their orders.
				SortInfo si = getSortInfo("Category", i);
				if (si != null && !DATA.equalsIgnoreCase(si.getRole().getSortOrder())) {
					si.getRole().setSortOrder(DATA);
				}
			}
			
			return;
			}
		
	
		// Takes the first item in the query's effective sort precedence that is paired with a role
		// in sortList; items not bound to any chart role are skipped.
		List dataitems = getBusinessQuery().getEffectiveSortOrderPrecedence();
		DataItem dataItem = null;
		Iterator iter = dataitems.iterator();

		while(iter.hasNext() && dataItem == null) {
			dataItem = (DataItem) iter.next();
			if(getSortInfo(dataItem) == null) //dataItem is not part of sort Panel
				dataItem = null;
		}

		if(dataItem == null){
			//there is no sort precedence and no sort from sort panel.
			//If there is a subgroup role, set its sort order to match the Category roles
		
			String sortOrder = ASCENDING;
			// The Subgroup role is sorted ascending only when both its item and the first Response
			// item carry no explicit sort direction.
			SortInfo subgroup = getSortInfo("Subgroup", 0);
			if (subgroup != null && subgroup.getDataItem() != null) {
				SortInfo res = getSortInfo("Response", 0);
				if(subgroup.getDataItem().getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE && res != null && res.getDataItem() != null && res.getDataItem().getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE
						&& (ASCENDING.equalsIgnoreCase(sortOrder) || DESCENDING.equalsIgnoreCase(sortOrder))){
					subgroup.getRole().setSortOrder(ASCENDING);
				} else if(subgroup.getDataItem().getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE
						&& (ASCENDING_STATISTIC.equalsIgnoreCase(sortOrder) || DESCENDING_STATISTIC.equalsIgnoreCase(sortOrder)))
					subgroup.getRole().setSortOrder(null);
			}

			// Row and Column roles without an explicit direction default to Ascending before the
			// Category roles are reset.
			SetRowColumnDefaultSort();
			
			//Clear the Category role sort orders, then sort only the first Category role.
			SortInfo si = null;
			for(int i=0; i < _graph.getChartDataList().getChartDataElementList().size(); i++){
				si = getSortInfo("Category", i);
				if (si != null && si.getRole().getSortOrder() != null) {
					si.getRole().setSortOrder(null);
				}
			}
			// Example: with three chart data elements, Category roles 0 to 2 are cleared and only
			// role 0 gets Ascending.
			si = getSortInfo("Category", 0);
			if (si != null) {
				si.getRole().setSortOrder(sortOrder);
			}
		} else {
			//there is a sort precedence
			//set the chartdata role sort order and subgroup role sort order
			//to match the precedence.
			SortInfo sortInfo = getSortInfo(dataItem);

			String sortOrder = null;
			if(sortInfo != null) {

				String roleType = sortInfo.getRole().getRoleType();
				// A Response item sorted descending maps to DescendingStatistic; any direction
				// other than ascending or descending maps to null.
				sortOrder = getRoleSortOrderFromDataItemActionType(roleType, dataItem.getSortDirection());

				if(roleType.equalsIgnoreCase("Response")) {
					// A Response sort is carried by the Category role of the same chart data
					// element, and that role may be absent, leaving sortInfo null.
					sortInfo = getSortInfo("Category", sortInfo.getRoleListIndex());
				} else {
					// Non-Response items without an explicit direction fall back to Ascending.
					if(dataItem.getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE) {
						sortOrder = ASCENDING;
					}
				}

				SortInfo subgroup = getSortInfo("Subgroup", 0);
				if (subgroup != null && subgroup.getDataItem() != null) {
					SortInfo res = getSortInfo("Response", 0);
					if(subgroup.getDataItem().getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE && res != null && res.getDataItem() != null && res.getDataItem().getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE
							&& (ASCENDING.equalsIgnoreCase(sortOrder) || DESCENDING.equalsIgnoreCase(sortOrder))) {
						subgroup.getRole().setSortOrder(ASCENDING);
					} else if(subgroup.getDataItem().getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE
							&& (ASCENDING_STATISTIC.equalsIgnoreCase(sortOrder) || DESCENDING_STATISTIC.equalsIgnoreCase(sortOrder))) {
						subgroup.getRole().setSortOrder(null);
					}
				}

				SetRowColumnDefaultSort();
				//Handle the Category role stuff
				
				for(int i=0; i < _graph.getChartDataList().getChartDataElementList().size(); i++) {
					//overwrite any previously set sortInfo.
					if(sortInfo == null || i != sortInfo.getRoleListIndex()){
						// Category roles at every other chart data index are cleared; when
						// sortInfo is null, all of them are.
						SortInfo si = getSortInfo("Category", i);
		
						if(si != null) {
							si.getRole().setSortOrder(null);
						}
					}
				}
				
				// The chosen role's order is replaced only when it already holds a different
				// non-null value; a null order stays null. Example: a Response item sorted
				// descending on chart data 1 turns that element's Category role from Ascending
				// into DescendingStatistic.
				if(sortInfo != null) {
					String dataItemSortOrder = sortInfo.getRole().getSortOrder();
					if ((dataItemSortOrder != null) && (!dataItemSortOrder.equals(sortOrder))) {
						sortInfo.getRole().setSortOrder(sortOrder);	
					}
				}
			}
		}
	}

	/**
	 * Maps a query sort direction to a role sort string; Response roles get the Statistic
	 * variants, and every other role type gets plain Ascending or Descending.
	 */
	private String getRoleSortOrderFromDataItemActionType(String roleType, DataItemActionType dataItemActionType) {
		if(roleType.equalsIgnoreCase("Response")) {
			if(dataItemActionType == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_ASCENDING) {
				return ASCENDING_STATISTIC;
			} else if(dataItemActionType == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_DESCENDING) {
				return DESCENDING_STATISTIC;
			} else { 
				return null;
			}
		} else {
			if(dataItemActionType == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_ASCENDING) {
				return ASCENDING;
			} else if(dataItemActionType == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_DESCENDING) {
				return DESCENDING;
			} else { 
				return null;
			}
		}
	}

	/**
	 * Pairs a chart role with its result item (possibly null), the item's sort direction captured
	 * at construction, and the index of the role's chart data element.
	 */
	private class SortInfo {
		DataItemActionType _dataItemSort;
		DataItem _dataItem;
		Role _role;
		int _roleListIndex;

		public SortInfo(DataItem dataItem, Role r, int i){

			setDataItem(dataItem);
			// _dataItemSort stays null when no result item matched the role.
			if (dataItem != null) {
			setDataItemSort(dataItem.getSortDirection());
			}
			setRole(r);
			setRoleListIndex(i);
		}

		public DataItemActionType getDataItemSort() {
			return _dataItemSort;
		}

		public void setDataItemSort(DataItemActionType dataItemSort) {
			_dataItemSort = dataItemSort;
		}

		public DataItem getDataItem() {
			return _dataItem;
		}

		public void setDataItem(DataItem dataItem) {
			_dataItem = dataItem;
		}

		public Role getRole() {
			return _role;
		}

		public void setRole(Role role) {
			_role = role;
		}

		public int getRoleListIndex() {
			return _roleListIndex;
		}

		public void setRoleListIndex(int roleListIndex) {
			_roleListIndex = roleListIndex;
		}
	}

	/**
	 * Matches the chart-data index and the role type case-insensitively; returns the first match
	 * in sortList order, or null.
	 */
	private SortInfo getSortInfo(String role, int index) {
		for(int i=0; i < sortList.size(); i++){
			if (index == ((SortInfo)sortList.get(i)).getRoleListIndex() && role.equalsIgnoreCase(((SortInfo)sortList.get(i)).getRole().getRoleType()))
				return (SortInfo)sortList.get(i);
		}
		return null;
	}

	/**
	 * True only for line charts whose first Category role has categorization type None; setSort
	 * then leaves all roles unchanged.
	 */
	private boolean isLinePlot(){
		// chart type 3 is a line plot
		if ( _graph.getChartType() == Graph.LINE){
			SortInfo  si = getSortInfo("Category", 0);
			if (si != null) {
				Categorization categorization = si.getRole().getCategorization();
				if (categorization != null) {
					return "None".equalsIgnoreCase(categorization.getCategorizationType());
				}
			}
		}
		return false;
	}

	
	/**
	 * Matches by reference rather than equals, so the item must be the same instance that
	 * retrieveDataItemByID stored in sortList.
	 */
	private SortInfo getSortInfo(DataItem dataItem) {
		for(int i=0; i < sortList.size(); i++){
			if (dataItem == ((SortInfo)sortList.get(i)).getDataItem())
				return (SortInfo)sortList.get(i);
		}
		return null;
	}
	
	
	/**
	 * True when at least one result DataItem has non-empty steps and no DataItem has a sort
	 * direction other than SORT_NONE. A null query gives false, and result items that are not
	 * DataItems are ignored.
	 */
	public static boolean isRankedAndNoSort(BusinessQuery bq) {
		boolean rank = false;
		boolean sort = false;
		if(bq != null) {
			List items = bq.getResultItems();
			int size = items.size();

			for(int i = 0; i < size ; i++) {
				BusinessItem bi = (BusinessItem)items.get(i);
				if (bi instanceof DataItem) {
					DataItem di = (DataItem)bi;
					List diSteps = di.getSteps();
					if(diSteps != null && diSteps.size() > 0) {
						rank = true;
					}
					if(di.getSortDirection() != com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE) {
						sort = true;
					}
				}
			}
		}
		if(rank && !sort) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Sets Ascending on every Row or Column role (type matched case-insensitively) whose result
	 * item has no explicit sort direction.
	 */
	private void SetRowColumnDefaultSort() {
		for(int i=0; i < sortList.size(); i++){
			SortInfo _sortInfo = (SortInfo)sortList.get(i);
			// A Row or Column role whose variable matches no result item has a null data item
			// and is skipped here.
			if ("COLUMN".equalsIgnoreCase(_sortInfo.getRole().getRoleType()) && _sortInfo.getDataItem() != null && _sortInfo.getDataItem().getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE) {
				_sortInfo.getRole().setSortOrder(ASCENDING);
			}
			if ("ROW".equalsIgnoreCase(_sortInfo.getRole().getRoleType()) && _sortInfo.getDataItem() != null && _sortInfo.getDataItem().getSortDirection() == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_NONE) {
				_sortInfo.getRole().setSortOrder(ASCENDING);
			}
		}
	}

	/**
	 * Do not use
	 */
	public int getColumnCount() throws ReportRenderException {
		// Counts the query's column result items, recomputed from the query on each call.
		return getColumnItems().size();
	}

	/**
	 * Do not use
	 */
	public boolean hasTotals() {
		return false;
	}

	/**
	 * Do not use
	 */
	public int findColumnModelIndex(String columnVariableName) {
		// Always 0, whatever the name.
		return 0;
	}

	/**
	 * Do not use
	 */
	public String getColumnName(int columnIndex) {
		return null;
	}

	/**
	 * Do not use
	 */
	@Override
	public String getColumnLabel(int columnIndex) {
		return null;
	}

	private List getColumnItems() throws ReportRenderException {
		return AdapterUtils.getColumnResultItems(getBusinessQuery());
	}

	/**
	 * This method closes the data. It will shutdown the result in the
	 * connection object and set the table model reference to null.
	 * 
	 * @throws ReportRenderException
	 *             thrown in the event of an error in closing the underlying
	 *             result set.
	 */
	public void close() throws ReportRenderException {
		// The result set is fetched before closing because the adapter reference is dropped
		// afterwards; _tableModel is nulled only when both closes succeed, so a failed close can
		// be retried.
		if (_tableModel != null) {
			ResultSetInterface resultSetInterface = _tableModel
					.getResultSetInterface();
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

	public boolean isEncodeText(String itemName) {
		// Text is encoded for every item of this provider.
		return true;
	}
	
	/**
	 * Null before the first getData and after close.
	 */
	public BusinessQueryToTableModelAdapter getTableModel() {
	   return _tableModel;
	}
	
	
}
