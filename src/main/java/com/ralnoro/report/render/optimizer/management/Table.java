package com.ralnoro.report.render.optimizer.management;

/**
 * Represents a SAS table.
 */
public final class Table
{
	// -- Instance fields --
	private String _name = null;
	/**
	 * This is 0 until setAge() is called, so such a table is never older than a non-negative
	 * maxAge.
	 */
	private int _ageInMinutes;

	/**
	 * Simple constructor.
	 * 
	 * @param name of the table.
	 */
	public Table(final String name)
	{
		// Init table name
		setName(name);
	}

	/**
	 * Gets the name of the table.
	 * 
	 * @return table name.
	 */
	public String getName()
	{
		return this._name;
	}

	/**
	 * Sets the name of the table.
	 * 
	 * @param name table name.
	 */
	public final void setName(final String name)
	{
		this._name = name;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		return getName();
	}

	/**
	 * An integer representing the age of the file in minutes
	 * @param ageInMinutes
	 */
	public void setAge(final int ageInMinutes)
	{
		this._ageInMinutes = ageInMinutes;
	}
	
	/**
	 * An integer representing the age of the file in minutes
	 * @return age in minutes
	 */
	public int getAge()
	{
		return this._ageInMinutes;
	}

}
