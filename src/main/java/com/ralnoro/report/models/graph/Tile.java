package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice Tile element.
 *
 */
public class Tile extends Chart {
    /**
     * These are layout names for setLayout. The setter accepts any string, so these names are not
     * enforced.
     */
    public static final String STANDARD = "Standard";
    public static final String TOGGLE = "Toggle";
    public static final String FLOW = "Flow";

    public double getBaseLine() {
        return _baseLine;
    }

    public void setBaseLine(double baseLine) {
        this._baseLine = baseLine;
    }

    private double _baseLine;

    public int getLabelLevel() {
        return _labelLevel;
    }

    public void setLabelLevel(int labelLevel) {
        this._labelLevel = labelLevel;
    }

    /**
     * Starts at -1, while detail level starts at 0.
     */
    private int _labelLevel = -1;
    public int getDetailLevel() {
        return _detailLevel;
    }

    public void setDetailLevel(int detailLevel) {
        this._detailLevel = detailLevel;
    }

    private int _detailLevel;

    public boolean isSymmetric() {
        return _isSymmetric;
    }

    public void setSymmetric(boolean isSymmetric) {
        this._isSymmetric = isSymmetric;
    }

    private boolean _isSymmetric;

    public String getLayout() {
        return _layout;
    }

    public void setLayout(String layout) {
        this._layout = layout;
    }

    /**
     * New tiles use the Standard layout until setLayout is called.
     */
    private String _layout = STANDARD; // default value

    public ColorRamps getColorRamps () {
        return _colorRamps;
    }
    public void setColorRamps (ColorRamps colorRamps) {

        // remove children from the existing parent
        if (_colorRamps != null) {
            // Detach the old color ramps before adopting the new ones; null clears them.
            _colorRamps.setParent(null);
        }
        _colorRamps = colorRamps;
        // let the child know its parent
        if (_colorRamps != null) {
            _colorRamps.setParent(this);
        }
    }
    private ColorRamps _colorRamps;

    public BorderStyles getBorderStyles () {
        return _borderStyles;
    }
    public void setBorderStyles (BorderStyles borderStyles) {
        /// remove children from the existing parent
        if (_borderStyles != null) {
            // Same hand-over for border styles, and likewise for highlights, labels and root path
            // below.
            _borderStyles.setParent(null);
        }
        _borderStyles = borderStyles;
        // let the child know its parent
        if (_borderStyles != null) {
            _borderStyles.setParent(this);
        }
    }
    private BorderStyles _borderStyles;

    public HighLights getHighLights () {
        return _highLights;
    }
    public void setHighLights (HighLights highLights) {
        /// remove children from the existing parent
        if (_highLights != null) {
            _highLights.setParent(null);
        }
        _highLights = highLights;
        // let the child know its parent
        if (_highLights != null) {
            _highLights.setParent(this);
        }
    }

    private HighLights _highLights;
    public Text getLabels () {
        return _labels;
    }
    public void setLabels  (Text labels) {
        // remove children from the existing parent
        if (_labels != null) {
            _labels.setParent(null);
        }
        _labels = labels;
        // let the child know its parent
        if (_labels != null) {
            _labels.setParent(this);
        }
    }

    private Text _labels;
    public String getMissingColor() {
        return _missingColor;
    }

    public void setMissingColor(String missingColor) {
        this._missingColor = missingColor;
    }

    private String _missingColor;

    public RootPath getRootPath  () {
        return _rootPath;
    }

    /**
     * Returns the values of the root path nodes.
     * @return String [], or null if there is no root path
     */
    public String[] getRootPathAsStringArray() {
        // Stays null when there is no root path, so callers must check for null.
        String[] arStr = null;
        if(_rootPath != null) {
            List nodeList = _rootPath.getNodeList();
            if(nodeList != null) {
                // The array has one slot per list entry. An empty node list gives an empty array,
                // not null.
                arStr = new String[nodeList.size()];
                for(int i = 0; i < nodeList.size(); i++) {
                    // Entries that are not a Node stay null, so positions still match the list.
                    // For example, three items with the second not a Node give value, null, value.
                    if(nodeList.get(i) instanceof Node) {
                        Node node = (Node)nodeList.get(i);
                        arStr[i] = node.getValue();
                    }
                }
            }
        }
        return arStr;
    }
    public void setRootPath  (RootPath rootPath) {
        /// remove children from the existing parent
        if (_rootPath != null) {
            _rootPath.setParent(null);
        }
        _rootPath = rootPath;
        // let the child know its parent
        if (_rootPath != null) {
            _rootPath.setParent(this);
        }
    }
    private RootPath _rootPath;

    /**
     * Children follow the superclass ones in this order: border styles, color ramps, highlights,
     * root path, labels.
     */
    @SuppressWarnings("unchecked")
    public List getChildren() {

        // get child elements from superclass
        List children = super.getChildren();

        // Add the ContainerElement own child elements
        appendToList(children, _borderStyles);
        appendToList(children, _colorRamps);
        appendToList(children, _highLights);
        appendToList(children, _rootPath);
        appendToList(children, _labels);
        return children;
    }
}
