/*
 * Maps a report Graph model to and from two editable views, GraphDataSettings (which result items
 * fill the category, subgroup, measure, size and matrix roles) and GraphProperties (appearance,
 * axes, labels, legend), and writes changes back. Both views are rebuilt from the Graph each time
 * getDataSettings or getGraphProperties is called, so edits reach the model only when passed to
 * updateGraph or updateGraphData. The full updateGraph resolves the data selection, rebuilds every
 * ChartData and Chart in _synchGraphWithData, then applyGraphProperties writes axes, labels,
 * styles and legend. Completion, hiding, replacing, syncing and reference-line changes all go
 * through that same update path.
 */
package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Axes;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.AxisReference;
import com.ralnoro.report.models.graph.AxisReferenceLines;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartAreaList;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Waterfall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import com.ralnoro.apps.citation.util.Log;

/**
 * Chart-type codes come from graph.getChartType() and most branches key on them; the code's own
 * names and comments label 1 as bar, 2 as pie, 3 as line, 4 as scatter plot, 5 as bar-line and 11
 * as waterfall.
 */
public
class CitationGraph
		extends CitationGraphElement {

	// Label constants
	public static final String LABEL_POSITION_BEST			    = "Best";
	public static final String LABEL_POSITION_OUTSIDE		    = "Outside";
	public static final String LABEL_POSITION_HIDE			    = "Hide";

	/**
	 * Axis role names compared against Axis.getRole() to tell the category axis from the response
	 * axis when reading and applying grid lines, tick marks and label orientation.
	 */
	private static final String _Category                       = "Category";
	private static final String _Response						= "Response";

	/**
	 * Key in the graph's attribute extensions that holds the pie "other" flag as one of the two
	 * strings below; _readShowOther treats every value except "false", including a missing key, as
	 * enabled.
	 */
	private static final String OTHER_ENABLED                   = "reportStudio:otherEnabled";
	private static final String OTHER_STRING_TRUE               = "true";
	private static final String OTHER_STRING_FALSE              = "false";

	/**
	 * Creates a new, empty graph for a section: bar appearance defaults and a 2D view are applied
	 * to the Graph obtained from the superclass.
	 */
	public
	CitationGraph(CitationSection sb){
		super(sb, 1);

		Graph graph = getGraph();
		GraphAppearanceUtility.setBarDefaults(graph);
		graph.setView2D(/* isView2D */ true);

		// When the inherited flag is set, a display filter is attached whose inline style gets the
		// property visibility with value hidden.
		if (_TURN_OFF_DISPLAY_FILTERS_EXPLICITLY) {
			DisplayFilter displayFilter = new DisplayFilter();
			displayFilter.setInlineStyle(new Style());

			graph.setDisplayFilter(displayFilter);

			displayFilter.getInlineStyle().putProperty(
                        										"visibility",
                        										"hidden");
		}
	}

	/**
	 * Wraps an existing Graph; the data selection model is built from the graph's attached data
	 * selection, if it has one, before the views are resolved.
	 */
	public
	CitationGraph(Graph graph, CitationSection sectionBean)
			throws CitationReportException{
		super(graph, sectionBean);

		createDefaultDataSelectionModel(graph);
		resolveViews(graph);
	}

	/**
	 * Visibility is judged against data settings read fresh from the graph on this call.
	 */
	@Override
	public
	boolean isVisible(DataItemBean			resultSetDataItem){
		return isVisible(resultSetDataItem, getDataSettings());
	}

	/**
	 * Fills empty roles from candidate items, then rebuilds the graph. Mode rules: under mode 4
	 * the candidates are the currently hidden items; under mode 5 one extra category goes onto the
	 * vertical matrix; under modes 2 and 4 a graph that is still not renderable is compressed and
	 * rebuilt a second time.
	 */
	@Override
	public
	void complete(int			completionMode,
                  List		itemsToCompleteWith)
			throws CitationReportException{

		// If ensureDataModelExistsIfDataSourceAvailable reports false, completion stops before any
		// setting is read or written.
		checkCompletionRequestSanity(itemsToCompleteWith);
		if (!ensureDataModelExistsIfDataSourceAvailable(itemsToCompleteWith))
            return;

		// An already renderable graph keeps all role assignments under parent completion; only the
		// given items are added to the hidden list.
		if (parentCompletion(completionMode) && isComplete()) {
			//
			// The graph is already complete; only record the items that
			// became hidden.
			//
			_completeByUpdatingHiddenItemsOnly(itemsToCompleteWith);
			return;
		}

		// Mode 4 ignores the passed items and completes from the items currently hidden on the
		// graph.
		if (completionMode == 4)
			itemsToCompleteWith = getDataSettings().getHiddenItems();

		// removeByGroupReferences returns the group-break items, which are handed to
		// finishGraphElementCompletion separately from the role candidates.
		List resultItemCandidates = completionCandidates(itemsToCompleteWith);
		List groupBreakItems = removeByGroupReferences(resultItemCandidates);

		// These are fresh snapshots; the settings object is changed in the steps below and written
		// back only by updateGraph at the end.
		GraphProperties	graphProperties = getGraphProperties();
        GraphDataSettings dataSettings = getDataSettings();
        Graph graph = getGraph();
		int chartType = graph.getChartType();

		// Bar-line graphs keep measures in separate bar and line lists and scatter plots put their
		// X measure in the category slot, so neither takes the single-measure default.
		boolean isBarLine = chartType == 5;
        boolean isScatterPlot = chartType == 4;
        if (!isBarLine && !isScatterPlot && !dataSettings.hasMeasure()) {
        	//
            // Add the first measure we can find.
            //
            for (int i = 0; i < resultItemCandidates.size(); i++) {
                DataItemBean dib =
                        (DataItemBean) resultItemCandidates.get(i);
                if (dib.isMeasure()) {
                    List<DataItemBean> verticalAxes =
                    		new ArrayList<DataItemBean>(1);
                    verticalAxes.add(dib);
                    dataSettings.setMeasures(verticalAxes);
                    break;
                }
            }
        }
        if (isBarLine) {
        //
        // The first available measure goes into the bars group if that group
        // doesn't yet exist, and the next available measure goes into the
        // lines group if that group doesn't yet exist.
        //
            if (dataSettings.hasMeasure())
                dataSettings.copyMeasuresToBarlineBarsAndLines();
            List bars = dataSettings.getBarlineBars();
            List lines = dataSettings.getBarlineLines();

            // A null list means the group was never filled; the bar pick skips anything already in
            // lines. If no measure qualifies, firstMeasureOtherThan returns null and that null is
            // what gets added.
            if (bars == null) {
                DataItemBean bar = firstMeasureOtherThan(
                	resultItemCandidates, lines);
                dataSettings.addBarlineBar(bar);
                bars = dataSettings.getBarlineBars();
            }
            // The line pick skips the chosen bars; e.g. candidates [M1, M2] with both groups empty
            // give bars [M1] and lines [M2].
            if (lines == null) {
                DataItemBean line = firstMeasureOtherThan(
                	resultItemCandidates, bars);
                dataSettings.addBarlineLine(line);
                lines = dataSettings.getBarlineBars();
            }
        }

        // Scatter plots are left out because their category slot holds the X measure chosen below;
        // other types take the first category candidate into an empty category.
        if (!isScatterPlot && dataSettings.getCategory() == null) {
            for (int i = 0; i < resultItemCandidates.size(); i++) {
                DataItemBean dib =
                        (DataItemBean) resultItemCandidates.get(i);
                if (dib.isCategory()) {
                    dataSettings.setCategory(dib);
                    break;
                }
            }
        }

        if (isScatterPlot) {
        //
        // We always complete with both measures in a scatter plot, unless
        // they already exist on the graph explicitly, in which case we leave
        // them be.
        //
            DataItemBean Xmeasure = dataSettings.getCategory();
            DataItemBean Ymeasure = dataSettings.getFirstMeasure();

            if (Xmeasure == null) {
            	Xmeasure = firstMeasureOtherThan(resultItemCandidates, Ymeasure);
                dataSettings.setCategory(Xmeasure);
            }
            if (Ymeasure == null) {
            	Ymeasure = firstMeasureOtherThan(resultItemCandidates,
                                             Xmeasure);
                dataSettings.addMeasure(Ymeasure);
            }
            
            // Only aggregating scatter plots get a grouping category; isAggregating is true unless
            // the parent selection's first item has detail usage.
            if (isAggregating() && dataSettings.getSubgroup() == null) {
                DataItemBean groupingCategory = firstCategory(resultItemCandidates);
                if (groupingCategory != null) {
                    dataSettings.setSubgroup(groupingCategory);
                }
            }
        }

    	// Mode 5 adds the first category candidate that differs from the chosen category to the
    	// vertical matrix, and stops after that one.
    	if (completionMode == 5) {
    		DataItemBean cat = dataSettings.getCategory();
    		for (Object candidate : resultItemCandidates) {
    			DataItemBean dib = (DataItemBean) candidate;
    			if (dib.isCategory() && !dib.equals(cat)) {
    				dataSettings.addVerticalMatrix(dib);
    				break;
    			}
    		}
    	}

        // checkHidden runs on the completed settings before they are written back, so the rebuild
        // sees the final hidden list.
        finishGraphElementCompletion(resultItemCandidates,
                                     groupBreakItems,
                                     dataSettings);
		dataSettings.checkHidden();
		updateGraph(graphProperties, dataSettings);

		// If the first rebuild leaves the graph unrenderable under modes 2 or 4, compressGraphData
		// shifts items into empty primary slots and the graph is rebuilt with the same properties.
		if (!isComplete() &&
			(2 == completionMode ||
			 4 == completionMode
			)
           ){
			compressGraphData(dataSettings, chartType, isAggregating());
			updateGraph(graphProperties, dataSettings);
		}
	}

	/**
	 * Used when the graph is already complete: the given items are appended to the hidden list and
	 * the graph rebuilt, while role assignments stay as they were. An empty list does nothing.
	 */
	private
	void _completeByUpdatingHiddenItemsOnly(List itemsToCompleteWith)
			throws CitationReportException{

		if (CommonUtils.isEmpty(itemsToCompleteWith))
            return;

		GraphProperties	graphProperties = getGraphProperties();
        GraphDataSettings dataSettings = getDataSettings();
        dataSettings.getHiddenItems().addAll(itemsToCompleteWith);

		updateGraph(graphProperties, dataSettings);
	}

	/**
	 * Moves items into empty primary slots so the graph has more to render. For scatter plots
	 * (type 4) a marker-size item fills an empty category, and aggregating graphs take the first
	 * horizontal-matrix item as subgroup. Other types fill an empty category from the subgroup, or
	 * else from the first horizontal-matrix item. Example: category null, subgroup S, matrix [H1]
	 * gives category S, subgroup null, matrix [H1].
	 */
	public static
	void compressGraphData(GraphDataSettings data,
	                       int               chartType,
                           boolean           isAggregating){
		if (chartType == 4) {
			if (data.getCategory() == null && data.getMarkerSize() != null) {
                data.setCategory(data.getMarkerSize());
                data.setMarkerSize(null);
			}
			if (isAggregating && data.getSubgroup() == null) {
			    List horiz = data.getHorizontalMatrix();
			    if (horiz != null && horiz.size() > 0) {
					DataItemBean cat = (DataItemBean) horiz.get( 0 );
					horiz.remove( 0 );
					data.setSubgroup( cat );
				}
			}
			return;
		}

		if (data.getCategory() == null) {
			if (data.getSubgroup() != null) {
				data.setCategory(data.getSubgroup());
				data.setSubgroup(null);
			} else {
				List horiz = data.getHorizontalMatrix();
				if (horiz != null && horiz.size() > 0) {
					DataItemBean cat = (DataItemBean) horiz.get(0);
					horiz.remove(0);
					data.setCategory(cat );
				}
            }
		}
	}

	/**
	 * Hides an item by replacing it with nothing; a false result from maybeReplaceItem means
	 * nothing changed, so there is no rebuild and false is returned.
	 */
	@Override
	public
	boolean hideItem(DataItemBean dib)
			throws CitationReportException{

		GraphDataSettings data = getDataSettings();
		if (!data.maybeReplaceItem(dib, null, /* hide */ true))
            return false;

		// Relative-time measures are checked against the remaining time category before the
		// rebuild, the same step replaceItem and removeOrphanedInformation take.
		data.hideRelativeTimeMeasuresIfNoTimeCategory();
		updateGraphData(data);
        noteChange(1);
        return true;
	}

    @Override
    public
    void noteNewColors(){
        // Records change kind 2 only; no graph model is rebuilt here.
        noteChange(2);
    }

	/**
	 * Turns the role piece chosen by the data settings for this chart type into a localized label;
	 * e.g. piece "bars" reads key "dataItem.data.role.label.bars.txt" from the resource bundle.
	 * Returns null when no role piece is found.
	 */
	@Override
	public
	String findBestCategoryRole(){
		String piece = findBestCategoryRolePiece();
		if (piece == null)
            return null;

		String full = new StringBuffer("dataItem.data.role.label.")
				.append(piece)
				.append(".txt")
				.toString();

		return getResourceBundle().getString(full);
	}

    /**
     * Same key scheme as findBestCategoryRole, using the measure role piece; e.g. "barHeight"
     * gives key "dataItem.data.role.label.barHeight.txt".
     */
    @Override
	public
	String findBestMeasureRole(){
        String piece = findBestMeasureRolePiece();
        if (piece == null)
            return null;

        String full = new StringBuffer("dataItem.data.role.label.")
                .append(piece)
                .append(".txt")
                .toString();

        return getResourceBundle().getString(full);
	}

	/**
	 * The piece is the raw role identifier that addItemToBestRole dispatches on, not a display
	 * label.
	 */
	private
	String findBestCategoryRolePiece(){
		return getDataSettings().findBestCategoryRole(getType());
	}

	private
	String findBestMeasureRolePiece(){
		return getDataSettings().findBestMeasureRole(getType());
	}

	/**
	 * Moves a hidden item into the role the settings pick for its kind. Returns false for null,
	 * items not currently hidden, by-group reference items, relative-time items without a visible
	 * time dimension, and null or unknown role pieces. On success, hidden state is rechecked, the
	 * graph rebuilt and change kind 1 recorded.
	 */
	@Override
	public
	boolean addItemToBestRole(DataItemBean dib)
			throws CitationReportException{
		if (dib == null)
            return false;

		GraphDataSettings data = getDataSettings();
		List hidden = data.getHiddenItems();
		if (!hidden.contains(dib))
            return false;

		Collection byGroupRefs = data.getResultItems();
        byGroupRefs = getByGroupReferences(byGroupRefs);
		if (byGroupRefs.contains(dib))
            return false;

		if (dib.isRelativeTimeItem() &&
			!DataUtils.containsTimeDimension(data.getVisibleResultItems())
           ){
			return false;
		}

		String bestRole = null;
		if (dib.isCategory())
			bestRole = findBestCategoryRolePiece();
        else
            bestRole = findBestMeasureRolePiece();
		if (bestRole == null)
            return false;

		// Measure roles: on bar-line graphs "barHeight" goes to the bar list and the other three
		// pieces to the line list; other types append to the measure list.
		if (bestRole.equals("barHeight") ||
			bestRole.equals("lineHeight") ||
			bestRole.equals("measureAxis") ||
			bestRole.equals("segmentSize")
           ){
			int type = getType();

			if (type == 5) {
			    if (bestRole.equals("barHeight"))
			        data.addBarlineBar(dib);
                else
                    data.addBarlineLine(dib);
			} else {
				data.addMeasure(dib);
			}
		} else if (bestRole.equals("bars") ||
				   bestRole.equals("lines") ||
                   bestRole.equals("segments")
                  ){
			// Category-like pieces replace the current category rather than adding a second one.
			data.setCategory(dib);
		} else if (bestRole.equals("barSubgroup") ||
                   bestRole.equals("multipleLines") ||
                   bestRole.equals("pieStacks") ||
                   bestRole.equals("markerGroups")
                  ){
            // Subgroup pieces replace any existing subgroup.
            data.setSubgroup(dib);
        } else if (bestRole.equals("verticalAxis")) {
            data.addMeasure(dib);
        } else if (bestRole.equals("horizontalAxis")) {
            data.setCategory(dib);
        } else if (bestRole.equals("markerSize")) {
            data.setMarkerSize(dib);
        } else if (bestRole.equals("horizontalMatrix")) {
        	data.addHorizontalMatrix(dib);
        } else if (bestRole.equals("verticalMatrix")) {
            data.addVerticalMatrix(dib);
        } else {
			return false;
		}

		// The hidden list is rechecked after the assignment, so the item placed in a role is
		// accounted for before updateGraphData writes the settings back.
		data.checkHidden();
		updateGraphData(data);
        noteChange(1);
		return true;
	}

	/**
	 * Swaps olddib for newdib in whatever role olddib holds, under the same checks as
	 * addItemToBestRole for the new item: not a by-group reference, and relative-time only with a
	 * visible time dimension. Unlike addItemToBestRole, newdib does not have to be hidden.
	 */
	@Override
	public
	boolean replaceItem(DataItemBean    olddib,
	                    DataItemBean    newdib)
			throws CitationReportException{
		if (olddib == null || newdib == null)
            return false;

		GraphDataSettings data = getDataSettings();
		Collection byGroupRefs = data.getResultItems();
		byGroupRefs = getByGroupReferences(byGroupRefs);
		if (byGroupRefs.contains(newdib))
            return false;

		if (newdib.isRelativeTimeItem() &&
			!DataUtils.containsTimeDimension(data.getVisibleResultItems())
           ){
			return false;
		}

		if (!data.maybeReplaceItem(olddib, newdib, /* hide */ true))
            return false;

		data.hideRelativeTimeMeasuresIfNoTimeCategory();

		updateGraphData(data);
        noteChange(1);
		return true;
	}

	/**
	 * Aggregation is assumed unless the parent of the look-through selection gives its first
	 * result item detail usage. No data model, no selection, or an empty parent item list all give
	 * true. The selection must be a LookThroughDataSelection for the cast to hold.
	 */
	@Override
	public
	boolean isAggregating(){
		if (getDataModel() == null)
            return true;

		LookThroughDataSelection lds = (LookThroughDataSelection)
			getDataModel().getDataSelection();
		if (lds == null)
            return true;

		DataSelection parent = lds.getParentDataSelection();
		List items = parent.getResultItems();
		boolean isDetail = false;

		// Only the first item decides; e.g. parent items [D1 with detail usage, G1] give false.
		if (items != null && items.size() > 0) {
			DataItem item = (DataItem) items.get(0);
			DataItemActionType usage = item.getUsage();
			isDetail = (usage == DataItemActionType.USAGE_DETAIL);
		}

		return !isDetail;
	}

	/**
	 * Wraps one item in an omit list; passing null gives a list holding only null, which excludes
	 * no real candidate.
	 */
	DataItemBean firstMeasureOtherThan(List resultItemCandidates, DataItemBean measure){
		List<DataItemBean> omit = new ArrayList<DataItemBean>(1);
		omit.add(measure);
		return firstMeasureOtherThan(resultItemCandidates, omit);
	}

	/**
	 * Returns the first measure in candidate order that is not in omit, or null; a null omit list
	 * excludes nothing.
	 */
	DataItemBean firstMeasureOtherThan(List resultItemCandidates, List omit){
		for (int i = 0; i < resultItemCandidates.size(); i++) {
			DataItemBean dib =
					(DataItemBean) resultItemCandidates.get(i);
			if (dib.isMeasure() && (omit == null || !omit.contains(dib)))
				return dib;
		}
		return null;
	}

    /**
     * Returns the first category in candidate order, or null when there is none.
     */
    DataItemBean firstCategory(List resultItemCandidates) {
        for (int i = 0; i < resultItemCandidates.size(); i++) {
            final DataItemBean dib =
                    (DataItemBean) resultItemCandidates.get(i);
            if (dib.isCategory())
                return dib;
        }
        return null;
    }

	@Override
	public
	boolean hasMarkerSize(){
		// True when the first ChartData carries a SIZE role, which _synchGraphWithData adds only
		// for scatter plots with a marker-size item.
		return getRole(getChartData(0), "SIZE") != null;
	}

	@Override
	public
	boolean isComplete(){
		// Completeness is whatever the Graph reports as renderable; complete() uses it both to
		// take the hidden-items-only path and to decide on compression.
		return getGraph().isRenderable();
	}

	@Override
	public
	void hideGroupBreakItems()
			throws CitationReportException{
		// Group-break items are hidden on a fresh settings snapshot, which is then written back
		// through the full update.
		GraphDataSettings dataSettings = getDataSettings();
		hideGroupBreakItems(dataSettings);
		updateGraphData(dataSettings);
	}

    @Override
	public
	boolean getGroup(){
		// True whenever a subgroup item is assigned.
		return getDataSettings().getSubgroup() != null;
	}

	@Override
	public
	GraphElementProperties getDisplayProperties(){
		return getGraphProperties();
	}

	/**
	 * Builds a new GraphProperties from the Graph and the scheme styles on each call; data
	 * settings are read too because reference lines need the date category id.
	 */
	public
	GraphProperties getGraphProperties(){
		GraphDataSettings data = getDataSettings();
		GraphProperties properties =
			readGraphProperties(getGraph(), data, this);
		readStylesAndSchemes(properties);
		return properties;
	}

	/**
	 * Rebuilt from the graph's chart-data roles on every call; edits to the returned object reach
	 * the graph only through updateGraph or updateGraphData.
	 */
	public
	GraphDataSettings getDataSettings(){
		return readGraphDataSettings(getGraph(), getResultSetDataItems());
	}

	/**
	 * Walks every role of every ChartData and places the result item matching the role's variable
	 * id into the slot named by its role type. CATEGORY, SUBGROUP and SIZE are single slots, so a
	 * later role of the same type replaces an earlier one; COLUMN and ROW append to the horizontal
	 * and vertical matrix. Measures are collected and set once after the loop, then hidden items
	 * are worked out against all result items.
	 */
	static
	GraphDataSettings readGraphDataSettings(
                    			Graph            graph,
    					        DataItemBean[]   resultItems)
    {
        GraphDataSettings graphDataSettings = new GraphDataSettings();
    
        final List  resultItemList = Arrays.asList(resultItems);
    
        final List                      chartDataList = getChartDataList(graph);
        final int                       numChartDatas = chartDataList.size();
    
        // Variables loaded by the chart data loop.
        //
        final List                      measures = new ArrayList();
    
        for (int chartDataIndex = 0; chartDataIndex < numChartDatas; chartDataIndex++){
            final ChartData chartData = (ChartData) chartDataList.get(chartDataIndex);
    
            // Cycle through each role and assign it to the proper item.
            //
            final List    chartRoleList = chartData.getRoleList().getRoles();
    
            if (chartRoleList != null) {
                final int            roleCount = chartRoleList.size();
                for (int roleIndex = 0; roleIndex < roleCount; roleIndex += 1) {
                    final Role                           chartRole = (Role)
                                                                        chartRoleList.get(roleIndex);
                    final DataItemBean                   resultItemBean =
                            DataUtils.findDataItemBeanByResultSetId(
                                    chartRole.getVariableID(),
                                    resultItemList);
    
                    final String                         roleType   = chartRole.getRoleType();
                    if ("CATEGORY".equals(roleType)) {
                        graphDataSettings.setCategory(resultItemBean);
                    }
                    else if ("SUBGROUP".equals(roleType)) {
                        graphDataSettings.setSubgroup(resultItemBean);
                    }
                    else if ("RESPONSE".equals(roleType)) {
                    	// Bar-line RESPONSE roles are split by the class of the Chart that uses
                    	// this ChartData: a Bar puts the item in bars, anything else, including no
                    	// matching chart, in lines. Unlike the plain-measure case, a null item is
                    	// passed on here.
                    	if (5 == graph.getChartType()) {
                    		final Chart dataForChart = findChart(graph, chartData);
                           	if (dataForChart instanceof Bar) {
                        		graphDataSettings.addBarlineBar(resultItemBean);
                            }
                            else {
                            	graphDataSettings.addBarlineLine(resultItemBean);
                            }
	                    }
    					else if (resultItemBean != null) {
                            // Response roles whose variable id matches no result item are left out
                            // of the measure list.
                            measures.add(resultItemBean);
                        }
                    }
                    else if ("SIZE".equals(roleType)) {
                        graphDataSettings.setMarkerSize(resultItemBean);
                    }
                    else if ("COLUMN".equals(roleType)) {
                        graphDataSettings.addHorizontalMatrix(resultItemBean);
                    }
                    else if ("ROW".equals(roleType)) {
                        graphDataSettings.addVerticalMatrix(resultItemBean);
                    }
                }
            }
        }
        // The list keeps RESPONSE order across all ChartDatas; e.g. M1 in ChartData 0 and M2 in
        // ChartData 1 give [M1, M2].
        graphDataSettings.setMeasures(measures);
        discernHiddenItems(graphDataSettings, resultItemList);
    
        return graphDataSettings;
    }


    
    
    /**
     * Locate the Chart which is tied to the given ChartData.
     *
     * This is a required operation since ChartDatas do not explicitly include
     * a Role to indicate which type of Chart they are meant to be used with.
     *
     * @param graph             The Graph being searched.
     * @param chartData			The ChartData for which a containing Chart
     *								needs to be found.
     * @return                  The Chart with a matching ChartData name, or
     *								null if none is found.
     */
    private static Chart findChart(Graph graph, ChartData chartData)
    {
        // Only the chart list of the first chart area is searched, and the first chart whose
        // ChartData name matches wins.
        final String  chartDataName = chartData.getName();
        final ChartAreaList  areaList = graph.getChartAreaList();
        final ChartArea  area = areaList.getChartArea();
        final ChartList  chartAreaList = area.getChartList();
        final List            charts   = chartAreaList.getCharts();
        final int             numCharts = charts.size();
    
        for (int x = 0; x < numCharts; x++) {
            final Chart   chart   = (Chart) charts.get(x);
            final String  dataName = chart.getChartData();
    
            if (chartDataName.equals(dataName))
                return chart;
        }
        return null; // not found
    }

	@Override
	public
	final AbstractDataSelectionModel newDataModel(BusinessModel  dataSource)
			throws CitationReportException{
		// Pairs the data source with a GraphDataSelectionModel bound to this graph.
		return newDataModel(dataSource, new GraphDataSelectionModel(this));
	}

	public
	void updateGraphData(GraphDataSettings dataSettings)
			throws CitationReportException{
		// Rebuilds with the given data and properties read fresh from the graph.
		updateGraph(getGraphProperties(), dataSettings);
	}

	/**
	 * Applies a properties-only change. A type change, or a pie whose show-other flag changed,
	 * needs the chart data rebuilt (the flag is stored on the pie's category role), so the current
	 * data settings go through the full update; any other change only rewrites appearance.
	 * Example: switching from type 1 to 3 rebuilds data, toggling grid lines does not.
	 */
	public
	void updateGraph(GraphProperties    graphProperties)
			throws CitationReportException{
		GraphProperties originalProperties = getGraphProperties();
		boolean isTypeChangeRequest =
			graphProperties.getType() != originalProperties.getType();

		if (graphProperties.getType() == 2 &&
				graphProperties.getPieShowOther() !=
						originalProperties.getPieShowOther()) {
			isTypeChangeRequest = true;
		}

		if (isTypeChangeRequest) {
			updateGraph(graphProperties, getDataSettings());
		}
		else {
			applyGraphProperties(graphProperties);
		}
	}

	/**
	 * The full write-back path. The chart type is written to the graph first, measures are checked
	 * against the new type, the data selection is resolved, chart data and charts are rebuilt, and
	 * appearance properties are applied last over the rebuilt charts, followed by change kind 1.
	 */
	public
	void updateGraph(GraphProperties graphProperties,
	                 GraphDataSettings dataSettings)
			throws CitationReportException{
		// The action read before the rebuild is set back on the element after it.
		AbstractAction graphAction = getAction();
		Graph graph = getGraph();

		graph.setChartType(graphProperties.getType());

		checkMeasures(graphProperties, dataSettings);

		GraphDataSelectionModel dataModel =
			(GraphDataSelectionModel) getDataModel();

		// Without a data model the data selection is not resolved; _synchGraphWithData then resets
		// chart defaults, clears the chart data and stops.
		if (dataModel != null) {
            syncPromptMapping(dataSettings, dataModel, getAction());

			// A data selection failure is rethrown as CitationReportException with the same
			// message, after the graph's chart type has already been set.
			try {
				dataModel.resolveDataSelection(dataSettings);
			} catch (DataSelectionException dsExc) {
				throw new CitationReportException(dsExc, dsExc.getMessage());
			}
			adjustPropertiesIfInconsistentWithData(graphProperties, dataSettings);
		}
        _syncWithDataModel(graphProperties, dataSettings);

 		verifyExceptionHighlighting(false);
		setAction(graphAction);
		applyGraphProperties(graphProperties);
		noteChange(1);
	}

	/**
	 * Stacked pies are turned off for a pie with more than one measure or a subgroup; e.g.
	 * measures [M1, M2] force setStackedPies(false) even when stacking was requested.
	 */
	public
	void adjustPropertiesIfInconsistentWithData(
	                 GraphProperties graphProperties, 
	                 GraphDataSettings dataSettings){
		int type = graphProperties.getType();
		if (type == 2) {
			List measures = dataSettings.getMeasures();
			DataItemBean groupingCategory = dataSettings.getSubgroup();
			if (measures.size() > 1 || groupingCategory != null) {
				graphProperties.setStackedPies(false);
			}
		}
	}

	/**
	 * Copies this graph's shared appearance onto every other CitationGraph in the same section,
	 * keeping each target's own data settings; each target is then fully rebuilt through its own
	 * updateGraph.
	 */
	public
	void updateRemainingGraphsInSection()
			throws CitationReportException{
		GraphProperties sourceProperties = getGraphProperties();
        GraphDataSettings sourceData = getDataSettings();
		CitationSection section = getSection();
		int numVE = section.getVisualElementCount();
		
		for (int n=0; n<numVE; n++){
			CitationVisualElement ve = section.getVisualElement(n);
			if (ve!=this && ve instanceof CitationGraph) {
				CitationGraph graph = (CitationGraph)ve;
				GraphDataSettings dataSettings = graph.getDataSettings();
				GraphProperties graphProperties = graph.getGraphProperties();
				copyReleventProperties(graphProperties, sourceProperties, sourceData);
				graph.updateGraph(graphProperties, dataSettings);
			}
		}
	}
	
	/**
	 * Decides which properties carry over from the source type and data. Title style, background,
	 * border, axis text styles and data labels always copy; the rest depends on type, measure
	 * count and subgroup. Example: a single-measure bar source without subgroup copies orientation
	 * and bar shape but not stacking, dual axes or any legend setting.
	 */
	void copyReleventProperties(GraphProperties destProps, GraphProperties sourceProps, GraphDataSettings sourceData){
		int sourceType = sourceProps.getType();
        boolean multipleMeasures = sourceData.hasMultipleMeasures();
        boolean hasCategorySubgroup = sourceData.getSubgroup() != null;
        
		destProps.setTitleStyle(sourceProps.getTitleStyle());
		destProps.setBackgroundColor(sourceProps.getBackgroundColor());
		boolean showBorder = sourceProps.getShowBorder();
		destProps.setShowBorder(showBorder);
		// Border color copies only when the border is shown, so a hidden border leaves the
		// target's own color.
		if (showBorder)
			destProps.setBorderColor(sourceProps.getBorderColor());

		if(sourceType == 1){
            destProps.setOrientation(sourceProps.getOrientation());

            // if there are multiple measures or if grouping - allow 
            // setting stack
            if (multipleMeasures || hasCategorySubgroup)
                destProps.setStackedBars(sourceProps.getStackedBars());
		}

        if (sourceType == 1 || sourceType == 5) {
            //Bar or BarLine Graph
    		destProps.setBarShape(sourceProps.getBarShape());
        }
		

		if (sourceType == 1 ||
            sourceType == 3 ||
            sourceType == 5) {

            //Bar, Line or BarLine Graph
            if (sourceType == 5 ||
                (sourceData.getMeasures() != null && sourceData.getMeasures().size() == 2)) {
    			// Dual axes copy for bar-line sources or when the source has exactly two measures,
    			// the same count okaySecondAxis requires.
    			destProps.setDualAxes(sourceProps.getDualAxes());
            }
		}
		// Checked on the target after copying, so a target that was already stacked loses stacking
		// when it receives dual axes.
		if (destProps.getStackedBars() && destProps.getDualAxes()) {
            // These properties are not compatible.
            destProps.setStackedBars( /* stack */ false);
		}

		if(sourceType == 3 || sourceType == 5) {
            // Line Graph or BarLine
            // The width of the line
			destProps.setLineSize(sourceProps.getLineSize());
		}
		if(sourceType == 3 || sourceType == 5 || sourceType == 4){
            // Line Graph or BarLine or Scatter Plot
			destProps.setMarkerSize(sourceProps.getMarkerSize());
		}

		destProps.setAxisLabelsStyle(sourceProps.getAxisLabelsStyle());
		destProps.setAxisValuesStyle(sourceProps.getAxisValuesStyle());
		destProps.setDataLabels(sourceProps.getDataLabels());

		// Pie sources copy pie-only settings; every other type copies tick marks, grid lines and
		// measure label orientation instead.
		if (sourceType == 2) {
            // Pie
			destProps.setPieShape(sourceProps.getPieShape());
			destProps.setStackedPies(sourceProps.getStackedPies());
			destProps.setPiePercentageLabels(sourceProps.getPiePercentageLabels());
			destProps.setPieShowOther(sourceProps.getPieShowOther());
		} else {
			destProps.setCategoryTickMarks(sourceProps.getCategoryTickMarks());
			destProps.setGridLineColor(sourceProps.getGridLineColor());
			destProps.setGridLines(sourceProps.getGridLines());
            destProps.setMeasureAxisLabelOrientation(sourceProps.getMeasureAxisLabelOrientation());
			destProps.setMeasureTickMarks(sourceProps.getMeasureTickMarks());
		}
        
        if (sourceType == 11) {
            // Waterfall
            destProps.setWaterfallFinalBarLabel(sourceProps.getWaterfallFinalBarLabel());
            destProps.setWaterfallFinalColor(sourceProps.getWaterfallFinalColor());
            destProps.setWaterfallInitialBarLabel(sourceProps.getWaterfallInitialBarLabel());
            destProps.setWaterfallInitialBarValue(sourceProps.getWaterfallInitialBarValue());
            destProps.setWaterfallInitialColor(sourceProps.getWaterfallInitialColor());
            destProps.setWaterfallNegativeColor(sourceProps.getWaterfallNegativeColor());
            destProps.setWaterfallPositiveColor(sourceProps.getWaterfallPositiveColor());
            destProps.setWaterfallShowFinalBar(sourceProps.getWaterfallShowFinalBar());
            destProps.setWaterfallShowInitialBar(sourceProps.getWaterfallShowInitialBar());
            destProps.setWaterfallShowTrendLine(sourceProps.getWaterfallShowTrendLine());
        }

        // Legend text style copies for pies, or for non-waterfall sources with several measures or
        // a subgroup; legend colors add bar-line sources; legend position also copies for
        // waterfalls with several measures or a subgroup.
        if (sourceType == 2 ||
            (sourceType != 11 && (multipleMeasures || hasCategorySubgroup))) {
			destProps.setLegendLabelsStyle(sourceProps.getLegendLabelsStyle());
		}
		if (sourceType == 2 || sourceType == 5 || 
            (sourceType != 11 && (multipleMeasures || hasCategorySubgroup))){
			destProps.setLegendBackgroundColor(sourceProps.getLegendBackgroundColor());
			destProps.setLegendBorderColor(sourceProps.getLegendBorderColor());
		}
		if (sourceType == 2 || sourceType == 5 || multipleMeasures || hasCategorySubgroup)
			destProps.setLegendPosition(sourceProps.getLegendPosition());
	}

	/**
	 * Clears orphaned result-set items from all roles and rebuilds only when any exist; orphaned
	 * business items are removed in either case.
	 */
	public
	void removeOrphanedInformation()
			throws CitationReportException{
		DataItemBean[] orphanedItems = getOrphanedResultSetItems();
		if (orphanedItems.length > 0) {
			GraphProperties graphProperties = getGraphProperties();
	        GraphDataSettings dataSettings = getDataSettings();
	        
			dataSettings.clearItems(orphanedItems);
			dataSettings.hideRelativeTimeMeasuresIfNoTimeCategory();
			updateGraph(graphProperties, dataSettings);
		}
		removedOrphanedDataItemsAsBusinessItems();
	}

	/**
	 * Rewrites every role from old result items to their synchronized or unsynchronized
	 * replacements, then rebuilds once. Reference lines store a result-set id rather than an item,
	 * so they are remapped by position. Returns with no change when there is no data model.
	 */
	protected
	void syncOrUnsync(DataSelection synchDS, boolean sync)
			throws CitationReportException{
		if (getDataModel() == null)
            return;
		DataItemBean[] newRSDibCandidates = purgeAndPrepareToSyncUnsync();

		GraphProperties	graphProperties = getGraphProperties();
		GraphDataSettings dataSettings = getDataSettings();

		// Reference lines refer to data items by result set id.
		List refLines = graphProperties.getAllReferenceLines();
		Iterator it = refLines.iterator();
		List oldItems = (List)dataSettings.getResultItems();
		List newItems = getSyncOrUnsyncReplacements(oldItems, newRSDibCandidates,
                                              		sync);
		int numItems = oldItems.size();
		
		while(it.hasNext()){
			CitationReferenceLine refLine = (CitationReferenceLine)it.next();
			String id = refLine.getDataItem();
			
			// The lookup takes newItems at the same index, relying on getSyncOrUnsyncReplacements
			// returning a list aligned with oldItems; e.g. a line on the id of oldItems[2] moves
			// to the id of newItems[2]. A line whose id matches no old item keeps its id.
			for(int n=0; n<numItems; n++){
				DataItemBean oldItem = (DataItemBean)oldItems.get(n);
				String oldId = oldItem.getResultSetId();
				
				if(oldId.equals(id)){
					DataItemBean newItem = (DataItemBean)newItems.get(n);
					String newId = newItem.getResultSetId();
					id = newId;
					break;
				}
			}
			refLine.setDataItem(id);
		}
		// Each role list is replaced only when present, and single slots go through
		// getSyncOrUnsyncReplacement; the hidden list is passed to syncOrUnsyncListReplacement and
		// nothing is set back for it here.
		List settingsList = dataSettings.getBarlineBars();
		if (settingsList != null)
            dataSettings.setBarlineBars(
            getSyncOrUnsyncReplacements(settingsList, newRSDibCandidates, sync));
		settingsList = dataSettings.getBarlineLines();
		if (settingsList != null)
            dataSettings.setBarlineLines(
            getSyncOrUnsyncReplacements(settingsList, newRSDibCandidates, sync));
        DataItemBean settingsItem = dataSettings.getCategory();
        if (settingsItem != null) {
        	DataItemBean syncItem =
            	 getSyncOrUnsyncReplacement(newRSDibCandidates, settingsItem, sync);
            dataSettings.setCategory(syncItem);
        }
        settingsItem = dataSettings.getSubgroup();
        if (settingsItem != null) {
        	DataItemBean syncItem =
            	 getSyncOrUnsyncReplacement(newRSDibCandidates, settingsItem, sync);
            dataSettings.setSubgroup(syncItem);
        }
        settingsItem = dataSettings.getMarkerSize();
        if (settingsItem != null) {
        	DataItemBean syncItem =
            	 getSyncOrUnsyncReplacement(newRSDibCandidates, settingsItem, sync);
            dataSettings.setMarkerSize(syncItem);
        }
        settingsList = dataSettings.getMeasures();
        if (settingsList != null)
            dataSettings.setMeasures(
            getSyncOrUnsyncReplacements(settingsList, newRSDibCandidates, sync));
        settingsList = dataSettings.getHorizontalMatrix();
        if (settingsList != null)
            dataSettings.setHorizontalMatrix(
            	getSyncOrUnsyncReplacements(settingsList, newRSDibCandidates, sync));
        settingsList = dataSettings.getVerticalMatrix();
        if (settingsList != null)
        	dataSettings.setVerticalMatrix(
        		getSyncOrUnsyncReplacements(settingsList, newRSDibCandidates, sync));
        syncOrUnsyncListReplacement(sync, newRSDibCandidates,
                                    dataSettings.getHiddenItems());
        updateGraph(graphProperties, dataSettings);
	}

	@Override
	protected
	void synchronize(DataSelection synchDS)
			throws CitationReportException{
		// Both directions share syncOrUnsync; the flag selects which replacements are used.
		syncOrUnsync(synchDS, true);
	}

	@Override
	protected
	void unsynchronize(DataSelection synchDS)
			throws CitationReportException{
		syncOrUnsync(synchDS, false);
	}

	public
	int getNumberOfMeasures(){
        // Counts Chart objects in the graph's chart list rather than reading the data settings;
        // numberOfMeasures gives the settings-based count.
        List chartList = getChartList(getGraph());
        return chartList.size();
    }

	public
	BusinessQueryTotalModeType getTotalMode(){
		// Reads the total mode straight from the cube data selection.
		DataSelection cubeDataSelection = getCubeDataSelection();
        BusinessQueryTotalModeType mode =
            cubeDataSelection.getTotalMode();
		return mode;
	}

	/**
	 * Applies only to OLAP sources that have a cube data selection; otherwise the graph is
	 * unchanged and no change is recorded.
	 */
	public
	void setTotalMode(BusinessQueryTotalModeType mode) {

		if (! isOLAP())
            return;

		DataSelection cubeDataSelection =
			getCubeDataSelection();

		if (cubeDataSelection != null) {
			cubeDataSelection.setTotalMode(mode);
	        noteChange(1);
		}
	}

	@Override
	protected
	void syncWithDataModel()
			throws CitationReportException{
		// Rebuilds chart data from fresh snapshots of the current properties and settings.
		GraphProperties graphProperties = getGraphProperties();
		GraphDataSettings dataSettings = getDataSettings();
		_syncWithDataModel(graphProperties, dataSettings);
	}

	/**
	 * Shared by syncWithDataModel and the full updateGraph: runs the inherited helper, rebuilds
	 * chart data and charts, writes the pie show-other flag, then has the report clean up
	 * conditions for this element.
	 */
	private
	void _syncWithDataModel(GraphProperties graphProperties,
	                        GraphDataSettings dataSettings)
			throws CitationReportException{
		syncWithDataModelHelper();

		Graph graph = getGraph();

		_synchGraphWithData(graph, graphProperties, dataSettings);
		_specifyShowOther(graphProperties);

		getReport().cleanupConditions(this);
	}

	/**
	 * No extension properties, a missing key or any value other than "false" all read as enabled;
	 * only the exact string "false" gives false.
	 */
	private static
	boolean _readShowOther(Graph graph){
		final Properties properties = graph.getAttributeExtensions();

		if (properties != null) {
			final String value = properties.getProperty(OTHER_ENABLED);
			final boolean val =
					(!OTHER_STRING_FALSE.equals(value));
			return val;
		}
		return true;
	}

	/**
	 * Pies store the flag as "true" or "false"; for every other type the key is removed, so a
	 * former pie setting is not left on the graph.
	 */
	private
	void _specifyShowOther(GraphProperties graphProperties){
		final Graph graph = getGraph();
		final Properties properties = graph.getAttributeExtensions();
		
        if (graphProperties.getType() == 2) {
    		String value =
				graphProperties.getPieShowOther() ?
						OTHER_STRING_TRUE :
							OTHER_STRING_FALSE;

            properties.setProperty(OTHER_ENABLED, value);
        }
        else {
            properties.remove(OTHER_ENABLED);
        }
	}

	/**
	 * Rebuilds the graph's ChartData list and charts from the data settings. ChartData 0 carries
	 * the category, matrix items, the first measure and, for scatter plots, the marker size; each
	 * further measure gets its own ChartData and Chart through addAuxiliaryMeasure. For bar-line,
	 * bars come from the bar list and lines follow after them. Pies attach the subgroup before the
	 * category, other types after all measures.
	 */
	private
	void _synchGraphWithData(
			Graph			graph,
			GraphProperties graphProperties,
			GraphDataSettings 	dataSettings)
			throws CitationReportException{
		int chartType = graphProperties.getType();

		// Appearance defaults, the first chart's Axis1 response axis and chart defaults are set
		// before the chart data is cleared, so they apply even when there is no data model and the
		// method stops early.
		setGraphAppearanceDefaults(graph, chartType);

		List charts = getChartList(graph);

        specifyResponseAxis((Chart) charts.get(0), chartType, false);

		setGraphDefaults(graphProperties, charts, chartType);

		clearChartDataList(graph);

		if (getDataModel() == null)
            return;

		DataItemBean horizontalAxisItem = dataSettings.getCategory();
		DataItemBean subgroupItem = dataSettings.getSubgroup();
        List verticalItems;
        // Bar-line graphs take their primary measures from the bar list; lines are added
        // separately after this loop.
        if (chartType == 5)
        	verticalItems = dataSettings.getBarlineBars();
        else
        	verticalItems = dataSettings.getMeasures();

        int verticalItemCount = (verticalItems == null) ? 0 : verticalItems.size();

		boolean multipleMeasures = verticalItemCount > 1;

		// A subgroup cannot combine with more than one measure; e.g. [M1, M2] with subgroup S
		// throws, while [M1] with S proceeds. For bar-line only the bar count is checked.
		if (subgroupItem != null && multipleMeasures) {
			throw new CitationReportException(
					"Subgroup items are not allowed with multiple measures.");
		}

		List chartDataList = getChartDataList(graph);

		// getChartData(0) is reused when it returns one; otherwise a new ChartData with linguistic
		// collation is created and appended to the list.
		String chartDataName = makeChartName(graph, 0);
		ChartData	chartData = getChartData(0);
		boolean		addToDataListRequired = (chartData == null);

        if (addToDataListRequired) {
            chartData = new ChartData();
            chartData.setCollation("linguistic");
        }

		chartData.setName(chartDataName);
		chartData.setDataName(getIQData().getName());
        if (addToDataListRequired) {
		    chartDataList.add(chartData);
        }

		((Chart) charts.get(0)).setChartData(chartDataName);
		// For pies the subgroup is attached before the category role.
		if (chartType == 2) {
			processSubgroup(graph, subgroupItem, chartData);
		}

		if (horizontalAxisItem != null)
			addCategoryToGraph(horizontalAxisItem, chartData, graphProperties);
		addMatrixItems(dataSettings, chartData);

        for (int n=0; n<verticalItemCount; n++){
            DataItemBean verticalItem = (DataItemBean)verticalItems.get(n);
            // The first measure goes into ChartData 0 with the category; scatter plots add the
            // marker size there too.
            if(n==0){
            	addMeasureToGraph(verticalItem, chartData);
            	
            	if (chartType == 4) {
                    DataItemBean markerItem = dataSettings.getMarkerSize();
                    if (markerItem != null) {
                        addSizeToGraph(markerItem, chartData);
                    }
                }
            }
            else{
                // Each later measure gets its own ChartData and a new Chart named from its index.
                addAuxiliaryMeasure(graph, chartType, graphProperties, dataSettings, 
						chartDataList, chartData, n, verticalItem);
            }
        }

		// Lines get indices after the bar ChartDatas; bars [B1, B2] with lines [L1, L2] put the
		// lines at indices 2 and 3, named Chart3 and Chart4 by addAnotherChart. With no bars the
		// count is taken as 1, so the first line still starts at index 1, after ChartData 0.
		if (chartType == 5) {
            final int numBarChartDatas = verticalItemCount > 0 ? verticalItemCount : 1;
			List lines = dataSettings.getBarlineLines();
            if (lines != null) {
                int numLines  = lines.size();
                for (int n=0; n<numLines; n++){
                    DataItemBean line = (DataItemBean)lines.get(n);
                    // Use index beyond ChartDatas for bars.
                    final int index = numBarChartDatas + n;
                    addAuxiliaryMeasure(graph, 3, 
						graphProperties, dataSettings, chartDataList, chartData, 
						index, line);

                    // barline does not allow both a chart area and a twin chart
                    // area. Remove this here.
                    //
                    if (n == 0) {
                    	// This runs once, right after the first line chart is added; when
                    	// getSecondChartArea finds one, entry 1 of the chart list is dropped.
                    	final List currentCharts = getChartList(graph);
                    	if (getSecondChartArea(graph) != null) {
                    		currentCharts.remove(1);
                    	}
                    }
                }
            }
		}

		// Several measures switch on the multiple-response appearance, except on scatter plots.
		if (multipleMeasures && chartType != 4) {
            GraphAppearanceUtility.setMultipleResponseDefaults(graph);
        }
		// Non-pie subgroups are attached only to ChartData 0, after every measure ChartData
		// exists; with no subgroup the subgroup appearance is disabled.
		if (chartType != 2) {
			processSubgroup(graph, subgroupItem, chartData);
		}
		if (chartType == 2) {
			// Pie label positions are written to the first chart after the rebuild.
			setPieDataLabels(graphProperties, (Chart) charts.get(0));
		}
	}

	/**
	 * Builds the ChartData for measure index n: it shares the data of ChartData 0, repeats the
	 * category and matrix items, holds only this measure, and is bound to a new Chart. The chart
	 * uses Axis2 when a second axis is requested, so the second of two measures on a dual-axis
	 * line graph plots against Axis2.
	 */
	private
	Chart addAuxiliaryMeasure(
			Graph			graph,
			int				chartType,
			GraphProperties graphProperties, 
			GraphDataSettings dataSettings, 
			List chartDataList, ChartData chartData, 
			int n, DataItemBean verticalItem){
		
		DataItemBean horizontalAxisItem = dataSettings.getCategory();
		
		ChartData	chartDataForMeasure = new ChartData();
		chartDataForMeasure.setCollation("linguistic");
		chartDataForMeasure.setData(chartData.getData());
		String name = makeChartName(graph, n);
		chartDataForMeasure.setName(name);
		chartDataForMeasure.setDataName(getIQData().getName());
		chartDataList.add(chartDataForMeasure);
		if (horizontalAxisItem != null)
			addCategoryToGraph(horizontalAxisItem, chartDataForMeasure, graphProperties);
		addMeasureToGraph(verticalItem, chartDataForMeasure);
		addMatrixItems(dataSettings, chartDataForMeasure);

		Chart newChart = addAnotherChart(
                                 graphProperties,
								 graph,
								 chartDataForMeasure,
								 chartType,
								 n);
		specifyResponseAxis(
                    newChart,
                    chartType,
                    requestingSecondAxis(graphProperties));
		return newChart;
	}

    /**
     * For pies the category role also records whether the "other" slice is enabled, which is why
     * updateGraph(props) rebuilds data when that flag changes.
     */
    private Role addCategoryToGraph(
    		DataItemBean dib,
    		ChartData chartData,
    		GraphProperties props){
        Role role = addCategoryToGraph(dib, chartData);
        if (props.getType() == 2)
            role.setOtherEnabled(props.getPieShowOther());
        return role;
    }

    /**
     * Data labels and percentage labels each map to "Best" when on and "Hide" when off;
     * readGraphProperties reads these back. The chart must be a Pie for the cast.
     */
    private
    void setPieDataLabels(GraphProperties graphProperties, Chart chart){
        Pie pieChart = (Pie) chart;
        // "Best" means "show data labels", "Hide" means "don't show".
        String position = graphProperties.getDataLabels() ?
		                            LABEL_POSITION_BEST :
                                    LABEL_POSITION_HIDE;
        pieChart.setLabelPosition(position);

    	position = graphProperties.getPiePercentageLabels() ?
    							LABEL_POSITION_BEST :
    							LABEL_POSITION_HIDE;
    	pieChart.setPercentLabelPosition(position);
    }

    private
    void processSubgroup(
    	Graph graph,
    	DataItemBean subgroupItem,
    	ChartData chartData){
		// Without a subgroup item the graph's subgroup appearance is disabled; with one it is
		// enabled and the item added as a role of the given ChartData.
		if (subgroupItem == null)
			GraphAppearanceUtility.setSubgroupDisabled(graph);
		else{
			GraphAppearanceUtility.setSubgroupEnabled(graph);
			addSubgroupToGraph(subgroupItem, chartData);
		}
    }

	/**
	 * Points a chart at "Axis1" or "Axis2". Only types 1, 3 and 4 are handled, and the chart must
	 * be a Bar for type 1 and a Plot for types 3 and 4 to pass the cast; other types are left
	 * untouched.
	 */
	private
	void specifyResponseAxis(Chart chart, int chartType, boolean secondAxis){
		final String axisName = secondAxis ? "Axis2" : "Axis1";

		switch (chartType) {
		case 1:  {
				Bar bar = (Bar) chart;
				bar.setResponseAxis(axisName);
			}
			break;
		case 3:
		case 4:  {
				final Plot plot = (Plot) chart;
				plot.setResponseAxis(axisName);
			}
			break;
		default:
			// do nothing.
			break;
		}
	}

    /**
     * Horizontal matrix items go through addColumnToGraph and vertical ones through addRowToGraph,
     * in list order; readGraphDataSettings reads COLUMN roles into the horizontal matrix and ROW
     * roles into the vertical one.
     */
    private
	void addMatrixItems(GraphDataSettings dataSettings, ChartData chartData){
		if (dataSettings.getHorizontalMatrix() != null) {
			int numHorizontal = dataSettings.getHorizontalMatrix().size();
			for (int h=0; h<numHorizontal; h++){
				DataItemBean dib =
						(DataItemBean)dataSettings.getHorizontalMatrix().get(h);
				addColumnToGraph(dib, chartData);
			}
		}
		if (dataSettings.getVerticalMatrix() != null) {
			int numVertical = dataSettings.getVerticalMatrix().size();
			for(int v=0; v<numVertical; v++){
				DataItemBean dib =
						(DataItemBean)dataSettings.getVerticalMatrix().get(v);
				addRowToGraph(dib, chartData);
			}
		}
	}

	protected
	void createDefaultDataSelectionModel(Graph graph)
			throws CitationReportException{
		DataSelection graphDataSelection =
			CitationReport.getDataSelection(graph);
		// A graph with no attached data selection gets no default model here.
		if (graphDataSelection != null)
			createDefaultDataSelectionModel(
					graphDataSelection,
					new GraphDataSelectionModel(this));
	}

	@Override
	protected
	List getActionAnchorRoleList(){
		// Actions anchor on the RESPONSE role only.
		List actionAnchorRoleList = new ArrayList(1);
		actionAnchorRoleList.add("RESPONSE");
		return actionAnchorRoleList;
	}

	@Override
	public
	GraphProperties defaultProperties(){
		// Each call returns a new default properties object bound to this graph.
		return new GraphProperties(this);
	}

	/**
	 * Reads GraphProperties from the Graph model. Orientation and type come from the chart area
	 * and the graph; label flags and shape details come from the first chart, chosen by its class
	 * (Bar, Plot, Pie or Waterfall); axes, legend and size are read last. If the first chart is
	 * none of these, data and percentage labels stay off and show-other stays on.
	 */
	private static
	GraphProperties readGraphProperties(
						Graph graph,
						GraphDataSettings data,
						CitationGraph cg){
		GraphProperties graphProperties = cg.defaultProperties();
		String orientation = graph.getChartAreaList()
		                          .getChartArea()
						          .getOrientation();
		graphProperties.setOrientation(orientation);
		int chartType = graph.getChartType();
		graphProperties.setType(chartType);
		boolean giveDataLabels = false;
		boolean givePiePercentageLabels = false;
		boolean givePieOther = true;
		Chart primaryGraphChart = getFirstChartArea(graph);
		if (primaryGraphChart instanceof Bar) {
			Bar bar = (Bar) primaryGraphChart;
			giveDataLabels = bar.getLabels() != null &&
			                 bar.getLabels().getTextVisible();
			readBarOrBarlineProperties(graph, graphProperties, chartType, bar);
		}
		else if (primaryGraphChart instanceof Plot) {
			Plot plot = (Plot) primaryGraphChart;
			giveDataLabels = plot.getLabels() != null &&
			                 plot.getLabels().getTextVisible();
			readLineInfo(graphProperties, plot);
		}
		else if (primaryGraphChart instanceof Pie) {
			Pie pie = (Pie) primaryGraphChart;
			// Pie data labels count as shown only for "Best", while percentage labels count as
			// shown for any set value except "Hide".
			giveDataLabels = pie.getLabelPosition() != null &&
			                 pie.getLabelPosition().equals(LABEL_POSITION_BEST);
			givePiePercentageLabels =
				pie.getPercentLabelPosition() != null &&
				!pie.getPercentLabelPosition().equals(LABEL_POSITION_HIDE);
			givePieOther = _readShowOther(graph);
			// Pie shape 1 goes with a 2D view and 2 with a 3D view, the mapping setPieDefaults
			// writes back.
			boolean view2D = graph.isView2D();
			graphProperties.setPieShape(
                               	view2D ? 1 :
                                         2);
			graphProperties.setStackedPies("On".equals(pie.getStack()));
		}
        // Waterfall
        else if (primaryGraphChart instanceof Waterfall) {
            Waterfall waterfall = (Waterfall) primaryGraphChart;
            giveDataLabels = waterfall.getLabels() != null &&
                             waterfall.getLabels().getTextVisible();
            readWaterfallProperties(graphProperties, waterfall);
        }

		graphProperties.setDataLabels(giveDataLabels);
		graphProperties.setPiePercentageLabels(givePiePercentageLabels);
		graphProperties.setPieShowOther(givePieOther);
		readAxisInfo(graph, data, graphProperties);
		readGraphLegendProperties(graph, graphProperties);
		readSizeInfo(graph, graphProperties);
		return graphProperties;
	}

	/**
	 * Pies read only text styles from the first chart. Other types walk the axes by position: axis
	 * 0 gives label and value text styles (and for scatter plots the second-axis scale), axis 1
	 * the measure label orientation and primary scale, axis 2 the second-axis scale. Any scale
	 * field present turns fixed scale on, and reference lines from all axes are gathered into one
	 * list.
	 */
	private static
	void readAxisInfo(
                      Graph graph,
                      GraphDataSettings data,
                      GraphProperties graphProperties){
		int chartType = graph.getChartType();
		List allRefLines = new ArrayList();
		String dateID = graphProperties.findDateCategoryId(data);

		if (chartType == 2) {
			
			Pie pie = (Pie) getFirstChartArea(graph);
			if(pie != null){
                Text labels = pie.getGroupLabels();
                Text values = pie.getLabels();
                if (labels != null)
                    extractTextStyle(labels, graphProperties.getAxisLabelsStyle());
                if (values != null)
                    extractTextStyle(values, graphProperties.getAxisValuesStyle());
			}
		} else {
			// Grid and tick flags start true and are ANDed over the matching axes, so one hidden
			// grid or tick turns the flag off; e.g. a response axis with no grid object gives
			// gridLines false.
			boolean tGridLines = true; // template-level
			boolean tHorizontalTickMarks = true;
			boolean tVerticalTickMarks = true;
            graphProperties.setFixedScale(false);

			Axes chartAxes = graph.getChartAreaList().getChartArea().getAxes();
			if (chartAxes != null) {
				List axisDefns = chartAxes.getAxes();
				int axisCount = axisDefns.size();

				for (int i = 0; i < axisCount; i++) {
					Axis axis = (Axis) axisDefns.get(i);
					boolean isCategory = axis.getRole().equals(_Category);
					boolean isMeasure = axis.getRole().equals(_Response);
					List refLines =
							readReferenceLinesFromAxis(axis, dateID);

					allRefLines.addAll(refLines);
					if (isMeasure) {
						if (axis.getGrid() != null)
						    tGridLines = axis.getGrid().getLineVisible() && tGridLines;
						else
                            tGridLines = false;
                    }
					if (isCategory && axis.getMajorTick() != null) {
						tHorizontalTickMarks =
								axis.getMajorTick().getLineVisible()
								&& tHorizontalTickMarks;
					}
					else if (isMeasure && axis.getMajorTick() != null) {
						tVerticalTickMarks =
								axis.getMajorTick().getLineVisible()
								&& tVerticalTickMarks;
					}
					
					if(i == 0){
						extractTextStyle(axis.getLabel(), 
					                     graphProperties.getAxisLabelsStyle());
						extractTextStyle(axis.getAxisValues(),
						                 graphProperties.getAxisValuesStyle());
						// Scatter plots read axis 0's scale into the second-axis fields, the
						// reverse of applyGraphProperties writing the second-axis scale onto axis
						// 0.
						if (chartType == 4) {
							String min = axis.getMinimum();
							String max = axis.getMaximum();
							String inc = axis.getIncrement();
							String baseline = axis.getBaseLineValue();
							if(min != null || max != null || inc != null || baseline != null){
								graphProperties.setFixedScale(true);
                            	graphProperties.setSecondAxisMinimum(min);
                            	graphProperties.setSecondAxisMaximum(max);
                	            graphProperties.setSecondAxisIncrement(inc);
                	            graphProperties.setSecondAxisBaseline(baseline);
							}
						}
					}
					else if(i == 1){
                        graphProperties.setMeasureAxisLabelOrientation(
                    						axis.getLabelOrientation());
						String min = axis.getMinimum();
						String max = axis.getMaximum();
						String inc = axis.getIncrement();
						String baseline = axis.getBaseLineValue();
						if(min != null || max != null || inc != null || baseline != null){
							graphProperties.setFixedScale(true);
							graphProperties.setAxisMinimum(min);
							graphProperties.setAxisMaximum(max);
							graphProperties.setAxisIncrement(inc);
							graphProperties.setAxisBaseline(baseline);
						}
					}
					else if(i == 2){
                        String min = axis.getMinimum();
                        String max = axis.getMaximum();
                        String inc = axis.getIncrement();
                        String baseline = axis.getBaseLineValue();
                        if(min != null || max != null || inc != null || baseline != null){
                            graphProperties.setFixedScale(true);
                            graphProperties.setSecondAxisMinimum(min);
                            graphProperties.setSecondAxisMaximum(max);
                            graphProperties.setSecondAxisIncrement(inc);
                            graphProperties.setSecondAxisBaseline(baseline);
                        }
                    }
				}
				// The flags are stored only when at least one axis exists; three axes mark the
				// graph as having dual axes.
				if (axisCount > 0) {
					graphProperties.setGridLines(tGridLines);
					graphProperties.setCategoryTickMarks(tHorizontalTickMarks);
					graphProperties.setMeasureTickMarks(tVerticalTickMarks);
				}
				if (axisCount == 3) {
					graphProperties.setDualAxes(true);
				}
			}
			graphProperties.setAllReferenceLines(allRefLines);
		}
	}

	/**
	 * Bar shape is encoded as 1 for a 2D view, 3 for a 3D "Cylinder" and 2 for any other 3D bar,
	 * the inverse of setBarDefaults. For bar-line, line size and marker size come from the second
	 * chart when it is a Plot.
	 */
	private static
	void readBarOrBarlineProperties(
                    Graph graph,
                    GraphProperties graphProperties,
                    int chartType,
                    Bar bar){
		graphProperties.setStackedBars("On".equals(bar.getStack()));
		if (chartType == 1 ||
			chartType == 5) {
            final boolean view2D = graph.isView2D();

			int shape = 2;

            if (view2D) {
            	shape = 1;
            } else {
                if (bar.getBarShape().equals("Cylinder")) {
                	shape = 3;
                }
            }
            graphProperties.setBarShape(shape);

			if (chartType == 5) {
			    Chart secondaryGraphChart =
                	CitationGraph.getSecondChartArea(graph);
				if (secondaryGraphChart instanceof Plot) {
					readLineInfo(graphProperties, (Plot) secondaryGraphChart);
				}
            }
        }
	}

    private static
    void readWaterfallProperties(
                     GraphProperties graphProperties,
                     Waterfall waterfall){
		// Double.compare is used because NaN == NaN is false while compare reports two NaNs as
		// equal; a stored NaN gives showInitialBar false and value 0.0.
		final double initialValue = waterfall.getInitialBarValue();
		// A NaN initial value means the initial bar is hidden.
		if (Double.compare(initialValue, Double.NaN) == 0) {
			graphProperties.setWaterfallShowInitialBar( /* show */ false);
			graphProperties.setWaterfallInitialBarValue(0d);
		}
		else {
			graphProperties.setWaterfallShowInitialBar( /* show */ true);
			graphProperties.setWaterfallInitialBarValue(initialValue);
		}

        graphProperties.setWaterfallShowFinalBar(waterfall.isShowFinalBar());

        // Labels are copied only when the waterfall has them, so otherwise the defaults stay.
        final Text initialLabel = waterfall.getInitialBarLabel();
        if (initialLabel != null) {
            graphProperties.setWaterfallInitialBarLabel(initialLabel.getString());
        }
        final Text finalLabel   = waterfall.getFinalBarLabel();
        if (finalLabel != null) {
            graphProperties.setWaterfallFinalBarLabel(  finalLabel.getString());
        }

        final String trendLine = waterfall.getTrendlineType();
        // The trend line counts as shown only for trend type "Value".
        final boolean haveTrendLine = "Value".equals(trendLine);
        graphProperties.setWaterfallShowTrendLine(haveTrendLine);
    }

	private static
	void readLineInfo(
                  GraphProperties graphProperties,
                  Plot plot){
		// Line thickness and marker size are copied only when the Plot has a Line or Marker.
		Line line = plot.getLine();
		Marker marker = plot.getMarker();

		if (line != null){		
			graphProperties.setLineSize(line.getLineThickness());
		}
		if (marker != null) {
			graphProperties.setMarkerSize(marker.getMarkerSize());
		}
	}

	/**
	 * Writes appearance onto the existing charts and axes without touching chart data. It first
	 * compares against the properties on the graph to decide whether change kind 3 is recorded
	 * too. Then it sets chart defaults, orientation and styles, trims axes to two, adds Axis2 for
	 * dual axes, applies scales, reference lines, text styles, grids, ticks and axis reversal, and
	 * finishes with pie, legend and size settings.
	 */
	private
	void applyGraphProperties(GraphProperties graphProperties){
		int chartType = graphProperties.getType();
		boolean needSPresentationRuleChangeHint = false;
		GraphProperties oldProperties = getGraphProperties();
		if(oldProperties.getDualAxes() != graphProperties.getDualAxes()){
			needSPresentationRuleChangeHint = true;
		}
        // Waterfall
        if (chartType == 11) {
            if (oldProperties.getWaterfallShowInitialBar() !=
                                        graphProperties.getWaterfallShowInitialBar()) {
                needSPresentationRuleChangeHint = true;
            }
            if (oldProperties.getWaterfallShowFinalBar()   !=
                                        graphProperties.getWaterfallShowFinalBar()) {
                needSPresentationRuleChangeHint = true;
            }
        }

		// Turning fixed scale on does not set the hint by itself; turning it off does, and so does
		// any of the scale comparisons below.
		if(oldProperties.getFixedScale() && !graphProperties.getFixedScale())
			needSPresentationRuleChangeHint = true;
		if(oldProperties.getAxisMaximum() != graphProperties.getAxisMaximum())
			needSPresentationRuleChangeHint = true;
		if(oldProperties.getAxisMinimum() != graphProperties.getAxisMinimum()){
			needSPresentationRuleChangeHint = true;
		}
		if(oldProperties.getAxisIncrement() != graphProperties.getAxisIncrement()){
			needSPresentationRuleChangeHint = true;
		}
		if(oldProperties.getAxisBaseline() != graphProperties.getAxisBaseline()){
		needSPresentationRuleChangeHint = true;
		}
		if(oldProperties.getSecondAxisMaximum() != graphProperties.getSecondAxisMaximum())
            needSPresentationRuleChangeHint = true;
        if(oldProperties.getSecondAxisMinimum() != graphProperties.getSecondAxisMinimum())
            needSPresentationRuleChangeHint = true;
        if(oldProperties.getSecondAxisIncrement() != graphProperties.getSecondAxisIncrement())
            needSPresentationRuleChangeHint = true;
        if(oldProperties.getSecondAxisBaseline() != graphProperties.getSecondAxisBaseline())
            needSPresentationRuleChangeHint = true;

        final Graph graph = getGraph();
		final List charts = getChartList(graph);


        // integrityCheck runs on the incoming properties before any of them are written to the
        // charts.
        graphProperties.integrityCheck();
        setGraphDefaults(graphProperties, charts, chartType);

        // Chart tips are switched off on every apply.
        graph.setChartTipsDisplayed( /* value */ false);

		String orientation = graphProperties.getOrientation();
		graph.getChartAreaList().getChartArea().setOrientation(orientation);

		saveStylesAndSchemes(graphProperties);

		List axesList = null; 
        if(graph.getChartAreaList().getChartArea().getAxes()!=null){
        	axesList = graph.getChartAreaList().getChartArea().getAxes().getAxes();
        }
		
		// Axes beyond the first two are dropped, so a second measure axis from an earlier apply is
		// removed; dual axes add Axis2 back below.
		while (axesList != null && axesList.size() > 2) {
			axesList.remove(2);
		}

		// requestingSecondAxis also checks okaySecondAxis, so a stored dual-axes flag is cleared
		// when the type or measure count no longer allows it; e.g. a line graph with three
		// measures and dualAxes true ends with dualAxes false.
		boolean dualAxes = requestingSecondAxis(graphProperties);
		graphProperties.setDualAxes(dualAxes);
		final Chart chart2 = getSecondChartArea(graph);
		if (chart2 != null) {
			specifyResponseAxis(chart2, chartType, dualAxes);
		}

        final GraphDataSettings data = getDataSettings();
		final List leftLines = new ArrayList();
		final List rightLines = new ArrayList();
		final List categoryLines = new ArrayList();

		// splitUpAllReferenceLines fills the three lists; left lines go to axis 1, right lines to
		// Axis2 (or to axis 0 on scatter plots), and category lines to axis 0.
		graphProperties.splitUpAllReferenceLines(
                            data, leftLines, rightLines, categoryLines);

		// Axis 1 is placed left and a new Axis2 right, both titles shown, each getting its own
		// scale and reference lines.
		if (dualAxes) {
			Axis firstAxis = (Axis) axesList.get(1);
			firstAxis.setPosition("Left");
			Axis secondAxis = GraphAppearanceUtility.addMeasureAxis(graph, "Axis2", chartType);
			secondAxis.setPosition("Right");
			if (firstAxis.getLabel() != null) {
				firstAxis.getLabel().setTextVisible(true);
			}
			if (secondAxis.getLabel() != null) {
				secondAxis.getLabel().setTextVisible(true);
			}
			setFirstAxisScale(graphProperties, firstAxis, leftLines);
			setSecondAxisScale(graphProperties, secondAxis, rightLines);
		}
		else {
			// Without dual axes, the measure axis title is shown only for a single measure;
			// bar-line always counts as multiple, so its title is hidden.
			if (chartType == 1 ||
				chartType == 3 ||
				chartType == 5) {
				final boolean multiple =
						(chartType == 5) || getDataSettings().hasMultipleMeasures();

				final Axis firstAxis = (Axis) axesList.get(1);
                if (firstAxis.getLabel() != null)
                	firstAxis.getLabel().setTextVisible(!multiple);
			}

			// These types get the primary scale on axis 1; scatter plots also get the second-axis
			// scale on axis 0.
			if (chartType == 1  ||
				chartType == 3  ||
				chartType == 4  ||
				chartType == 5  ||
                chartType == 11) {
				final Axis firstAxis = (Axis) axesList.get(1);
				setFirstAxisScale(graphProperties, firstAxis, leftLines);
                if (chartType == 4) {
                    final Axis xAxis = (Axis) axesList.get(0);
                    setSecondAxisScale(graphProperties, xAxis, rightLines);
                }
			}
		}

		if (axesList != null && axesList.size() > 0) {
			Axis[] axisArray = (Axis[]) axesList.toArray(new Axis[0]);
            for (int i=0; i<axisArray.length; i++){
                Axis axis = axisArray[i];
                setTextStyle(axis.getLabel(),      graphProperties.getAxisLabelsStyle());
                setTextStyle(axis.getAxisValues(), graphProperties.getAxisValuesStyle());

                // Set gridlines for response or scatterplot axis only.
                if (chartType == 4 ||
                        axis.getRole().equals(_Response)) {
                    // A missing grid is created visible and then set to the requested state, so
                    // turning grid lines off still leaves a Line on the axis.
                    if (axis.getGrid() == null) {
                        final Line gridLine = new Line();
                        gridLine.setLineVisible(true);
                        axis.setGrid(gridLine);
                    }
                    axis.getGrid().setLineVisible(graphProperties.getGridLines());
                }
                if (i==0) {
                    // Axis 0 takes the category reference lines.
                    applyReferenceLinesToAxis(axis, categoryLines);
                    // we need to specify whether the date axis needs to be reversed for the sort order
                    boolean dataIsDescending = false;
                    // Only line graphs whose date category is sorted "SORT_DESCENDING" reverse the
                    // axis; every other case sets reverse to false.
                    if(chartType == 3){
                    	DataItemBean cat = data.getCategory();
                    	if (cat != null && cat.isDate()) {
                    		String direction = cat.getSortDirection();
                    		if ("SORT_DESCENDING".equals(direction))
                    			dataIsDescending = true;
                    	}
                    }
					
                    axis.setReverseAxis(dataIsDescending);
                }
                final boolean majorHorizontalTicks =
                        graphProperties.getCategoryTickMarks();
                final boolean majorVerticalTicks   =
                        graphProperties.getMeasureTickMarks();
                // set tick marks for category axis only
                if (axis.getRole().equals(_Category) && axis.getMajorTick() != null){
                    axis.getMajorTick().setLineVisible(majorHorizontalTicks);
                }
                else if (axis.getRole().equals(_Response) &&
                         axis.getMajorTick() != null){
                    axis.getMajorTick().setLineVisible(majorVerticalTicks);
                }
                if(axis.getRole().equals(_Response)){
                    String measureAxisLabelOrientation = graphProperties.getMeasureAxisLabelOrientation();
                    axis.setLabelOrientation(measureAxisLabelOrientation);
                }
            }
		}
		// The show-other key is written or removed on every apply, not only for pies.
		_specifyShowOther(graphProperties);
		if (chartType == 2) {
			_applyPieGraphSpecificProperties(graphProperties);
		}

		saveGraphLegendProperties(graph, graphProperties);
		saveSizeInfo(graphProperties, graph);

		// Change kind 3 is recorded only for the cases flagged above; kind 2 is recorded on every
		// call.
		if (needSPresentationRuleChangeHint)
			noteChange(3);
		noteChange(2);
	}

	/**
	 * With fixed scale, empty strings become null through nullify, so unset bounds stay unset;
	 * e.g. min "" and max "100" write minimum null and maximum "100". Without fixed scale all four
	 * are cleared. The axis's reference lines are replaced either way.
	 */
	private
	void setFirstAxisScale(
                   GraphProperties graphProperties,
    	           Axis axis,
    	           List lines){
		if(graphProperties.getFixedScale()){
			String min = nullify(graphProperties.getAxisMinimum());
			String max = nullify(graphProperties.getAxisMaximum());
			String inc = nullify(graphProperties.getAxisIncrement());
			String baseline = nullify(graphProperties.getAxisBaseline());
			axis.setMinimum(min);
			axis.setMaximum(max);
			axis.setIncrement(inc);
            axis.setBaseLineValue(baseline);
		}
		else{
			axis.setMinimum(null);
			axis.setMaximum(null);
			axis.setIncrement(null);
            axis.setBaseLineValue(null);
		}
		applyReferenceLinesToAxis(axis, lines);
	}

    /**
     * Same as setFirstAxisScale but from the second-axis fields; used for Axis2 and, on scatter
     * plots, for axis 0.
     */
    private
    void setSecondAxisScale(	
                    GraphProperties graphProperties,
    	            Axis axis,
    	            List lines){
    	if(graphProperties.getFixedScale()){
    		String min = nullify(graphProperties.getSecondAxisMinimum());
    		String max = nullify(graphProperties.getSecondAxisMaximum());
    		String inc = nullify(graphProperties.getSecondAxisIncrement());
    		String baseline = nullify(graphProperties.getSecondAxisBaseline());
    		axis.setMinimum(min);
    		axis.setMaximum(max);
    		axis.setIncrement(inc);
    		axis.setBaseLineValue(baseline);
    	}
    	else{
    		axis.setMinimum(null);
    		axis.setMaximum(null);
    		axis.setIncrement(null);
    		axis.setBaseLineValue(null);
    	}
		applyReferenceLinesToAxis(axis, lines);
	}

	/**
	 * Always installs a new reference-line container, so a null or empty list removes every line
	 * the axis had.
	 */
	private
	void applyReferenceLinesToAxis(Axis axis, List refLineDefs){
		AxisReferenceLines lines = new AxisReferenceLines();
		if (refLineDefs != null) {
			Iterator it = refLineDefs.iterator();
			while (it.hasNext()) {
				CitationReferenceLine rl = (CitationReferenceLine) it.next();
				lines.getAxisReferenceLines().add(createAxisReference(rl));
			}
		}
		axis.setAxisReferenceLines(lines);
	}

	/**
	 * Converts each axis reference into a CitationReferenceLine. A hidden line is recorded as
	 * thickness "0 pt", which createAxisReference turns back into an invisible line; a missing
	 * label gives label "" and no label style. A reference named like dateID is marked as a date
	 * line.
	 */
	private static
	List readReferenceLinesFromAxis(Axis axis, String dateID){
		List refLineDefs = new ArrayList();
		// load any reference lines
		AxisReferenceLines refLines = axis.getAxisReferenceLines();
		if (refLines != null) {
			List lines = refLines.getAxisReferenceLines();
			Iterator it = lines.iterator();
			while (it.hasNext()) {
				AxisReference ref = (AxisReference) it.next();
				String diName = ref.getName();
				String value = ref.getDataValue();
				CitationStyle cs = null;
				String label = "";
				String lineColor = null;
				String lineThickness = null;
				Text text = ref.getLabel();
				if(text != null){
					label = text.getString();
					cs = new CitationStyle();
					cs.setFontName(text.getFontFamily());
					cs.setFgColor(text.getTextColor());
					cs.setPointSize(text.getFontSize());
					cs.setStyle(text.getFontStyle());
					cs.setWeight(text.getFontWeight());
					cs.setAlignment(text.getTextAlign());
				}
				Line line = ref.getLine();
				if(line != null){
					lineColor = line.getLineColor();
					lineThickness = line.getLineThickness();
					if(!line.getLineVisible())
						lineThickness = "0 pt";
				}
				
				CitationReferenceLine rl = new CitationReferenceLine(diName, value, label);
				if(diName.equals(dateID))
					rl.setDate(true);
				rl.setLineColor(lineColor);
				rl.setLineThickness(lineThickness);
				if(cs != null)
					rl.setLabelStyle(cs);
				refLineDefs.add(rl);
			}
		}
		return refLineDefs;
	}

	/**
	 * Inverse of readReferenceLinesFromAxis: thickness "0 pt" makes the line invisible, the line
	 * style is always Solid and the position front, and the label string is set even when there is
	 * no style.
	 */
	private
	AxisReference createAxisReference(CitationReferenceLine rl){
		AxisReference ref = new AxisReference();
		CitationStyle cs = rl.getLabelStyle();
		ref.setName(rl.getDataItem());
		ref.setDataValue(rl.getValue());
		Line line = new Line();
		line.setLineThickness(rl.getLineThickness());
		if("0 pt".equals(line.getLineThickness())){
			line.setLineVisible(false);
		}
		line.setLineStyle("Solid");
		line.setLineColor(rl.getLineColor());
		ref.setLine(line);
		Text text = new Text();
		text.setString(rl.getLabel());
		// A reference line may have no label style. readReferenceLinesFromAxis leaves it
		// unset when the axis reference had no label.
		if (cs != null) {
			text.setTextAlign(cs.getAlignment());
			text.setTextColor(cs.getFgColor());
			text.setFontSize(cs.getPointSize());
			text.setFontStyle(cs.getStyle());
			text.setFontWeight(cs.getWeight());
			text.setFontFamily(cs.getFontName());
		}
		ref.setLabel(text);
		ref.setPosition("front");
		return ref;
	}

	/**
	 * Clears reference lines through the properties-only update; a CitationReportException there
	 * is caught and not rethrown.
	 */
	public
	void removeAllReferenceLines(){
		final GraphProperties props = getGraphProperties();
		props.setAllReferenceLines(new ArrayList(0));
		try {
			updateGraph(props);
		} catch (CitationReportException ex) {
		}
	}

	/**
	 * null and "" both give null; any other string, including whitespace such as " ", is returned
	 * as is.
	 */
	static
	String nullify(String str){
		if (str == null || str.length() < 1)
            return null;
		return str;
	}

	/**
	 * Every chart is cast to Pie, and this file calls it only for type 2. Missing label Text
	 * objects are created so value and group label styles always have a target.
	 */
	private
	void _applyPieGraphSpecificProperties(GraphProperties graphProperties){
		final List charts = getChartList(getGraph());
		final int num = charts.size();

		for (int n=0; n<num; n++){
			final Pie chart = (Pie) charts.get(n);
			Text t = chart.getLabels();
            if (t == null) {
                t = new Text();
                chart.setLabels(t);
            }
			setTextStyle(t, graphProperties.getAxisValuesStyle());
			t = chart.getGroupLabels();
            if (t == null) {
                t = new Text();
                chart.setGroupLabels(t);
            }
			setTextStyle(t, graphProperties.getAxisLabelsStyle());
		}
	}

	/**
	 * Dual axes count only when requested and okaySecondAxis allows them for the type.
	 */
	boolean requestingSecondAxis(GraphProperties props) {
		return 
            props.getDualAxes() &&  okaySecondAxis(props.getType());
	}

	private
	void checkMeasures(GraphProperties graphProperties,
	                   GraphDataSettings dataSettings){
		// Measures are checked against the type in the new properties, not the graph's current
		// type.
		dataSettings.checkMeasures(graphProperties.getType());
	}

	/**
	 * Copies only attributes that are set on the Text, so unset ones keep the style's existing
	 * values; a null text or style does nothing.
	 */
	private static
	void extractTextStyle(Text text, CitationStyle style){
		if (text == null || style == null)
            return;

		if (text.getFontFamily() != null)
            style.setFontName(text.getFontFamily());
        if (text.getFontSize() != null)
		style.setPointSize(text.getFontSize());
		
		if(text.getFontWeight() != null)
		    style.setWeight(text.getFontWeight());
		
		if(text.getFontStyle() != null)
		    style.setStyle(text.getFontStyle());
		
		if(text.getTextColor() != null)
		    style.setFgColor(text.getTextColor());

		if(text.getTextAlign() != null)
		    style.setAlignment(text.getTextAlign());

	}

    /**
     * Bar-line always allows a second axis; types 1, 3 and 7 allow it only with exactly two
     * measures, e.g. three measures on type 1 give false; every other type gives false.
     */
    private
    boolean okaySecondAxis(int chartType) {
		if (chartType == 5) {
            return true;
        }
        if ((chartType == 1) ||
            (chartType == 3) ||
            (chartType == 7)) {
			return numberOfMeasures() == 2;	// allow exactly two measures.
		}
        return false;
	}

	/**
	 * Bar-line counts bars plus lines, e.g. 2 bars and 1 line give 3; other types count the
	 * measure list, with null meaning 0.
	 */
	public
	int numberOfMeasures(){
		GraphDataSettings data = getDataSettings();
		
		int chartType = getType();
		if (chartType == 5){
			int num = 0;
			List bars = data.getBarlineBars();
			List lines = data.getBarlineLines();
			if(bars != null){
				num += bars.size();
			}
			if(lines != null){
				num += lines.size();
			}
			return num;
		}
		
		List measures = data.getMeasures();
		if(measures == null){
			return 0;
		}
		return measures.size();		
	}

    public boolean hasSubgroup() {
		GraphDataSettings dataSettings = getDataSettings();
        // True whenever a subgroup item is assigned.
        return dataSettings.getSubgroup() != null;
	}

    /**
     * Scatter plots count filled slots: 1 when any measure exists, plus 1 for a category and 1 for
     * a marker size, allowing a second axis only at exactly 2; e.g. measure and category without
     * size give 2 and true, with size 3 and false. Other types, bar-line included, need exactly
     * two measures.
     */
    public
    boolean okaySecondAxis() {
		GraphDataSettings data = getDataSettings();
		int chartType = getType();
        int num = 0;
		
        if (chartType == 4) {
        	// use the category axis
        	num = (numberOfMeasures() > 0) ? 1 : 0;
        	if (data.getCategory() != null) {
				num++;
			}
        	// use the marker size
        	if (data.getMarkerSize() != null) {
				num++;
			}
        	return num == 2;
        }
		
		num = numberOfMeasures();
		return num == 2;
	}

    public
    boolean isSubgroupEnabled() {
        // Enabled with a subgroup or with at least two measures.
        return hasSubgroup() || numberOfMeasures() >= 2;
    }

	/**
	 * Creates the Chart for measure index measureNumber: a Plot for types 3 and 7, a Pie for type
	 * 2, otherwise a Bar. It is named "Chart" plus measureNumber + 1 (index 1 gives "Chart2"),
	 * bound to its ChartData by name and appended at the end of the chart list.
	 */
	private
	Chart addAnotherChart(
                  GraphProperties graphOptions,
                  Graph graph,
                  ChartData chartData,
                  int chartType,
                  int measureNumber){
		Object chartObject;
		final List chartList = getChartList(graph);

		if (chartType == 3 ||
            chartType == 7) {
            final Plot plot = new Plot();
            setPlotDefaults(graphOptions, plot);
            chartObject = plot;
        } else if (chartType == 2) {
            final Pie pie = new Pie();
            setPieDefaults(graphOptions, pie);
            chartObject = pie;
        } else {
        	final Bar bar = new Bar();
            setBarDefaults(graphOptions, bar);
            chartObject = bar;
		}

		// The new chart sits at index 0 while the graph-wide GraphAppearanceUtility defaults run,
		// and is removed from that position before being appended at the end.
		chartList.add(0, chartObject);
        if (3 == chartType){
        	GraphAppearanceUtility.setLineDefaults(graph);
        } else if (7 == chartType){
        	GraphAppearanceUtility.setScatterPlotDefaults(graph);
        } else {
        	GraphAppearanceUtility.setBarDefaults(graph);
        }
		chartList.remove(0);

		final String chartName = "Chart" + (measureNumber + 1);
		((Chart) chartObject).setName(chartName);
		((Chart) chartObject).setChartData(chartData.getName());
        chartList.add(chartObject);

		return (Chart)chartObject;
	}

	/**
	 * Applies per-type defaults to the charts: bar-line handles bars and lines together, pies,
	 * plots and bars get defaults on every chart, and waterfalls only on the first. Each chart
	 * must match the class its type is cast to; other types are left as they are.
	 */
	private
	void setGraphDefaults(
                GraphProperties graphOptions,
                List charts,
                int chartType){
		switch (chartType) {
			case 5:
				setBarLineDefaults(graphOptions);
				break;
			case 2:    {
					final int length = charts.size();
					for (int i=0;i<length;i+=1){
						setPieDefaults(graphOptions, (Pie) charts.get(i));
                    }
                }
                break;
			case 4:
			case 3:  {
					final int length = charts.size();
					for (int i=0;i<length;i+=1) {
						setPlotDefaults(graphOptions, (Plot)charts.get(i));
                    }
                }
                break;
			case 1:    {
					final int length = charts.size();
					for (int i=0;i<length;i+=1) {
						setBarDefaults(graphOptions, (Bar)charts.get(i));
                    }
                }
                break;
            case 11:
                setWaterfallDefaults(graphOptions, (Waterfall) charts.get(0));
                break;
            default:
				break;
		}
    }

	/**
	 * Bars use Axis1 with bar defaults; plots use Axis2 when a second axis is requested, else
	 * Axis1, with plot defaults. Charts of any other class are skipped.
	 */
	private
	void setBarLineDefaults(GraphProperties graphProperties){
        final List chartList = getChartList(getGraph());
        Bar barChart = null;
        Plot lineChart = null;

        final int numCharts = chartList.size();
        for (int n=0; n<numCharts; n++){
            final Chart chart = (Chart)chartList.get(n);
            if (chart instanceof Bar) {
                barChart = (Bar) chart;
            	specifyResponseAxis(chart, 1, /* secondAxis */ false);
                setBarDefaults(graphProperties, barChart);
            } else if (chart instanceof Plot) {
                lineChart = (Plot) chart;
            	specifyResponseAxis(
                            chart,
                            3,
                            requestingSecondAxis(graphProperties));
                setPlotDefaults(graphProperties, lineChart);
            }
        }
	}

	/**
	 * Writes stacking, label visibility and shape. Labels are created only when they must be
	 * shown; otherwise existing labels are made invisible.
	 */
	private
	void setBarDefaults(GraphProperties graphOptions, Bar bar){
		bar.setStack(graphOptions.getStackedBars() ? "On" : "Off");
		// data labels
		if (graphOptions.getDataLabels()) {
            if (bar.getLabels() == null) {
                bar.setLabels(new Text());
            }
            bar.getLabels().setTextVisible( /* value */ true);
		}
        else if (bar.getLabels() != null) {
        	bar.getLabels().setTextVisible( /* value */ false);
		}
        // The view flag is graph-wide; every bar chart gets the same options, so each call writes
        // the same value. Shape 1 gives 2D, 3 gives "Cylinder" and anything else "Block", the
        // inverse of readBarOrBarlineProperties.
        getGraph().setView2D(graphOptions.getBarShape() == 1);
		boolean wantCylinder = graphOptions.getBarShape() == 3;
		final String shapeString =
                    wantCylinder ? "Cylinder" : "Block";
		bar.setBarShape(shapeString);
	}

    /**
     * Forces a 2D view. A hidden initial bar is stored as NaN, which readWaterfallProperties reads
     * back as hidden with value 0; label Text objects are created when missing, styling is by
     * RESPONSE, and the trend line is "Value" or "None".
     */
    private
    void setWaterfallDefaults(
         GraphProperties graphOptions,
         Waterfall waterfall){
        final Graph graph = getGraph();
        graph.setView2D( /* isView2D */ true);

        if (graphOptions.getWaterfallShowInitialBar()) {
            final double value = graphOptions.getWaterfallInitialBarValue();
            waterfall.setInitialBarValue(value);
        }
        else {
            waterfall.setInitialBarValue(Double.NaN);
        }
        waterfall.setShowFinalBar(graphOptions.getWaterfallShowFinalBar());

        Text initialLabel = waterfall.getInitialBarLabel();
        if (initialLabel == null) {
            initialLabel = new Text();
        }
        initialLabel.setString(graphOptions.getWaterfallInitialBarLabel());
        waterfall.setInitialBarLabel(initialLabel);

        Text finalLabel   = waterfall.getFinalBarLabel();
        if (finalLabel == null) {
            finalLabel = new Text();
        }
        finalLabel.setString(  graphOptions.getWaterfallFinalBarLabel());
        waterfall.setFinalBarLabel(finalLabel);


        waterfall.setStyleBy("RESPONSE");

        // show trend line
        if (graphOptions.getWaterfallShowTrendLine()) {
            waterfall.setTrendlineType("Value");
        }
        else {
            waterfall.setTrendlineType("None");
        }

        // data labels
		if (graphOptions.getDataLabels()) {
            if (waterfall.getLabels() == null) {
                waterfall.setLabels(new Text());
            }
            waterfall.getLabels().setTextVisible( /* value */ true);
		}
        else if (waterfall.getLabels() != null) {
        	waterfall.getLabels().setTextVisible( /* value */ false);
		}
    }

	private
	void setPieDefaults(GraphProperties graphOptions, Pie pie){
		// Pie shape 1 gives a 2D view and any other value a 3D view; the view flag is graph-wide.
		pie.setStack(graphOptions.getStackedPies() ? "On" : "Off");

		getGraph().setView2D( graphOptions.getPieShape()
											  == 1 );

        setPieDataLabels(graphOptions, pie);
	}

	/**
	 * Label visibility, line thickness and marker size are always written, with Line and Marker
	 * created if missing; a marker size of "0 pt" hides the marker, while e.g. "4 pt" shows it.
	 */
	private
	void setPlotDefaults(
                 GraphProperties graphOptions,
                 Plot plot){
		if (graphOptions.getDataLabels()) {
            if (plot.getLabels() == null) {
                plot.setLabels(new Text());
            }
            plot.getLabels().setTextVisible( /* value */ true);
		}
        else if (plot.getLabels() != null) {
        	plot.getLabels().setTextVisible( /* value */ false);
		}
		Line line = plot.getLine();

        if (line == null) {
            line = new Line();
        }

		line.setLineThickness(graphOptions.getLineSize());

		plot.setLine(line);

		Marker marker = plot.getMarker();

        if (marker == null) {
            marker = new Marker();
        }
   	 	final String size = graphOptions.getMarkerSize();
 	 	final boolean visible = !"0 pt".equals(size);

        marker.setMarkerSize(size);
		marker.setMarkerVisible(visible);
		
		plot.setMarker(marker);
	}

	/**
	 * Removes the scheme and rebuilds properties from defaults, carrying over the settings
	 * snapshotted first. Settings read from scheme styles (title style, border, background, grid
	 * line, legend and waterfall colors) are not copied, so they come from the defaults after
	 * removeScheme. A CitationReportException is logged as a warning.
	 */
	@Override
	public
	void revertToDefaultScheme(){
		try {
			GraphProperties oldProperties = getGraphProperties();
			int type = oldProperties.getType();
			boolean fixedSize = oldProperties.isFixedSize();
			String height = oldProperties.getHeight();
			String width = oldProperties.getWidth();
			boolean dataLabels = oldProperties.getDataLabels();
			boolean piePercentageLabels = oldProperties.getPiePercentageLabels();
			boolean pieShowOther = oldProperties.getPieShowOther();
			String legendPosition = oldProperties.getLegendPosition();
			String orientation = oldProperties.getOrientation();
			boolean stackedBars = oldProperties.getStackedBars();
			int barShape = oldProperties.getBarShape();
			int pieShape = oldProperties.getPieShape();
			boolean stackedPies = oldProperties.getStackedPies();
			boolean measureTickMarks = oldProperties.getMeasureTickMarks();
			boolean categoryTickMarks = oldProperties.getCategoryTickMarks();
			String measureAxisLabelOrientation = oldProperties.getMeasureAxisLabelOrientation();
			boolean gridLines = oldProperties.getGridLines();
			String lineSize = oldProperties.getLineSize();
			String markerSize = oldProperties.getMarkerSize();
			boolean dualAxes = oldProperties.getDualAxes();
            boolean waterfallShowInitial = oldProperties.getWaterfallShowInitialBar();
            boolean waterfallShowFinal = oldProperties.getWaterfallShowFinalBar();
            boolean waterfallShowTrend = oldProperties.getWaterfallShowTrendLine();
            String  waterfallFinalLabel = oldProperties.getWaterfallFinalBarLabel();
            String  waterfallInitialLabel = oldProperties.getWaterfallInitialBarLabel();
            double waterfallInitialValue = oldProperties.getWaterfallInitialBarValue();

			boolean oldFixedScale = oldProperties.getFixedScale();
			String oldMin = oldProperties.getAxisMinimum();
			String oldMax = oldProperties.getAxisMaximum();
			String oldInc = oldProperties.getAxisIncrement();
            String oldBaseline = oldProperties.getAxisBaseline();
			String oldSecondMin = oldProperties.getSecondAxisMinimum();
			String oldSecondMax = oldProperties.getSecondAxisMaximum();
			String oldSecondInc = oldProperties.getSecondAxisIncrement();
            String oldSecondBaseline = oldProperties.getSecondAxisBaseline();
			List reflines = oldProperties.getAllReferenceLines();
			
			// The snapshot above has to be taken before this call, because getGraphProperties
			// reads styles from the scheme that is removed here.
			removeScheme();
			GraphProperties props = defaultProperties();
			props.setType(type);
			props.setAllReferenceLines(reflines);
			props.setFixedSize(fixedSize);
			props.setHeight(height);
			props.setWidth(width);
			props.setDataLabels(dataLabels);
			props.setPiePercentageLabels(piePercentageLabels);
			props.setPieShowOther(pieShowOther);
			props.setLegendPosition(legendPosition);
			props.setOrientation(orientation);
			props.setStackedBars(stackedBars);
			props.setBarShape(barShape);
			props.setStackedPies(stackedPies);
			props.setPieShape(pieShape);
			props.setMeasureTickMarks(measureTickMarks);
			props.setCategoryTickMarks(categoryTickMarks);
            props.setMeasureAxisLabelOrientation(measureAxisLabelOrientation);

			props.setFixedScale(oldFixedScale);
			props.setAxisMinimum(oldMin);
			props.setAxisMaximum(oldMax);
			props.setAxisIncrement(oldInc);
            props.setAxisBaseline(oldBaseline);
			props.setSecondAxisMinimum(oldSecondMin);
			props.setSecondAxisMaximum(oldSecondMax);
			props.setSecondAxisIncrement(oldSecondInc);
            props.setSecondAxisBaseline(oldSecondBaseline);

			props.setGridLines(gridLines);
			props.setMarkerSize(markerSize);
			props.setLineSize(lineSize);
			props.setDualAxes(dualAxes);

            // Waterfall
            props.setWaterfallShowInitialBar(waterfallShowInitial);
            props.setWaterfallShowFinalBar(  waterfallShowFinal);
            props.setWaterfallShowTrendLine( waterfallShowTrend);
            props.setWaterfallFinalBarLabel( waterfallFinalLabel);
            props.setWaterfallInitialBarLabel(waterfallInitialLabel);
            props.setWaterfallInitialBarValue(waterfallInitialValue);

			// The type is unchanged, so apart from a pie whose show-other flag differs this takes
			// the appearance-only path.
			updateGraph(props);
		} catch (CitationReportException cre) {
			this.getLog().log(Log.WARN, cre);
		}
	}

	@Override
	public
	Scheme getScheme(){
		// Looks up the scheme by the "GRAPH_STYLE_" prefix and the "Graph" style name.
		return getScheme("GRAPH_STYLE_", "Graph");
	}

	/**
	 * Writes style-backed properties into the scheme; the background color goes to both BackFill
	 * and WallFill. For waterfalls the negative and positive colors become the start and end of
	 * both three-color ramps with a fixed neutral middle, and the initial and final bars get their
	 * own fill colors.
	 */
	private
	void saveStylesAndSchemes(GraphProperties props){
		int chartType = props.getType();

		props.getTitleStyle().setTextStyle(styleLookup("TitleText"), "color");
		saveShowBorder(props.getShowBorder());
		getScheme().getStyle("Graph").putProperty("borderColor", props.getBorderColor());
		CitationStyle.putOrRemoveStyle(styleLookup("BackFill"), "fillColor", props.getBackgroundColor());
		// WallFill takes the background color.
		CitationStyle.putOrRemoveStyle(styleLookup("WallFill"), "fillColor", props.getBackgroundColor());
		// GridLines.LineColor style
		CitationStyle.putOrRemoveStyle(styleLookup("GridLines"), "lineColor", props.getGridLineColor());
		CitationStyle.putOrRemoveStyle(styleLookup("LegendFill"), "fillColor", props.getLegendBackgroundColor());
        // Waterfall
        if (chartType == 11) {
            CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorRamp"),    "fillGradientStartColor",
                                           props.getWaterfallNegativeColor());
            CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorRamp"),    "fillGradientNeutralColor",
                                           "#808080");
            CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorRamp"),    "fillGradientEndColor",
                                           props.getWaterfallPositiveColor());
            CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorAltRamp"), "fillGradientStartColor",
                                           props.getWaterfallNegativeColor());
            CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorAltRamp"), "fillGradientNeutralColor",
                                           "#808080");
            CitationStyle.putOrRemoveStyle(styleLookup("ThreeColorAltRamp"), "fillGradientEndColor",
                                           props.getWaterfallPositiveColor());
            CitationStyle.putOrRemoveStyle(styleLookup("InitialDataStyle"),  "fillColor",
                                           props.getWaterfallInitialColor());
            CitationStyle.putOrRemoveStyle(styleLookup("FinalDataStyle"),    "fillColor",
                                           props.getWaterfallFinalColor());
        }
    }

	/**
	 * Reverse of saveStylesAndSchemes; waterfall ramp colors are read back only from
	 * ThreeColorAltRamp, which saving writes with the same values as ThreeColorRamp.
	 */
	private
	void readStylesAndSchemes(GraphProperties props){
		int chartType = props.getType();
		boolean showBorders = readShowBorder();
		String borderColor = getScheme().getStyle("Graph").getProperty("borderColor");

		props.setTitleStyle(getEffectiveTextStyle("TitleText", "color"));
		props.setShowBorder(showBorders);
		props.setBorderColor(borderColor);
		props.setBackgroundColor(styleLookup("BackFill", true).getProperty("fillColor"));
        props.setGridLineColor(styleLookup("GridLines", true).getProperty("lineColor"));
        props.setLegendBackgroundColor(styleLookup("LegendFill", true).getProperty("fillColor"));
        // Waterfall
        if (chartType == 11) {
            props.setWaterfallNegativeColor(styleLookup("ThreeColorAltRamp", true).getProperty("fillGradientStartColor"));
            props.setWaterfallPositiveColor(styleLookup("ThreeColorAltRamp", true).getProperty("fillGradientEndColor"));
            props.setWaterfallInitialColor(styleLookup("InitialDataStyle",   true).getProperty("fillColor"));
            props.setWaterfallFinalColor(styleLookup("FinalDataStyle",       true).getProperty("fillColor"));
        }
    }

	/**
	 * After the inherited removal succeeds, date line graphs are re-applied so the axis reverse
	 * flag follows the removed sort.
	 */
	@Override
    public
    boolean removeAllSorting() throws CitationReportException {
        if (super.removeAllSorting()) {
            considerSpecialSortingCaseRelationalDateLineGraph();
            return true;
		}
        return false;
	}
	
	/**
	 * True only for line graphs (type 3) whose category is a date item.
	 */
	boolean isRelationalDateLineGraph(){
		int chartType = getType();
		if(chartType == 3){
			GraphDataSettings data = getDataSettings();
			DataItemBean cat = data.getCategory();
			if(cat != null && cat.isDate())
				return true;
		}
		return false;
	}
	
	/**
	 * Re-applies the current properties only for date line graphs; applyGraphProperties then
	 * recomputes reverseAxis from the category's sort direction.
	 */
	public
	void considerSpecialSortingCaseRelationalDateLineGraph()
			throws CitationReportException{
		
		if(isRelationalDateLineGraph()){
			updateGraph(getGraphProperties());
		}
	}
}
