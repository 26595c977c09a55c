/*
 * Presents a report Graph as a tile element whose data settings live in the role list of the
 * graph's first ChartData. readTileDataSettings reads those settings back out, and
 * _syncWithDataModel writes them in. Every data edit (hiding, completion, sync or unsync, orphan
 * removal) follows the same path: read settings from the graph, change them, then call
 * updateTileData. updateTileData resolves the data model, rebuilds the chart data and reapplies
 * display properties. Display properties take a parallel path, getProperties and
 * applyTileProperties, and are split between the first chart area and named styles of the scheme.
 */
package com.ralnoro.apps.citation.model.rom2.tile;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.tile.TileDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.tile.TileDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.graph.GraphAppearanceUtility;
import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CitationTile extends CitationGraphElement 
{
    /**
     * Builds a new graph through the superclass with the value 12, the same value updateTileData
     * later sets as the chart type, then applies the tile defaults to it.
     */
    public CitationTile ( CitationSection sectionBean )
    {
	super ( sectionBean, 12 );
	Graph graph = getGraph ();
	GraphAppearanceUtility.setTileDefaults ( graph );
    }

    /**
     * Wraps an existing graph. A data selection model is created only when the graph carries a
     * data selection; views are resolved afterwards.
     */
    public CitationTile ( Graph graph, CitationSection sectionBean )
	throws CitationReportException
    {
	super ( graph, sectionBean );

	createDefaultDataSelectionModel ( graph );
	resolveViews ( graph );
    }

    /**
     * Only the size and color roles can anchor actions; category and tip roles are not listed.
     */
    protected List getActionAnchorRoleList ()
    {
	List actionAnchorRoleList = new ArrayList(2);
	actionAnchorRoleList.add("SIZE");
	actionAnchorRoleList.add("COLOR");
	return actionAnchorRoleList;
    }

    /**
     * When the graph has no data selection, no model is created, so getDataModel can stay null;
     * updateTileData and syncOrUnsync both check for that.
     */
    protected void createDefaultDataSelectionModel ( Graph graph )
        throws CitationReportException
    {
	DataSelection tileDataSelection = CitationReport.getDataSelection ( graph );
	if ( tileDataSelection != null )
	{
	    AbstractDataSelectionModel tileDataSelectionModel =
		new TileDataSelectionModel(this);
	    createDefaultDataSelectionModel ( tileDataSelection,
		tileDataSelectionModel );
	}
    }

    public TileProperties defaultProperties () { return new TileProperties (this); }

    public AbstractDataSelectionModel newDataModel ( BusinessModel dataSource )
	throws CitationReportException
    {
	TileDataSelectionModel dataModel = new TileDataSelectionModel(this);
	return newDataModel ( dataSource, dataModel );
    }

    /**
     * Settings are read fresh from the graph on each call, so the answer reflects the current role
     * list.
     */
    public boolean isVisible ( DataItemBean resultSetDataItem )
    {
	return isVisible ( resultSetDataItem, getDataSettings() );
    }

    /**
     * Returns false and leaves the graph untouched when the settings decline to hide the item.
     * Otherwise it also runs the relative-time check and writes everything back before returning
     * true.
     */
    public boolean hideItem ( DataItemBean dib )
	throws CitationReportException
    {
	TileDataSettings data = getDataSettings();
	if ( ! data.maybeHideItem(dib) )
	    return false;
	data. hideRelativeTimeMeasuresIfNoTimeCategory();
	updateTileData ( data );
	noteChange ( 1 );
	return true;
    }

    public void hideGroupBreakItems()
	throws CitationReportException
    {
	TileDataSettings dataSettings = getDataSettings();
	hideGroupBreakItems ( dataSettings );
	updateTileData ( dataSettings );
    }

    /**
     * Settings are only rewritten when at least one orphaned item exists; the business-item
     * cleanup runs in both cases.
     */
    public void removeOrphanedInformation ()
        throws CitationReportException
    {
	DataItemBean[] orphanedItems = getOrphanedResultSetItems();
        if ( orphanedItems.length > 0 )
	{
	    TileDataSettings dataSettings = getDataSettings();
	    dataSettings . deleteItems ( Arrays.asList(orphanedItems) );
	    updateTileData ( dataSettings );
	}
	removedOrphanedDataItemsAsBusinessItems ();
    }

    public Scheme getScheme ()
    {
	return getScheme ( "TILE_STYLE_", "Graph" );
    }

    /**
     * updateTileData already reapplies the properties read from the graph; applying the caller's
     * tileProperties afterwards lets its values win. Both paths pass the same category count to
     * restrictNumberOfLevels first.
     */
    public void updateTile ( TileProperties tileProperties, 
			     TileDataSettings dataSettings )
        throws CitationReportException
    {
	updateTileData ( dataSettings );
	int maxCategories = dataSettings.getCategories().size();
	tileProperties.restrictNumberOfLevels ( maxCategories );
	updateTileProperties ( tileProperties );
    }

    public void updateTileProperties ( TileProperties tileProperties )
    {
	applyTileProperties ( tileProperties ) ;
    }

    /**
     * Rebuilds the graph from the given settings; the graph action is captured before the rebuild
     * and set back after it.
     */
    public void updateTileData ( TileDataSettings dataSettings )
        throws CitationReportException
    {
	AbstractAction graphAction = getAction();

	Graph graph = getGraph ();
	graph . setChartType ( 12 );

	TileDataSelectionModel dataModel =
	    ( TileDataSelectionModel ) getDataModel ();
	if ( dataModel != null )
	{
	    syncPromptMapping ( dataSettings, dataModel, getAction() );
	    try
	    {
		// A DataSelectionException is rethrown as a CitationReportException carrying the same
		// message, so callers see only the report exception type.
		dataModel . resolveDataSelection ( dataSettings );
	    }
	    catch ( DataSelectionException dsExc )
	    {
		throw new CitationReportException ( dsExc, dsExc.getMessage() );
	    }
	}

	_syncWithDataModel ( dataSettings );

	verifyExceptionHighlighting ( false );

	setAction ( graphAction );

	// Properties are re-read from the graph after the rebuild, so they describe the chart data
	// just written.
	TileProperties tileProperties = getProperties();
	int maxCategories = dataSettings.getCategories().size ();
	tileProperties.restrictNumberOfLevels ( maxCategories );
	updateTileProperties ( tileProperties );

	noteChange ( 1 );
    }

    /**
     * Places candidates into free slots. For example, with empty settings, measures M1, M2, M3 and
     * dimensions D1 to D4: M1 becomes size, M2 becomes color, and M3 becomes an aux tip unless it
     * is already hidden. D1 to D3 become categories, and D4 goes to the hidden items. Candidates
     * that are already visible are skipped.
     */
    public void complete ( int completionMode, List itemsToCompleteWith ) 
	throws CitationReportException
    {
	checkCompletionRequestSanity ( itemsToCompleteWith );
	if ( ! ensureDataModelExistsIfDataSourceAvailable ( itemsToCompleteWith ) )
	    return;

	// When parent completion applies and the graph is already renderable, the candidates are only
	// added as hidden items and no slot changes.
	if ( parentCompletion ( completionMode ) && isComplete() )
	{
	    _completeByUpdatingHiddenItemsOnly ( itemsToCompleteWith );
	    return;
	}
	// Mode 4 stops here, after the renderable check, without placing any item.
	if ( completionMode == 4 )
	    return;

	List resultItemCandidates = completionCandidates ( itemsToCompleteWith );
	// Group-break items are removed from the candidates and handed separately to
	// finishGraphElementCompletion.
	List groupBreakItems = removeByGroupReferences ( resultItemCandidates );

	TileDataSettings dataSettings = getDataSettings ();
	Collection visibleItems = dataSettings.getVisibleResultItems();
	// Items are added straight into the collection returned by getHiddenItems, as
	// _completeByUpdatingHiddenItemsOnly also does, so changes reach the settings through that
	// collection.
	Collection hiddenItems = dataSettings.getHiddenItems ();
	Iterator it = resultItemCandidates . iterator();
	while ( it . hasNext() )
	{
	    DataItemBean dib = ( DataItemBean ) it . next ();
	    if ( visibleItems . contains ( dib ) )
		continue;
	    if (dib.isMeasure())
	    {
		if ( dataSettings . getSize() == null )
		    dataSettings . setSize(dib);
		else if ( dataSettings . getColor() == null )
		    dataSettings . setColor(dib);
		else 
		{
		    if ( ! hiddenItems.contains(dib) )
			dataSettings . addAuxDataTip(dib);
		}
	    } 
	    else 
	    {
		if ( dataSettings . getCategories() . size() < 3 )
		    dataSettings . addCategory(dib);
		else if ( ! hiddenItems.contains(dib) )
		    hiddenItems.add ( dib );
	    }
	}

	dataSettings . checkHidden();
	finishGraphElementCompletion
	    ( resultItemCandidates, groupBreakItems, dataSettings );
	updateTileData ( dataSettings );
    }

    /**
     * An empty list returns without touching the graph.
     */
    private void _completeByUpdatingHiddenItemsOnly ( List itemsToCompleteWith )
	throws CitationReportException
    {
	if ( CommonUtils.isEmpty(itemsToCompleteWith) )
	    return;
	TileDataSettings dataSettings = getDataSettings ();
	dataSettings . getHiddenItems() . addAll ( itemsToCompleteWith );
	updateTileData ( dataSettings );
    }

    /**
     * Completeness is judged only by whether the graph can be rendered.
     */
    public boolean isComplete ()
    {
	Graph graph = getGraph ();
	return graph . isRenderable ();
    }

    protected void synchronize ( DataSelection synchDS )
	throws CitationReportException
    {
	syncOrUnsync ( synchDS, true );
    }

    protected void unsynchronize ( DataSelection synchDS )
	throws CitationReportException
    {
	syncOrUnsync ( synchDS, false );
    }

    /**
     * Does nothing without a data model. Color and size are each swapped for a replacement from
     * the prepared candidates, then the category, tip and hidden lists are replaced in place,
     * followed by a single updateTileData.
     */
    protected void syncOrUnsync ( DataSelection synchDS, boolean sync )
	throws CitationReportException
    {
	if ( getDataModel() == null )
	    return;
	DataItemBean[] newRSDibCandidates = purgeAndPrepareToSyncUnsync ();
	TileDataSettings dataSettings = getDataSettings();
	DataItemBean item = dataSettings . getColor();
	if ( item != null )
	{
	    DataItemBean syncItem =
		getSyncOrUnsyncReplacement ( newRSDibCandidates, item, sync );
	    dataSettings . setColor ( syncItem );
	}
	item = dataSettings . getSize ();
	if ( item != null )
	{
	    DataItemBean syncItem =
		getSyncOrUnsyncReplacement ( newRSDibCandidates, item, sync );
	    dataSettings . setSize ( syncItem );
	}
	syncOrUnsyncListReplacement
	    ( sync, newRSDibCandidates, dataSettings.getCategories() );
	syncOrUnsyncListReplacement
	    ( sync, newRSDibCandidates, dataSettings.getAuxDataTips() );
	syncOrUnsyncListReplacement
	    ( sync, newRSDibCandidates, dataSettings.getHiddenItems() );
	updateTileData ( dataSettings );
    }

    /**
     * The chart data list is cleared before the model check, so a tile without a data model ends
     * up with no chart data at all.
     */
    private void _syncWithDataModel ( TileDataSettings dataSettings )
	throws CitationReportException
    {
	syncWithDataModelHelper ();

	Graph graph = getGraph ();
	setGraphAppearanceDefaults ( graph, 12 );
	clearChartDataList ( graph );

	if ( getDataModel() == null )
	    return;

	DataItemBean color = dataSettings.getColor();
	DataItemBean size = dataSettings.getSize();
	List categories = dataSettings.getCategories();
	List auxDataTips = dataSettings.getAuxDataTips();

	// One ChartData, named with index 0, is bound to the first chart area. Roles are added in this
	// order: size, color, categories in list order, then tips.
	List chartDataList = getChartDataList ( graph );
	String chartDataName = makeChartName ( graph, 0 );
	ChartData chartData = new ChartData ();
	chartData . setName ( chartDataName );
	chartData . setDataName ( getIQData() . getName() );	
	chartDataList . add ( chartData );

	Chart chart = getFirstChartArea ( graph );
	chart . setChartData ( chartDataName );

	if ( size != null )
	    addSizeToGraph ( size, chartData );
	if ( color != null )
	    addColorToGraph ( color, chartData );
	// With no color but a size, the size item fills both roles. readTileDataSettings undoes this
	// by dropping color when it equals size, so the pair round-trips back to size only.
	if ( color == null && size != null )
	    addColorToGraph ( size, chartData );

	Iterator it = categories.iterator();
	while ( it.hasNext() )
	    addCategoryToGraph ( ( DataItemBean ) it.next(), chartData );
	it = auxDataTips.iterator();
	while ( it.hasNext() )
	    addTipToGraph ( ( DataItemBean ) it.next(), chartData );

	getReport().cleanupConditions ( this );
    }

    /**
     * Settings are rebuilt from the graph on every call rather than kept; changes only persist
     * once passed to updateTileData.
     */
    public TileDataSettings getDataSettings()
    {
	return readTileDataSettings ( getGraph(), getResultSetDataItems() );
    }

    public int numberOfCategories ()
    {
	return getDataSettings().getCategories().size();
    }

    /**
     * Only the first ChartData is read, and role types other than SIZE, COLOR, CATEGORY and TIP
     * are ignored. With no chart data, only the hidden items are filled in.
     */
    static TileDataSettings readTileDataSettings
	( Graph graph, DataItemBean[] resultItems )
    {
	TileDataSettings dataSettings = new TileDataSettings ();

	List resultItemList = Arrays.asList ( resultItems );
	List chartList = getChartDataList ( graph );
	if ( chartList.size() > 0 )
	{
	    ChartData cd = ( ChartData ) chartList.get ( 0 );
	    List chartRoleList = cd.getRoleList().getRoles();
	    if ( chartRoleList != null )
	    {
		int roleCount = chartRoleList.size();
		for ( int roleIndex = 0; roleIndex < roleCount; roleIndex++ )
		{
		    Role chartRole = ( Role ) chartRoleList . get ( roleIndex );
		    // Each role is matched to a result item by its variable ID.
		    DataItemBean dib = DataUtils .
			findDataItemBeanByResultSetId ( chartRole.getVariableID(),
						        resultItemList );
		    String roleType = chartRole.getRoleType ();
		    if ( "SIZE" . equals ( roleType ) )
			dataSettings . setSize ( dib );
		    else 
		    if ( "COLOR" . equals ( roleType ) )
			dataSettings . setColor ( dib );
		    else 
		    if ( "CATEGORY" . equals ( roleType ) )
			dataSettings . getCategories() . add ( dib );
		    else 
		    if ( "TIP" . equals ( roleType ) )
			dataSettings . getAuxDataTips() . add ( dib );
		}
	    }
	    // An item used for both size and color is kept as size only.
	    if ( dataSettings . getSize() == dataSettings . getColor() )
	    	dataSettings.setColor ( ( DataItemBean ) null );
	}
	// Hidden items are worked out after the roles are read, from the full result item list.
	discernHiddenItems ( dataSettings, resultItemList );

	return dataSettings;
    }

    /**
     * Writes chart layout, styles, size and legend in that order, then notes a change with value
     * 2, unlike the data path's value 1.
     */
    public void applyTileProperties
	( TileProperties tileProperties )
    {
        Graph graph = getGraph ();

	saveChartProperties ( tileProperties, graph );

        saveStylesAndSchemes ( tileProperties );

	saveSizeInfo ( tileProperties, graph );

        saveGraphLegendProperties ( graph, tileProperties );
	noteChange ( 2 );
    }

    private void saveChartProperties
	( TileProperties tileProperties, Graph graph )
    {
	// The first chart area is cast through Object to Tile; a chart area of any other type throws
	// ClassCastException here.
	Tile chart = ( Tile ) ( Object ) getFirstChartArea ( graph );
	chart . setLayout ( tileProperties.getLayoutType() );
	chart . setDetailLevel ( tileProperties.getNumberOfLevelsShown() );
    }

    private void saveStylesAndSchemes ( TileProperties props )
    {
	CitationStyle . putOrRemoveStyle
	    ( styleLookup("BorderLines"),
	      "lineColor", props.getBorderColor() );
	// The border color is stored both in the BorderLines style and in the scheme's Graph style.
	getScheme().getStyle("Graph").putProperty
	    ( "borderColor", props.getBorderColor() );
	// Now save whether border is shown or not.
	saveShowBorder ( props.getShowBorder() );
	// Low, medium and high colors map to the ramp's gradient start, neutral and end colors.
	CitationStyle . putOrRemoveStyle
	    ( styleLookup("ThreeColorRamp"), "fillGradientStartColor",
	      props.getLowColor() ) ;
	CitationStyle . putOrRemoveStyle
	    ( styleLookup("ThreeColorRamp"), "fillGradientNeutralColor",
	      props.getMediumColor() ) ;
	CitationStyle . putOrRemoveStyle
	    ( styleLookup("ThreeColorRamp"), "fillGradientEndColor",
	      props.getHighColor() ) ;
	props.getTitleStyle() . setTextStyle ( styleLookup("TitleText"), "color" ) ;
	props.getLabelStyle() . setTextStyle ( styleLookup("LabelText"), "textColor" ) ;
    }

    public GraphElementProperties getDisplayProperties ()
    {
	return getProperties ();
    }

    /**
     * Properties are first taken from the graph, then the style values are laid over them.
     */
    public TileProperties getProperties ()
    {
	TileProperties properties = readTileProperties ( getGraph(),this );
	readStylesAndSchemes ( properties );		    
	return properties;
    }

    private static TileProperties readTileProperties
	( Graph graph, CitationTile cg )
    {
	TileProperties tileProperties = cg.defaultProperties();
	Tile chart = ( Tile ) ( Object ) getFirstChartArea ( graph );
	tileProperties.setLayoutType ( chart.getLayout() );
	int numChartLevels = chart.getDetailLevel();
	if ( numChartLevels > 0 ) // prevent an error situation from causing trouble
	    tileProperties.setNumberOfLevelsShown ( numChartLevels );
	readSizeInfo ( graph, tileProperties );

	// Fixed size is set to true on every read, whatever the graph holds.
	tileProperties.setFixedSize ( true );

	readGraphLegendProperties ( graph, tileProperties );
	return tileProperties;
    }

    public void readStylesAndSchemes ( TileProperties props )
    {
	// The border color is read back from the BorderLines style only, not from the Graph style that
	// saveStylesAndSchemes also writes.
	boolean showBorders = readShowBorder();
	props.setShowBorder(showBorders);
	props.setBorderColor
            ( styleLookup("BorderLines",true).getProperty
		("lineColor") );
	// Without a ramp style, the three colors keep the values from defaultProperties.
	Style ramp = styleLookup ( "ThreeColorRamp", true );
	if ( ramp != null )
	{
	    props.setLowColor
		( ramp.getProperty("fillGradientStartColor") );
	    props.setMediumColor
		( ramp.getProperty("fillGradientNeutralColor") );
	    props.setHighColor
		( ramp.getProperty("fillGradientEndColor") );
	}
	props.setTitleStyle ( getEffectiveTextStyle("TitleText","color") );
	props.setLabelStyle ( getEffectiveTextStyle("LabelText","textColor") );
    }

    /**
     * The defaults come from defaultProperties, but the ramp colors come from the current ramp
     * style lookup. Only the fields copied by copyReleventProperties are reset; levels, size and
     * most legend settings keep their current values.
     */
    public void revertToDefaultScheme ()
    {
	TileProperties props = getProperties ();
	TileProperties defaultProperties = defaultProperties ();
	Style ramp = styleLookup ( "ThreeColorRamp", true );
	if ( ramp != null )
	{
	    defaultProperties.setLowColor
		( ramp.getProperty("fillGradientStartColor") );
	    defaultProperties.setMediumColor
		( ramp.getProperty("fillGradientNeutralColor") );
	    defaultProperties.setHighColor
		( ramp.getProperty("fillGradientEndColor") );
	}
	copyReleventProperties ( props, defaultProperties );
	updateTileProperties ( props );
    }

    /**
     * Copies this tile's properties onto every other CitationTile in the same section. The tile
     * itself is skipped by identity, and other element types are left alone.
     */
    public void updateRemainingTilesInSection ()
    {
	TileProperties sourceProperties = getProperties ();
	CitationSection section = getSection ();
	int numVE = section.getVisualElementCount ();
	for ( int n = 0; n < numVE; n++ )
	{
	    CitationVisualElement ve = section.getVisualElement ( n );
	    if ( ve != this && ve instanceof CitationTile )
	    {
		CitationTile tile = ( CitationTile ) ve;
		TileProperties theseProperties = tile.getProperties();
		copyReleventProperties ( theseProperties, sourceProperties );
		tile.updateTileProperties ( theseProperties );
	    }
	}
    }

    /**
     * The border color is copied only when the source shows a border; otherwise the destination
     * keeps its own color. Level count and size are not copied.
     */
    void copyReleventProperties ( TileProperties dest, TileProperties source )
    {
	boolean showBorder = source.getShowBorder();
	dest.setShowBorder ( showBorder );
	if ( showBorder )
	    dest.setBorderColor ( source.getBorderColor() );
	dest.setHighColor ( source.getHighColor() );
	dest.setLabelStyle ( source.getLabelStyle() );
	dest.setLayoutType ( source.getLayoutType() );
	dest.setLegendLabelsStyle ( source.getLegendLabelsStyle() );
	dest.setLowColor ( source.getLowColor() );
	dest.setMediumColor ( source.getMediumColor() );
	dest.setTitleStyle ( source.getTitleStyle() );
    }
}
