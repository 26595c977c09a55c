package com.ralnoro.report.render.batch.commandline;

/**
 * The Validator class returns a ValidatorStatus which contains a Valid object
 * to determine the status of a given validation process.
 */
public class ValidatorStatus {
	/**
	 * A new status is OK until setStatus records an error; isValid is true only for Valid.OK.
	 */
	private Valid _status = Valid.OK;
	/**
	 * Set together with an error status to name the command, option name, file or option group
	 * that failed.
	 */
	private Object _offendingObject = null;

	/**
	 * Constructor
	 *
	 * @param status
	 */
	public ValidatorStatus(Valid status) {
		setStatus(status);
	}

	public Valid getStatus() { return _status; }
	public void setStatus(Valid newStatus) { _status = newStatus; }

	public boolean isValid () { return (_status == Valid.OK); }

	public Object getOffendingObject() { return _offendingObject; }
	public void setOffendingObject(Object obj) { _offendingObject = obj; }
}
