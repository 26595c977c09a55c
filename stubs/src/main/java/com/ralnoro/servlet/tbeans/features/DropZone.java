// Stand-in for the platform's servlet.tbeans.features (web component library): an area of a bean that dragged items of some types may be dropped on.
package com.ralnoro.servlet.tbeans.features;

public class DropZone {
	private final String _name;
	private String[] _acceptedTypes = new String[0];
	private boolean _hidden;
	private String _label;
	private String _image;

	public DropZone(String name) { _name = name; }

	public String getName() { return _name; }
	public String[] getAcceptedTypes() { return _acceptedTypes.clone(); }
	public void setAcceptedTypes(String[] types) { _acceptedTypes = types == null ? new String[0] : types.clone(); }
	public boolean isHidden() { return _hidden; }
	public void setHidden(boolean hidden) { _hidden = hidden; }
	public String getLabel() { return _label; }
	public void setLabel(String label) { _label = label; }
	public String getImage() { return _image; }
	public void setImage(String image) { _image = image; }
}
