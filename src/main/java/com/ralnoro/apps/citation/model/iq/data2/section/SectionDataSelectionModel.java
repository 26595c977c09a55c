package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the Simple Section Data Selection Model
 * 
 */
public class SectionDataSelectionModel extends RootDataSelectionModel {
    /**
     * The owning section; used for leaf tests and report-wide id checks.
     */
    private CitationSection _section = null;
    /**
     * Created lazily by getFilterManager; the kind depends on isOLAP at first call.
     */
    private FilterManagerInterface _filterManager = null;

    public SectionDataSelectionModel(CitationSection section) {
        super();

        _section = section;
    }

    /**
     * Resolve the data selection for the report based on the data request
     * 
     * @see RootDataSelectionModel.resolveDataSelection
     */
    synchronized public void resolveDataSelection(SectionDataRequest dataRequest)
            throws DataSelectionException {
        resolveDataSelection((DataRequest) dataRequest);
    }

    /**
     * @see RootDataSelectionModel.validateDataSelectionModel()
     */
    public void validateDataSelectionModel()
            throws DataSelectionException {
        // Stays empty when the selection is valid or every reason was filtered out.
        String reasonString = "";
        DataSelection ds = getDataSelection();

        if (!ds.isValid()) {
            List reasons = ds.getReasonsNotValid();

            // Drop the reasons that are acceptable for this selection.
            reasons = _filterValidationReasons(reasons);

            if (!CommonUtils.isEmpty(reasons)) {
                // Only the first remaining reason is logged and reported.
                Reason reason = (Reason) reasons.get(0);
                reasonString = reason.getReasonString(getSessionScopeManager()
                        .getLocale());

                Log log = SessionScopeManager.getLogWOSession(this);
                log.log(Log.WARN, L10N.getThreadL10N().processFormat(
                        "error.dataSelectionInvalid.messageForLog.fmt.txt",
                        reasonString)); //$NON-NLS-1$

                throw newDataSelectionException(
                        18, new Exception(
                                reasonString), reasonString);
            }
        }
    }

    /**
     * May create a new list of reasons, by filtering out any errors
     * resulting solely from empty result sets, if those errors are allowed
     * 
     * @param reasons
     *            Valid reasons
     * @return List of allowed reasons (may return <code>reasons</code> itself,
     *         or a different list)
     */
    List _filterValidationReasons(List reasons) {
        if (CommonUtils.isEmpty(reasons)) {
            return reasons;
        }

        // Starts as the caller's list; a new list is made only once a reason is dropped, so
        // nothing is copied when all are kept.
        List outReasons = reasons;

        // If selected items are empty filter
        // away the empty query results if we allow them
        if (CommonUtils.isEmpty(getDataSelection().getSelectedItems())) {
            int reasonIndex = 0;

            for (Iterator rItor = reasons.iterator(); rItor.hasNext(); reasonIndex++) {
                final Reason reason = (Reason) rItor.next();

                // Filter empty result set reasons
                if (!_acceptReason(reason)) {
                    // Copy the reasons kept so far into a new list
                    if (outReasons == reasons) {
                        // Sized one less than the input, since at least the current reason is
                        // dropped. Example: reasons [a, b, c] with b rejected gives a new list
                        // [a], then c is appended, ending as [a, c].
                        outReasons = ListFactory.newList(reasons.size() - 1);
                        outReasons.addAll(reasons.subList(0, reasonIndex));
                    }
                } else if (outReasons != reasons) {
                    // Add non-filtered item only if we've already started
                    // removing items.
                    outReasons.add(reason);
                }
            }
        }

        return outReasons;
    }

    /**
     * Check if an empty result set is allowed, and if <code>reason</code>
     * relates to an empty result set
     * 
     * @param reason
     * @return false if the reason is an allowed empty selection, true otherwise
     */
    private boolean _acceptReason(Reason reason) {
        // A null reason is kept rather than treated as an allowed empty result.
        if (reason == null)
            return true;

        // Rejected only when the reason concerns this selection itself, empty selections are
        // allowed, and the sub-reason is 71 or 72.
        return reason.getObject() != getDataSelection()
                || !isEmptySelectionAllowed()
                || (72 != reason.getSubReason() && 71 != reason
                        .getSubReason());
    }

