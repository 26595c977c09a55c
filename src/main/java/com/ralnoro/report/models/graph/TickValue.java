package com.ralnoro.report.models.graph;

/**
 * The model representation of SAS Report Definition schema's Lattice TickValue element.
 *
 */
public class TickValue  extends Text {

    public TickValue() {
    }
    /**
     * Setter of TickValue index Property
     * @param index
     */
    public void setIndex(short index) {
        this._index = index;
    }

    /**
     * Getter of TickValue Index Property
     * @return short Index
     */
    public short getIndex() {
        return _index;
    }

    /**
     * A short holds -32768 to 32767. The default is 0, unlike TextIndex, which starts at -1.
     */
    private short _index;
}
