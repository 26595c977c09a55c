package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice Surface element.
 *
 */
public class Surface extends Chart {

    /**
     * Colors are kept exactly as given. Nothing is parsed or checked here.
     */
    public void setBottomColor (String bottomColor) {
        this._bottomColor = bottomColor;
    }

    /**
     * Getter of BottomColor object Property
     * @return BottomColor
     */
    public String getBottomColor () {
        return _bottomColor;
    }

    private String _bottomColor;

    public void setCategoryAxis (String categoryAxis) {
        this._categoryAxis = categoryAxis;
    }

    /**
     * Getter of CategoryAxis object Property
     * @return CategoryAxis
     */
    public String getCategoryAxis () {
        return _categoryAxis;
    }

    private String _categoryAxis;

    /**
     * Placement and style values are free strings, null until set. Callers must supply values the
     * schema accepts.
     */
    public void setContourPlacement (String contourPlacement) {
        this._contourPlacement = contourPlacement;
    }

    /**
     * Getter of ContourPlacement object Property
     * @return ContourPlacement
     */
    public String getContourPlacement () {
        return _contourPlacement;
    }

    private String _contourPlacement;

    /**
     * Every boolean flag on Surface starts false until set.
     */
    public void setDrawShaded (boolean drawShaded) {
        this._drawShaded = drawShaded;
    }

    /**
     * Getter of DrawShaded object Property
     * @return DrawShaded
     */
    public boolean isDrawShaded () {
        return _drawShaded;
    }

    private boolean _drawShaded;

    public void setFillUnderSurface (boolean fillUnderSurface) {
        this._fillUnderSurface = fillUnderSurface;
    }

    /**
     * Getter of FillUnderSurface object Property
     * @return FillUnderSurface
     */
    public boolean isFillUnderSurface () {
        return _fillUnderSurface;
    }


    private boolean _fillUnderSurface;


    public void setGridStyle (String gridStyle) {
        this._gridStyle = gridStyle;
    }

    /**
     * Getter of GridStyle object Property
     * @return GridStyle
     */
    public String getGridStyle () {
        return _gridStyle;
    }

    private String _gridStyle;

    /**
     * Unlike the other flags, this getter uses the get prefix rather than is.
     */
    public void setHiddenLinesVisible (boolean hiddenLinesVisible) {
        this._hiddenLinesVisible = hiddenLinesVisible;
    }

    /**
     * Getter of HiddenLinesVisible object Property
     * @return HiddenLinesVisible
     */
    public boolean getHiddenLinesVisible () {
        return _hiddenLinesVisible;
    }

    private boolean _hiddenLinesVisible;

    /**
     * Defaults to 0 until set. Any int is stored, including negative values.
     */
    public void setNumberOfLevels (int numberOfLevels) {
        this._numberOfLevels = numberOfLevels;
    }

    /**
     * Getter of NumberOfLevels object Property
     * @return NumberOfLevels
     */
    public int getNumberOfLevels () {
        return _numberOfLevels;
    }

    private int _numberOfLevels;


    public void setResponseAxis (String responseAxis) {
        this._responseAxis = responseAxis;
    }

    /**
     * Getter of ResponseAxis object Property
     * @return ResponseAxis
     */
    public String getResponseAxis () {
        return _responseAxis;
    }

    private String _responseAxis;

    public void setSeriesAxis (String seriesAxis) {
        this._seriesAxis = seriesAxis;
    }

    /**
     * Getter of SeriesAxis object Property
     * @return SeriesAxis
     */
    public String getSeriesAxis () {
        return _seriesAxis;
    }

    private String _seriesAxis;

    public void setSurfaceStyle (String surfaceStyle) {
        this._surfaceStyle = surfaceStyle;
    }

    /**
     * Getter of SurfaceStyle object Property
     * @return SurfaceStyle
     */
    public String getSurfaceStyle () {
        return _surfaceStyle;
    }

    private String _surfaceStyle;

    public void setSurfaceContourStyle (String surfaceContourStyle) {
        this._surfaceContourStyle = surfaceContourStyle;
    }

    /**
     * Getter of SurfaceContourStyle object Property
     * @return SurfaceContourStyle
     */
    public String getSurfaceContourStyle () {
        return _surfaceContourStyle;
    }

    private String _surfaceContourStyle;

    public void setTopColor (String topColor) {
        this._topColor = topColor;
    }

    /**
     * Getter of TopColor object Property
     * @return TopColor
     */
    public String getTopColor () {
        return _topColor;
    }

    private String _topColor;

    /**
     * The setter is named setTransparent while the field and getter use isTransparent; both refer
     * to the same flag.
     */
    public void setTransparent (boolean isTransparent) {
        this._isTransparent = isTransparent;
    }

    /**
     * Getter of isTransparent object Property
     * @return isTransparent
     */
    public boolean isTransparent () {
        return _isTransparent;
    }

    private boolean _isTransparent;

    /**
     * Getter of Surface contourLine object Property
     * @return Line contourLine
     */
    public Line getContourLine () {
        return _contourLine;
    }

    /**
     * Setter of Surface contourLine Property
     * @param contourLine(Line)
     */
    public void setContourLine  (Line contourLine) {
        // remove children from the existing parent
        if (_contourLine != null) {
            // Detach the old contour line before taking the new one, so a replaced line no longer
            // reports this Surface as its parent.
            _contourLine.setParent(null);
        }
        // Null is accepted and clears the contour line.
        _contourLine = contourLine;
        // let the child know its parent
        if (_contourLine != null) {
            _contourLine.setParent(this);
        }
    }
    private Line _contourLine;

    /**
     * Getter of Surface fill object Property
     * @return Fill fill
     */
    public Fill getFill () {
        return _fill;
    }

    /**
     * Setter of Surface fill Property
     * @param fill(Fill)
     */
    public void setFill  (Fill fill) {
        // remove children from the existing parent
        if (_fill != null) {
            // Same hand-over for the fill: the old one is detached and the new one is adopted.
            _fill.setParent(null);
        }
        _fill = fill;
        // let the child know its parent
        if (_fill != null) {
            _fill.setParent(this);
        }
    }
    private Fill _fill;

    /**
     * Getter of Surface levels object Property
     * @return Levels levels
     */
    public Levels getLevels() {
        return _levels;
    }

    /**
     * Setter of Surface levels Property
     * @param levels(Levels)
     */
    public void setLevels  (Levels levels) {
        // remove children from the existing parent
        if (_levels != null) {
            // Same hand-over for the levels; null clears them.
            _levels.setParent(null);
        }
        _levels = levels;
        // let the child know its parent
        if (_levels != null) {
            _levels.setParent(this);
        }
    }
    private Levels _levels;

    /*
    * (non-Javadoc)
    * @see com.ralnoro.report.models.ContainerElement#getChildren()
    */
    @SuppressWarnings("unchecked")
    public List getChildren() {
        // get child elements from superclass
        List children = super.getChildren();
        // Add the ContainerElement own child elements
        appendToList(children, _contourLine);
        // Superclass children come first, then contour line, fill and levels, in that order.
        appendToList(children, _fill);
        appendToList(children, _levels);
        return children;
    }
}
