package com.ralnoro.report.models.graph;

/**
 * Model class of Lattice TextIndex element.
 *
 */
public class TextIndex extends Text {

    public TextIndex() {
        super();
    }
    /**
     * Setter of Text Index Property
     * @param index
     */
    public void setIndex(int index) {
        this._index = index;
    }

    /**
     * Getter of Text Index Property
     * @return int Index
     */
    public int getIndex() {
        return _index;
    }

    /**
     * Starts at -1 rather than 0, so an index that was never set differs from index 0.
     */
    private int _index = -1;
}
