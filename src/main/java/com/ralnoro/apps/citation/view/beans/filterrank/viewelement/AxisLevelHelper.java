package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

/**
 * Collects, while a dialog reads a crosstab or graph axis, the members shown at one level of a
 * data item: the level (unique name and depth), the axis level it becomes and its entries (a
 * label/value with the tuple element it came from).
 */
class AxisLevelHelper {

    /**
     * Package-visible so code in this package can assign the level details directly.
     */
    DataItem dataItem = null;
    FilterAxisInfo.AxisLevel axisLevelAbstraction = null;
    String levelUniqueName = null;
    int levelDepth = 0;
    /**
     * Holds two kinds of entry, AxisLevelHelperEntry or a bare LabelValueBean; every reader must
     * handle both.
     */
    private final List _levelEntries = ListFactory.newList();

    /** @return the level's entries ({@link AxisLevelHelperEntry}s or label/values), in axis order */
    List getLevelEntries() {
        // The live list, not a copy. Entries can only be added through it.
        return _levelEntries;
    }

    /** @return the label/value of the entry with the value, or null */
    LabelValueBean lookupEntryByValue(String value) {
        for (Iterator eItor = _levelEntries.iterator(); eItor.hasNext(); ) {
            Object entry = eItor.next();
            LabelValueBean labelValue = (entry instanceof AxisLevelHelperEntry) ? ((AxisLevelHelperEntry) entry).getLabelValue()
                                                                                 : (LabelValueBean) entry;
            // Entries without a label/value or value are skipped, and a null argument never
            // matches. The first match in axis order wins.
            if (labelValue != null && labelValue.getValue() != null && labelValue.getValue().equals(value)) {
                return labelValue;
            }
        }
        return null;
    }

    /** A member of the level: its label and value, and the tuple element it was read from. */
    static class AxisLevelHelperEntry {
        private LabelValueBean _labelValue = null;
        private TupleElementInterface _tupleElement = null;

        LabelValueBean getLabelValue() { return _labelValue; }
        void setLabelValue(LabelValueBean labelValue) { _labelValue = labelValue; }

        TupleElementInterface getTupleElement() { return _tupleElement; }
        void setTupleElement(TupleElementInterface tupleElement) { _tupleElement = tupleElement; }
    }
}
