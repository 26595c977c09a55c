/*
 * Caches per-report data keyed by an entity key: section labels and identifiers, a table of
 * contents per section, and per page up to three temporary files (style, content, PDF) plus a
 * sanity flag. Sections and pages are created lazily in growable arrays, reached through
 * getSection and then Section.getPage. Nearly all instance methods synchronize on the entry, so
 * lookups, array growth and cleanup do not interleave. isSane compares a repository timestamp with
 * the entry's creation time; if the repository is newer it calls clean, which queues every page
 * file for deletion and resets the section data.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 ** A per-report structure which caches things which should not die with the fsm while being aggressive about clearing the contents

 ** Details:
 **
 ** 1) This class is is designed to be thread-safe
 ** 2) It should be assumed that all relevant instance information can be affected to surprising effect by a call to clean().
 **
 **/
final class BatchReportCacheEntry {
    /**
     * Read once when the class loads, defaulting to 2, and passed to FileCleanup for every
     * temporary file a Page creates.
     */
    static final int _FILE_LONGEVITY_HINT = PropertyHelper.getPropertyAsInt("wrs.batch.cache.file.longevity",
            2);

    /**
     * Indexed by section number; starts with one slot and is widened by getSection, and a null
     * slot means the section was never touched or was cleaned.
     */
    private Section[] _sections = new Section[1];
    /**
     * Set only here, at construction, in milliseconds since the epoch.
     */
    private long _cacheTimestamp = now();
    private String _entityKey;
    /**
     * A separate monitor handed out by getPageEmptyLock; nothing in this class synchronizes on it.
     */
    private Object _pageEmptyLock = new Object();

    /**
     * EMPTY marks "no section data", so knowsSectionData stays false until the setter supplies
     * non-empty labels or after clean resets them.
     */
    private String[] _sectionLabels = EMPTY;
    private String[] _sectionIdentifiers = EMPTY;
    private static final String[] EMPTY = new String[0];

    BatchReportCacheEntry(String entityKey) {
        // An empty key is rejected with an IllegalArgumentException rather than stored.
        if(CommonUtils.isEmpty(entityKey)) {
            throw new IllegalArgumentException();
        }
        _entityKey = entityKey;
    }

    // START SECTION LEVEL QUERY API

    synchronized void setSectionLabelsAndIdentifiers(String[] sectionLabels, String[] sectionIdentifiers) {
        // The arrays are stored as given, and the getters return these same arrays.
        _sectionLabels = sectionLabels;
        _sectionIdentifiers = sectionIdentifiers;
    }

    synchronized boolean knowsSectionData() {
        return CommonUtils.isNotEmpty(_sectionLabels);
    }

    synchronized int getSectionCount() {
        // Returns -1 when labels are unknown, so getSectionLabel's check section < -1 fails for
        // any non-negative index and yields "".
        int rval = -1;
        if(knowsSectionData()) {
            rval = _sectionLabels.length;
        }
        return rval;
    }

    synchronized String[] getSectionLabels() {
        return _sectionLabels;
    }

    synchronized String[] getSectionIdentifiers() {
        return _sectionIdentifiers;
    }

    synchronized String getSectionLabel(int section) {
        String rval;
        // The bound comes from the label count, and identifiers are indexed with the same bound; a
        // negative index passes this check and the array access throws.
        if(section < getSectionCount()) {
            rval = _sectionLabels[section];
        }
        else {
            rval = "";
        }
        return rval;
    }

    synchronized String getSectionIdentifier(int section) {
        String rval;
        if(section < getSectionCount()) {
            rval = _sectionIdentifiers[section];
        }
        else {
            rval = "";
        }
        return rval;
    }

    // END SECTION LEVEL QUERY API

    // START SHARED SECTION LEVEL API

    synchronized SectionTableOfContents getSectionTableOfContents(int section) {
        // getSection creates an empty section if none exists, so a never-set table of contents
        // comes back as null.
        return getSection(section).getSectionTableOfContents();
    }

    synchronized void setSectionTableOfContents(int section, SectionTableOfContents toc) {
        getSection(section).setSectionTableOfContents(toc);
    }

    // END SHARED SECTION LEVEL API

    // START FILE PROPERTY API

    final synchronized File getFile(int code, int section, int page) {
        return getPage(section, page).getFile(code);
    }

    final synchronized boolean isSane(long reposTimeStamp, int section, int page) {
        // The timestamp is checked first: when the repository is newer, clean runs and the
        // short-circuit skips the page lookup, so the result is false.
        return validateTimestampClearingAsAppropriate(reposTimeStamp) && getPage(section, page).isSane();
    }

    final synchronized void setSane(int section, int page, boolean sanity) {
        getPage(section, page).setSane(sanity);
    }

    final synchronized File getOrCreateFile(int code, int section, int page) {
        return getPage(section, page).getOrCreateFile(code);
    }

    final synchronized void clean() {
        // Each section's page files are queued for deletion and the slot is nulled so the next
        // access builds a fresh section; the array keeps its length.
        for(int i = 0; i < _sections.length; i++) {
            if(null != _sections[i]) {
                _sections[i].clean();
                _sections[i] = null;
            }
        }
        _sectionLabels = EMPTY;
        _sectionIdentifiers = EMPTY;
    }

    final String getEntityKey() {
        return _entityKey;
    }

