// Stand-in for the platform's servlet.tbeans.navigationbar.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class NavigationBarRowScrollingElement {
	private com.ralnoro.util.SimpleTemplate _messageTemplate;
	public void setMessageTemplate(com.ralnoro.util.SimpleTemplate value) {
		_messageTemplate = value;
	}
}
