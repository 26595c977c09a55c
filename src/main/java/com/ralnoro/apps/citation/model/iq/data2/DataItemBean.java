package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.PropertyInterface;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data item the user interface works with: a DataItemWrapper whose label, format and sort
 * direction the UI may change, and then write back into the model's DataItem (updateModelItem*).
 * It also carries transient properties: state the UI keeps with the item that is never saved.
 */
public class DataItemBean extends DataItemWrapper {

    /** Aggregations that apply to items of any type; the others need numeric values. */
    private static final String[] ANY_TYPE_AGGREGATIONS = { "count", "freq" };

    /**
     * Made on the first set; until then every read returns null. Guarded by the object's lock.
     */
    private Map _transientProperties = null;

    private com.ralnoro.report.models.ViewElement _view = null;

    public DataItemBean(DataItem dataItem) throws DataSelectionException {
        super(dataItem);
    }

    protected DataItemBean() {
    }

    public DataItem getDataItem() {
        return super.getDataItem();
    }

    public void setDataItem(DataItem dataItem) {
        super.setDataItem(dataItem);
    }

    public void setInterModelId(String id) {
        super.setInterModelId(id);
    }

    public void setLabel(String label) {
        super.setLabel(label);
    }

    public void setFormat(String format) {
        super.setFormat(format);
    }

    public void setSortDirection(String direction) {
        super.setSortDirection(direction);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
    }

    /** Stops listening to the wrapped DataItem. */
    public void close() {
        setDataItem(null);
    }

    /** Writes a changed label into the DataItem. */
    public void updateModelItemLabel() throws DataSelectionException {
        // Only a label the UI changed is written; otherwise the DataItem keeps its own label.
        if (isLabelModified()) {
            try {
                getDataItem().setLabel(getLabel());
            } catch (MetadataException me) {
                // Both write failures into the DataItem are reported with the same reason code.
                throw new DataSelectionException(25, me);
            }
        }
    }

    /** Writes the format into the DataItem. */
    public void updateModelItemFormat() throws DataSelectionException {
        // Unlike label and sort direction, the format is written whether or not it changed.
        getDataItem().setFormat(getFormat());
    }

    /** Writes a changed sort direction into the DataItem, as the valid sort action of that persistent form. */
    public void updateModelItemSortDirection() throws DataSelectionException {
        if (!isSortDirectionModified()) {
            return;
        }
        String direction = getSortDirection();
        // A direction that matches no valid action's persistent form clears the sort.
        DataItemActionType action = DataItemActionType.SORT_NONE;
        for (Iterator it = getDataItem().getValidActions().iterator(); it.hasNext();) {
            DataItemActionType candidate = (DataItemActionType) it.next();
            // The match is exact and case-sensitive; a null direction matches nothing and so
            // clears the sort.
            if (candidate.getPersistentForm().equals(direction)) {
                action = candidate;
                break;
            }
        }
        try {
            getDataItem().setSortDirection(action);
        } catch (MetadataException me) {
            throw new DataSelectionException(25, me);
        }
    }

    /** Drops a format set here; the format is read from the DataItem again. */
    public void resetFormat() throws DataSelectionException {
        readFormatInfo();
    }

    /**
     * Whether the given aggregation (for example "sum") may be applied: only to measures, and
     * except for counting, only to numeric ones.
     */
    public boolean isAggregationEnabled(String aggregation) {
        // Example: for a non-numeric measure "sum" is refused while "COUNT" is allowed, since the
        // match ignores case.
        if (aggregation == null || !isMeasure()) {
            return false;
        }
        if (isNumeric()) {
            return true;
        }
        for (int i = 0; i < ANY_TYPE_AGGREGATIONS.length; i++) {
            if (ANY_TYPE_AGGREGATIONS[i].equalsIgnoreCase(aggregation)) {
                return true;
            }
        }
        return false;
    }

    /** The user-defined formats that may be applied to this item (none are registered with it). */
    public List getUserDefinedFormats() {
        // Always the same empty list, never null; it cannot be added to.
        return Collections.EMPTY_LIST;
    }

    /**
     * The member properties an OLAP category item's level defines, as the cube metadata that the
     * session checks out for the item's model lists them. A relational item or a measure has none.
     */
    public MemberPropertyBean[] getAvailableMemberProperties(SessionScopeManager session) throws Exception {
        // Relational items and measures get an empty array, never null.
        if (!isOLAP() || !isCategory()) {
            return new MemberPropertyBean[0];
        }
        BusinessModel model = getDataItem().getBusinessModel();
        Filter filter = new Filter();
        // The item's cube and hierarchy select which properties the metadata returns.
        filter.setCubeName(BusinessQueryOLAPUtil.getCubeName(model, getDataItem()));
        filter.setUniqueHierarchyName(BusinessQueryOLAPUtil.getHierarchyName(model, getDataItem()));
        PropertyInterface[] properties = session.getOLAPMetadataManager().checkOutUnfilteredMetadata(model).getProperties(filter);
        // A null property list from the metadata gives an empty array.
        MemberPropertyBean[] beans = new MemberPropertyBean[properties == null ? 0 : properties.length];
        for (int i = 0; i < beans.length; i++) {
            beans[i] = new MemberPropertyBean(properties[i].getName());
        }
        return beans;
    }

    /** The view element of the report that shows this item, or null. */
    public com.ralnoro.report.models.ViewElement getView() {
        return _view;
    }

    public void setView(com.ralnoro.report.models.ViewElement view) {
        _view = view;
    }

    public synchronized Object getTransientProperty(String key) {
        return _transientProperties == null ? null : _transientProperties.get(key);
    }

    public synchronized void setTransientProperty(String key, Object value) {
        if (_transientProperties == null) {
            _transientProperties = new HashMap();
        }
        // A null value is stored like any other and cannot be told apart from a missing key when
        // read.
        _transientProperties.put(key, value);
    }

    public boolean getBooleanTransientProperty(String key) {
        // Only a stored Boolean.TRUE counts; a missing key or any other value reads as false.
        return Boolean.TRUE.equals(getTransientProperty(key));
    }

    public void setBooleanTransientProperty(String key, boolean value) {
        setTransientProperty(key, Boolean.valueOf(value));
    }
}
