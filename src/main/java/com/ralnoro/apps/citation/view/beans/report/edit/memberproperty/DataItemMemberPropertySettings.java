/*
 * Holds, for one data item fixed at construction, the member properties it defines and the names
 * of those chosen for display. Both arrays start empty and are replaced whole through the setters,
 * which keep the array they are given.
 */
package com.ralnoro.apps.citation.view.beans.report.edit.memberproperty;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.MemberPropertyBean;

/**
 * The member properties of one hierarchy data item: those it defines and the names of those
 * selected for display.
 */
public class DataItemMemberPropertySettings {

    private final DataItemBean _dataItem;
    /**
     * Starts as an empty array rather than null, so settings that were never filled in read as
     * having no properties.
     */
    private MemberPropertyBean[] _definedMemberProperties = new MemberPropertyBean[0];
    private String[] _selectedMemberPropertyNames = new String[0];

    public DataItemMemberPropertySettings(DataItemBean dataItem) {
        _dataItem = dataItem;
    }

    public DataItemBean getDataItem() {
        return _dataItem;
    }

    public MemberPropertyBean[] getDefinedMemberProperties() {
        return _definedMemberProperties;
    }

    public void setDefinedMemberProperties(MemberPropertyBean[] definedMemberProperties) {
        _definedMemberProperties = definedMemberProperties;
    }

    public String[] getSelectedMemberPropertyNames() {
        return _selectedMemberPropertyNames;
    }

    public void setSelectedMemberPropertyNames(String[] selectedMemberPropertyNames) {
        _selectedMemberPropertyNames = selectedMemberPropertyNames;
    }
}
