// Stand-in for the platform's servlet.tbeans.features (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.features;

public class ActionProviderPopupMenuFeature implements Feature {
	private String _actionSupportType;
	public String getActionSupportType() {
		return _actionSupportType;
	}
}
