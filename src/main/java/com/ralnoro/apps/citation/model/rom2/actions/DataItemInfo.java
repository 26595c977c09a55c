package com.ralnoro.apps.citation.model.rom2.actions;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * A data item offered as the value source of a report link: its label, its result set id
 * ("guid"), the name of the data element it belongs to and, for OLAP, the level.  Its id,
 * "dataId.guid", is the form link parameters refer to it by.
 */
public class DataItemInfo
{
    public static final DataItemInfo[] EMPTY_DATA_ITEMS = new DataItemInfo[0];

    private final String _label;
    private final String _guid;
    private final String _dataId;
    private final String _olapLevel;
    private String _displayName;
    private DataItem _dataItem = null;

    public DataItemInfo(String label, String guid, String dataId)
    {
        this(label, guid, dataId, null);
    }

    public DataItemInfo(String label, String guid, String dataId, String olapLevel)
    {
        _label = label;
        _guid = guid;
        _dataId = dataId;
        _olapLevel = olapLevel;
        _displayName = label;
    }

    /**
     * The name shown for the item: its label, followed for an OLAP level by the level's name
     * (the last part of its unique name) when <code>showLevel</code> is set.
     */
    public static String createDisplayName(DataItemInfo info, boolean showLevel, L10N l10n)
    {
        String name = (info._label == null) ? info._guid : info._label;
        if (!showLevel || info._olapLevel == null) return name;
        String level = info._olapLevel;
        int dot = level.lastIndexOf("].[");
        if (dot >= 0) level = level.substring(dot + 2);
        if (level.startsWith("[") && level.endsWith("]")) level = level.substring(1, level.length() - 1);
        return name + " - " + level;
    }

    public String getLabel() { return _label; }
    public String getGuid() { return _guid; }
    public String getDataId() { return _dataId; }
    public String getOLAPLevel() { return _olapLevel; }

    /** "dataId.guid". */
    public String getId()
    {
        if (_guid == null) return null;
        return (_dataId == null) ? _guid : _dataId + "." + _guid;
    }

    public String getDisplayName() { return _displayName; }
    public void setDisplayName(String displayName) { _displayName = displayName; }

    public DataItem getDataItem() { return _dataItem; }
    public void setDataItem(DataItem dataItem) { _dataItem = dataItem; }

    public String toString()
    {
        return "DataItemInfo[" + getId() + (_olapLevel == null ? "" : " @" + _olapLevel) + "]";
    }
}
