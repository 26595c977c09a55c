// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): the HTML tool bar of a file selector.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar;

public class RemoteFileToolBar extends BaseRemoteFileToolBar {
	public RemoteFileToolBar(RemoteFileSelector selector) { super(selector); }
}