    static final int getFileLongevityHint() {
        return _FILE_LONGEVITY_HINT;
    }

    /**
     * Returns a new stream that the caller must close, or null when no PDF file was created or the
     * file is gone.
     */
    final synchronized InputStream getPDF(int section, int page) {
        return getPage(section, page).getPDF();
    }

    Object getPageEmptyLock() {
        return _pageEmptyLock;
    }

    // END FILE PROPERTY API

    // ACCESSOR METHODS

    final long getTimeStamp() {
        return _cacheTimestamp;
    }

    // PRIVATE SUPPORT METHODS

    private final synchronized boolean validateTimestampClearingAsAppropriate(long reposTimeStamp) {
        boolean rval = true;
        // The comparison is strict, so a repository timestamp equal to the creation time still
        // counts as current.
        if(reposTimeStamp > _cacheTimestamp) {
            clean();
            rval = false;
        }
        return rval;
    }

    private Page getPage(int section, int page) {
        Section containingSection = getSection(section);
        return containingSection.getPage(page);
    }

    private Section getSection(int section) {
        Section containingSection = null;
        // Grows to section + 5 slots and copies the old ones; for example, section 3 with length 1
        // gives length 8.
        if(section >= _sections.length) {
            Section[] newSections = new Section[section + 5];
            System.arraycopy(_sections, 0, newSections, 0, _sections.length);
            _sections = newSections;
        }
        containingSection = _sections[section];
        if(null == containingSection) {
            containingSection = new Section();
            _sections[section] = containingSection;
        }
        return containingSection;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    //
    // INTERNALS -- SECTION
    //
    private static final class Section {
        private Page[] _pages;
        private SectionTableOfContents _toc = null;

        Section() {
            _pages = new Page[1];
        }

        void setSectionTableOfContents(SectionTableOfContents toc) {
            _toc = toc;
        }

        SectionTableOfContents getSectionTableOfContents() {
            if(null == _toc) {
                return null;
            }
            return new SectionTableOfContents(_toc); // prevent mutation
        }

        void clean() {
            for(int i = 0; i < _pages.length; i++) {
                if(null != _pages[i]) {
                    _pages[i].clean();
                    _pages[i] = null;
                }
            }
        }

        Page getPage(int page) {
            Page rval = null;
            // Same growth rule as sections: page 2 with length 1 gives a length of 7.
            if(page >= _pages.length) {
                Page[] newPages = new Page[page + 5];
                System.arraycopy(_pages, 0, newPages, 0, _pages.length);
                _pages = newPages;
            }
            rval = _pages[page];
            if(null == rval) {
                rval = new Page();
                _pages[page] = rval;
            }
            return rval;
        }
    }

    //
    // INTERNALS -- PAGE
    //

    /**
     ** Caches file creation and can clean up those files
     **/
    private static final class Page {
        private final static String _PREFIX = "batch";
        private final static String _SUFFIX = "cache";

        private File _contentFile = null;
        private File _styleFile;
        private File _pdfFile = null;

        private boolean _sanity;

        Page() {
            _styleFile = null;
            _sanity = false;
        }

        final void setSane(boolean sanity) {
            _sanity = sanity;
        }

        // codes: 1 = style, 2 = content, 3 = pdf
        final File getOrCreateFile(int code) {
            // A file is created only when the slot is empty, so repeated calls return the same
            // file; an unknown code throws from getFile before anything is created.
            File file = getFile(code);
            if(null == file) {
                FileCleanup cleanup = FileCleanup.getInstance();
                // The longevity hint and the prefix and suffix are handed to FileCleanup, which
                // supplies the temporary file.
                file = cleanup.newTemporaryFile(_FILE_LONGEVITY_HINT, _PREFIX, _SUFFIX);
                switch(code) {
                case 1:
                    _styleFile = file;
                    break;
                case 2:
                    _contentFile = file;
                    break;
                case 3:
                    _pdfFile = file;
                    break;
                default:
                    throw reportIllegalCode(code);
                }
            }
            return file;
        }

        final void clean() {
            FileCleanup cleanup = FileCleanup.getInstance();
            cleanup.deleteSoon(_contentFile);
            cleanup.deleteSoon(_styleFile);
            cleanup.deleteSoon(_pdfFile);
            // Clearing the fields makes later getFile calls return null and getOrCreateFile make
            // new files.
            _contentFile = null;
            _styleFile = null;
            _pdfFile = null;
        }

        final File getFile(int code) {
            switch(code) {
            case 1:
                return _styleFile;
            case 2:
                return _contentFile;
            case 3:
                return _pdfFile;
            default:
                throw reportIllegalCode(code);
            }
        }

        private final static IllegalArgumentException reportIllegalCode(int code) {
            return new IllegalArgumentException(new StringBuffer().append("unexpected style/content code: ").append(
                    code).toString());
        }

        final InputStream getPDF() {
            InputStream rval = null;
            if(null != _pdfFile) {
                try {
                    // Opens a new stream on each call; a missing file is turned into a null
                    // result, not an exception.
                    rval = new FileInputStream(_pdfFile);
                }
                catch(FileNotFoundException e) {
                    // a missing file yields null
                }
            }
            return rval;
        }

        final boolean isSane() {
            // False for every new Page, including those rebuilt after clean, until setSane(true)
            // is called.
            return _sanity;
        }
    }
}
