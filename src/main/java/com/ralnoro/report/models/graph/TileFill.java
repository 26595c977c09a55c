package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice TileFill element.
 *
 */
public class TileFill extends ViewElement {
    public TileFill() {
    }
    /**
     * Setter of Tile Index Property
     * @param tileIndex
     */
    public void setTileIndex(int tileIndex) {
        this._tileIndex = tileIndex;
    }

    /**
     * Getter of Tile tileIndex Property
     * @return int tileIndex
     */
    public int getTileIndex() {
        return _tileIndex;
    }

    /**
     * Starts at -1 rather than 0, so an unset index differs from index 0.
     */
    private int _tileIndex = -1;

    /**
     * Getter of TileFill object Property
     * @return Fill fill
     */
    public Fill getFill () {
        return _fill;
    }

    /**
     * Setter of TileFill fill Property
     * @param fill(Fill)
     */
    public void setFill  (Fill fill) {
        // remove children from the existing parent
        if (_fill != null) {
            // Detach the previous fill before replacing it; null clears the fill.
            _fill.setParent(null);
        }
        _fill = fill;
        // let the child know its parent
        if (_fill != null) {
            _fill.setParent(this);
        }
    }
    private Fill _fill;

    /*
    * (non-Javadoc)
    * @see com.ralnoro.report.models.ContainerElement#getChildren()
    */
    @SuppressWarnings("unchecked")
    public List getChildren() {
        // get child elements from superclass
        List children = super.getChildren();
        // Add the ContainerElement own child elements
        appendToList(children, _fill);
        // The fill follows the superclass children.
        return children;
    }
}
