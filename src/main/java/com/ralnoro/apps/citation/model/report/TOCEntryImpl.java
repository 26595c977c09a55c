package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.webreport.TOCInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

/**
 * An entry of the table of contents as the rendering API shows it, with the page it leads to (for
 * an entry that is no page, its first page).
 */
class TOCEntryImpl implements TOCInterface {

    /**
     * One shared empty array serves every entry without children.
     */
    private static final TOCInterface[] NONE = new TOCInterface[0];

    private final String _name;
    private final int _pageNumber;
    private PageLocatorInterface _pageLocator = null;
    private TOCInterface[] _entries = NONE;

    TOCEntryImpl(String name, int pageNumber) {
        _name = name;
        _pageNumber = pageNumber;
    }

    /** The entry of the section whose table of contents is given, with its whole tree below. */
    static TOCEntryImpl createTOCArray(SectionTableOfContents toc) {
        return create(toc, toc.getTopLevelEntry());
    }

    private static TOCEntryImpl create(SectionTableOfContents toc, TOCEntry entry) {
        TOCEntryImpl rval = new TOCEntryImpl(entry.getName(), entry.getPageNumber());
        // Only a page number within the section gets a locator. A group without pages has number 0
        // and keeps a null locator.
        if (toc.isSane(rval._pageNumber)) {
            rval._pageLocator = toc.getPageLocator(rval._pageNumber);
        }
        TOCEntry[] children = entry.getEntries();
        if (children.length > 0) {
            rval._entries = new TOCInterface[children.length];
            for (int i = 0; i < children.length; i++) {
                // The tree is copied depth-first, keeping the order of the table of contents.
                rval._entries[i] = create(toc, children[i]);
            }
        }
        return rval;
    }

    public String getName() {
        return _name;
    }

    public TOCInterface[] getEntries() {
        return _entries;
    }

    int getPageNumber() {
        return _pageNumber;
    }

    PageLocatorInterface getPageLocator() {
        return _pageLocator;
    }

    public String toString() {
        return _name;
    }
}