    /**
     * Add items at the same level to the other LookthroughDataSelections
     * 
     * @see RootDataSelectionModel.propagateResultItemAddition
     */
    protected void propagateResultItemAddition(DataSelection parentDS,
            DataItem parentDataItem) throws DataSelectionException {
        try {
            // Children receive the item in the same role it has in the parent.
            Role parentItemRole = parentDS.getResultItemRole(parentDataItem);
            List children = parentDS.getChildren();

            // Only direct children are visited here; deeper levels are reached by the recursive
            // call.
            for (int i = 0; i < children.size(); i++) {
                Object childDsCandidate = children.get(i);

                if (childDsCandidate instanceof LookThroughDataSelection) {
                    LookThroughDataSelection childDS = (LookThroughDataSelection) childDsCandidate;

                    // only non-leaf data selections receive the item
                    if (_section.isNonLeafDataSelection(childDS)) {
                        // The child gets a reference to the parent item rather than the item
                        // itself, and the reference is what is passed down to the next level.
                        DataItemReference childDIR = childDS
                                .newDataItemReference(parentDataItem);
                        childDS.addBusinessItem(childDIR);
                        childDS.addResultItem(childDIR, parentItemRole);

                        // propagate to next level
                        propagateResultItemAddition(childDS, childDIR);
                    }
                }
            }
        } catch (MetadataException me) {
            // Any metadata failure aborts the propagation, so levels already updated keep the
            // item.
            throw newDataSelectionException(
                    12, me, null);
        }
    }

    /**
     * Does nothing; removals are not propagated to other data selections.
     * 
     * @see RootDataSelectionModel.propagateResultItemRemoval
     */
    protected void propagateResultItemRemoval(DataSelection parentDS,
            DataItem parentDataItem) throws DataSelectionException {
    }

    /**
     * Unregister the item
     * 
     * @param dataSelection
     *            The data selection.
     * @param resultItem
     *            The result item.
     * @throws DataSelectionException
     */
    protected void unregisterItem(DataSelection dataSelection,
            DataItem resultItem) throws DataSelectionException {
        // The two-argument form always asks for propagation, which for sections does nothing.
        unregisterItem(dataSelection, resultItem, true);
    }

    /**
     * This method unregisters the DataItem from the model
     * 
     * @param dataSelection
     *            The data selection.
     * @param resultItem
     *            The result item.
     * @param isPropagatedRemove
     *            Whether remove is propagated.
     * @throws DataSelectionException
     */
    protected void unregisterItem(DataSelection dataSelection,
            DataItem resultItem, boolean isPropagatedRemove)
            throws DataSelectionException {
        // remove the item from the data selection
        super.unregisterItem(dataSelection, resultItem);

        if (isPropagatedRemove) {
            propagateResultItemRemoval(dataSelection, resultItem);
        }
    }

    /**
     * Check whether the dataselection id conflicts with a previously created
     * data selection in the report.
     * 
     * @param candidateId
     *            The data selection id
     * @return Whether the dataselection is ok.
     */
    protected boolean isDataSelectionIdOk(final String candidateId) {
        // check with the base implementation first
        boolean retval = super.isDataSelectionIdOk(candidateId);

        if (!retval)
            return retval;

        // check whether the data selection id is unique within the report
        CitationReport report = _section.getReport();
        // Without a report only the base check applies.
        retval = report == null ? true : !report
                .containsDataSelectionWithId(candidateId);

        return retval;
    }

    /**
     * Get a new id for an auxiliary dataselection.
     * 
     * @param idRoot
     *            The root that the parent data selection usually uses.
     * @return The new data selection id.
     */
    public String newAuxiliaryDataSelectionId(String idRoot) {
        // Uses the same id generation as the section's own selections, including the report-wide
        // uniqueness check.
        return newDataSelectionId(idRoot);
    }
    
   public FilterManagerInterface getFilterManager()
   {
       // Not synchronized; two first calls at the same time may each create a manager.
       if(_filterManager == null)
       {
           if(isOLAP())
               _filterManager = new OLAPFilterManager(this);
           else
               _filterManager = new RelationalFilterManager(this);
       }
       return _filterManager;
   }
}
