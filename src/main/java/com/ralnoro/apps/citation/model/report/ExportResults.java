package com.ralnoro.apps.citation.model.report;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a report export wrote: the folder it wrote to and its pages, in order.
 */
class ExportResults {

    private final File _location;
    /**
     * PageResults, in the order they were added.
     */
    private final List _pages = new ArrayList();

    ExportResults(File location) {
        _location = location;
    }

    File getLocation() {
        return _location;
    }

    void addPageResult(PageResult page) {
        _pages.add(page);
    }

    /** The PageResults. */
    List getPages() {
        return _pages;
    }
}
