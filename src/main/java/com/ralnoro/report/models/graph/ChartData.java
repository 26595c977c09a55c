package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.DataViewElement;

import java.util.List;

/**
 * Class representing a <chartData> element.
 * 
 * The <chartData> element contains the following attributes:  
 * <ul>
 * <li>ID (@ID): The identifier of this element.
 * <li>dataID (@dataID): The identifier of the associated data.
 * <li>collation (@collation): An attribute indicating how character data are to be sorted.
 * </ul>
 */
public class ChartData extends DataViewElement
{

	/**
	 * A new ChartData has collation "bitwise", and ID and dataID are null. The role list is
	 * created on first access.
	 */
	public ChartData()
	{
	}
	
	/**
	 * Returns the value of the ID attribute.
	 * 
	 * @return A STRING containing the ID name.
	 */
	public String getID()
	{
		return _ID;
	}

	/**
	 * Sets the value of the ID attribute.
	 * 
	 * @param value A STRING ID of this element
	 */
	public void setID(String value)
	{
		_ID = value;
	}

	/**
	 * Returns the value of the dataID attribute.
	 * 
	 * @return A STRING containing the dataID.
	 */
	public String getDataID() 
	{
		return _dataID;
	}

	/**
	 * Sets the value of the dataID attribute.
	 * 
	 * @param value A STRING dataID of this ChartData
	 */
	public void setDataID(String value) 
	{
		_dataID = value;
	}
	
	/**
	 * Gets the value of the <collation> attribute, indicating how character data are to be sorted. 
	 * 
	 * @return The STRING specifying how character data are to be sorted. The default is "bitwise".
	 */	
	public String getCollation()
	{
		return _collation;
	}
	
	/**
	 * Sets the value of the <collation> attribute, indicating how character data are to be sorted. 
	 */
	public void setCollation(String collation)
	{
		_collation = collation;
	}

	/**
	 * Gets the RoleList child element of this ChartData. If no RoleList exists yet, one is created.
	 * 
	 * @return A RoleList.
	 */
	public RoleList getRoleList() 
	{
		// The first call creates and attaches an empty RoleList, so this never returns null and
		// getChildren includes it afterwards.
		if (_roleList == null)
		{
			_roleList = new RoleList();
			_roleList.setParent(this);
		}	
		return _roleList;
	}
	
	/**
	 * Sets the RoleList child element of this ChartData.
	 */
	public void setRoleList(RoleList list)
	{
		// Setting null detaches the current list, and the next getRoleList creates a new empty
		// one.
		if (_roleList != null) 
		{
			_roleList.setParent(null);
		}
		_roleList = list;
		if (_roleList != null)
		{
			_roleList.setParent(this);
		}
	}
	
	/**
	 * Returns a List of child objects of this <code>ChartData</code>.
	 */
	public List getChildren()
	{
		// The role list follows the base-class children.
		List list = super.getChildren();
		appendToList(list, _roleList);
		return list;
	}
	
	/**
	 * The STRING Collation of this ChartData element.
	 */
	private String _collation = "bitwise";	
	
	/**
	 * The STRING ID value of this ChartData.
	 */
	private String _ID;
	
	/**
	 * The STRING dataID of this ChartData.
	 */
	private String _dataID;
	
	/**
	 * The RoleList child element of this ChartData element.
	 */
	private RoleList _roleList;
}
