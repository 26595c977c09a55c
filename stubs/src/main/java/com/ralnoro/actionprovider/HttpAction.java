// Stand-in for the platform's actionprovider (action providers): an action reached by a URL (its base plus its attributes).
package com.ralnoro.actionprovider;

import com.ralnoro.util.SimpleTemplate;

public class HttpAction extends BaseAction {
	private String _urlBase;
	private SimpleTemplate _urlTemplate;
	private boolean _custom;
	private boolean _external;
	private boolean _link;
	private boolean _defaultURLSuppressed;
	private int _returnStatus;
	private String _id;

	public String getURLBase() { return _urlBase; }
	public void setURLBase(String urlBase) { _urlBase = urlBase; }
	public SimpleTemplate getURLTemplate() { return _urlTemplate; }
	public void setURLTemplate(SimpleTemplate template) { _urlTemplate = template; }
	public boolean isCustom() { return _custom; }
	public void setCustom(boolean custom) { _custom = custom; }
	public boolean isExternal() { return _external; }
	public void setExternal(boolean external) { _external = external; }
	public boolean isLink() { return _link; }
	public void setLink(boolean link) { _link = link; }
	public boolean isDefaultURLSuppressed() { return _defaultURLSuppressed; }
	public void setDefaultURLSuppressed(boolean suppressed) { _defaultURLSuppressed = suppressed; }
	public int getReturnStatus() { return _returnStatus; }
	public void setReturnStatus(int status) { _returnStatus = status; }
	/** The id the provider gave this action when it was registered, or null. */
	public String getId() { return _id; }
	void setId(String id) { _id = id; }
}
