package com.ralnoro.apps.citation.view.beans.report;

import org.apache.struts.action.ActionMessage;

/**
 * A form working on a data source (information map) that can be changed.
 */
public interface DataSourceClientInterface {

    /**
     * The location of the data source the form is working on.
     */
    public String getEffectiveDataSourceLocation();

    /** @return the message to show if the data source cannot be loaded, else null */
    public ActionMessage loadDataSource(String dataSourceLocation, boolean refresh);

    /**
     * Records whether the form is linked to visual elements.
     */
    public void setConnectedToVisualElements(boolean flag);
}
