package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;

/**
 * Gives the data item that a condition form filters on.
 */
public interface DataItemBeanProviderInterface {

    /**
     * Source of the item that a condition form's values and operator apply to.
     */
    public DataItemBean getDataItemBean();
}
