/*
 * Turns a business query's result rows into the data and sort settings of a two-dimensional graph,
 * then renders it as HTML. prepareData creates the transformation bean if needed and wraps the
 * query in a table-model adapter, registered with the report data model and listened to by this
 * object. It also records one sort entry per chart role, refreshes the query when flagged, fixes
 * category sort orders, lets subclasses bind roles, and applies conditions and graph actions. The
 * newXxxVariable helpers turn a role into a graph variable located by its column position. write
 * renders, closes the adapter and clears the table model, so prepareData must run again before the
 * next write.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.graphics.components.AnalysisVariable;
import com.ralnoro.graphics.components.AnalysisVariableList;
import com.ralnoro.graphics.components.ClassificationVariable;
import com.ralnoro.graphics.components.ClassificationVariableList;
import com.ralnoro.graphics.components.PlotVariable;
import com.ralnoro.graphics.components.PlotVariableList;
import com.ralnoro.graphics.components.Variable;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.strategies.sas.report.xml.XMLIntelligentQuery;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.GraphComposite;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Base class for the specific Graph adapters.
 */
public abstract class Abstract2DGraphAdapter extends AbstractGraphAdapter implements TableModelListener {

	/**
	 * Points at the table-model adapter from prepareData until write clears it to null.
	 */
	protected TableModel		 tableModel;
	/**
	 * Created on the first prepareData that does work, and closed at the end of each write.
	 */
	private BusinessQueryToTableModelAdapter _tableModelAdapter = null;
       /**
        * Position in the result items of the item last found by retrieveDataItemByID, or -1 if it
        * was not found. Each lookup overwrites it, and the newXxxVariable builders read it right
        * after their own lookup, so no other lookup may run between the two.
        */
       private int dataItemIndex = -1;
       /**
        * Holds one SortInfo for each role of each chart data element, in element order, rebuilt by
        * setDefaultSort.
        */
       List sortList = new ArrayList();
       /**
        * When false, setDefaultSort leaves sortList as it is.
        */
       boolean BQSortable = true;

	/**
	 * Reset to false at the start of every write.
	 */
	protected boolean		 _isSorted	= false;

