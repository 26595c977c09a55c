package com.ralnoro.apps.citation.model.rom2.geomap;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.geomap.GeomapDataSettings;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.graph.GraphElementProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.graphics.map.ESRIConnection;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ESRIMap;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Layer;
import com.ralnoro.report.models.graph.Layers;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.util.config.ESRIMapConfig;
import com.ralnoro.util.config.ESRIMapCube;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import com.ralnoro.apps.citation.util.Log;

public class CitationGeomap extends CitationGraphElement {

    /**
     * Constructor for CitationGeomap
     * @param section parent section
     */
    public CitationGeomap(CitationSection section) {
        super(section, 13);
    }

    /**
     * Ctor
     * @param src
     * @param section parent section
     * @throws CitationReportException 
     */
    public CitationGeomap (Graph src, CitationSection section)
    throws CitationReportException {
        // The default data model has to exist before resolveViews, for graphs loaded without a
        // saved selection model.
        super(src, section);   

        createDefaultDataSelectionModel(src);
        resolveViews(src);
    }

    /**
     * Returns the properties of the display of this element. This will be the same 
     * as #getProperties for geomaps. 
     * @return the display properties for the map
     */
    public GraphElementProperties getDisplayProperties() {
        return getProperties();
    }

    /**
     * Returns the visual properties of this geomap.
     * @return geomap properties
     */
    public GeomapProperties getProperties() {
        ESRIMap map = getMap();
        GeomapProperties properties = readProperties(getGraph(), this);
        readLayers(map, properties);
        readStylesAndSchemes(properties);
        return properties;
    }

    /**
     * Returns the data settings for the map. 
     * @return geomap settings
     */
    public GeomapDataSettings getDataSettings() {
        GeomapDataSettings dataSettings = readGeomapDataSettings(
            getGraph(), getResultSetDataItems());
        return dataSettings;
    }    

    /**
     * Checks if the item is visible given the current data assignments. 
     * @param rsdib DataItemBean
     */
    public boolean isVisible(DataItemBean rsdib) {
        return isVisible(rsdib, getDataSettings());
    }

    /**
     * Gets the static default properties for a geomap element.
     * @return a copy of a default GeomapProperties
     */
    public GeomapProperties defaultProperties() {
        return new GeomapProperties(this);
    }

    /**
     * Implement GraphElement method.
     *
     * @return list of suitable measure candidates - UI is responsible for 
     * calling this routine
     */
    public List getCandidateMeasures() {
        DataItemBean[] assignedItemsArray = getResultSetDataItems();
        List assignedItems = Arrays.asList( assignedItemsArray );
        List measures = null;

        try {
            List items = getResultItemCandidates( assignedItems );
            // The empty candidate list is returned as it is, without the relative-time filter,
            // since there is nothing to filter.
            if( items.isEmpty() ) {
                return items;
            }

            measures = new ArrayList( items.size() );
            Iterator itemsItor = items.iterator();

            while( itemsItor.hasNext() ) {
                DataItemBean dib = (DataItemBean) itemsItor.next();

                if( dib.isMeasure() ) {
                    DataItem di = dib.getDataItem();

                    if( !ParserWrapper.measureIsRelativeTime( di ) ) {
                        measures.add( dib );
                    }
                }
            }
        }
        catch( CitationReportException cre ) {
            // If candidates cannot be found, the error is logged and an empty list is returned
            // instead of null, because nonNull is applied below.
            getLog().log(Log.ERROR, cre);
        }

        measures = CommonUtils.nonNull( measures, 0 );

        return measures;
    }

    /**
     * Updates the geomap with the supplied properties and data. 
     * @param props the properties
     * @param dataSettings the data settings
     * @throws CitationReportException on error
     */
    public void updateGeomap(
            GeomapProperties props, GeomapDataSettings dataSettings)   
        throws CitationReportException {
        updateGeomapProperties(props);
        updateGeomapData(dataSettings);
    }

