package com.ralnoro.apps.citation.model.iq.data2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The layout a table's query should get: the data items (DataItemBeans) on the rows, on the
 * columns, and hidden.
 */
public class TableDataRequest implements DataRequest {

    private final List _rowItems = new ArrayList();
    private final List _columnItems = new ArrayList();
    private final List _hiddenItems = new ArrayList();

    public List getRowItems() {
        return _rowItems;
    }

    public List getColumnItems() {
        return _columnItems;
    }

    public List getHiddenItems() {
        return _hiddenItems;
    }

    /** The items of the rows, columns and hidden, each once. */
    public Collection getResultItems() {
        // Order is rows, then columns, then hidden. An item in several lists keeps its first
        // position, so a row item that is also hidden counts once, as a row item.
        List rval = new ArrayList(_rowItems.size() + _columnItems.size() + _hiddenItems.size());
        CommonUtils.addNonDuplicates(_rowItems, rval);
        CommonUtils.addNonDuplicates(_columnItems, rval);
        CommonUtils.addNonDuplicates(_hiddenItems, rval);
        return rval;
    }

    /** Whether both the rows and the columns hold a measure. */
    public static boolean hasMeasureOnRowAndColumn(TableDataRequest request) {
        // True only if each axis has at least one measure; categories do not count.
        return hasMeasure(request._rowItems) && hasMeasure(request._columnItems);
    }

    private static boolean hasMeasure(List items) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            if (((DataItemBean) it.next()).isMeasure()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A relative time measure (e.g. a previous period) needs a time category: without one on the
     * rows or columns, such measures move to the hidden items.
     */
    public void hideRelativeTimeMeasuresIfNoTimeCategory() {
        // One time or date category on either axis keeps every measure where it is.
        if (hasTimeCategory(_rowItems) || hasTimeCategory(_columnItems)) {
            return;
        }
        // Only measures that are relative time items move; categories stay.
        moveRelativeTimeMeasuresToHidden(_rowItems);
        moveRelativeTimeMeasuresToHidden(_columnItems);
    }

    private static boolean hasTimeCategory(List items) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (dib.isCategory() && (dib.isTimeDimension() || dib.isDateOrTime())) {
                return true;
            }
        }
        return false;
    }

    private void moveRelativeTimeMeasuresToHidden(List items) {
        // The iterator's remove is used, so items can be taken out while the list is being walked.
        for (Iterator it = items.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (dib.isMeasure() && dib.isRelativeTimeItem()) {
                it.remove();
                // Keeps each item in the hidden list once.
                if (!_hiddenItems.contains(dib)) {
                    _hiddenItems.add(dib);
                }
            }
        }
    }
}
