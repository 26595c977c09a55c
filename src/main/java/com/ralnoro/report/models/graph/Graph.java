package com.ralnoro.report.models.graph;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.IEditReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.services.logging.LoggerInterface;

import java.util.Iterator;
import java.util.List;

/**
 * A graph whose chart kind is derived from the charts in its chart area and whose data lives in
 * the first entry of its chart data list. Child elements assigned through the setters are parented
 * to this graph, and the previous child is unparented.
 */
public class Graph extends VisualElement implements IEditReportElement {

    public Graph() {
    }

    /**
     * Builds the chart area content for the given type at once; a type setChartType does not
     * handle leaves the chart list empty.
     */
    public Graph( int chartType ) {
        setChartType( chartType );
    }


    /**
     * ReportElement.updateForEdits
     * Merges the edits into this element and swaps the merged version in for
     * newVersion, so that both versions reference the same object.
     */
    public void updateForEdits( VisualElement newVersion, VisualElement oldEditedVersion ) {

        // The merged result replaces the local reference so that the swap below works on the
        // merged version rather than on the caller's original.
        oldEditedVersion = ReportUtils.DefaultVisualUpdate( oldEditedVersion, newVersion, this );

        // Must run after the merge, otherwise the unmerged old version would be swapped in for
        // newVersion.
        ReportUtils.swapVisuals( oldEditedVersion, newVersion );
    }

    /**
     * @param newchartTips boolean
     */
    public void setChartTipsDisplayed( boolean newchartTips ) {
        _chartTips = newchartTips;
    }

    /**
     * @return boolean
     */
    public boolean isChartTipsDisplayed() {
        return _chartTips;
    }

    /**
     * @param newView2D boolean
     */
    public void setView2D( boolean newView2D ) {
        _view2D = newView2D;
    }

    /**
     * @return boolean
     */
    public boolean isView2D() {
        return _view2D;
    }

    /**
     * Sets the value of the _g3dRotate
     * @param value The new value of the _g3dRotate
     */
    public void setG3dRotate( String value ) {
        _g3dRotate = value;
    }

    /**
     * Gets the _g3dRotate
     * @return The _g3dRotate
     */
    public String getG3dRotate() {
        return ( _g3dRotate );
    }

    /**
     * Sets the value of the _g3dTilt
     * @param value The new value of the _g3dTilt
     */
    public void setG3dTilt( String value ) {
        _g3dTilt = value;
    }

    /**
     * Gets the _g3dTilt
     * @return The _g3dTilt
     */
    public String getG3dTilt() {
        return ( _g3dTilt );
    }

    /**
     * Sets the value of the _altImage
     * @param value The new value of the _altImage
     */
    public void setAltImage( String value ) {
        _altImage = value;
    }

    /**
     * Gets the _altImage
     * @return The _altImage
     */
    public String getAltImage() {
        return ( _altImage );
    }

    /**
     * Sets the value of the _rotationX
     * @param value The new value of the _rotationX
     */
    public void setRotationX( String value ) {
        _rotationX = value;
    }

    /**
     * Gets the _rotationX
     * @return The _rotationX
     */
    public String getRotationX() {
        return ( _rotationX );
    }

    /**
     * Sets the value of the _rotationY
     * @param value The new value of the _rotationY
     */
    public void setRotationY( String value ) {
        _rotationY = value;
    }

    /**
     * Gets the _rotationY
     * @return The _rotationY
     */
    public String getRotationY() {
        return ( _rotationY );
    }

    /**
     * Sets the value of the _rotationZ
     * @param value The new value of the _rotationZ
     */
    public void setRotationZ( String value ) {
        _rotationZ = value;
    }

    /**
     * Gets the _rotationZ
     * @return The _rotationZ
     */
    public String getRotationZ() {
        return ( _rotationZ );
    }

    /**
     * Sets the value of the _valueStyles
     * @param value The new value of the _valueStyles
     */
    public void setValueStyles( String value ) {
        _valueStyles = value;
    }

    /**
     * Gets the _valueStyles
     * @return The _valueStyles
     */
    public String getValueStyles() {
        return ( _valueStyles );
    }

    /**
     * Sets the value of the _chartMovingEnabled
     * @param value The new value of the _chartMovingEnabled
     */
    public void setChartMovingEnabled( boolean value ) {
        _chartMovingEnabled = value;
    }

