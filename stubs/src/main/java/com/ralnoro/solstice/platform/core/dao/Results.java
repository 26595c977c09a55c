// Stand-in for the platform's solstice.platform.core.dao: the outcome of a deployment agent command.
package com.ralnoro.solstice.platform.core.dao;

import com.ralnoro.solstice.platform.core.access.IResults;

public class Results implements IResults, java.io.Serializable {
	private int _status, _substatus;
	private String _message;
	private Exception _exception;

	public Results() { }
	public int getStatus() { return _status; }
	public void setStatus(int s) { _status = s; }
	public int getSubstatus() { return _substatus; }
	public void setSubstatus(int s) { _substatus = s; }
	public String getMessage() { return _message; }
	public void setMessage(String m) { _message = m; }
	public Exception getException() { return _exception; }
	public void setException(Exception e) { _exception = e; }
	public boolean isOk() { return _status == 0; }
}
