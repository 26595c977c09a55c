/*
 * Keeps a business query in step with a text element's dynamic references. updateDataSelection
 * locks the request and rejects it if any requested measure is not a measure. It then registers
 * requested items that the query lacks, puts measures in the COLUMN role and hidden items in the
 * hidden role, and stores the request's merged items as the result set. The two getters read the
 * query's hidden and COLUMN items back as beans and log metadata failures instead of throwing. New
 * data selections look through to the parent model and get ids built from a fixed prefix.
 */
package com.ralnoro.apps.citation.model.iq.data2.text;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

public class TextDataSelectionModel extends ViewElementDataSelectionModel {

    /**
     * Prefix passed to newDataSelectionId when a new data selection is created.
     */
    private static final String __DATA_SELECTION_ID_ROOT = "TEXT_DATA_";
    
    public TextDataSelectionModel(CitationText text) {
        super(text);
    }

   
    /**
     * Locks on the request so its lists are read under the same monitor other holders use. The
     * cast means any request that is not a TextDataRequest fails with ClassCastException.
     */
    protected void updateDataSelection(DataRequest dataRequest)
        throws DataSelectionException {
        synchronized(dataRequest) {
            TextDataRequest textDataRequest = (TextDataRequest) dataRequest;
            updateDataSelectionCore(textDataRequest);
        }
    }

    private void updateDataSelectionCore(TextDataRequest textRequest) throws DataSelectionException {
        DataSelection dataSelection = getDataSelection();

        Collection requestedDibs = textRequest.getResultItems();
        Collection requestedMeasures = textRequest.getMeasures();
        Collection requestedHidden = textRequest.getHiddenItems();
        // Validation runs before the query is touched, so one non-measure aborts the whole update
        // with code 16 before any item is registered.
        Iterator requestedMeasureItor = requestedMeasures.iterator();
        while (requestedMeasureItor.hasNext()) {
            DataItemBean requestedMeasure = (DataItemBean)requestedMeasureItor.next();
            if(!requestedMeasure.isMeasure()) {
                String msg = new StringBuffer().append("Detected non measure -> ").append(requestedMeasure.getLabel()).append(
                ". Only dynamic text references to measures are allowed.").toString();
                throw newDataSelectionException(16, null, msg);
            }
        }
        // requestedDibs was built as a separate list before this call, but requestedHidden is the
        // request's live hidden list. If the purge removes hidden items, they are still registered
        // and placed in the result set, yet they get no hidden role below.
        purgeFilterAndNavigationFromGroupBreakReferences(textRequest.getHiddenItems());
        List origResultItems = dataSelection.getResultItems();

        //assembles items without respect to role
        Iterator requestedItemItor = requestedDibs.iterator();
        while(requestedItemItor.hasNext()) {
            DataItemBean dib = (DataItemBean)requestedItemItor.next();
            DataItem riCandidate = dib.getDataItem();
            // Items already among the query's result items are skipped. New ones are registered
            // only while isSynchronized() is false.
            int existingRiIndex = origResultItems.indexOf(riCandidate);
            if (existingRiIndex == -1 && !isSynchronized())
                registerNewItem(riCandidate, dataSelection);
        }

        //Now assign roles to items within the query
        Map risByRole = new LinkedHashMap();
        List requestedColumnDataItems = getItemsWithRole(risByRole, Role.COLUMN);
        // Measures need to become COLUMN ...
        Iterator measureItor = requestedMeasures.iterator();
        while (measureItor.hasNext()) {
            DataItemBean requestedItem = (DataItemBean)measureItor.next();
            requestedColumnDataItems.add(requestedItem.getDataItem());
        }
        // ... and HIDDEN need to become HIDDEN
        List requestedHiddenDataItems = getItemsWithRole(risByRole, getHiddenRole());
        Iterator hiddenItor = requestedHidden.iterator();
        while (hiddenItor.hasNext()) {
            DataItemBean requestedItem = (DataItemBean)hiddenItor.next();
            requestedHiddenDataItems.add(requestedItem.getDataItem());
        }
        //Now put top-level items into query
        setQueryRoleAssignments(risByRole);
        // The result set takes the merged order from getResultItems, measures then hidden items.
        // Afterwards the data-source-changed flag is cleared.
        DataItemBean[] effectiveDibs = (DataItemBean[])requestedDibs.toArray(new DataItemBean[requestedDibs.size()]);
        setResultSetDataItems(effectiveDibs);
        setDataSourceChanged(false);
    }

    /**
     * Maps the query's hidden-role items to beans against the current result set. On a
     * MetadataException the error is logged and outList stays null, and it is handed to
     * CommonUtils.nonNull for the return value.
     */
    public List getHiddenDataItems() {
        List outList = null;
        BusinessQuery query = getDataSelection();
        try {
            Role hiddenRole = getHiddenRole();
            List hiddenIqDataItems = query.getResultItems(hiddenRole);
            List resultSetItems = Arrays.asList(getResultSetDataItems());
            Collection outItems = toDataItemBeans(hiddenIqDataItems, resultSetItems);
            outList = ListFactory.newList(outItems);
        }
        catch (MetadataException mExc) {getLog().log(Log.ERROR, mExc);}
        return CommonUtils.nonNull(outList, 0);
    }


    /**
     * Works like getHiddenDataItems but for the COLUMN role, which is where updateDataSelection
     * puts the measures.
     */
    public List getVisibleMeasureDataItems() {
        List outList = null;
        BusinessQuery query = getDataSelection();
        try {
            List visibleIQDataItems = query.getResultItems(Role.COLUMN);
            List resultSetItems = Arrays.asList(getResultSetDataItems());
            Collection outItems = toDataItemBeans(visibleIQDataItems, resultSetItems);
            outList = ListFactory.newList(outItems);
        }
        catch (MetadataException mExc) {getLog().log(Log.ERROR, mExc);}
        return CommonUtils.nonNull(outList, 0);

    }

    /**
     * Casts the parent model to DataSelection, so any other parent fails with ClassCastException.
     * If setting the id fails, a warning is logged and the selection is still returned.
     */
    protected DataSelection createDataSelection(BusinessModel parentBusinessModel) {
        DataSelection ds = CombinedDataSelectionFactory.newLookThroughDataSelection((DataSelection) parentBusinessModel);
        try {
            ds.setID(newDataSelectionId(__DATA_SELECTION_ID_ROOT));
        } catch (MetadataException me) {
            getLog().log(Log.WARN, me);
        }
        return ds;
    }
    
    /**
     * Left empty, so text items get no extra defaults when they are registered.
     */
    protected void setDefaultsForNewItem(DataItem newItem) throws DataSelectionException {
    }

    /**
     * Synchronized on the model. The cast selects the DataRequest overload, so this method does
     * not call itself.
     */
    synchronized public void resolveDataSelection(TextDataRequest dataRequest) throws DataSelectionException {
       resolveDataSelection((DataRequest) dataRequest);
    }
    
    protected boolean verifyCompleteOLAPDataSelection() {
        return false;
    }

}
