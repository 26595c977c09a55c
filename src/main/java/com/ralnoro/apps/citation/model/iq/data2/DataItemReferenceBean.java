package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItemReference;

/**
 * A data item of a query that refers to an item of the data source (information map). It keeps
 * the id of that data source item, so that it can be resolved again in another query.
 */
public class DataItemReferenceBean extends DataItemBean {

    private String _dataSourceItemId;

    public DataItemReferenceBean(DataItemReference reference) throws DataSelectionException {
        super(reference);
        try {
            // The id is taken from the root ancestor of the reference, not from the reference
            // itself. An unreadable id makes construction fail.
            _dataSourceItemId = getRootAncestor(reference).getID();
        } catch (InvalidIDException iie) {
            throw new DataSelectionException(25, iie);
        }
    }

    /** The id of the data source item referred to. */
    public String getDataSourceItemId() {
        // Once resolved, the id is read again from the current data item and cached, so it follows
        // what the reference resolves to now.
        if (isResolved()) {
            try {
                _dataSourceItemId = getRootAncestor(getDataItem()).getID();
            } catch (InvalidIDException iie) {
                // The id read when the reference was made stays.
            }
        }
        return _dataSourceItemId;
    }
}
