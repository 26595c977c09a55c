package com.ralnoro.report.render.optimizer.management;

import java.util.Date;

/**
 * Class representing a native SAS table.
 */
public final class Table
{
    private String _name = null;

    private String _type = null;

    private Date _creationDate = null;

    private Date _modificationDate = null;

    /**
     * -1 marks that the size has not been set.
     */
    private long _fileSize = -1;

    /**
     * -1 marks that the row count has not been set.
     */
    private long _rowCount = -1;

    /**
     * Constructor
     * 
     * @param name The name of the dataset
     */
    public Table(String name)
    {
        super();
        // A null name is allowed, and toString then returns null.
        setName(name);
    }

    /**
     * The date the dataset was created.
     * 
     * @return java.util.Date
     */
    public Date getCreationDate()
    {
        return _creationDate;
    }

    /**
     * Sets the creation date of the dataset.
     * 
     * @param creationDate The creation date of the dataset.
     */
    public void setCreationDate(Date creationDate)
    {
        _creationDate = creationDate;
    }

    /**
     * Returns the file size.
     * 
     * @return file size.
     */
    public long getFileSize()
    {
        return _fileSize;
    }

    /**
     * Sets the file size.
     * 
     * @param fileSize The file size.
     */
    public void setFileSize(long fileSize)
    {
        _fileSize = fileSize;
    }

    /**
     * The date the dataset was last modified.
     * 
     * @return java.util.Date
     */
    public Date getModificationDate()
    {
        return _modificationDate;
    }

    /**
     * Sets the dataset's last modified date.
     * 
     * @param modificationDate The modified date.
     */
    public void setModificationDate(Date modificationDate)
    {
        _modificationDate = modificationDate;
    }

    /**
     * The name of the dataset.
     * 
     * @return String name of the table.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Sets the dataset's name.
     * 
     * @param name The dataset's name.
     */
    public final void setName(String name)
    {
        _name = name;
    }

    /**
     * Returns the number of rows in the dataset.
     * 
     * @return The number of rows in the dataset.
     */
    public long getRowCount()
    {
        return _rowCount;
    }

    /**
     * Sets the number of rows in the dataset.
     * 
     * @param rowCount The number of rows in the dataset.
     */
    public void setRowCount(long rowCount)
    {
        _rowCount = rowCount;
    }

    /**
     * Returns the dataset's type (SAS data file, view, etc..).
     * 
     * @return String The dataset's type.
     */
    public String getType()
    {
        return _type;
    }

    /**
     * Sets the dataset's type.
     * 
     * @param type The dataset's type.
     */
    public void setType(String type)
    {
        _type = type;
    }

    /*
     * (non-JavaDoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // it is useful to have the name as the string representation of this
        // instance.
        return getName();
    }
}
