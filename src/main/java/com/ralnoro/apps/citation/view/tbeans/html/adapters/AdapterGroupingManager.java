package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportHintsRenderingContext;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Use this class to manage grouping of elements within a report. Within a
 * reportRendering request, adapters may be grouped by {@link ReportElement}.
 * That is, both cell adapters and headers adapters will be able to locate their
 * other related elements in the same report element using a shared grouping name
 * (see: {@link #getGroupingId(ReportElement)}).
 * <p>
 * <b>Thread Safety Notes:</b>
 * <ul>
 * <li>Only the lookup in {@link #getInstance(WRSReportHintsInterface)} is
 * synchronized; the instance methods are not thread safe.
 * </ul>
 */
public class AdapterGroupingManager {
    private static final String _GROUP_ID_ROOT = "VE_RENDERING_GROUP"; //$NON-NLS-1$

    private int _groupIdCounter = 0;

    private Map/* <ReportElement,AdapterGroup> */_adapterGroups;

    /**
     * A private object used as the key, so no other code can read or overwrite this manager in the
     * rendering context by accident.
     */
    private static final Object _HINTS_ACCESS_KEY = new Object();

    /**
     * Get the {@link AdapterGroupingManager} for the provided report rendering
     * context.
     * 
     * @param renderingHints
     *            hints to get the adapter grouping manager for. Cannot be
     *            <code>null</code>.
     * @return non-<code>null</code> {@link AdapterGroupingManager} for the
     *         provided <code>renderingHints</code>.
     */
    public static AdapterGroupingManager getInstance(WRSReportHintsInterface renderingHints) {
        AdapterGroupingManager retval;

        ReportHintsRenderingContext renderingContext =
            renderingHints.getRenderingContextManager();

        // Locking on the rendering context makes the lookup and the store one atomic step, so two
        // threads sharing the same hints never create and publish two different managers.
        synchronized (renderingContext) {
            Object mgrCandidate = renderingContext.getValue(_HINTS_ACCESS_KEY);

            // The instanceof test covers both a missing value and a foreign object under the key;
            // in either case a new manager replaces whatever was stored.
            if (!(mgrCandidate instanceof AdapterGroupingManager)) {
                retval = new AdapterGroupingManager();

                renderingContext.putValue(_HINTS_ACCESS_KEY, retval);
            } else {
                retval = (AdapterGroupingManager) mgrCandidate;
            }
        }

        return retval;
    }

    AdapterGroupingManager() {
    }

    /**
     * Lazily creates the element-to-group map; it is never reset once created.
     */
    private Map/* <ReportElement,AdapterGroup> */_getAdapterGroupsNonNull() {
        if (_adapterGroups == null) {
            _adapterGroups = new HashMap(10);
        }
        return _adapterGroups;
    }

    /**
     * Obtain whether the {@link VisualAdapterInterface} for the provided
     * <code>reportElement</code> has a grouping defined via
     * {@link #addGrouping(ReportElement, VisualAdapterInterface)}
     * 
     * @param reportElement
     *            report element to check for. Cannot be <code>null</code>.
     * @return <code>true</code> when the provided <code>reportElement</code>
     *         has a registered grouping.
     */
    public boolean hasGrouping(ReportElement reportElement) {
        // Checks for null directly rather than through the lazy getter, so a query alone never
        // allocates the map.
        if (_adapterGroups == null) {
            return false;
        }
        return _adapterGroups.containsKey(reportElement);
    }

    /**
     * Adds a new grouping for the provided <code>reportElement</code>. If
     * there is already a grouping defined by
     * {@link #addGrouping(ReportElement, VisualAdapterInterface)} for the
     * provided <code>reportElement</code>, then this method does not recreate
     * the grouping.
     * 
     * @param reportElement
     *            report element to create the grouping for. Cannot be
     *            <code>null</code>.
     * @param visualAdapter
     *            visual adapter creating the grouping.
     * @return <code>false</code> if the provided <code>reportElement</code>
     *         has already been grouped by a previous call to this method. In
     *         that case the caller may use
     *         {@link #getGroupingId(ReportElement)} to access the existing
     *         group. Otherwise, <code>true</code> is returned to indicate that
     *         a new group has been created.
     */
    public boolean addGrouping(ReportElement reportElement, VisualAdapterInterface visualAdapter) {
        // A second call for the same element keeps the first group and its id, so every adapter of
        // that element shares one id.
        if (hasGrouping(reportElement)) {
            return false;
        }

        String groupId = _newGroupingId();

        AdapterGroup adapterGroup = new AdapterGroup(groupId);

        // The map is created only on the first grouping; managers that never group anything
        // allocate no map.
        _getAdapterGroupsNonNull().put(reportElement, adapterGroup);

        return true;
    }

    private String _newGroupingId() {
        // Ids are the root followed by the counter, e.g. the third new group gets
        // "VE_RENDERING_GROUP2". The counter only grows, so ids are not reused after a group is
        // replaced.
        String candidateId = _newGroupIdCandidate(_GROUP_ID_ROOT, _groupIdCounter++);

        // Skips any id already held by a group. The counter bound stops the loop before the int
        // wraps; once the counter reaches Integer.MAX_VALUE the last candidate is returned even if
        // it is taken.
        while (_hasGroupWithId(candidateId) && _groupIdCounter < Integer.MAX_VALUE) {
            candidateId = _newGroupIdCandidate(_GROUP_ID_ROOT, _groupIdCounter++);
        }

        return candidateId;
    }

    private String _newGroupIdCandidate(String idRoot, int suffix) {
        return new StringBuffer().append(idRoot).append(suffix).toString();
    }

    private boolean _hasGroupWithId(String id) {
        if (_adapterGroups == null) {
            return false;
        }

        // Linear scan over all groups, so each new id costs time proportional to the number of
        // groups already added.
        for (Iterator agItor = _adapterGroups.values().iterator(); agItor.hasNext();) {
            AdapterGroup adapterGroup = (AdapterGroup) agItor.next();

            if (CommonUtils.equalsConsiderNull(adapterGroup.getId(), id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Once a grouping has been created by a call to
     * {@link #addGrouping(ReportElement, VisualAdapterInterface)}, all other
     * adapters listed with the given <code>reportElement</code> can use this
     * method to access the grouping. This grouping allows the visual adapters
     * to utilize each others state.
     * 
     * @param reportElement
     *            used to identify the grouping. Cannot be <code>null</code>
     *            and should have been grouped by a previous call to
     *            {@link #addGrouping(ReportElement, VisualAdapterInterface)}.
     * @return <code>String</code> value used to group other visual adapters
     *         with the <code>reportElement</code>.
     * @see #addGrouping(ReportElement, VisualAdapterInterface)
     * @throws IllegalArgumentException
     *             thrown when this method is called before a grouping is
     *             added for the provided <code>reportElement</code> using
     *             {@link #addGrouping(ReportElement, VisualAdapterInterface)}.
     */
    public String getGroupingId(ReportElement reportElement) {
        AdapterGroup adapterGroup = getAdapterGroup(reportElement);

        if (adapterGroup == null) {
            throw new IllegalArgumentException("No grouping defined for requested report element."); //$NON-NLS-1$
        }

        return adapterGroup.getId();
    }

    /**
     * Access the adapter group associated with the provided
     * <code>reportElement</code>
     * 
     * @param reportElement
     *            report element to retrieve the adapter group for.
     * @return the group for the provided <code>reportElement</code> or
     *         <code>null</code> if no group exists for that element.
     */
    private AdapterGroup getAdapterGroup(ReportElement reportElement) {
        // Goes through the lazy getter, so the first lookup creates an empty map and returns null
        // for any element.
        return (AdapterGroup) _getAdapterGroupsNonNull().get(reportElement);
    }

    /**
     * <b>Thread Safety Notes:</b>
     * <ul>
     * <li>Not thread safe.
     * </ul>
     */
    private static class AdapterGroup {
        private String _groupId;
        private Collection/* <VisualAdapterInterface> */_groupElements;

        AdapterGroup(String groupId) {
            _groupId = groupId;
        }

        public String getId() {
            return _groupId;
        }

        public boolean addElement(VisualAdapterInterface visualAdapter) {
            return _getGroupElements().add(visualAdapter);
        }

        public boolean removeElement(VisualAdapterInterface visualAdapter) {
            return _getGroupElements().remove(visualAdapter);
        }

        private Collection/* <VisualAdapterInterface> */_getGroupElements() {
            if (_groupElements == null) {
                _groupElements = ListFactory.newList();
            }
            return _groupElements;
        }
    }
}