    /**
     * Whether the implementation can support passing data hidden via geomap settings to
     * the front end via graph properties.  Geomaps do not support this.  
     * @return whether hidden value parameter passing is supported for this graph type
     */
    public boolean isHiddenValueParameterPassingSupported() {
        return false;
    }

    /** Shows the candidate measure of the given result set id (or label) on the map. */
    public void setSelectedMeasure(String measure) throws CitationReportException {
        if (measure == null) return;
        GeomapDataSettings settings = getDataSettings();
        for (Iterator it = getCandidateMeasures().iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (measure.equals(dib.getResultSetId()) || measure.equals(dib.getLabel())) {
                if (dib != settings.getMeasure()) {
                    settings.setMeasure(dib);
                    updateGeomapData(settings);
                }
                return;
            }
        }
    }

    /**
     * Updates the geomap with the supplied data
     * @param dataSettings the data settings
     * @throws CitationReportException on error
     */
    public void updateGeomapData(GeomapDataSettings dataSettings)    
        throws CitationReportException {
        // The action is saved here and restored afterwards, since rebuilding the chart data could
        // otherwise lose the action attached to the graph.
        AbstractAction graphAction = getAction();
        Graph graph = getGraph();

        // 13 is the chart type this class passes to its base constructor, so data updates keep the
        // graph marked as a geomap.
        if( graph.getChartType() != 13 ) {
            graph.setChartType( 13 );
        }

        // The current layers and display properties are captured before the data model changes.
        // They are reapplied after the graph is rebuilt, because _syncWithDataModel resets
        // appearance defaults and the chart data.
        GeomapProperties previousLayers = getProperties();
        GeomapDataSelectionModel dataModel = 
            (GeomapDataSelectionModel) getDataModel();

        if(dataModel != null){
            syncPromptMapping(dataSettings, dataModel, getAction());
            try {
                dataModel.resolveDataSelection( dataSettings );
            } 
            catch( DataSelectionException dsExc ) { 
                throw new CitationReportException( dsExc, dsExc.getMessage() ); 
            }
        
        }

        _syncWithDataModel( dataSettings );
        verifyExceptionHighlighting (false);
        setAction( graphAction );   
        applyGeomapProperties(previousLayers);
        noteChange(1);
    }

    ESRIMap getMap() {
        Graph graph = getGraph();   
        // This assumes the first chart area of the graph is an ESRIMap. Any other chart type would
        // fail this cast.
        Chart chart = getFirstChartArea( graph );
        return (ESRIMap) chart;
    }

    /*
     * Synchronizes the graph with the current data model.
     */
    private void _syncWithDataModel(GeomapDataSettings dataSettings)  
        throws CitationReportException {
        syncWithDataModelHelper();
        Graph graph = getGraph();

        setGraphAppearanceDefaults( graph, 13);
        clearChartDataList(graph);

        // The chart data is already cleared at this point, so a geomap without a data model ends
        // up with no chart data at all.
        if(getDataModel() == null){
            return;
        }

        DataItemBean category = dataSettings.getCategory();
        DataItemBean measure = dataSettings.getMeasure(); 

        // Exactly one ChartData is created, with index 0, and the ESRIMap is pointed at it by
        // name. readGeomapDataSettings later finds category and measure through its roles.
        List chartDataList = getChartDataList(graph);
        String chartDataName = makeChartName( graph, 0 );
        ChartData chartData = new ChartData();
        chartData.setName( chartDataName );
        chartData.setDataName( getIQData().getName() );
        chartDataList.add( chartData );
        ESRIMap map = getMap();
        map.setChartData( chartDataName );

        if( category != null ) {
            addCategoryToGraph( category, chartData );
        }

        if( measure != null ) {
            addMeasureToGraph( measure, chartData );
        }

        getReport().cleanupConditions(this);
    }

    /**
     * Updates the geomap with the supplied properties. 
     * @param props properties requested
     * @throws CitationReportException on error
     */
    public void updateGeomapProperties(GeomapProperties props)  
        throws CitationReportException {
        applyGeomapProperties(props);
    }

