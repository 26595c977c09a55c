package com.ralnoro.apps.citation.model.rom2.actions;

/**
 * A prompt of a report link's target report: its label and id, the data items that can supply
 * its value, and the OLAP level chosen for it.
 */
public class PromptInfo
{
    private final String _label;
    private String _id;
    /**
     * Never null: the setter turns null into the shared empty array.
     */
    private DataItemInfo[] _mappableDataItems = DataItemInfo.EMPTY_DATA_ITEMS;
    private String _selectedLevel = null;

    public PromptInfo(String label, String id)
    {
        _label = label;
        _id = id;
    }

    public String getLabel() { return _label; }

    public String getId() { return _id; }
    public void setId(String id) { _id = id; }

    public void setMappableDataItems(DataItemInfo[] items)
    {
        // The array is kept as given, not copied; later changes by the caller show through.
        _mappableDataItems = (items == null) ? DataItemInfo.EMPTY_DATA_ITEMS : items;
    }

    public int getMappableDataItemCount() { return _mappableDataItems.length; }

    /**
     * An index outside 0..count-1 throws ArrayIndexOutOfBoundsException.
     */
    public DataItemInfo getMappableDataItem(int index) { return _mappableDataItems[index]; }

    public String getSelectedLevel() { return _selectedLevel; }
    public void setSelectedLevel(String level) { _selectedLevel = level; }

    public String toString()
    {
        return "PromptInfo[" + _id + ", " + _label + "]";
    }
}
