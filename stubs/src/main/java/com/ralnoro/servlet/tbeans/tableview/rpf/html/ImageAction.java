// Stand-in for the platform's servlet.tbeans.tableview.rpf.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.tableview.rpf.html;

public class ImageAction {
	public void setImage(String arg0, com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation arg1) {
		throw new UnsupportedOperationException("setImage");
	}
}
