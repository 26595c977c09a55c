package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice Spectrum element.
 *
 */
public class Spectrum extends Chart {

    /**
     * Axis names are stored as plain strings, and nothing checks them here.
     */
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

    /**
     * Null until set; there is no default label statistic.
     */
    public void setLabelStatistic (String labelStatistic) {
        this._labelStatistic = labelStatistic;
    }

    /**
     * Getter of LabelStatistic object Property
     * @return LabelStatistic
     */
    public String getLabelStatistic () {
        return _labelStatistic;
    }
    private String _labelStatistic;

    /**
     * Getter of Spectrum labels object Property
     * @return Text labels
     */
    public Text getLabels () {
        return _labels;
    }

    /**
     * Setter of Spectrum labels Property
     * @param labels(Text)
     */
    public void setLabels  (Text labels) {
        // remove children from the existing parent
        if (_labels != null) {
            // Detach the previous labels so they stop pointing at this Spectrum before the new
            // ones take over.
            _labels.setParent(null);
        }
        _labels = labels;
        // let the child know its parent
        if (_labels != null) {
            // The new labels get this Spectrum as parent. Passing null leaves no labels.
            _labels.setParent(this);
        }
    }

    private Text _labels;
    /**
     * Getter of Spectrum outline object Property
     * @return Line outline
     */
    public Line getOutline () {
        return _outline;
    }

    /**
     * Setter of Spectrum outline Property
     * @param outline(Line)
     */
    public void setOutline  (Line outline) {
        // remove children from the existing parent
        if (_outline != null) {
            // Same hand-over for the outline; null clears it.
            _outline.setParent(null);
        }
        _outline = outline;
        // let the child know its parent
        if (_outline != null) {
            _outline.setParent(this);
        }
    }
    private Line _outline;

    @SuppressWarnings("unchecked")
    public List getChildren() {
        // get child elements from superclass
        List children = super.getChildren();
        appendToList(children, _labels);
        appendToList(children, _outline);
        return children;
    }
}
