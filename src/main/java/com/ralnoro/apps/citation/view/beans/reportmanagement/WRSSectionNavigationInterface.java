package com.ralnoro.apps.citation.view.beans.reportmanagement;

/**
 * Moves between the sections of an open report.
 */
public interface WRSSectionNavigationInterface {

    /** @return the index of the section shown */
    public int getCurrentSection();

    /**
     * Takes an index of the same kind that getCurrentSection returns.
     */
    public void setCurrentSection(int sectionIndex);

    /** @return false if no section has the identifier */
    public boolean setCurrentSection(String sectionIdentifier);
}
