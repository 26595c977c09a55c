// Stand-in for the platform's iquery.metadata.business (query business model): what is known of an information map before it is read: its name, location, key and modification date.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.services.information.metadata.PathUrl;
import java.util.Date;

public class BriefInformationMap {
	private final String _name;
	private final PathUrl _pathUrl;
	private final String _entityKey;
	private final Date _modifyDate;

	public BriefInformationMap(String name, PathUrl pathUrl, String entityKey, Date modifyDate) {
		_name = name;
		_pathUrl = pathUrl;
		_entityKey = entityKey;
		_modifyDate = modifyDate;
	}

	public String getName() {
		return _name;
	}

	public PathUrl getPathUrl() {
		return _pathUrl;
	}

	public String getEntityKey() {
		return _entityKey;
	}

	public Date getModifyDate() {
		return _modifyDate;
	}
}
