// Stand-in for the platform's webapp.contextsharing (web application support): holds what it is given.
package com.ralnoro.webapp.contextsharing;

public class WebappContextParams {
	private java.util.List _paramRequestBacklabelList;
	private java.util.List _paramRequestBackurlList;
	private String _paramRequestPathUrl;
	private String _paramRequestSource;
	private String _uRL;
	public String getURL() {
		return _uRL;
	}
	public void setParamRequestBacklabelList(java.util.List value) {
		_paramRequestBacklabelList = value;
	}
	public void setParamRequestBackurlList(java.util.List value) {
		_paramRequestBackurlList = value;
	}
	public void setParamRequestPathUrl(String value) {
		_paramRequestPathUrl = value;
	}
	public void setParamRequestSource(String value) {
		_paramRequestSource = value;
	}
}