    /**
     * Gets the _chartMovingEnabled
     * @return The _chartMovingEnabled
     */
    public boolean isChartMovingEnabled() {
        return ( _chartMovingEnabled );
    }

    /**
     * Sets the value of the _chartRotationEnabled
     * @param value The new value of the _chartRotationEnabled
     */
    public void setChartRotationEnabled( boolean value ) {
        _chartRotationEnabled = value;
    }

    /**
     * Gets the _chartRotationEnabled
     * @return The _chartRotationEnabled
     */
    public boolean isChartRotationEnabled() {
        return ( _chartRotationEnabled );
    }

    /**
     * Sets the value of the _chartScalingEnabled
     * @param value The new value of the _chartScalingEnabled
     */
    public void setChartScalingEnabled( boolean value ) {
        _chartScalingEnabled = value;
    }

    /**
     * Gets the _chartScalingEnabled
     * @return The _chartScalingEnabled
     */
    public boolean isChartScalingEnabled() {
        return ( _chartScalingEnabled );
    }

    /**
     * Sets the value of the _dataSelectionEnabled
     * @param value The new value of the _dataSelectionEnabled
     */
    public void setDataSelectionEnabled( boolean value ) {
        _dataSelectionEnabled = value;
    }

    /**
     * Gets the _dataSelectionEnabled
     * @return The _dataSelectionEnabled
     */
    public boolean isDataSelectionEnabled() {
        return ( _dataSelectionEnabled );
    }

    /**
     * Sets the value of the _dataSelectionHierarchy
     * @param value The new value of the _dataSelectionHierarchy
     */
    public void setDataSelectionHierarchy( String value ) {
        _dataSelectionHierarchy = value;
    }

    /**
     * Gets the _dataSelectionHierarchy
     * @return The _dataSelectionHierarchy
     */
    public String getDataSelectionHierarchy() {
        return ( _dataSelectionHierarchy );
    }

    /**
     * Sets the value of the _dataZoomingEnabled
     * @param value The new value of the _dataZoomingEnabled
     */
    public void setDataZoomingEnabled( boolean value ) {
        _dataZoomingEnabled = value;
    }

    /**
     * Gets the _dataZoomingEnabled
     * @return The _dataZoomingEnabled
     */
    public boolean isDataZoomingEnabled() {
        return ( _dataZoomingEnabled );
    }

    /**
     * Sets the value of the _drillDownEnabled
     * @param value The new value of the _drillDownEnabled
     */
    public void setDrillDownEnabled( boolean value ) {
        _drillDownEnabled = value;
    }

    /**
     * Gets the _drillDownEnabled
     * @return The _drillDownEnabled
     */
    public boolean isDrillDownEnabled() {
        return ( _drillDownEnabled );
    }

    /**
     * Sets the value of the _drillDownMode
     * @param value The new value of the _drillDownMode
     */
    public void setDrillDownMode( boolean value ) {
        _drillDownMode = value;
    }

    /**
     * Gets the _drillDownMode
     * @return The _drillDownMode
     */
    public boolean isDrillDownMode() {
        return ( _drillDownMode );
    }

    /**
     * Sets the value of the _generateMouseClickEvents
     * @param value The new value of the _generateMouseClickEvents
     */
    public void setGenerateMouseClickEvents( boolean value ) {
        _generateMouseClickEvents = value;
    }

    /**
     * Gets the _generateMouseClickEvents
     * @return The _generateMouseClickEvents
     */
    public boolean isGenerateMouseClickEvents() {
        return ( _generateMouseClickEvents );
    }

    /**
     * Sets the value of the _generateMouseMoveEvents
     * @param value The new value of the _generateMouseMoveEvents
     */
    public void setGenerateMouseMoveEvents( boolean value ) {
        _generateMouseMoveEvents = value;
    }

    /**
     * Gets the _generateMouseMoveEvents
     * @return The _generateMouseMoveEvents
     */
    public boolean isGenerateMouseMoveEvents() {
        return ( _generateMouseMoveEvents );
    }

    /**
     * Sets the value of the _inputEnabled
     * @param value The new value of the _inputEnabled
     */
    public void setInputEnabled( boolean value ) {
        _inputEnabled = value;
    }

    /**
     * Gets the _inputEnabled
     * @return The _inputEnabled
     */
    public boolean isInputEnabled() {
        return ( _inputEnabled );
    }

