package com.ralnoro.report.repository;

/**
 * A content provider of the report repository named by the metadata server: its name and the
 * location (URI) of its content.
 */
public class BIPprovider {

	private final String _name;
	private final String _location;

	public BIPprovider(String name, String location) {
		_name = name;
		_location = location;
	}

	public String getName() {
		return _name;
	}

	public String getLocation() {
		return _location;
	}

	/**
	 * A null name or location prints as "null".
	 */
	public String toString() {
		return _name + " (" + _location + ")";
	}
}
