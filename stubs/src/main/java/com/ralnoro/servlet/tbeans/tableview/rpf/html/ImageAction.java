// Stand-in for the platform's servlet.tbeans.tableview.rpf.html (web component library): a rule action that adds an image to a cell (left, right, or in place of the value).
package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;

public class ImageAction implements ActionInterface {
	private String _image;
	private ActionLocation _location = ActionLocation.LEFT;

	public String getImage() { return _image; }
	public ActionLocation getLocation() { return _location; }
	public void setImage(String imageURL, ActionLocation location) {
		_image = imageURL;
		_location = location;
	}
}
