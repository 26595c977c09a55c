package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

import org.apache.struts.action.ActionForm;

/**
 * Form of the window that identifies the features of a map chart; holds the map.
 */
public class ESRIIdentifyWindowForm extends ActionForm {

    /**
     * Transient: the map chart is not serialized with the form, so a deserialized form holds null
     * here until it is set again.
     */
    private transient OLAPESRIMapChart _mapComponent = null;

    public OLAPESRIMapChart getMapComponent() {
        return _mapComponent;
    }

    public void setMapComponent(OLAPESRIMapChart mapComponent) {
        _mapComponent = mapComponent;
    }
}
