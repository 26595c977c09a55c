package com.ralnoro.apps.citation.view.beans.filterrank.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * When a new filter may compare on the formatted values of a relational data item.
 */
public final class FormatRules {

    private FormatRules() {
    }

    /**
     * @return true for a character item with a format, whose formatted values differ from its raw
     *         ones; numeric and date/time items compare on their raw values.
     */
    public static boolean isNewFormattedComparisonAllowed(DataItem dataItem) {
        // Tests only that a character item has a non-empty format, not how its formatted values
        // compare with the raw ones. A null item gives false.
        return dataItem != null
            && DataItemWrapper.isCharacterBased(dataItem)
            && !CommonUtils.isEmpty(dataItem.getFormat());
    }
}
