package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocator;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;

public class PageLocatorHelper {
    /**
     * Convenience method for creating a page locator based on the particular page locator selector passed in.  The
     * selector can be one of:
     *
     * <ul>
     * <li>PageLocatorInterface.FIRST_PAGE</li>
     * <li>PageLocatorInterface.LAST_PAGE</li>
     * <li>or any real page locator</li>
     * </ul>
     *
     * If the selection criteria is based on an actual page locator, it is simply returned.  If it is based on the first
     * or last page, the appropriate page locator is created and returned.
     *
     * @param reportModel the overall report model
     * @param selector the selection criteria to use
     * @return the calculated page locator
     * @throws ReportModelException if there is an error accessing the report model
     * @throws DataConnectionException if there is an error reading from the data source
     * @throws NavigationException if there is an error navigating the report
     */
    public static PageLocatorInterface createPageLocator(ReportModelInterface reportModel, PageLocatorInterface selector)
            throws ReportModelException, DataConnectionException, NavigationException {
        PageLocatorInterface returned = null;
        // Identity comparison: only the shared FIRST_PAGE and LAST_PAGE constants are resolved
        // here; any other locator, including one equal but not identical, is returned unchanged.
        if (selector == PageLocatorInterface.FIRST_PAGE) {
            PageNavigationInterface pageNavigation = reportModel.getPageNavigationInterface(0);

            // The following is used to load the first page of the section
            pageNavigation.retrieveData();
            if (pageNavigation.getPageCount() > 0) {
                returned = pageNavigation.getPageLocatorInterface(0);
            } else {
                // An empty first section still yields a locator, with page index -1 marking that
                // no page exists in section 0.
                returned = new PageLocator(0, -1);
            }
        } else if (selector == PageLocatorInterface.LAST_PAGE) {
            int numberOfSections = reportModel.getSectionNavigationInterface().getSectionCount();
            // The last section is getSectionCount() - 1; a report with zero sections would ask for
            // section -1.
            PageNavigationInterface pageNavigation = reportModel.getPageNavigationInterface(numberOfSections - 1);

            // The following is used to load the last page of the section
            pageNavigation.retrieveData();
            // Data must be retrieved before the count is read, otherwise the page count may not
            // reflect the section's pages.
            int pageCount = pageNavigation.getPageCount();

            if (pageCount > 0) {
                returned = pageNavigation.getPageLocatorInterface(pageCount - 1);
            } else {
                // Mirrors the empty-first-section case: section index of the last section, page -1
                // for no pages.
                returned = new PageLocator(numberOfSections - 1, -1);
            }
        } else {
            returned = selector;
        }
        return returned;
    }
}