    /**
     * Updates all other geomaps across this section to use specified 
     * geomap properties
     * This method will attempt to copy all properties. For the ones
     * that it cannot, it will keep the old value.
     * @throws CitationReportException on error 
     */
    public void updateRemainingGeomapsInSection() 
        throws CitationReportException {
        GeomapProperties sourceProperties = getProperties();
        CitationSection section = getSection();
        List ves = section.getVisualElements();
        int numVE = section.getVisualElementCount();

        for(int n = 0; n < numVE; n++) {
            CitationVisualElement ve = (CitationVisualElement) ves.get(n);   

            // Only the other geomaps in the section are changed. Each one starts from its own
            // current properties, so anything not copied, such as size and layers, stays per map.
            if((ve instanceof CitationGeomap) && (ve != this))  {
                CitationGeomap geomap = (CitationGeomap) ve;                    
                GeomapProperties destProps = geomap.getProperties();        
                copyReleventProperties(destProps, sourceProperties);
                geomap.updateGeomapProperties(destProps);
            }
        }
    }

    /**
     * This method will copy relevent properties from one geomap to another. 
     * If a property cannot be set across geomaps, then it just will 
     * not be set. 
     * @param dest the destination geomap properties
     * @param source the source geomap properties
     */
    void copyReleventProperties(GeomapProperties dest, 
        GeomapProperties source) {

        boolean showBorder = source.getShowBorder();
        dest.setShowBorder(showBorder);

        // The border color is copied only when borders are shown; otherwise the destination keeps
        // its own color.
        if(showBorder) {
            dest.setBorderColor(source.getBorderColor());
        }

        dest.setTitleStyle(source.getTitleStyle());
        dest.setColoration(source.getColoration());
        dest.setColorRegionsUsing(source.getColorRegionsUsing());
        dest.setNumberOfColors(source.getNumberOfColors());
        dest.setSelectedRegionColor(source.getSelectedRegionColor());
    }

    // implement method in base class
    public AbstractDataSelectionModel newDataModel( BusinessModel dataSource )
        throws CitationReportException {
        // If the data source cannot drive a geomap, the data model is cleared and null is
        // returned, rather than an incompatible model being kept.
        if( ! GeomapDataSelectionModel.isGeomapCompatible( dataSource, 
            getSessionScopeManager() ) ) {
            setDataModel( null );
            return null;
        }

        return newDataModel( dataSource, new GeomapDataSelectionModel(this) );
    }

    //implement base class method
    public void removeOrphanedInformation() throws CitationReportException {
        DataItemBean[] orphanedItems = getOrphanedResultSetItems();

        // Data settings are rewritten only when orphans exist, which avoids a needless graph
        // rebuild. The business model cleanup always runs.
        if( orphanedItems.length > 0 ) {
            // Remove orphaned items
            GeomapDataSettings dataSettings = getDataSettings();
            dataSettings.deleteItems( Arrays.asList( orphanedItems ) );
            updateGeomapData( dataSettings );
        }

        // Remove orphaned information from Business model.
        removedOrphanedDataItemsAsBusinessItems();
    }

    private void syncOrUnsync( DataSelection synchDS, boolean sync ) 
        throws CitationReportException {

        if( getDataModel() == null ) {
            return;
        }

        // Purging happens before the settings are read, so category, measure and hidden items are
        // each mapped to their replacements among the fresh candidates.
        DataItemBean[] newRSDibCandidates = purgeAndPrepareToSyncUnsync();
        GeomapDataSettings dataSettings = getDataSettings();
        DataItemBean settingsItem = dataSettings.getCategory();

        if( settingsItem != null ) {
            DataItemBean syncItem = getSyncOrUnsyncReplacement( 
                newRSDibCandidates, settingsItem, sync );
            dataSettings.setCategory( syncItem );
        }

        settingsItem = dataSettings.getMeasure();

        if( settingsItem != null ) {
            DataItemBean syncItem = getSyncOrUnsyncReplacement( 
                newRSDibCandidates, settingsItem, sync );
            dataSettings.setMeasure( syncItem );
        }

        syncOrUnsyncListReplacement( 
            sync, newRSDibCandidates, dataSettings.getHiddenItems() );
        updateGeomapData( dataSettings );
    }

