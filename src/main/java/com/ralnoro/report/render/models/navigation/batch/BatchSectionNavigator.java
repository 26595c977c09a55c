/*
 * Answers section name and label queries for batch output by indexing into the given list of
 * Section objects, where a section's position in the list is its index.
 */
package com.ralnoro.report.render.models.navigation.batch;

import com.ralnoro.report.render.models.batch.Section;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;

import java.util.List;

public class BatchSectionNavigator implements SectionNavigationInterface {
    private List _sections = null;

    public BatchSectionNavigator(List sectionList) {
        _sections = sectionList;
    }

    /**
     * A null section name comes back as an empty string here, whereas getSectionNames leaves nulls
     * in its array.
     */
    public String getSectionName(int sectionIndex) {
        String returnName = "";
        if (((Section)_sections.get(sectionIndex)).getName() != null) {
            returnName = ((Section)_sections.get(sectionIndex)).getName();
        }
        return returnName;
    }

    public String getSectionLabel(int sectionIndex) {
        return ((Section)_sections.get(sectionIndex)).getLabel();
    }

    public String[] getSectionNames() {
        String[] returnNames = new String[_sections.size()];
        for (int i = 0; i < _sections.size(); i++)
            returnNames[i] = ((Section)_sections.get(i)).getName();
        return returnNames;
    }

    public int getSectionCount() {
        return _sections.size();
    }

    /**
     * Returns the index of the first section whose label equals sectionLabel, or -1 when none
     * matches, so a later section with the same label is never returned.
     */
    public int getSectionIndexByLabel(String sectionLabel) {
        int index = -1;
        for (int i = 0; i < _sections.size(); i++) {
            if (((Section)_sections.get(i)).getLabel().equals(sectionLabel)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The same first-match search as getSectionIndexByLabel, but on names, with -1 when nothing
     * matches.
     */
    public int getSectionIndexByName(String sectionName) {
        int index = -1;
        for (int i = 0; i < _sections.size(); i++) {
            if (((Section)_sections.get(i)).getName().equals(sectionName)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