    /**
     * Sets the value of the _lightingIntensity
     * @param value The new value of the _lightingIntensity
     */
    public void setLightingIntensity( double value ) {
        _lightingIntensity = value;
    }

    /**
     * Gets the _lightingIntensity
     * @return The _lightingIntensity
     */
    public double getLightingIntensity() {
        return ( _lightingIntensity );
    }

    /**
     * Sets the value of the _lightingX
     * @param value The new value of the _lightingX
     */
    public void setLightingX( double value ) {
        _lightingX = value;
    }

    /**
     * Gets the _lightingX
     * @return The _lightingX
     */
    public double getLightingX() {
        return ( _lightingX );
    }

    /**
     * Sets the value of the _lightingY
     * @param value The new value of the _lightingY
     */
    public void setLightingY( double value ) {
        _lightingY = value;
    }

    /**
     * Gets the _lightingY
     * @return The _lightingY
     */
    public double getLightingY() {
        return ( _lightingY );
    }

    /**
     * Sets the value of the _lightingZ
     * @param value The new value of the _lightingZ
     */
    public void setLightingZ( double value ) {
        _lightingZ = value;
    }

    /**
     * Gets the _lightingZ
     * @return The _lightingZ
     */
    public double getlightingZ() {
        return ( _lightingZ );
    }

    /**
     * Sets the value of the _popupMenuEnabled
     * @param value The new value of the _popupMenuEnabled
     */
    public void setPopupMenuEnabled( boolean value ) {
        _popupMenuEnabled = value;
    }

    /**
     * Gets the _popupMenuEnabled
     * @return The _popupMenuEnabled
     */
    public boolean isPopupMenuEnabled() {
        return ( _popupMenuEnabled );
    }

    /**
     * Sets the value of the _popupMenuMode
     * @param value The new value of the _popupMenuMode
     */
    public void setPopupMenuMode( String value ) {
        _popupMenuMode = value;
    }

    /**
     * Gets the _popupMenuMode
     * @return The _popupMenuMode
     */
    public String getPopupMenuMode() {
        return ( _popupMenuMode );
    }

    /**
     * Sets the value of the _scale
     * @param value The new value of the _scale
     */
    public void setScale( double value ) {
        _scale = value;
    }

    /**
     * Gets the _scale
     * @return The _scale
     */
    public double getScale() {
        return ( _scale );
    }

    /**
     * Sets the value of the _showChartTips
     * @param value The new value of the _showChartTips
     */
    public void setShowChartTips( boolean value ) {
        _showChartTips = value;
    }

    /**
     * Gets the _showChartTips
     * @return The _showChartTips
     */
    public boolean isShowChartTips() {
        return ( _showChartTips );
    }

    /**
     * Sets the value of the _showDataSelectionHandles
     * @param value The new value of the _showDataSelectionHandles
     */
    public void setShowDataSelectionHandles( boolean value ) {
        _showDataSelectionHandles = value;
    }

    /**
     * Gets the _showDataSelectionHandles
     * @return The _showDataSelectionHandles
     */
    public boolean isShowDataSelectionHandles() {
        return ( _showDataSelectionHandles );
    }

    /**
     * Sets the value of the _showDataSelectionHighlight
     * @param value The new value of the _showDataSelectionHighlight
     */
    public void setShowDataSelectionHighlight( boolean value ) {
        _showDataSelectionHighlight = value;
    }

    /**
     * Gets the _showDataSelectionHighlight
     * @return The _showDataSelectionHighlight
     */
    public boolean isShowDataSelectionHighlight() {
        return ( _showDataSelectionHighlight );
    }

    /**
     * Sets the value of the _useLighting
     * @param value The new value of the _useLighting
     */
    public void setUseLighting( boolean value ) {
        _useLighting = value;
    }

    /**
     * Gets the _useLighting
     * @return The _useLighting
     */
    public boolean isUseLighting() {
        return ( _useLighting );
    }

    /**
     * Sets the value of the _lightingAmbientIntensity
     * @param value The new value of the _lightingAmbientIntensity
     */
    public void setLightingAmbientIntensity( double value ) {
        _lightingAmbientIntensity = value;
    }

    /**
     * Gets the _lightingAmbientIntensity
     * @return The _lightingAmbientIntensity
     */
    public double getLightingAmbientIntensity() {
        return ( _lightingAmbientIntensity );
    }