    // implement base class method
    protected void synchronize( DataSelection synchDS ) 
        throws CitationReportException {
        syncOrUnsync( synchDS, true );
    }

    // implement base class method
    protected void unsynchronize( DataSelection synchDS ) 
        throws CitationReportException {
        syncOrUnsync( synchDS, false );
    }

    //implement base class method
    public boolean isComplete() {
        return getGraph().isRenderable();
    }

    //implement base class method
    public void complete( int completionMode, List itemsToCompleteWith )  
        throws CitationReportException {
        getLog().log(Log.DEBUG, "Enter complete()");

        checkCompletionRequestSanity( itemsToCompleteWith );

        // In sections that do not allow geomaps, completion does nothing and leaves the element as
        // it is.
        if( !getSection().allowGeomaps() ) {
            // Cannot complete geomap - simply bail.
            return;
        }

        if( !ensureDataModelExistsIfDataSourceAvailable( itemsToCompleteWith ) ) {
            return;
        }

        // When the parent is completing and the map can already render, only hidden items are
        // added, so the category and measure the user chose are kept.
        if( parentCompletion( completionMode ) && isComplete() ) {
            _completeByUpdatingHiddenItemsOnly( itemsToCompleteWith );
            return;
        }

        List resultItemCandidates = completionCandidates( itemsToCompleteWith );
        List groupBreakItems = 
            removeByGroupReferences( resultItemCandidates ); 
        GeomapDataSettings dataSettings = getDataSettings();

        // The first candidate that the map configuration accepts as geographic becomes the
        // category. If none qualifies, the category stays unset and the map may remain incomplete.
        if( ! hasVisibleCategory() ) {
            // Try to find a geomap-acceptable Category item.
            int num = resultItemCandidates.size();

            for( int n = 0; n < num; n++ ) {
                DataItemBean dib = 
                    (DataItemBean) resultItemCandidates.get( n );

                if( isGeographicalDataItem(dib) ) {
                    dataSettings.setCategory( dib );
                    break;
                }
            }
        }

        // Relative-time measures are skipped here, matching the filter in getCandidateMeasures.
        if( ! hasVisibleMeasure() ) {
            // Try to find a non relative time measure to use
            List measureCandidates = 
                DataUtils.getMeasures( resultItemCandidates );

            if( ! CommonUtils.isEmpty( measureCandidates ) ) {
                // At least one measure item exists.
                Iterator it = measureCandidates.iterator();

                while (it.hasNext()) {
                    DataItemBean dib = (DataItemBean)(it.next());

                    if( ! dib.isRelativeTimeItem() ) {
                        dataSettings.setMeasure( dib );
                        break;
                    }
                }
            }
        }

        finishGraphElementCompletion( 
            resultItemCandidates, groupBreakItems, dataSettings  );
        updateGeomapData( dataSettings );

        getLog().log(Log.DEBUG, "Exit  complete()");
    }

    /*
     * Method called when number of items drop because of group visibility. 
     * This will only update the hidden items. It will 
     * not update the Category or Measure items.
     * @param itemsToCompleteWith items to complete with
     * @throws CitationReportException
     */
    private void _completeByUpdatingHiddenItemsOnly( List itemsToCompleteWith ) 
        throws CitationReportException {
        // A null or empty list returns early, so no data update or change notification happens.
        if( CommonUtils.isEmpty( itemsToCompleteWith ) ) {
            return;    
        }

        GeomapDataSettings dataSettings = getDataSettings();

        // The items are appended without checking for duplicates, so an item already hidden can be
        // added again.
        dataSettings.getHiddenItems().addAll( itemsToCompleteWith );
        updateGeomapData( dataSettings );
    }    

    //implement base class method
    public boolean hideItem( DataItemBean dib ) throws CitationReportException{
        // Geomaps never hide individual items through this call; it always reports false.
        return false;
    }

