package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;

/**
 * A PageLocator helper that creates a page locater, and resolves it to a
 * specific page if absolute or public.
 */
public class PageLocatorHelper {

    /**
     * Resolves the FIRST_PAGE and LAST_PAGE locators to the locator of the
     * actual page; any other locator is returned unchanged.
     * 
     * @param reportModel
     * @param pageLocator
     * @return PageLocatorInterface
     * @throws NavigationException
     * @throws DataConnectionException
     * @throws ReportModelException
     */
    public static PageLocatorInterface createPageLocator(
            ReportModelInterface reportModel,
            PageLocatorInterface pageLocator) throws ReportModelException,
            DataConnectionException, NavigationException {
        // Compared by identity, so only the shared FIRST_PAGE and LAST_PAGE constants get
        // resolved.
        if (pageLocator == PageLocatorInterface.FIRST_PAGE) {
            PageNavigationInterface pageNav = reportModel.getPageNavigationInterface(0);
            // Page data must be loaded before asking for a locator.
            pageNav.retrieveData();
            pageLocator = pageNav.getPageLocatorInterface(0);
        } else if (pageLocator == PageLocatorInterface.LAST_PAGE) {
            // Takes the last section, so the report needs at least one section or the index is -1.
            PageNavigationInterface pageNav = reportModel.getPageNavigationInterface(reportModel.getSectionNavigationInterface().getSectionCount() - 1);
            pageNav.retrieveData();
            // Last page of that section; a section with no pages gives index -1.
            pageLocator = pageNav.getPageLocatorInterface(pageNav.getPageCount() - 1);
        }
        return pageLocator;
    }
}
