package com.ralnoro.report.render.models;

/**
 * Value Object class containing the data necessary to identify an aggregation needed for a By
 * Group.
 */
public class ByGroupDataItem
{

    private String _dataItemName = null;

    private String _dataItemModelName = null;

    private String _dataItemBaseModelName = null;

    /**
     * Set only by the constructor, unlike the name fields, which stay mutable through their
     * setters.
     */
    private final boolean _isFlattened;


    /**
     * Creates a new ByGroupDataItem containing the given data item name, data model name, and
     * business model name.
     */
    public ByGroupDataItem(String dataItemName, String dataItemModelName, String dataItemBaseModelName)
    {
        // A by group built without a flattened flag counts as not flattened.
        this(dataItemName, dataItemModelName, dataItemBaseModelName, false);
    }


    /**
     * Creates a new ByGroupDataItem containing the given data item name, data model name, and
     * business model name as well as whether the data item is a flattened by group or not.
     */
    public ByGroupDataItem(String dataItemName, String dataItemModelName, String dataItemBaseModelName, boolean isFlattened)
    {
        // The setters may run inside the constructor because none of them reads other state.
        _isFlattened = isFlattened;
        setDataItemName(dataItemName);
        setDataItemModelName(dataItemModelName);
        setDataItemBaseModelName(dataItemBaseModelName);
    }


    /**
     * The name of the data model that contains this data item.
     */
    public String getDataItemModelName()
    {
        return _dataItemModelName;
    }


    /**
     * The name of the data item.
     */
    public String getDataItemName()
    {
        return _dataItemName;
    }


    public void setDataItemModelName(String dataItemModelName)
    {
        _dataItemModelName = dataItemModelName;
    }


    public void setDataItemName(String dataItemName)
    {
        _dataItemName = dataItemName;
    }


    /**
     * Generates a string representation of this ByGroupDataItem.
     */
    public String toString()
    {
        // Gives the model name, the variable name and the flattened flag, but leaves out the base
        // model name; null names print as "null".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Model=\"");
        stringBuffer.append(getDataItemModelName());
        stringBuffer.append("\", Variable=\"");
        stringBuffer.append(getDataItemName());
        stringBuffer.append("\", Flattened=\"");
        stringBuffer.append(isFlattened());
        stringBuffer.append("\"");
        return stringBuffer.toString();
    }


    /**
     * Holds the ID of the topmost parent business model. The resolver compares this value to
     * require that all by groups share one model.
     */
    public String getDataItemBaseModelName()
    {
        return _dataItemBaseModelName;
    }


    public void setDataItemBaseModelName(String dataItemBaseModelName)
    {
        _dataItemBaseModelName = dataItemBaseModelName;
    }


    /**
     * Whether the data model this ByGroupDataItem is from is to be flattened.
     */
    public boolean isFlattened()
    {
        return _isFlattened;
    }
}
