// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): the HTML tool bar of a file selector, with its location label.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar;

public class RemoteFileToolBar extends BaseRemoteFileToolBar {
	public RemoteFileToolBar(RemoteFileSelector selector) {
		super(selector);
		// the label before the location (its text is set by the owner)
		setComponent("RFS_TOOLBAR_LOCATION_LABEL", new Label());
	}
}
