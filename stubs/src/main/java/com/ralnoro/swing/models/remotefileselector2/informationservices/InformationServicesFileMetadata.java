// Stand-in for the platform's swing.models.remotefileselector2.informationservices (desktop component models): holds what it is given.
package com.ralnoro.swing.models.remotefileselector2.informationservices;

public class InformationServicesFileMetadata implements com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface {
	private String _name;
	private boolean _folder;
	private String _description;
	private java.util.List _keywords;
	private String _location;
	private java.util.Date _modifiedDate;
	private String _owner;
	public InformationServicesFileMetadata(String name, String location, boolean folder) {
		_name = name;
		_location = location;
		_folder = folder;
	}
	public String getName() {
		return _name;
	}
	public boolean isFolder() {
		return _folder;
	}
	public String getDescription() {
		return _description;
	}
	public java.util.List getKeywords() {
		return _keywords;
	}
	public String getLocation() {
		return _location;
	}
	public java.util.Date getModifiedDate() {
		return _modifiedDate;
	}
	public String getOwner() {
		return _owner;
	}
}