    /**
     * Sets the value of the _perspectiveDepth
     * @param value The new value of the _perspectiveDepth
     */
    public void setPerspectiveDepth( double value ) {
        _perspectiveDepth = value;
    }

    /**
     * Gets the _perspectiveDepth
     * @return The _perspectiveDepth
     */
    public double getPerspectiveDepth() {
        return ( _perspectiveDepth );
    }

    /**
     * Sets the value of the _usePlotContrast
     * @param value The new value of the _usePlotContrast
     */
    public void setUsePlotContrast( boolean value ) {
        _usePlotContrast = value;
    }

    /**
     * Gets the _usePlotContrast
     * @return The _usePlotContrast
     */
    public boolean isUsePlotContrast() {
        return ( _usePlotContrast );
    }

    /**
     * Sets the value of the _projection
     * @param value The new value of the _projection
     */
    public void setProjection( String value ) {
        _projection = value;
    }

    /**
     * Gets the _projection
     * @return The _projection
     */
    public String getProjection() {
        return ( _projection );
    }

    /**
     * Sets the value of the _legends
     * @param value The new value of the _legends
     */
    public void setLegends( Legends value ) {
        // The old legends are unparented first so that no stale element still points at this graph
        // after being replaced; the same pattern is used by every child setter below.
        if( _legends != null ) {
            _legends.setParent( null );
        }
        _legends = value;

        if( _legends != null ) {
            _legends.setParent( this );
        }
    }

    /**
     * Gets the _legends
     * @return The _legends
     */
    public Legends getLegends() {
        return ( _legends );
    }

    /**
     * Sets the value of the _titleList
     * @param value The new value of the _titleList
     */
    public void setTitleList( TitleList value ) {
        if( _titleList != null ) {
            _titleList.setParent( null );
        }
        _titleList = value;

        if( _titleList != null ) {
            _titleList.setParent( this );
        }
    }

    /**
     * Gets the _titleList
     * @return The _titleList
     */
    public TitleList getTitleList() {
        return ( _titleList );
    }

    /**
     * Sets the value of the _footnoteList
     * @param value The new value of the _footnoteList
     */
    public void setFootnoteList( FootnoteList value ) {
        if( _footnoteList != null ) {
            _footnoteList.setParent( null );
        }
        _footnoteList = value;

        if( _footnoteList != null ) {
            _footnoteList.setParent( this );
        }
    }

    /**
     * Gets the _footnoteList
     * @return The _footnoteList
     */
    public FootnoteList getFootnoteList() {
        return ( _footnoteList );
    }

    /**
     * Sets the value of the _chartDataList
     * @param value The new value of the _chartDataList
     */
    public void setChartDataList( ChartDataList value ) {
        if( _chartDataList != null ) {
            _chartDataList.setParent( null );
        }
        _chartDataList = value;

        if( _chartDataList != null ) {
            _chartDataList.setParent( this );
        }
    }

    /**
     * Gets the _chartDataList
     * @return The _chartDataList
     */
    public ChartDataList getChartDataList() {
        // Lazily creates an empty list and parents it, so this getter never returns null, and
        // getData, setData, getRoles and the role checks can chain on it without null checks.
        if( _chartDataList == null ) {
            _chartDataList = new ChartDataList();
            _chartDataList.setParent( this );
        }
        return ( _chartDataList );
    }

    /**
     * Sets the value of the _chartAreaList
     * @param value The new value of the _chartAreaList
     */
    public void setChartAreaList( ChartAreaList value ) {
        if( _chartAreaList != null ) {
            _chartAreaList.setParent( null );
        }
        _chartAreaList = value;

        if( _chartAreaList != null ) {
            _chartAreaList.setParent( this );
        }
    }

    /**
     * Gets the _chartAreaList
     * @return The _chartAreaList
     */
    public ChartAreaList getChartAreaList() {
        // Lazily created like the chart data list, so getChartType and setChartType can always
        // reach the chart list.
        if( _chartAreaList == null ) {
            _chartAreaList = new ChartAreaList();
            _chartAreaList.setParent( this );
        }
        return ( _chartAreaList );
    }

    /**
     * Sets the value of the _annotations
     * @param value The new value of the _annotations
     */
    public void setAnnotations( com.ralnoro.report.models.graph.annotate.Annotations value ) {
        if( _annotations != null ) {
            _annotations.setParent( null );
        }
        _annotations = value;

        if( _annotations != null ) {
            _annotations.setParent( this );
        }
    }

