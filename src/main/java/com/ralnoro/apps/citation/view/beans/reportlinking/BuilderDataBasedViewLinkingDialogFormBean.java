/*
 * Builds the values a link from a table or graph can pass. Each visible non-measure data item of
 * the view becomes one DataItemInfo, or one per hierarchy level when the item is OLAP and its
 * levels can be listed. Each info carries the item's label, its result set id and the view's
 * effective data id, gets a display name made from those, and keeps the data item. The finished
 * array goes to setDataItems.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.DataItemInfo;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Form of the dialog that links a data based view (table, graph) to another report, section or
 * web site. The values the link can pass come from the view's visible category data items (one
 * per level for an OLAP hierarchy).
 */
public class BuilderDataBasedViewLinkingDialogFormBean extends BuilderReportLinkingDialogFormBean {

    /**
     * Transient, so the view is not kept if the form is serialized.
     */
    private transient CitationVisualElement _visualElement = null;

    protected CitationVisualElement getVisualElement() {
        return _visualElement;
    }

    protected void setVisualElement(CitationVisualElement visualElement) {
        _visualElement = visualElement;
    }

    /** Takes the view's visible category data items as the values the link can pass. */
    protected void _readDataItemsIntoForm(CitationVisualElement visualElement) {
        String dataId = visualElement.getEffectiveDataId();
        L10N l10n = L10N.getThreadL10N();
        List outItems = ListFactory.newList();
        for (Iterator dibItor = visualElement.getVisibleResultSetDataItems().iterator(); dibItor.hasNext(); ) {
            DataItemBean dib = (DataItemBean) dibItor.next();
            // Measures are skipped; only category items give values to pass.
            if (dib.isMeasure()) {
                continue;
            }
            DataItem dataItem = dib.getDataItem();
            List levels = dib.isOLAP() ? DataItemWrapper.getHierarchyLevels(dataItem) : null;
            // A non-OLAP item (levels stays null) or one whose hierarchy gives no levels yields a
            // single info with no level name.
            if (CommonUtils.isEmpty(levels)) {
                outItems.add(_newDataItemInfo(new DataItemInfo(dib.getLabel(), dib.getResultSetId(), dataId), dataItem, l10n));
            } else {
                for (Iterator lItor = levels.iterator(); lItor.hasNext(); ) {
                    Level level = (Level) lItor.next();
                    try {
                        // One info per level, each with the level's unique name; a three-level
                        // hierarchy yields three entries that share the item's label and result
                        // set id.
                        outItems.add(_newDataItemInfo(new DataItemInfo(dib.getLabel(), dib.getResultSetId(), dataId,
                                                                       level.getLevelUniqueName()), dataItem, l10n));
                    } catch (com.ralnoro.iquery.metadata.MetadataException me) {
                        // Rethrown unchecked, so one unreadable hierarchy aborts the whole read
                        // and setDataItems is never reached.
                        throw new IllegalStateException("The levels of the hierarchy cannot be read", me);
                    }
                }
            }
        }
        setDataItems((DataItemInfo[]) outItems.toArray(new DataItemInfo[outItems.size()]));
    }

    private static DataItemInfo _newDataItemInfo(DataItemInfo dataItemInfo, DataItem dataItem, L10N l10n) {
        // The display name is made only after the info holds its ids and level, so
        // createDisplayName can use them.
        dataItemInfo.setDisplayName(DataItemInfo.createDisplayName(dataItemInfo, true, l10n));
        dataItemInfo.setDataItem(dataItem);
        return dataItemInfo;
    }
}
