// Stand-in for the platform's iquery.metadata.business (query business model): why a query or item is not valid: a reason code, a sub-reason, the object concerned and a message.
package com.ralnoro.iquery.metadata.business;

import java.util.Locale;

public class Reason {
	private final int _reason;
	private final int _subReason;
	private final Object _object;
	private final String _message;

	public Reason(int reason, int subReason, Object object, String message) {
		_reason = reason;
		_subReason = subReason;
		_object = object;
		_message = message;
	}

	public int getReason() {
		return _reason;
	}

	public int getSubReason() {
		return _subReason;
	}

	public Object getObject() {
		return _object;
	}

	public String getReasonString() {
		return _message;
	}

	public String getReasonString(Locale locale) {
		return _message;
	}
}
