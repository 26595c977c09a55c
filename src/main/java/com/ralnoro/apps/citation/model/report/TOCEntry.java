package com.ralnoro.apps.citation.model.report;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a section's table of contents: the section itself, a group of by-group pages, or a
 * page. An entry with a target can be navigated to; its page number is 1-based within the section.
 */
public class TOCEntry {

    private final String _name;
    private final ReportTarget _target;
    private TOCEntry _parent = null;
    private final List _entries = new ArrayList();
    /**
     * Stays 0 until the table of contents numbers the entry; only page entries are numbered.
     */
    private int _pageNumber = 0;

    TOCEntry(String name, ReportTarget target) {
        _name = name;
        _target = target;
    }

    public String getName() {
        return _name;
    }

    ReportTarget getReportTarget() {
        return _target;
    }

    public TOCEntry getParent() {
        return _parent;
    }

    public TOCEntry[] getEntries() {
        return (TOCEntry[]) _entries.toArray(new TOCEntry[_entries.size()]);
    }

    void addEntry(TOCEntry entry) {
        // Sets the parent but does not take the entry out of an earlier parent's list.
        entry._parent = this;
        _entries.add(entry);
    }

    /** The named child entry, or null. */
    TOCEntry findEntry(String name) {
        for (int i = 0; i < _entries.size(); i++) {
            TOCEntry e = (TOCEntry) _entries.get(i);
            if (e._name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    /** The page number within the section (1-based); for an entry that is no page, that of its first page. */
    public int getPageNumber() {
        // A group entry takes the number of its first child, recursively; e.g. a group whose pages
        // are 3 and 4 shows 3. An entry with no number and no children gives 0.
        if (_pageNumber == 0 && !_entries.isEmpty()) {
            return ((TOCEntry) _entries.get(0)).getPageNumber();
        }
        return _pageNumber;
    }

    void setPageNumber(int pageNumber) {
        _pageNumber = pageNumber;
    }

    public boolean isNavigable() {
        return _target != null;
    }

    public String toString() {
        return _name + " (page " + getPageNumber() + ")";
    }
}
