package com.ralnoro.report.render.models;

/**
 * A by-group variable together with the data model it belongs to and
 * the base model that data model is derived from.
 */
public class ByGroupDataItem
{
	private String _dataItemName = null;
	private String _dataItemModelName = null;
	private String _dataItemBaseModelName = null;

	/**
	 * Constructor for class ByGroupDataItem
	 * @param name _dataItemName
	 * @param modelName _dataItemModelName
	 * @param baseModelName _dataItemBaseModelName
	 */
	public ByGroupDataItem(final String name, final String modelName,
			           final String baseModelName)
	{
		// Values are stored as given, without null checks; nulls are allowed and only fail later
		// where a caller compares them.
		setDataItemName(name);
		setDataItemModelName(modelName);
		setDataItemBaseModelName(baseModelName);
	}

	/**
	 * Method getDataItemModelName
	 * @return String _dataItemModelName
	 */
	public String getDataItemModelName()
	{
		return _dataItemModelName;
	}

	/**
	 * Method getDataItemName
	 * @return String _dataItemName
	 */
	public String getDataItemName()
	{
		return _dataItemName;
	}

	/**
	 * Method setDataItemModelName
	 * @param modelName String
	 */
	public void setDataItemModelName(final String modelName)
	{
		_dataItemModelName = modelName;
	}

	/**
	 * Method setDataItemName
	 * @param name String
	 */
	public void setDataItemName(final String name)
	{
		_dataItemName = name;
	}

    /** 
     * Method toString
     * @return toString
     */    
    public String toString() 
    {
        // The text shows the model name and variable but not the base model name, so two items
        // that differ only in base model print alike.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Model=\"");
        buffer.append(getDataItemModelName());
        buffer.append("\", Variable=\"");
        buffer.append(getDataItemName());
        buffer.append("\"");
        
        return buffer.toString();
    }

	/**
	 * @return Returns the _dataItemBaseModelName.
	 */
	public String getDataItemBaseModelName() {
		return _dataItemBaseModelName;
	}
	/**
	 * @param modelName The _dataItemBaseModelName to set.
	 */
	public void setDataItemBaseModelName(final String modelName) {
		_dataItemBaseModelName = modelName;
	}
}
