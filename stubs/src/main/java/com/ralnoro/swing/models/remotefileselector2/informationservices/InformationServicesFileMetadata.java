// Stand-in for the platform's swing.models.remotefileselector2.informationservices (desktop component models): a file found by the information services (name, folder, owner, dates, keywords).
package com.ralnoro.swing.models.remotefileselector2.informationservices;

import java.util.Date;
import java.util.List;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

public class InformationServicesFileMetadata implements RemoteFileMetadataInterface {
	private String _name;
	private boolean _folder;
	private String _description;
	private List _keywords;
	private String _location;
	private Date _modifiedDate;
	private String _owner;
	public InformationServicesFileMetadata(String name, String location, boolean folder) {
		_name = name;
		_location = location;
		_folder = folder;
	}
	public String getName() { return _name; }
	public boolean isFolder() { return _folder; }
	public String getDescription() { return _description; }
	public List getKeywords() { return _keywords; }
	public String getLocation() { return _location; }
	public Date getModifiedDate() { return _modifiedDate; }
	public String getOwner() { return _owner; }
}
