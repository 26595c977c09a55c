// Stand-in for the platform's iquery.dataretrieval (query data retrieval): the exception DataRetrievalException.
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;

public class DataRetrievalException extends IntelligentQueryException {
	public DataRetrievalException(String message) {
		super(message);
	}

	public DataRetrievalException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataRetrievalException(Throwable cause, String message) {
		super(message, cause);
	}
}