	/**
	 * Static and shared by all instances, so it is wrapped as a synchronized map. It maps each
	 * popup style key to the CSS class names that applyStyles passes to applyPopupStyles.
	 */
	private static final Map	 _mappingMap;
	static {
		_mappingMap = Collections.synchronizedMap(new HashMap());
		populatePUMappingMap();
	}
	/**
	 * One array variable is reused, but each put receives a freshly allocated array, so no two
	 * keys share an array.
	 */
	private static void populatePUMappingMap() {
		String[] PopUpClassNames = null;
		PopUpClassNames = new String[]
			{"menuItemContainer"}; //$NON-NLS-1$
		_mappingMap.put("PopupMenu", PopUpClassNames); //$NON-NLS-1$
		PopUpClassNames = new String[]
			{"menuItemDivider"}; //$NON-NLS-1$
		_mappingMap.put("PopupMenuItemDivider", PopUpClassNames); //$NON-NLS-1$
		PopUpClassNames = new String[]
			{"menuDisabled", "menuItemDisabled", "menuLinkDisabled"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		_mappingMap.put("PopupMenuItemDisabled", PopUpClassNames); //$NON-NLS-1$
		PopUpClassNames = new String[]
			{"menuItem"}; //$NON-NLS-1$
		_mappingMap.put("PopupMenuItemNotLink", PopUpClassNames); //$NON-NLS-1$
		PopUpClassNames = new String[]
			{"menuItemLink a:link", "menuItemLink a:active", "menuItemLink a:visited"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		_mappingMap.put("PopupMenuItem", PopUpClassNames); //$NON-NLS-1$
		PopUpClassNames = new String[]
			{"menuItemLink a:hover"}; //$NON-NLS-1$
		_mappingMap.put("PopupMenuItemHover", PopUpClassNames); //$NON-NLS-1$
		PopUpClassNames = new String[]
			{"GraphTitle"}; //$NON-NLS-1$
		_mappingMap.put("GraphTitle", PopUpClassNames); //$NON-NLS-1$
	}

	/**
	 * Every class name that a unique prefix is created for: MainGraph, menuItemLinkDisabled and
	 * all class names found in the values of _mappingMap.
	 */
	private String[ ] _styleClassNames =
		{"MainGraph", "GraphTitle", "menuDisabled", "menuItem",
			"menuItemContainer", "menuItemDisabled", "menuItemDivider",
			"menuItemLink a:active", "menuItemLink a:link",
			"menuItemLink a:hover", "menuItemLink a:visited",
			"menuItemLinkDisabled", "menuLinkDisabled"};

    /**
     * Constructor
     */
    public Abstract2DGraphAdapter()
    {
    	// applyStyles registers the graph's effective style under this class name.
    	_styleClassName = "MainGraph";
		Logger.info("Created Abstract2DGraphAdapter()", this.getClass());

    }

	/**
	 * Returns the AppliedFilters
	 */
	private AppliedFilters getAppliedFilters() {
		// Assumes the transformation bean is a composite that holds the filters under this key.
		return (AppliedFilters) ((BaseCompositeTransformation) getTransformationBean())
			.getComponent("GRAPH_APPLIEDFILTERS");
	}

	/**
	 * Creates the transformation bean for the underlying graph element.
	 *
	 * @throws TransformationBeanCreationException
	 *             if an error occurs during transformation bean creation.
	 */
	protected void createTransformationBeanSuper()
			throws TransformationBeanCreationException {
		// Lets subclasses still reach the inherited bean creation, since this class makes
		// createTransformationBean abstract.
		super.createTransformationBean();
	}

	/**
	 * Creates the transformation bean for the underlying graph element.
	 *
	 * @throws TransformationBeanCreationException
	 *             if an error occurs during transformation bean creation.
	 */
	protected abstract void createTransformationBean()
			throws TransformationBeanCreationException;
	/**
	 * This method is used to prepare the data (from the business query) for
	 * the graph.
	 *
	 * @throws DataException if an error occurs
	 *             during data preparation.
	 */
	public void prepareData() throws DataException {
		Logger.info("Entering prepareData()", this.getClass());

		// Without image caching the graph is always regenerated
		if (!getImageHandler().isCacheEnabled())
			_graphWriter = null;
		// With caching on, an existing writer and no pending refresh, nothing is prepared and the
		// cached graph is reused.
		if ((_graphWriter == null) || _refreshBusinessQuery) {

			// if we have no transformation bean,
			// then lets create one now
			if(getTransformationBean() == null) {
				try {
					createTransformationBean();
				} catch (TransformationBeanCreationException e) {
					// A failed bean creation is rethrown as a DataException with a localized
					// message.
					throw new DataException(e,
							RenderTextResourceBundle
									.getStringResource("Abstract2DGraphAdapter.prepareData.CreateTransformationBean.txt")); //$NON-NLS-1$
				}
			}
			// The adapter is built only once, and registering this object as listener routes its
			// events to tableChanged.
			if(_tableModelAdapter == null) {
				_tableModelAdapter = new BusinessQueryToTableModelAdapter(
						_businessQuery, getReportDataModel(), null, false);
				getReportDataModel().addOpenBusinessQueryAdapter(_tableModelAdapter);
				_tableModelAdapter.addTableModelListener(this);

				//disallow formatted data and request the true row count.
				_tableModelAdapter.setFormattedDataReturned(false);
				// Raw, unformatted values are requested, along with the true row count.
				_tableModelAdapter.setTrueRowCountCalculated(true);

				// The format locale is set only for queries that are not of the XML kind and that
				// have a business model.
				if ((_businessQuery instanceof XMLIntelligentQuery == false) && (_businessQuery.getBusinessModel() != null))
					_tableModelAdapter.setFormatLocale(_businessQuery.getBusinessModel().getDataLocale());
				// sortList is built only here, so it reflects the roles present when the adapter
				// was first created.
				setDefaultSort();
				// A new adapter already runs the current query, so the refresh flag is cleared and
				// the refresh block below is skipped.
				_refreshBusinessQuery = false;
			}
			super.prepareData();
			if (_refreshBusinessQuery) {
				try {
					// Re-runs the query through the existing adapter; a failure is wrapped as a
					// DataException.
					_tableModelAdapter.refreshBusinessQuery(_businessQuery);
				} catch (IntelligentQueryException e) {
					throw new DataException(
						e,
						RenderTextResourceBundle.getStringResource(
							"TableAdapter.prepareData.RefreshBusinessQuery.txt")); //$NON-NLS-1$
				}
				// Discarding the writer forces the graph to be regenerated from the refreshed
				// rows.
				_graphWriter = null;
				_refreshBusinessQuery = false;
			}
			// The table model is set before setSort and setRole run.
			setTableModel(_tableModelAdapter);
                        // Must run before setRole, because newClassificationVariable reads each
                        // role's sort order when it builds a variable.
                        setSort();
			try {
				setRole();
			} catch (TransformationBeanCreationException e) {
				throw new DataException(e,
					RenderTextResourceBundle.getStringResource(
						"Abstract2DGraphAdapter.prepareData.SetRole.txt")); //$NON-NLS-1$
			}
			// Conditions are applied first, then graph actions, both on the same graph element.
			applyConditions(getGraphElement());
			try {
				applyGraphAction();
			} catch (ReportActionsHelperException e) {
				String message = "TODO";
				DataException dataException = new DataException(e, message);
				throw dataException;
			}
		}
		Logger.info("Exiting prepareData()", this.getClass());

	}
	/**
	 * Subclasses implement this to attach variables for the graph's roles; the newXxxVariable
	 * helpers below build such variables from a Role.
	 */
	protected abstract void setRole() throws TransformationBeanCreationException;

	public TableModel getTableModel() {
		Logger.info("Accessing getTableModel()", this.getClass());
		return tableModel;
	}
	public void setTableModel(TableModel tableModel) {
		Logger.info("Accessing setTableModel(TableModel tableModel)", this.getClass());
		this.tableModel = tableModel;
	}
	/**
	 * Creates a new <CODE>Variable</CODE> object with the specified Role
	 * object.
	 * <p>
	 *
	 *
	 * @return The newly created <CODE>Variable</CODE> object.
	 *
	 * @throws TransformationBeanCreationException
	 *             if the graph's <CODE>TransformationBean</CODE> cannot be
	 *             created.
	 */
	protected Variable newVariable(Role role)
			throws TransformationBeanCreationException {
		Logger.info("Entering newVariable(Role role)", this.getClass());

		// A role whose variable ID matches no result item gives null here, and the next line then
		// throws NullPointerException. The lookup also sets dataItemIndex, which becomes the
		// variable's column.
		DataItem resultItem = retrieveDataItemByID(_businessQuery
				.getResultItems(), role.getVariableID());

        Variable var = new Variable(dataItemIndex, resultItem.getFormat(), null, resultItem.getLabel() );
        Logger.info("Exiting newVariable(Role role)", this.getClass());
        return var;

	}

	protected ClassificationVariable newClassificationVariable(Role role)
			throws TransformationBeanCreationException {
		Logger.info("Entering newClassificationVariable(Role role)", this.getClass());
		DataItem resultItem = retrieveDataItemByID(_businessQuery
				.getResultItems(), role.getVariableID());

		// When the item forces formatting, a null format is passed. The sort order text becomes a
		// code through getRoleSort.
		ClassificationVariable var = new ClassificationVariable(dataItemIndex, resultItem.isFormattingForced() ? null : resultItem.getFormat(), null, resultItem.getLabel(), getRoleSort(role.getSortOrder()));
		Logger.info("Exiting newClassificationVariable(Role role)", this.getClass());
		return var;
	}
	/**
	 * Builds a one-element list for the role. If var is already a list, the result holds var's
	 * elements followed by the new list; otherwise var is ignored. Example: var holding A and B
	 * plus role C gives a list of A, B and C's list.
	 */
	protected ClassificationVariableList newClassificationVariable(
			ClassificationVariable var, Role role)
			throws TransformationBeanCreationException {
		Logger.info("Entering newClassificationVariable(ClassficationVariable list, Role role)", this.getClass());
		DataItem resultItem = retrieveDataItemByID(_businessQuery
				.getResultItems(), role.getVariableID());

		ClassificationVariableList list = new ClassificationVariableList(dataItemIndex, resultItem.isFormattingForced() ? null : resultItem.getFormat(), null, resultItem.getLabel(), getRoleSort(role.getSortOrder()), null);

		if(var instanceof ClassificationVariableList) {
			ArrayList temp =((ClassificationVariableList)var).asArrayList();
			temp.add(list);
			// The typed array lets the list constructor take every element, including the newly
			// added list.
			ClassificationVariable[] varArray = (ClassificationVariable[])temp.toArray(new ClassificationVariable[0]);
			list = new ClassificationVariableList(varArray);
		}
		Logger.info("Exiting newClassificationVariable(ClassficationVariable list, Role role)", this.getClass());
		return list;
	}
	protected AnalysisVariable newAnalysisVariable(Role role)
			throws TransformationBeanCreationException {
		Logger.info("Entering newAnalysisVariable(Role role)", this.getClass());

		DataItem resultItem = retrieveDataItemByID(_businessQuery
				.getResultItems(), role.getVariableID());

		// The role's statistic name becomes a numeric code through getRoleStatistic, or -1 if it
		// is unknown.
		AnalysisVariable var = new AnalysisVariable(dataItemIndex, resultItem.isFormattingForced() ? null : resultItem.getFormat(), null, resultItem.getLabel(), getRoleStatistic(role.getStatistic()));
		Logger.info("Exiting newAnalysisVariable(Role role)", this.getClass());
		return var;
	}

	/**
	 * Works like the classification list variant: the new list for the role is added after var's
	 * elements only when var is itself a list.
	 */
	protected AnalysisVariableList newAnalysisVariable(
			AnalysisVariable var, Role role)
			throws TransformationBeanCreationException {
		Logger.info("Entering newAnalysisVariable(AnalysisVariable list, Role role)", this.getClass());
		DataItem resultItem = retrieveDataItemByID(_businessQuery
				.getResultItems(), role.getVariableID());

		AnalysisVariableList list = new AnalysisVariableList(dataItemIndex, resultItem.isFormattingForced() ? null : resultItem.getFormat(), null, resultItem.getLabel(), getRoleStatistic(role.getStatistic()), null);
		if(var instanceof AnalysisVariableList) {
			ArrayList temp =((AnalysisVariableList)var).asArrayList();
			temp.add(list);
			AnalysisVariable[] varArray = (AnalysisVariable[])temp.toArray(new AnalysisVariable[0]);
			list = new AnalysisVariableList(varArray);
		}
		Logger.info("Exiting newAnalysisVariable(AnalysisVariable list, Role role)", this.getClass());

		return list;
	}
	protected PlotVariable newPlotVariable(Role role)
			throws TransformationBeanCreationException {
		Logger.info("Entering newPlotVariable(Role role)", this.getClass());

		DataItem resultItem = retrieveDataItemByID(_businessQuery
				.getResultItems(), role.getVariableID());

		// Plot variables carry no sort or statistic, only column, format and label.
		PlotVariable var = new PlotVariable(dataItemIndex, resultItem.isFormattingForced() ? null : resultItem.getFormat(), null, resultItem.getLabel());
		Logger.info("Exiting newPlotVariable(Role role)", this.getClass());

		return var;
	}

	/**
	 * Works like the other list variants: the new element is added after var's elements only when
	 * var is itself a list.
	 */
	protected PlotVariableList newPlotVariable(
			PlotVariable var, Role role)
			throws TransformationBeanCreationException {
		Logger.info("Entering newPlotVariable(PlotVariable list, Role role)", this.getClass());
		DataItem resultItem = retrieveDataItemByID(_businessQuery
				.getResultItems(), role.getVariableID());

		PlotVariableList list = new PlotVariableList(dataItemIndex, resultItem.isFormattingForced() ? null : resultItem.getFormat(), null, resultItem.getLabel(), null);
		if(var instanceof PlotVariableList) {
			ArrayList temp =((PlotVariableList)var).asArrayList();
			temp.add(list);
			PlotVariable[] varArray = (PlotVariable[])temp.toArray(new PlotVariable[0]);
			list = new PlotVariableList(varArray);
		}
		Logger.info("Exiting newPlotVariable(PlotVariable list, Role role)", this.getClass());
		return list;
	}
	/**
	 * Renders the component's data as HTML.
	 *
	 * @param out
	 *            The java.io.Writer object to which the output is written.
	 *
	 * @throws ReportRenderException
	 *             thrown when an error occurs.
	 */
	public void write(Writer out) throws ReportRenderException {
		Logger.info("Entering write(Writer out)", this.getClass());
		
		_isSorted = false;
		// A null writer means the graph will be regenerated, so the applied-filter styles are
		// attached before any HTML is produced.
		if (_graphWriter == null) {
			// Attach the applied filters styles before generating any HTML
			attachAppliedFiltersStyles(getAppliedFilters());
		}
                super.write(out);

		try {
			// The adapter is closed right after rendering; an ExecutionException becomes a
			// ReportRenderException.
			_tableModelAdapter.close();
		} catch (ExecutionException e) {
			throw new ReportRenderException(
				e,
				RenderTextResourceBundle.getStringResource(
					"Abstract2DGraphAdapter.write.Close.txt")); //$NON-NLS-1$
		}
		// getTableModel returns null from here until the next prepareData.
		setTableModel(null);
		Logger.info("Exiting write(Writer out)", this.getClass());
	}
    /**
     * Compares case-insensitively, and the plain and statistic forms share a code. Example:
     * "descendingstatistic" gives 10402. Null or unrecognized text gives -1.
     */
    private int getRoleSort(String sort)
	{
        if (sort != null)
        {
            if (sort.equalsIgnoreCase("Ascending") || sort.equalsIgnoreCase("AscendingStatistic"))
                return 10401;
            if (sort.equalsIgnoreCase("Data"))
                return 10400;
            if (sort.equalsIgnoreCase("Descending") || sort.equalsIgnoreCase("DescendingStatistic"))
                return 10402;
        }

        return -1;
    }

    /**
     * Matches case-insensitively, and the cumulative names include a space. Example: "mean" gives
     * 10501. Null or unrecognized text gives -1.
     */
    private int getRoleStatistic(String statistic)
	{
        if (statistic != null)
        {
            if (statistic.equalsIgnoreCase("Sum"))
                return 10506;
            if (statistic.equalsIgnoreCase("Mean"))
                return 10501;
            if (statistic.equalsIgnoreCase("Frequency"))
                return 10502;
            if (statistic.equalsIgnoreCase("Cumulative Frequency"))
                return 10504;
            if (statistic.equalsIgnoreCase("Percentage"))
                return 10503;
            if (statistic.equalsIgnoreCase("Cumulative Percentage"))
                return 10505;
        }

        return -1;
    }

	/*
	* Helper method to return the SAS IQ DataItem from the BusinessQuery's resultItem collection.
	* Also stores the item's position in dataItemIndex (-1 if not found).
	*/
	private DataItem retrieveDataItemByID(List resultItems, String id ) {
		DataItem retItem = null;

		ListIterator iter = resultItems.listIterator();
		DataItem temp = null;
		// Resetting first keeps a miss from leaving an earlier lookup's position behind.
		dataItemIndex = -1;
		for(int ii = 0; iter.hasNext(); ++ii) {
			temp = (DataItem)iter.next();
			if(temp.getResultSetID().equals(id)) {
				retItem = temp;
				dataItemIndex = ii;
				break;
			}
		}
		return retItem;
	}


	protected Label getTitleComposite() {
		// Assumes the transformation bean is a GraphComposite holding the title label under this
		// key.
		return (Label) ((GraphComposite) ((Object) getTransformationBean()))
			.getComponent("GRAPH_TITLE");
	}

	/**
	 * Invokes StyleManager to generate a unique name prefix for the associated
	 * style classes and registers the named style with it.
	 *
	 * @param viewElement
	 *            The associated ViewElement object from which the style
	 *            information is obtained.
	 */
	public void applyStyles(ViewElement viewElement)
			throws TransformationBeanCreationException {
		Logger.info("Entering applyStyles(ViewElement viewElement)", this.getClass());
		BaseGraph graph = getChartComponent();
		StyleManager sm = getReportSession().getStyleManager();

		// A prefix already registered for this view element is reused; otherwise a new one is made
		// that covers every name in _styleClassNames.
		String prefix = sm.findRegisteredStyleClassPrefix(getViewElement());
		if (prefix == null) {
			prefix = sm.createUniqueClassPrefix(_styleClassNames,
				getViewElement());
		}
			// The prefix is set on the graph before the superclass applies styles.
			graph.setStyleClassPrefix(prefix);
			super.applyStyles(viewElement);
			Graph graphComponent = (Graph) getViewElement();
			Style componentStyle = graphComponent.getEffectiveStyle();
			// The graph's effective style is registered under the prefix and MainGraph, then the
			// popup classes are styled through the shared mapping.
			sm.registerNamedStyle(prefix, _styleClassName, componentStyle,
				viewElement);
			applyPopupStyles(graphComponent, prefix, _mappingMap, sm);
			Logger.info("Exiting applyStyles(ViewElement viewElement)", this.getClass());
	}

	/**
	 * tableChanged
	 *
	 * Handles the TableModelEvent fired by the SAS IQ BusinessQueryTableModelAdapter. If a business query refresh is
	 * pending, resets the _graphWriter variable so that the graph will refresh.
	 */
	public void tableChanged(TableModelEvent e) {
		// Any event clears the refresh flag; the writer is discarded only when a refresh was
		// pending.
		if (_refreshBusinessQuery) {
			_graphWriter = null;
		}
			_refreshBusinessQuery = false;
	}

        ////////////////////////////////////////////////
        //// Sort Code
        ////////////////////////////////////////////////
	private static final String ASCENDING = "Ascending";
	private static final String DESCENDING = "Descending";

	private static final String ASCENDING_STATISTIC = "AscendingStatistic";
	private static final String DESCENDING_STATISTIC = "DescendingStatistic";

	private static final String DATA = "Data";

        //*************************************************
	// Sort Methods
	//*************************************************
	public void setSort() {
            // With a ranked query and no sort, every category role is forced to Data order and the
            // query's sort settings are ignored.
            if(isRankedAndNoSort(_businessQuery)) {
                for(int ii = 0; ii < getGraphElement().getChartDataList().getChartDataElementList().size(); ++ii) {
                    SortInfo sort = getSortInfo("Category", ii);
                    if((sort != null) && !DATA.equalsIgnoreCase(sort.getRole().getSortOrder())) {
                        sort.getRole().setSortOrder(DATA);
                    }
                }
                return;
            }
		// The sort item is the first entry of the query's own sort precedence. If the query has
		// none, it is the first entry of the parent's effective precedence whose result-set ID
		// matches a recorded role, ignoring case.
		List sortOrder = _businessQuery.getSortOrderPrecedence();
		DataItem sortDataItem = null;
		if ( (sortOrder == null) || (sortOrder.size() == 0) ) {
			if ( _businessQuery.getParentQuery() != null ) {
				List parentSortOrder = _businessQuery.getParentQuery().getEffectiveSortOrderPrecedence();
				if ( (parentSortOrder != null ) && ( parentSortOrder.size() > 0 ) ) {
					for ( int i = 0; i < parentSortOrder.size(); i++ ) {
						DataItem parentSortItem = (DataItem)parentSortOrder.get(i);
						SortInfo thisDataItem = getSortInfo( parentSortItem.getResultSetID() );
						if ( thisDataItem != null ) {
							sortDataItem = thisDataItem.getDataItem();
							break;
						}
					}
				}
			}
		} else {
			sortDataItem = (DataItem) sortOrder.get(0);
		}
		// With no sort item, only the existence of a category role with a sort order is checked,
		// and category index 0 is then set to Ascending. Example: index 0 unset and index 1
		// Descending gives index 0 Ascending, while index 1 stays Descending.
		if(sortDataItem == null) {
			String dir = ASCENDING;
			SortInfo sort = null;
			for(int ii = 0; ii < getGraphElement().getChartDataList().getChartDataElementList().size(); ++ii) {
				sort = getSortInfo("Category", ii );
				if((sort != null) && (sort.getRole().getSortOrder() != null))
					break;
			}
			if((sort != null) && (sort.getRole().getSortOrder() != null)) {
				sort = getSortInfo("Category", 0);
				sort.getRole().setSortOrder(dir);
			}
		} else {
            // The role is found by identity with the data item object, not by ID.
            SortInfo sort = getSortInfo(sortDataItem);
            SortInfo baseSort = null;
			if(sort != null) {
				String type = sort.getRole().getRoleType();
				String dir = getRoleSortOrderFromDataItemActionType(type, sortDataItem.getSortDirection() );
				baseSort = sort;
				// A sorted response moves the sort onto the category role of the same chart data
				// element, using a statistic direction. A non-response item with SORT_NONE falls
				// back to Ascending.
				if(type.equalsIgnoreCase("Response")) {
					sort = getSortInfo("Category", sort.getRoleListIndex());
				} else if(sortDataItem.getSortDirection() == DataItemActionType.SORT_NONE) {
					dir = ASCENDING;
				}
				// Clears the sort order of every other category role, so at most one category
				// keeps an order. Example: a descending response in element 1 leaves only element
				// 1's category with DescendingStatistic.
				for(int ii = 0; ii < getGraphElement().getChartDataList().getChartDataElementList().size(); ++ii) {
					if((sort == null) || (ii != sort.getRoleListIndex()) ) {
						SortInfo sortIndex = getSortInfo("Category", ii);
						if(sortIndex != null) {
							sortIndex.getRole().setSortOrder(null);
						}
					}
				}
				if((sort != null) && (sort.getRole().getSortOrder() != dir)) {
					sort.getRole().setSortOrder(dir);
				}
			}
		}
	}
	/**
	 * Response roles get the statistic forms and other roles the plain forms; SORT_NONE or any
	 * other action gives null.
	 */
	private String getRoleSortOrderFromDataItemActionType(String type, DataItemActionType actionType) {
		if(type.equalsIgnoreCase("Response")) {
			if(actionType == DataItemActionType.SORT_ASCENDING) {
				return ASCENDING_STATISTIC;
			} else if(actionType == DataItemActionType.SORT_DESCENDING) {
				return DESCENDING_STATISTIC;
			} else {
				return null;
			}
		} else {
			if(actionType == DataItemActionType.SORT_ASCENDING) {
				return ASCENDING;
			} else if(actionType == DataItemActionType.SORT_DESCENDING) {
				return DESCENDING;
			} else {
				return null;
			}
		}
	}
        
	/**
	 * Each role is paired with its result item, which is null for an unknown ID, and with the
	 * index of its chart data element. Each lookup also overwrites dataItemIndex.
	 */
	private void setDefaultSort() {
		if(!BQSortable)
			return;

		sortList.clear();

		List list = getGraphElement().getChartDataList().getChartDataElementList();
		for(int ii = 0; ii < list.size(); ++ii) {
			List roleList = ((ChartData)list.get(ii)).getRoleList().getRoles();
			Iterator iter = roleList.iterator();
			while(iter.hasNext()) {
				Role role = (Role)iter.next();
				sortList.add(new SortInfo(retrieveDataItemByID(_businessQuery.getResultItems(), role.getVariableID()), role, ii));
			}
		}
	}
	/**
	 * Pairs a role with its result item and element index; the item's sort direction is copied
	 * when the entry is made.
	 */
	private class SortInfo {
		DataItemActionType dataItemSort;
		DataItem dataItem;
		Role role;
		int roleListIndex;

		public SortInfo(DataItem dataItem, Role role, int roleListIndex) {
			this.setDataItem(dataItem);
			if(dataItem != null)
				this.setDataItemSort(dataItem.getSortDirection());
			this.setRole(role);
			this.setRoleListIndex(roleListIndex);
		}
		public DataItemActionType getDataItemSort() {
			return dataItemSort;
		}
		public void setDataItemSort(DataItemActionType dataItemSort) {
			this.dataItemSort = dataItemSort;
		}
		public DataItem getDataItem() {
			return dataItem;
		}
		public void setDataItem(DataItem dataItem) {
			this.dataItem = dataItem;
		}
		public Role getRole() {
			return role;
		}
		public void setRole(Role role) {
			this.role = role;
		}
		public int getRoleListIndex() {
			return roleListIndex;
		}
		public void setRoleListIndex(int roleListIndex) {
			this.roleListIndex = roleListIndex;
		}
	}
	/**
	 * Returns the first entry with this element index whose role type matches, ignoring case, or
	 * null.
	 */
	private SortInfo getSortInfo(String roleType, int roleListIndex) {
		SortInfo retInfo = null;

		for(int ii = 0; ii < sortList.size(); ++ii) {
			if((roleListIndex == ((SortInfo)sortList.get(ii)).getRoleListIndex()) && (roleType.equalsIgnoreCase(((SortInfo)sortList.get(ii)).getRole().getRoleType()))) {
				retInfo = (SortInfo)sortList.get(ii);
				break;
			}
		}
		return retInfo;
	}
	private SortInfo getSortInfo(DataItem dataItem) {
		SortInfo retInfo = null;

		for(int ii = 0; ii < sortList.size(); ++ii) {
			// Compares object references, so only the same DataItem instance matches.
			if(dataItem == ((SortInfo)sortList.get(ii)).getDataItem()) {
				retInfo = (SortInfo)sortList.get(ii);
				break;
			}
		}
		return retInfo;
	}
	private SortInfo getSortInfo(String resultSetID) {
		SortInfo retInfo = null;

		for(int ii = 0; ii < sortList.size(); ++ii) {
			// Ignores case, unlike retrieveDataItemByID.
			if(resultSetID.equalsIgnoreCase(((SortInfo)sortList.get(ii)).getDataItem().getResultSetID())) {
				retInfo = (SortInfo)sortList.get(ii);
				break;
			}
		}
		return retInfo;
	}
	/**
	 * True only when at least one data item has non-empty steps and no data item has a sort
	 * direction other than SORT_NONE. A null query gives false, and result items that are not
	 * DataItems are ignored. Example: one item with steps and both unsorted gives true; if either
	 * is sorted, false.
	 */
	public static boolean isRankedAndNoSort(BusinessQuery bq) {
		boolean hasRank = false;
		boolean hasSort = false;

		DataItem dataItem = null;

		if(bq != null) {
			List resultItems = bq.getResultItems();
			int numResults = resultItems.size();
			for(int ii = 0; ii < numResults; ++ii) {
				BusinessItem item = (BusinessItem)resultItems.get(ii);
				if(item instanceof DataItem) {
					dataItem = (DataItem)item;
					List steps = dataItem.getSteps();
					if((steps != null) && (steps.size() > 0))
						hasRank = true;
					if(dataItem.getSortDirection() != DataItemActionType.SORT_NONE)
						hasSort = true;
				}
			}
		}
		if(hasRank && !hasSort)
			return true;
		else
			return false;
	}	
}
