package com.ralnoro.report.render.models.navigation.batch;

import com.ralnoro.report.render.models.batch.Section;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The BatchSectionNavigator class provides the section navigation features
 * necessary to access sections within a batch report. The navigator includes
 * the ability to retrieve a list of all sections in the report and
 * operations and references to the section names list.
 */
public class BatchSectionNavigator implements SectionNavigationInterface {
    /**
     * Section names are held both as an array for index lookups and as a list for name-to-index
     * searches; the two stay in the same order.
     */
    private List _sectionList = null;
    private List _sectionNamesList = null;
    private String[] _names = null;

    /**
     * Initializes a new BatchSectionNavigator from the sections of a batch report.
     * 
     * @param sections
     *            The sections of the batch report.
     */
    public BatchSectionNavigator(List sections) {
        _sectionList = sections;
        initNameArray();
    }

    private void initNameArray() {
        _names = new String[_sectionList.size()];

        _sectionNamesList = new ArrayList();
        int idx = 0;
        Section currentSection = null;
        for (Iterator sectionIterator = _sectionList.iterator(); sectionIterator.hasNext();) {
            currentSection = (Section) sectionIterator.next();
            String sectionName = currentSection.getName();
            _names[idx] = sectionName;
            _sectionNamesList.add(sectionName);
            idx++;
        }
    }

    /**
     * Overrides:
     * 
     * @see com.ralnoro.report.render.models.navigation.SectionNavigationInterface#getSectionIndex(String)
     */
    public int getSectionIndex(String sectionName) {
        // Returns -1 for an unknown name; with duplicate names the first matching index wins.
        return _sectionNamesList.indexOf(sectionName);
    }

    /**
     * Overrides:
     * 
     * @see com.ralnoro.report.render.models.navigation.SectionNavigationInterface#getSectionName(int)
     */
    public String getSectionName(int sectionIdx) {
        // Throws if the index is outside 0 to section count minus 1.
        return _names[sectionIdx];
    }

    /**
     * Overrides:
     * 
     * @see com.ralnoro.report.render.models.navigation.SectionNavigationInterface#getSectionLabel(int)
     */
    public String getSectionLabel(int sectionIdx) {
        return ((Section) _sectionList.get(sectionIdx)).getLabel();
    }

    /**
     * Overrides:
     * 
     * @see com.ralnoro.report.render.models.navigation.SectionNavigationInterface#getSectionNames()
     */
    public String[] getSectionNames() {
        // Returns the internal array itself, so changes by a caller show up in later
        // getSectionName calls.
        return _names;
    }

    /**
     * Overrides:
     * 
     * @see com.ralnoro.report.render.models.navigation.SectionNavigationInterface#getSectionCount()
     */
    public int getSectionCount() {
        return _sectionList.size();
    }
}
