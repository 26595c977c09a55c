package com.ralnoro.apps.citation.view.beans.rankFilter;

import java.util.List;

/**
 * What the pair of combo boxes of a between condition is made from: their id, the value choices
 * and the selected minimum and maximum values.
 */
public class BetweenComboBoxAttributes {

    /**
     * The id shared by the pair of combo boxes of a between condition.
     */
    private String _comboBoxId;
    /**
     * Set separately from the choices list; nothing here keeps it equal to the list's size.
     */
    private int _valueCount;
    /**
     * A raw list read back by index and cast to String, so it must hold only strings. Another
     * element type fails with ClassCastException, and an index outside the list throws
     * IndexOutOfBoundsException.
     */
    private List _valueChoices;
    private String _selectedMinValue;
    private String _selectedMaxValue;

    public String getComboBoxId() { return _comboBoxId; }
    public void setComboBoxId(String comboBoxId) { _comboBoxId = comboBoxId; }

    public int getValueCount() { return _valueCount; }
    public void setValueCount(int valueCount) { _valueCount = valueCount; }

    public List getValueChoices() { return _valueChoices; }
    public void setValueChoices(List valueChoices) { _valueChoices = valueChoices; }

    /** @return the value choice at the index */
    public String getValueChoiceAt(int index) { return (String) _valueChoices.get(index); }

    public String getSelectedMinValue() { return _selectedMinValue; }
    public void setSelectedMinValue(String selectedMinValue) { _selectedMinValue = selectedMinValue; }

    public String getSelectedMaxValue() { return _selectedMaxValue; }
    public void setSelectedMaxValue(String selectedMaxValue) { _selectedMaxValue = selectedMaxValue; }
}