    //implement base class method
    public void hideGroupBreakItems() throws CitationReportException {
        GeomapDataSettings dataSettings = getDataSettings();

        hideGroupBreakItems( dataSettings ); 
        updateGeomapData( dataSettings );
    }

    /**
     * Revert to default scheme assigned to the chart.
     * Apply geomap properties.
     */
    public void revertToDefaultScheme(){
        try {
            GeomapProperties oldProperties = getProperties();

            // Record previous settings.
            boolean fixedSize = oldProperties.isFixedSize();
            String height = oldProperties.getHeight();
            String width = oldProperties.getWidth();
            int colorRegionsUsing = oldProperties.getColorRegionsUsing();
            int numberOfColors = oldProperties.getNumberOfColors();
            List layers = oldProperties.getLayers();
            boolean regionAndMeasureValueLabels = oldProperties
                .isRegionAndMeasureValueLabels();
            boolean border = oldProperties.getShowBorder();

            // Remove the scheme and reapply the properties.
            removeScheme(); 
            GeomapProperties props = defaultProperties();
            props.setFixedSize(fixedSize);
            props.setHeight(height);
            props.setWidth(width);
            props.setColorRegionsUsing(colorRegionsUsing);    
            props.setNumberOfColors(numberOfColors);
            props.setLayers(layers);
            props.setRegionAndMeasureValueLabels(regionAndMeasureValueLabels);
            props.setShowBorder(border);
            updateGeomapProperties(props);   
        }
        catch( CitationReportException cre ) {
            // Re-apply failed; ignore.
        }    

    }

    /**
     * Get the scheme for this geomap
     */
    public Scheme getScheme() {
        return getScheme( "GEOMAP_STYLE_", 
            "Graph" );
    }

    /*
     * Read SimpleGeomap-compatible set of properties from supplied geomap.
     *
     * @param geomap Graph
     * @return GeomapProperties
     */
    private static GeomapProperties readProperties( 
        Graph geomap, CitationGeomap cg ) {
        GeomapProperties props = cg.defaultProperties();
        ESRIMap map =cg.getMap();

        // Store coloration and number of color settings.
        props.setColoration( map.getRenderAlgorithm() );

        int numColors = map.getNumIntervals();
        props.setNumberOfColors( numColors );

        // Store whether or not the label check box is checked 
        // since it is part of the properties of geomap
        props.setRegionAndMeasureValueLabels( map.isShowLabels() );

        return props;
    }

    private void applyGeomapProperties( GeomapProperties props ) {
        getLog().log(Log.DEBUG, "Enter applyGeomapProperties");
        ESRIMap map = getMap();

        // Store coloration and number of color settings.
        map.setRenderAlgorithm( props.getColoration() );

        int numColors = props.getNumberOfColors();
        map.setNumIntervals( numColors );

        // Store whether or not the label check box is checked 
        // since it is part of the properties of geomap
        map.setShowLabels( props.isRegionAndMeasureValueLabels() );

        // Save layer info for this geomap.
        applyLayers(map, props);

        saveStylesAndSchemes(props);

        // Save size info for geomap.
        saveSizeInfo( props, getGraph()  );

        noteChange( 2 );
        getLog().log(Log.DEBUG, "Exit  applyGeomapProperties");
    }

    private void applyLayers(ESRIMap map, GeomapProperties props) {
        // Create a new layers object
        map.setLayers( new Layers() );
        // Iterate through the layers array and add the contents.
        
	List layers = props.getLayers();				
        if(layers != null){
            int num = layers.size();
            for(int n = 0; n < num; n++) {
                GeomapLayer g = (GeomapLayer) layers.get(n);    
                Layer layer = new Layer();
                layer.setName(g.getLayerText());
                // A checked layer defers to the map service's own visibility rules, and an
                // unchecked one is forced off. readLayers and setLayersFromConnection map these
                // same two strings back to the checkbox.
                final String str = (g.isLayerChecked()) ? 
                    "UseMapServiceRules" : 
                    "AlwaysOff";
                layer.setVisible(str);
                map.getLayers().getLayersList().add(layer);                   
            }
        }
    }

