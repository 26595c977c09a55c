// Stand-in for the platform's iquery.metadata.business (query business model): a folder of an information map, holding items and subfolders.
package com.ralnoro.iquery.metadata.business;

import java.util.ArrayList;
import java.util.List;

public class MapFolder {
	private final String _label;
	private final String _description;
	private final String _displayPath;
	private final List _items;

	private final List _subfolders = new ArrayList();

	public MapFolder(String label, String description, String displayPath, List items) {
		_label = label;
		_description = description;
		_displayPath = displayPath;
		_items = items;
	}

	public String getLabel() {
		return _label;
	}

	public String getDescription() {
		return _description;
	}

	public String getDisplayPath() {
		return _displayPath;
	}

	public List getItems() {
		return _items;
	}

	public List getSubfolders() {
		return _subfolders;
	}
}
