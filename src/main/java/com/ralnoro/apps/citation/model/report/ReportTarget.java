package com.ralnoro.apps.citation.model.report;

import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;

/**
 * Where an entry of the table of contents leads: a page of a section, and the navigation that
 * scrolls through that section's pages.
 */
final class ReportTarget {

    private final int _sectionIndex;
    private final PageLocatorInterface _pageLocator;
    private final PageNavigationInterface _scroller;

    /**
     * All fields are final, so a target never changes after makeTarget.
     */
    private ReportTarget(int sectionIndex, PageLocatorInterface pageLocator, PageNavigationInterface scroller) {
        _sectionIndex = sectionIndex;
        _pageLocator = pageLocator;
        _scroller = scroller;
    }

    static ReportTarget makeTarget(int sectionIndex, PageLocatorInterface pageLocator, PageNavigationInterface scroller) {
        return new ReportTarget(sectionIndex, pageLocator, scroller);
    }

    int getSectionIndex() {
        return _sectionIndex;
    }

    PageLocatorInterface getPageLocator() {
        return _pageLocator;
    }

    PageNavigationInterface getScroller() {
        return _scroller;
    }
}
