package com.ralnoro.report.output.management.util;

import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * By-group helpers of bursting.
 */
public final class ByGroupUtil {

	private ByGroupUtil() {
	}

	/**
	 * The page locators of a section in page order: each page of a by-group report shows one
	 * combination of by-group values, so consecutive locators with equal values make up one
	 * by-group.
	 */
	public static List extractByGroupLocators(PageNavigationInterface sectionNavigation) throws NavigationException {
		// Returns one locator per page, for pages 0 to count-1 in page order. An empty section
		// gives an empty list.
		int pageCount = sectionNavigation.getPageCount();
		List locators = new ArrayList(pageCount);
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			locators.add(sectionNavigation.getPageLocatorInterface(pageIndex));
		}
		return locators;
	}
}
