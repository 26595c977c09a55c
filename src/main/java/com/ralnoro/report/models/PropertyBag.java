package com.ralnoro.report.models;

import com.ralnoro.lang.ObjectData;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * An implementation of a dynamic set of properties.
 */
public class PropertyBag implements PropertyBagInterface {
	/**
	 * A sentinel value that callers can compare by identity to tell a missing key from a stored
	 * value.
	 */
	static public final Object NO_SUCH_ELEMENT = new ObjectData(
			"NO_SUCH_ELEMENT");

	/**
	 * The given Properties object is shared rather than copied, so changes through this bag show
	 * up in the caller's object and the reverse.
	 */
	public PropertyBag(java.util.Properties props) {
		_properties = props;
	}

	public PropertyBag() {
		_properties = new java.util.Properties();
	}

	/**
	 * The argument is not read, so this gives the same empty bag as the no-argument constructor.
	 */
	public PropertyBag(PropertyBagInterface defProps) {
		_properties = new java.util.Properties();
	}

	/**
	 * Merge the properties in the given Properties object into this property
	 * bag.
	 * 
	 * @param props
	 *            the Properties object to add
	 * @return the result of the addition
	 * @see PropertyBagInterface#addItems(java.util.Properties)
	 *      <p>
	 *      Keys and their values are added to the set (replacing values for
	 *      existing properties for the same keys).
	 */
	public PropertyBagInterface addItems(java.util.Properties props) {
		// Existing keys are overwritten by values from props.
		_properties.putAll(props);
		return this;
	}

	/**
	 * Return a copy of the PropertyBag.
	 * 
	 * @return A copy of the bag.
	 * @see PropertyBagInterface#clone()
	 */
	public Object clone() {
		// The clone gets its own table from Properties.clone, so adding or removing keys in the
		// copy does not change this bag.
		PropertyBag clone = new PropertyBag((java.util.Properties) _properties.clone());
		return clone;
	}

	/**
	 * Check if value for key exists in the bag
	 * 
	 * @param key
	 *            name of key to search for
	 * @see PropertyBagInterface#containsKey(java.lang.String)
	 */
	public boolean containsKey(String key) {
		return _properties.containsKey(key);
	}

	/**
	 * Return the number of keys in the bag
	 * 
	 * @return number of key
	 * @see PropertyBagInterface#count()
	 */
	public int count() {
		return _properties.size();
	}

	/**
	 * Get the value associated with a key
	 * 
	 * @param key
	 *            name of key to search for
	 * @see PropertyBagInterface#get(java.lang.String)
	 */
	public Object get(String key) {
		return _properties.get(key);
	}

	/**
	 * Get the value associated with a key
	 * 
	 * @param key
	 *            name of key to search for
	 * @param def
	 *            default value to return if key does not exist
	 * @see PropertyBagInterface#get(java.lang.String)
	 */
	public Object get(String key, Object def) {
		// A key that is absent yields def, and so does any value that reads as null.
		Object value = _properties.get(key);
		if (value == null)
			value = def;
		return value;
	}

	/**
	 * Return an array containing all of the keys of the bag
	 * 
	 * @see PropertyBagInterface#listKeys()
	 */
	public String[] listKeys() {
		// Keys come in Hashtable order, which is not insertion order. A key that is not a String
		// makes toArray throw ArrayStoreException.
		Enumeration keys = _properties.keys();
		ArrayList tempList = new ArrayList();

		while (keys.hasMoreElements())
			tempList.add(keys.nextElement());

		String keyArray[] = new String[tempList.size()];
		tempList.toArray(keyArray);
		return keyArray;
	}

	/**
	 * Merge the values in a property bag into this property bag.
	 * 
	 * @param obj
	 *            the property bag to merge into this property bag
	 * @see PropertyBagInterface#merge(PropertyBagInterface)
	 *      <p>
	 *      If a key exists in both property bags the value for the key in this
	 *      property bag is kept (values in obj are ignored)
	 *      <p>
	 */
	public void merge(PropertyBagInterface obj) {
		// propertyNames also includes keys from the other bag's default Properties. Values that
		// are not strings come back null from getProperty.
		java.util.Properties mergeProperties = obj.getProperties();
		Enumeration keys = mergeProperties.propertyNames();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Keys already in this bag win, the opposite of set(PropertyBagInterface) and
			// addItems.
			if (!_properties.containsKey(key)) {
				Object value = mergeProperties.get(key);
				if (value == null)
					value = mergeProperties.getProperty(key);
				_properties.put(key, value);
			}
		}
	}

	/**
	 * Remove a key (and its corresponding value) from the bag
	 * 
	 * @param key
	 *            name of key to remove
	 * @see PropertyBagInterface#remove(java.lang.String)
	 */
	public void remove(String key) {
		_properties.remove(key);
	}

	/**
	 * Set the contents of this property bag to those of obj.
	 * 
	 * @param obj
	 *            the PropertyBag from which to copy property settings.
	 * @see PropertyBagInterface#set(PropertyBagInterface)
	 *      <p>
	 *      Keys and their values are added to the set (replacing values for
	 *      existing properties for the same keys).
	 */
	public void set(PropertyBagInterface obj) {
		// Values from obj replace existing values for the same keys, and keys that are only in
		// this bag are kept.
		_properties.putAll((obj.toProperties(null)));
	}

	/**
	 * Set a key and it's value in the bag
	 * 
	 * @param key
	 *            name of key to set
	 * @param value
	 *            value associated with key
	 * @see PropertyBagInterface#set(java.lang.String,
	 *      java.lang.Object)
	 */
	public void set(String key, Object value) {
		// Hashtable rejects a null key or value with NullPointerException.
		_properties.put(key, value);
	}

	/**
	 * Get the properties of this bag as a java.util.Properties object.
	 * 
	 * @param filter
	 *            the object to copy the properties into, or null to create a
	 *            new one
	 * @return a java.util.Properties object containing all of the properties
	 *         from this property bag
	 */
	public java.util.Properties toProperties(java.util.Properties filter) {
		// A non-null filter is filled in and returned, and its existing entries stay unless a key
		// matches one in this bag.
		if (filter == null)
			filter = new java.util.Properties();

		filter.putAll(_properties);
		return filter;
	}

	/**
	 * This returns the live table rather than a copy.
	 */
	public java.util.Properties getProperties() {
		return _properties;
	}

	private java.util.Properties _properties;
}
