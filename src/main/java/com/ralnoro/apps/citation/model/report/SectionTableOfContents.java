package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents of a section of a rendered report: the section's entry, below it an entry
 * per level of by-group names, and the pages (one per by group, or the section's single page),
 * numbered from 1. It remembers the page the user is on.
 */
public class SectionTableOfContents {

    private final String _label;
    private final TOCEntry _top;
    /** the page entries, in page order */
    private final List _pages;
    /**
     * The user starts on page 1. setPageNumber stores any value, and isCurrentPageMissing reports
     * one that is out of range.
     */
    private int _currentPage = 1;

    private SectionTableOfContents(String label, TOCEntry top, List pages) {
        _label = label;
        _top = top;
        _pages = pages;
    }

    /** A copy with its own current page. */
    SectionTableOfContents(SectionTableOfContents other) {
        // The entry tree and the page list are shared with the other table, not copied. Only the
        // current page is this table's own.
        this(other._label, other._top, other._pages);
        _currentPage = other._currentPage;
    }

    /** Walks the section (and its by groups) of the model and builds its table of contents. */
    static SectionTableOfContents processSection(ReportModelInterface model, int sectionIndex, String label,
            boolean okToProcess, SessionScopeManager session, ReportNavigation navigation)
            throws ReportNavigationException {
        SectionAbstraction section = SectionAbstraction.createSectionAbstraction(model, sectionIndex, label,
            okToProcess, session, navigation);
        TOCEntry top = section.getEntry();
        List pages = new ArrayList();
        ByGroupAbstraction[] byGroups = section.getByGroups();
        // A section without by groups is a single page: its own entry, which then gets page number
        // 1.
        if (byGroups.length == 0) {
            pages.add(top);
        }
        for (int i = 0; i < byGroups.length; i++) {
            String[] names = byGroups[i].getNames();
            TOCEntry parent = top;
            // All names but the last are group levels. By groups with the same leading names share
            // one group entry; e.g. {"East","Q1"} and {"East","Q2"} give one "East" entry holding
            // two pages. New group entries have no target, so they are not navigable.
            for (int level = 0; level < names.length - 1; level++) {
                TOCEntry child = parent.findEntry(names[level]);
                if (child == null) {
                    child = new TOCEntry(names[level], null);
                    parent.addEntry(child);
                }
                parent = child;
            }
            TOCEntry page = byGroups[i].getEntry();
            parent.addEntry(page);
            pages.add(page);
        }
        // Pages are numbered from 1 in by-group order, whatever group they sit under.
        for (int i = 0; i < pages.size(); i++) {
            ((TOCEntry) pages.get(i)).setPageNumber(i + 1);
        }
        return new SectionTableOfContents(label, top, pages);
    }

    public String getLabel() {
        return _label;
    }

    public TOCEntry getTopLevelEntry() {
        return _top;
    }

    public int getNumberPages() {
        return _pages.size();
    }

    /** Whether the page number (1-based) is a page of the section. */
    public boolean isSane(int page) {
        return page >= 1 && page <= _pages.size();
    }

    /**
     * The entry of the page (1-based). Page 0 is "no page yet" (a fresh navigation, a refresh), which
     * opens at the first page; null for a section without pages.
     */
    public TOCEntry getTOCEntry(int page) {
        // A page below 0 or above the page count throws IndexOutOfBoundsException, so check it
        // with isSane first.
        return _pages.isEmpty() ? null : (TOCEntry) _pages.get(page == 0 ? 0 : page - 1);
    }

    /** The locator of the page (1-based, 0: the first page); null where there is no entry or no target. */
    public PageLocatorInterface getPageLocator(int page) {
        TOCEntry entry = getTOCEntry(page);
        ReportTarget target = entry == null ? null : entry.getReportTarget();
        return target == null ? null : target.getPageLocator();
    }

    /** The names of the pages, in page order. */
    public String[] getPageNames() {
        String[] rval = new String[_pages.size()];
        for (int i = 0; i < rval.length; i++) {
            rval[i] = ((TOCEntry) _pages.get(i)).getName();
        }
        return rval;
    }

    public int getCurrentPageNumber() {
        return _currentPage;
    }

    public void setPageNumber(int page) {
        _currentPage = page;
    }

    /** Whether the current page could not be found in the report's data. */
    public boolean isCurrentPageMissing() {
        // isSane is checked first so that getPageLocator is never asked for a page out of range.
        return !isSane(_currentPage) || getPageLocator(_currentPage) instanceof ReportNavigation.DummyPageLocator;
    }
}