    /**
     * Gets the _annotations
     * @return The _annotations
     */
    public com.ralnoro.report.models.graph.annotate.Annotations getAnnotations() {
        return ( _annotations );
    }

    /**
     * Sets the value of the _annotationAssociations
     * @param value The new value of the _annotationAssociations
     */
    public void setAnnotationAssociations( AnnotationAssociations value ) {
        if( _annotationAssociations != null ) {
            _annotationAssociations.setParent( null );
        }
        _annotationAssociations = value;

        if( _annotationAssociations != null ) {
            _annotationAssociations.setParent( this );
        }
    }

    /**
     * Gets the _annotationAssociations
     * @return The _annotationAssociations
     */
    public AnnotationAssociations getAnnotationAssociations() {
        return ( _annotationAssociations );
    }

    /**
     * Sets the value of the columns  element.
     * @param columns The new value of the _columns element.
     */
    public void setColumns( Columns columns ) {
        if( _columns != null ) {
            _columns.setParent( null );
        }
        _columns = columns;

        if( _columns != null ) {
            _columns.setParent( this );
        }
    }

    /**
     * Gets the _columns
     * @return The _columns
     */
    public Columns getColumns() {
        return ( _columns );
    }

    /**
     * @return the crumbtrail
     */
    public Crumbtrail getCrumbtrail() {
        return _crumbtrail;
    }

    /**
     * @param crumbtrail the crumbtrail to set
     */
    public void setCrumbtrail( Crumbtrail crumbtrail ) {
        // A crumbtrail parented to another graph is also cleared from that graph, so one
        // crumbtrail is never held by two graphs at once. The cast assumes that the other parent
        // is a Graph.
        if( _crumbtrail != null ) {
            if( _crumbtrail.getParent() != this && _crumbtrail.getParent() != null ) {
                // Detach the crumbtrail from the other graph that owns it
                Graph otherParent = (Graph)_crumbtrail.getParent();
                _crumbtrail.setParent( null );
                // The parent is cleared before the recursive call, so in the other graph the
                // getParent() check sees null rather than this graph, and the recursion stops
                // after one level.
                otherParent.setCrumbtrail( null );
            }
            _crumbtrail.setParent( null );
        }
        _crumbtrail = crumbtrail;
        // Only set the parent if its not null!!
        if( _crumbtrail != null ) {
            // A null crumbtrail only clears the field; there is no element to parent.
            _crumbtrail.setParent( this );
        }
    }

    public DisplayFilter getDisplayFilter() {
        return _displayFilter;
    }

    public void setDisplayFilter( DisplayFilter filter ) {
        // Same ownership rule as setCrumbtrail: a filter is detached from any other graph that
        // holds it before it is taken over here.
        if( _displayFilter != null ) {
            if( _displayFilter.getParent() != this && _displayFilter.getParent() != null ) {
                // Detach the filter from the other graph that owns it
                Graph otherParent = (Graph)_displayFilter.getParent();
                _displayFilter.setParent( null );
                // Unparented first so that the other graph's call does not recurse back here.
                otherParent.setDisplayFilter( null );
            }
            _displayFilter.setParent( null );
        }
        _displayFilter = filter;
        // Only set the parent if its not null!!
        if( _displayFilter != null ) {
            _displayFilter.setParent( this );
        }
    }

    /**
     * The first chart data entry's data takes precedence; if the list is empty or that entry has
     * no data, the element's own data is used.
     */
    public DataElement getData() {
        List list = getChartDataList().getChartDataElementList();
        if( !list.isEmpty() ) {
            DataElement data = ( (ChartData)list.get( 0 ) ).getData();
            if( data != null ) {
                return data;
            }
        }
        return ( super.getData() );
    }

    /**
     * Writes to the first chart data entry, creating one if the list is empty, and also stores the
     * value on the element itself so both lookups in getData agree.
     */
    public void setData( DataElement data ) {
        List list = getChartDataList().getChartDataElementList();
        if( !list.isEmpty() ) {
            ( (ChartData)list.get( 0 ) ).setData( data );
        } else {
            ChartData chartData = new ChartData();
            chartData.setData( data );
            list.add( 0, chartData );
        }

        super.setData( data );
    }

    public List getRoles() {
        // Roles come only from whatever getChartData returns on the chart data list, not from
        // every entry that hasRole searches.
        return ( getChartDataList().getChartData().getRoleList().getRoles() );
    }