    private void readLayers(ESRIMap map, GeomapProperties props){
        // Get layers from the geomap.
        List existingLayers = null;
        if (map.getLayers() != null)
          existingLayers = map.getLayers().getLayersList();

        // Layers stored on the map take precedence. The map service is asked only when the map has
        // none, for example a geomap that has not yet been saved with layers.
        if(existingLayers != null && existingLayers.size() > 0) {
            ArrayList oldLayers = new ArrayList();
            Iterator iter = existingLayers.iterator();

            // Loop through layers
            while (iter.hasNext()) {
                Layer layer = (Layer)iter.next();
                String name = layer.getName();
                // Any visibility value other than "UseMapServiceRules", including null, reads back
                // as unchecked.
                boolean checked = 
                    ("UseMapServiceRules".equals(layer
                        .getVisible()))
                        ? true : false;
                GeomapLayer wrsLayer = new GeomapLayer(checked, name);
                oldLayers.add(wrsLayer);
            }

            props.setLayers(oldLayers);
        }
        else {
            // Try setting layers from the connection
            try {
                setLayersFromConnection(props);                         
            }
            catch(CitationReportException crExc) {
                // If loading layers from the connection fails, it is logged and the properties
                // keep the default layers, so reading properties never fails for this reason.
                getLog().log(Log.WARN,  crExc);
            }
        }
    }

    private void setLayersFromConnection(GeomapProperties props)  
        throws CitationReportException {
        ESRIMapConfig config = getEsriMapConfig();        
        DataSelection ds = getSection().getDataSelection();

        // Without a map configuration, data selection, active cube or cube entry, the props are
        // left untouched rather than emptied.
        if(config == null || ds == null){
            return;
        }

        String cubeName = config.getActiveCubeName( ds );   

        if(cubeName == null){
            return;
        }

        ESRIMapCube emc = config.getCube(cubeName);

        if(emc == null){
            return;
        }

        HashMap levelToLayerMap = 
            (HashMap) emc.getLevelToLayerMap();
        ESRIConnection esriConnection =     
            new ESRIConnection();

        // Get the connection properties
        String server = emc.getServer();
        String domain = emc.getDomain();
        String userid = emc.getUserid();
        String pw = emc.getPassword();
        String mapService = emc.getMapService();

        esriConnection.setConnectionProperties(
            server, domain, userid, pw);
        esriConnection.setMapServiceName(mapService);


        ArrayList wrsLayers = new ArrayList();
        // Any failure while querying the map service is swallowed, and the layer list is then set
        // to empty. Entry order follows the HashMap, so the resulting layer order is not stable.
        try{
            HashMap hashmap;
            hashmap = esriConnection.getLayerVisibilities(
                levelToLayerMap);
            // Loop through all of the keys in the hashmap.
            Set entries = hashmap.entrySet();
            Iterator iter = entries.iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                boolean show =  
                    ("UseMapServiceRules".equals(value))
                    ? true : false;
                GeomapLayer wrsLayer = new GeomapLayer(show, key);
                wrsLayers.add(wrsLayer);                             
            }
        }
        catch(Exception ex){
        }

