package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** INTERNAL: class ActiveBatchMonitor records citation URLs which are considered to represent reports, live in a batch repository
 ** which see fit to ask the FSM if it's open; the purpose of this class is to remember which reports are currently open so that
 ** we never close a report which redundantly appears as the recipient of multiple batch repository submission requests.
 **/
final class ActiveBatchMonitor {
    /**
     * CitationUrls of the open reports (cannot be null)
     **/
    private Set _reports = Collections.synchronizedSet(new HashSet());

    // -------------------------------------------------//
    // Singleton implementation strategy
    // -------------------------------------------------//
    private static final ActiveBatchMonitor _INSTANCE = new ActiveBatchMonitor();

    private ActiveBatchMonitor() {
    }

    /**
     * Returns a single instance of this class (never null).
     */
    static final ActiveBatchMonitor getInstance() {
        return _INSTANCE;
    }

    /**
     * Flags the supplied url as one which represents a report which is open.
     */
    void add(CitationUrl url) {
        // The set is already synchronized; the explicit block also serializes with the multi-step
        // reads in toString and isMonitoredChildOf.
        synchronized (_reports) {
            _reports.add(url);
        }
    }

    /**
     * Returns true if this is known to be an open report; false otherwise.
     **/
    final boolean isMonitored(CitationUrl url) {
        synchronized (_reports) {
            return _reports.contains(url);
        }
    }

    /**
     * Notifies the receiver that this report is no longer open
     **/
    final void remove(CitationUrl url) {
        synchronized (_reports) {
            _reports.remove(url);
        }
    }

    /**
     * Override of Object method -- used for debugging.
     */
    public String toString() {

        // Capacity is a rough guess of 100 characters per report plus a header; with 3 reports it
        // starts at 400.
        StringBuffer buffer = new StringBuffer(100 + (100 * _reports.size()));
        buffer.append("Active batch reports\n");
        // This size check is outside the lock, so a concurrent add may leave the output reading
        // "none".
        if (_reports.size() == 0) {
            buffer.append("  none\n");
        } else {
            List sorted = null;
            synchronized (_reports) {
                // The set is copied under the lock and then sorted and printed outside it, so the
                // lock is never held while formatting; sorting requires CitationUrl to be
                // Comparable.
                sorted = new ArrayList(_reports);
            }
            Collections.sort(sorted);
            Iterator iter = sorted.iterator();
            while (iter.hasNext()) {
                buffer.append("  ").append(iter.next()).append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * Ask if there's an active CitationUrl which has <param>url</param> as an ancestor; it must be the case
     * that we know that <param>url</param> does not represent a report itself i.e. does not represent the
     * ancestor of itself
     **/
    final boolean isMonitoredChildOf(CitationUrl url) {
        // A url that may itself be a report is answered false at once, keeping a report from
        // counting as its own ancestor.
        if (url.maybeIsReport()) {
            return false;
        }

        Set reports = null; // [CitationUrl] (can be null)
        synchronized (_reports) {
            if (_reports.isEmpty()) {
                return false;
            }
            // The snapshot lets the descendant scan run without holding the lock; reports added or
            // removed meanwhile are not seen.
            reports = new HashSet(_reports);
        }

        Iterator iter = reports.iterator();
        while (iter.hasNext()) {
            CitationUrl monitoredUrl = (CitationUrl) iter.next();
            if (monitoredUrl.isDescendentOf(url)) {
                return true;
            }
        }
        return false;
    }
}