    /**
     * The first chart decides the type. A Bar or Plot first with the other kind later in the list
     * gives BARLINE. For a Plot, the first interpolation "None" gives PLOT, "Join" or no
     * interpolations gives LINE, and any other interpolation gives LINEPLOT. An empty list or an
     * unrecognised first chart gives -1.
     */
    public int getChartType() {
        List list = getChartAreaList().getChartArea().getChartList().getCharts();
        if( !list.isEmpty() ) {
            ViewElement element = (ViewElement)list.get( 0 );
            if( element instanceof Bar ) {
                for( int i = 1; i < list.size(); i++ ) {
                    if( list.get( i ) instanceof Plot ) {
                        return BARLINE;
                    }
                }
                return BAR;
            } else if( element instanceof Pie ) {
                return PIE;
            } else if( element instanceof Plot ) {
                for( int i = 1; i < list.size(); i++ ) {
                    if( list.get( i ) instanceof Bar ) {
                        return BARLINE;
                    }
                }
                InterpolationList interpolationList = ( (Plot)element ).getInterpolationList();
                if( interpolationList != null ) {
                    List interpolations = interpolationList.getInterpolations();
                    if( !interpolations.isEmpty() ) {
                        // Compared without regard to case, so "none" and "NONE" also select PLOT.
                        // A null interpolation type would throw here.
                        if( ( (Interpolation)interpolations.get( 0 ) ).getInterpolationType().equalsIgnoreCase( "None" ) ) {
                            return PLOT;
                        } else if( ( (Interpolation)interpolations.get( 0 ) ).getInterpolationType().equalsIgnoreCase( "Join" ) ) {
                            return LINE;
                        }
                        return LINEPLOT;
                    }
                }
                return LINE;
            } else if( element instanceof Map ) {
                return MAP;
            } else if( element instanceof Radar ) {
                return RADAR;
            } else if( element instanceof AreaBar ) {
                return AREABAR;
            } else if( element instanceof Spectrum ) {
                return SPECTRUM;
            } else if( element instanceof Waterfall ) {
                return WATERFALL;
            } else if( element instanceof Tile ) {
                return TILE;
            } else if( element instanceof ESRIMap ) {
                return ESRIMAP;
            } else if( element instanceof KPI ) {
                return KPI;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Always replaces the whole chart list. LINEPLOT, KPI or an unknown type leaves it empty, so
     * getChartType would then return -1.
     */
    public void setChartType( int type ) {
        List list = getChartAreaList().getChartArea().getChartList().getCharts();
        if( !list.isEmpty() ) {
            list.clear();
        }
        if( type == BAR ) {
            list.add( new Bar() );
        } else if( type == PIE ) {
            list.add( new Pie() );
        } else if( type == LINE ) {
            list.add( new Plot() );
        } else if( type == PLOT ) {
            // A single "None" interpolation is what getChartType reads back as PLOT; a plain Plot
            // reads back as LINE.
            Plot plot = new Plot();
            plot.setInterpolationList( new InterpolationList() );
            plot.getInterpolationList().getInterpolations().add( new Interpolation( "None" ) );
            list.add( plot );
        } else if( type == BARLINE ) {
            // Bar first, then Plot; this order makes getChartType report BARLINE through its Bar
            // branch.
            list.add( new Bar() );
            list.add( new Plot() );
        } else if( type == MAP ) {
            list.add( new Map() );
        } else if( type == RADAR ) {
            list.add( new Radar() );
        } else if( type == AREABAR ) {
            list.add( new AreaBar() );
        } else if( type == SPECTRUM ) {
            list.add( new Spectrum() );
        } else if( type == WATERFALL ) {
            list.add( new Waterfall() );
        } else if( type == TILE ) {
            list.add( new Tile() );
        } else if( type == ESRIMAP ) {
            list.add( new ESRIMap() );
        }
    }

    /**
     * The cached state is -1 when unknown, 1 when renderable and 0 when not. The result is
     * computed only when nothing is cached yet, so a stale value stays until unCacheRenderable
     * resets it.
     */
    public void cacheRenderable() {
        int assertedRenderable = super.isAssertedRenderable();
        if( assertedRenderable == -1 ) {
            if( isRenderable() ) {
                super.setAssertedRenderable( 1 );
            } else {
                super.setAssertedRenderable( 0 );
            }
        }
    }

    public void unCacheRenderable() {
        super.setAssertedRenderable( -1 );
    }


    /**
     * Returns the cached answer when there is one. Otherwise a valid business query is required.
     * BARLINE needs both a Bar and a Plot chart whose named data has a measure. TILE needs a
     * category and a size. An OLAP-backed PLOT needs a subgroup. All other cases need a category
     * and a measure.
     */
    public boolean isRenderable() {
        int assertedRenderable = super.isAssertedRenderable();
        
        LoggerInterface logger = ReportUtils.getElementLogger( Graph.class.getName() );

        if( ( 1 == assertedRenderable )) {
            if( logger != null && logger.isLevelEnabled( 30000 )) {
                logger.log( 10000, "Avoided isRenderable Call: TRUE" );
            }
            return true;
        }
        else if( ( 0 == assertedRenderable )) {
            
            if( logger != null && logger.isLevelEnabled( 30000 )) {
                logger.log( 10000, "Avoided isRenderable Call: FALSE" );
            }
            return false;
        }
        else {
            BusinessQuery bq = getBusinessQuery();
            if( bq != null && bq.isValid() ) {
                int chartType = getChartType();
                // hasChartType compares the type strings "Bar" and "Plot" case-sensitively against
                // Chart.getType().
                if( chartType == BARLINE && ( !hasChartType( "Bar" ) || !hasChartType( "Plot" ) ) ) {
                    return false;
                }
                if( chartType == TILE ) {
                    return ( hasCategory() && hasSize() );
                }
                // If this visual is backed by OLAP, and its type is a plot without subgroups
                // then do not render.
                boolean isOLAP = false;
                if( bq.getBusinessModel() != null ) {
                    isOLAP = bq.getBusinessModel().getStructure().isOLAP();
                }
                if( isOLAP && ( chartType == Graph.PLOT ) && ( !hasSubgroup() ) ) {
                    return false;
                }
                return ( hasCategory() && hasMeasure() );
            }
            return false;
        }
    }

    private boolean hasSize() {
        return ( hasRole( "SIZE" ) );
    }

    /**
     * Uses only the first business query of IQData-backed data. Any other data, a zero count or a
     * MetadataException all give null, which makes the graph not renderable.
     */
    private BusinessQuery getBusinessQuery() {
        BusinessQuery retval = null;
        DataElement dataElem = getEffectiveData();
        if( dataElem instanceof IQData ) {
            try {
                IQData dataIQ = (IQData)dataElem;
                if( dataIQ.getBusinessQueryCount() > 0 ) {
                    retval = dataIQ.getBusinessQuery( 0 );
                }
            } catch( MetadataException me ) {
                me.printStackTrace();
            }
        }
        return retval;
    }

    private boolean hasCategory() {
        return ( hasRole( "CATEGORY" ) );
    }

    private boolean hasMeasure() {
        return ( hasRole( "RESPONSE" ) );
    }

    /**
     * A chart with a null type would throw here, since equals is called on the chart's value.
     */
    private boolean hasChartType( String type ) {
        List list = getChartAreaList().getChartArea().getChartList().getCharts();
        Iterator it = list.iterator();
        while( it.hasNext() ) {
            Chart chart = (Chart)it.next();
            String data = chart.getChartData();
            String typ = chart.getType();
            if( typ.equals( type ) ) {
                // the first chart of this type decides: true if its data has a measure
                return ( hasDataWithMeasure( data ) );
            }
        }
        return false;
    }

    /**
     * Matches the chart's data name exactly against each chart data name. A null entry name would
     * throw.
     */
    private boolean hasDataWithMeasure( String dataName ) {
        List list = getChartDataList().getChartDataElementList();
        Iterator it = list.iterator();
        while( it.hasNext() ) {
            ChartData cd = (ChartData)it.next();
            String name = cd.getName();
            if( name.equals( dataName ) ) {
                // the first data with this name decides: true if it has a measure
                return ( hasRole( cd, "RESPONSE" ) );
            }
        }
        return false;
    }

    private boolean hasSubgroup() {
        return ( hasRole( "SUBGROUP" ) );
    }

    /**
     * True if any chart data entry has the role; an empty list gives false.
     */
    private boolean hasRole( String roleName ) {
        List list = getChartDataList().getChartDataElementList();
        Iterator it = list.iterator();
        // for each chart data list
        while( it.hasNext() ) {
            ChartData cd = (ChartData)it.next();

            // if there is a role on any of the data lists
            if( hasRole( cd, roleName ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares without regard to case and skips roles whose type is null.
     */
    private boolean hasRole( ChartData cd, String roleName ) {
        List roles = cd.getRoleList().getRoles();
        Iterator rit = roles.iterator();
        // for each role
        while( rit.hasNext() ) {
            Role role = (Role)rit.next();
            String roleType = role.getRoleType();

            // if this role matches
            if( ( roleType != null ) && roleType.equalsIgnoreCase( roleName ) ) {
                // return true
                return true;
            }
        }
        return false;
    }

    /**
     * The setter-owned children are appended after the inherited ones. The lists are read from the
     * fields, so lists that getChartAreaList or getChartDataList have not yet created are passed
     * as null.
     */
    public List getChildren() {
        List children = super.getChildren();
        appendToList( children, _annotationAssociations );
        appendToList( children, _annotations );
        appendToList( children, _chartAreaList );
        appendToList( children, _chartDataList );
        appendToList( children, _columns );
        appendToList( children, _crumbtrail );
        appendToList( children, _displayFilter );
        appendToList( children, _footnoteList );
        appendToList( children, _legends );
        appendToList( children, _titleList );
        return children;
    }

    private boolean _chartTips; // chartTips
    private boolean _view2D; // view2D
    private String _g3dRotate; // g3dRotate
    private String _g3dTilt; // g3dTilt
    private String _altImage; // altImage
    private String _rotationX; // rotationX
    private String _rotationY; // rotationY
    private String _rotationZ; // rotationZ
    private String _valueStyles; // valueStyles
    private boolean _chartMovingEnabled; // chartMovingEnabled
    private boolean _chartRotationEnabled; // chartRotationEnabled
    private boolean _chartScalingEnabled; // chartScalingEnabled
    private boolean _dataSelectionEnabled; // dataSelectionEnabled
    private String _dataSelectionHierarchy; // dataSelectionHierarchy
    private boolean _dataZoomingEnabled; // dataZoomingEnabled
    private boolean _drillDownEnabled; // drillDownEnabled
    private boolean _drillDownMode; // drillDownMode
    private boolean _generateMouseClickEvents; // generateMouseClickEvents
    private boolean _generateMouseMoveEvents; // generateMouseMoveEvents
    private boolean _inputEnabled; // inputEnabled
    private double _lightingIntensity; // lightingIntensity
    private double _lightingX; // lightingX
    private double _lightingY; // lightingY
    private double _lightingZ; // lightingZ
    private boolean _popupMenuEnabled; // popupMenuEnabled
    private String _popupMenuMode; // popupMenuMode
    private double _scale; // scale
    private boolean _showChartTips; // showChartTips
    private boolean _showDataSelectionHandles; // showDataSelectionHandles
    private boolean _showDataSelectionHighlight; // showDataSelectionHighlight
    private boolean _useLighting; // useLighting
    private double _lightingAmbientIntensity; // lightingAmbientIntensity
    private double _perspectiveDepth; // perspectiveDepth
    /**
     * This is the only display flag that defaults to true.
     */
    private boolean _usePlotContrast = true; // usePlotContrast
    private String _projection; // projection
    private Legends _legends; // legends
    private TitleList _titleList; // titleList
    private FootnoteList _footnoteList; // footnoteList
    private ChartDataList _chartDataList; // chartDataList
    private ChartAreaList _chartAreaList; // chartAreaList
    private com.ralnoro.report.models.graph.annotate.Annotations _annotations; // annotations
    private AnnotationAssociations _annotationAssociations; // annotationAssociations
    private Crumbtrail _crumbtrail; // crumbtrail
    private DisplayFilter _displayFilter;
    private Columns _columns;

    /**
     * Distinct codes used by getChartType and setChartType; -1 is returned for no or unknown
     * chart.
     */
    public static final int BAR = 1;

    public static final int PIE = 2;

    public static final int LINE = 3;

    public static final int PLOT = 4;

    public static final int BARLINE = 5;

    public static final int MAP = 6;

    public static final int LINEPLOT = 7;

    public static final int AREABAR = 8;

    public static final int RADAR = 9;
    
    public static final int SPECTRUM = 10;
    
    public static final int WATERFALL = 11;
    
    public static final int TILE = 12;
    
    public static final int ESRIMAP = 13;
        
    public static final int KPI = 14;
}
