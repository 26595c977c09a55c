package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * The model representation of SAS Report Definition schema's Lattice Value element.
 *
 */
public class Value extends ViewElement {

    /**
     * Setter of Value string Property
     * @param string
     */
    public void setString(String string) {
        this._string = string;
    }

    /**
     * Getter of Value string Property
     * @return String string
     */
    public String getString() {
        return _string;
    }

    /**
     * Null until set.
     */
    private String _string;

    /**
     * Setter of Value missing Property
     * @param missing
     */
    public void setMissing(String missing) {
        // The missing value is a separate string from the main one and is null until set.
        this._missing = missing;
    }

    /**
     * Getter of Value missing Property
     * @return String missing
     */
    public String getMissing() {
        return _missing;
    }

    private String _missing;

}