        props.setLayers(wrsLayers);        
    }

    /*
     * Save geomap styles to supplied geomap from supplied GeomapProperties.
     *
     * @param props GeomapProperties
     */
    private void saveStylesAndSchemes( GeomapProperties props ) {
        props.getTitleStyle().setTextStyle(
            styleLookup("TitleText"), "color");

        // Put borders style if necessary
        // Put border color properties
        saveShowBorder( props.getShowBorder() );
        // The border color is written both to the Graph scheme style and to the BorderLines
        // lineColor. readStylesAndSchemes reads it back only from BorderLines.
        getScheme().getStyle( "Graph" )
            .putProperty( "borderColor", props.getBorderColor() );
        CitationStyle.putOrRemoveStyle( styleLookup("BorderLines"),
            "lineColor",props.getBorderColor() );

        CitationStyle.putOrRemoveStyle( styleLookup( "GraphSelection" ),
            "color", props.getSelectedRegionColor()  );
    }

    /*
     * read styles and schemes from the geomap and return the GeomapProperties
     *
     * @param props GeomapProperties
     */
    private void readStylesAndSchemes( GeomapProperties props ) {
        // Title Style
        props.setTitleStyle(
            getEffectiveTextStyle("TitleText", "color"));

        // Show Borders property
        boolean showBorders = readShowBorder();
        props.setShowBorder(showBorders);

        // Border color (valid if showBorders is true)
        props.setBorderColor( styleLookup( "BorderLines", true)
            .getProperty( "lineColor" ) );

        // read the selected region color properties
        props.setSelectedRegionColor( styleLookup( "GraphSelection", true )
            .getProperty( "color" ) );

        Graph graph = getGraph();

        // Geomaps are always fixed size, so the stored size is read only from the inline style,
        // when one is present.
        props.setFixedSize(true); // Always true for geomap

        Style style = graph.getInlineStyle();
        if (style != null)
          readSizeInfo(graph, props, style);
    }

    /*
     * Read data settings info from supplied geomap.
     *
     * @param graph Graph
     * @param resultItems DataItemBean[]
     * @return GeomapDataSettings
     */
    private static GeomapDataSettings readGeomapDataSettings( 
        Graph graph,DataItemBean[] resultItems ) {
        GeomapDataSettings geomapDataSettings = new GeomapDataSettings();

        List resultItemList = Arrays.asList( resultItems );
        List chartList = getChartDataList( graph );

        // Loop through the chart data objects
        int numChartDatas = chartList.size();
        for(int chartDataIndex = 0; chartDataIndex < numChartDatas;
            chartDataIndex++) {
            ChartData chartData = (ChartData)chartList.get(chartDataIndex);  
            List chartRoleList = chartData.getRoleList().getRoles();

            if( chartRoleList != null ) {
                // loop through the chart roles
                int roleCount = chartRoleList.size();
                for(int roleIndex = 0; roleIndex < roleCount; roleIndex++) {
                    Role chartRole = (Role)chartRoleList.get(roleIndex);   
                    DataItemBean resultItemBean = DataUtils
                    .findDataItemBeanByResultSetId(
                        chartRole.getVariableID(), resultItemList);

                    // Set the appropriate assignment for the role
                    String roleType = chartRole.getRoleType();
                    // Roles other than CATEGORY and RESPONSE are ignored. If several roles of one
                    // type exist, the last one read wins. A role whose variable matches no result
                    // item sets a null assignment.
                    if ("CATEGORY".equals(roleType))
                        geomapDataSettings.setCategory(resultItemBean);
                    else 
                        if ("RESPONSE".equals(roleType))
                            geomapDataSettings.setMeasure(resultItemBean);
                }
            }
        }

        discernHiddenItems( geomapDataSettings, resultItemList );

        return geomapDataSettings;
    }

    /*
     * Creates a default Geomap DSM if we've just read already existing data, without saving
     * DS selection models.
     *
     * @param graph Graph
     * @throws CitationReportException
     */
    private void createDefaultDataSelectionModel(Graph graph)
            throws CitationReportException {
        DataSelection geomapDataSelection = CitationReport.getDataSelection(graph);
        if(geomapDataSelection != null)
          createDefaultDataSelectionModel(geomapDataSelection, new GeomapDataSelectionModel(this));
    }

    public static ESRIMapConfig getEsriMapConfig( SessionScopeManager ssm )
    throws CitationReportException {
        Object esriMapConfig = ssm.getESRIMapConfig();

        // The configuration is cached on the session scope manager. It is loaded only when the
        // cached value is missing or of another type, and a null load result is not cached, so the
        // load is retried on the next call.
        if( ! (esriMapConfig instanceof ESRIMapConfig) ) {
            Time loadESRITime = new Time("getEsriMapConfig(ssm)");
            esriMapConfig = ssm.getGeomapInfoCache().getEsriMapConfig( ssm );

            if(esriMapConfig != null){
                ssm.setESRIMapConfig(esriMapConfig);
            }

            ssm.getLog(CitationGeomap.class).log(Log.DEBUG, loadESRITime);
        }

        return (ESRIMapConfig)esriMapConfig;
    }

    private ESRIMapConfig getEsriMapConfig() 
        throws CitationReportException {

        return getEsriMapConfig( getSessionScopeManager() );
    }


    /**
     * Return whether or not the supplied DataItemBean is a geographical item.
     * @param  dib DataItemBean to query
     * @param ssm SessionScopeManager
     * @return an indication if the bean is geographic
     */
    public static boolean isGeographicalItem( DataItemBean dib, 
        SessionScopeManager ssm ) {
        return isGeographicalItem( dib.getDataItem(), ssm );
    }

    public static boolean isGeographicalItem( DataItem di, SessionScopeManager ssm ) {
        //  Step 1: Make sure we are dealing with an OLAP level.
        if( ! DataItemBean.isCategory( di ) ) {
            return false;
        }

        if( ! DataItemBean.isOLAP( di ) ) {
            return false;
        }

        try {
            // Step 2: Read the ESRI map configuration for the information.
            BusinessModel bm = di.getBusinessModel();

            ESRIMapConfig config = getEsriMapConfig( ssm );
            if(config == null) {
                return false;
            }        

            String cubeName = config.getActiveCubeName( bm );
            final boolean isGeographical = 
                config.isGeographic(di, cubeName);
            return isGeographical;
        }
        catch ( CitationReportException crExc ) {
            SessionScopeManager.getLogWOSession(CitationGeomap.class)
                .log(Log.WARN, crExc);

            // Assume not geographical on failure
            return false;
        }
    }

    /**
     * Return whether or not the supplied DataItemBean is a geographical item.
     * @param  dib DataItemBean to query
     * @return whether this category data item is geographical
     */
    public boolean isGeographicalDataItem( DataItemBean dib ) {

        return isGeographicalItem( dib, getSessionScopeManager() );
    }


    /**
     * Set the coordinates for the zoom.  
     * @param xmin left
     * @param xmax right
     * @param ymin bottom
     * @param ymax top
     */
    public void updateZoomCoordinates(double xmin, double xmax, 
        double ymin, double ymax){
        // The zoom extent is kept as four string attribute extensions on the graph. For example,
        // xmin -120.5 is stored under "esri:xMin" as "-120.5".
        Properties properties = getGraph().getAttributeExtensions();
        properties.put( "esri:xMin", Double.toString(xmin));
        properties.put( "esri:xMax", Double.toString(xmax));
        properties.put( "esri:yMin", Double.toString(ymin));
        properties.put( "esri:yMax", Double.toString(ymax));
        noteChange(3);
    }

    /**
     * Remove the zoom coordinates.
     */
    public void removeZoomCoordinates(){
        Properties properties = 
            getGraph().getAttributeExtensions();
        properties.remove( "esri:xMin");
        properties.remove( "esri:xMax");
        properties.remove( "esri:yMin");
        properties.remove( "esri:yMax");
        noteChange(3);
    }

    /**
     * Implementation of the PropertyChangeListener interface. 
     * @param e PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);
        // Reset maximizing coordinates when the current 
        // data selection model is changing.
        if (e.getSource() == getDataModel()){
            removeZoomCoordinates();
        }
    }	

    /**
    * Implementation of abstract super method
    *
    * @return a list containing the role name of the item (RESPONSE), which 
    * is going to act as action anchor
    */
    protected List getActionAnchorRoleList() {
        // Actions on a geomap are anchored only on the RESPONSE role, which is the measure.
        List actionAnchorRoleList = new ArrayList( 1 );
        actionAnchorRoleList.add( "RESPONSE" );

        return( actionAnchorRoleList );
    }
}
