package com.ralnoro.apps.citation.webreport;

/**
 * An entry of a rendered report's table of contents: a section, a group of pages or a page.
 */
public interface TOCInterface {

    /**
     * goToPage and printToFile take these entries to pick pages.
     */
    String getName();

    /** The entries below this one; none for a page. */
    TOCInterface[] getEntries();
}
