package com.ralnoro.report.repository;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Result of an operation on a repository entry, retrieved by a marker that is
 * passed to an operation result handler. Contains the entry's path URL, a code
 * giving the result of performing that operation, and possibly an exception
 * that occurred while performing the operation.
 */
public class OperationResult implements Serializable {

	/**
	 * Specifies that an operation on an entry was abandoned because an
	 * exception occurred
	 */
	public static final Code EXCEPTION = new Code(0, "EXCEPTION");

	/**
	 * Specifies that an operation on an entry was abandoned because its filter
	 * flags denied access
	 */
	public static final Code FILTER_DENY = new Code(1, "FILTER_DENY");

	/**
	 * Specifies that an operation on a container entry succeeded but not all
	 * descendants were visited because flags denied access to its
	 * sub-containers
	 */
	public static final Code NOT_EMPTY = new Code(2, "NOT_EMPTY");

	static final long serialVersionUID = -1229077403561576110L;

	private String myPathUrlStr;

	private Code myCode;

	private Exception myException;

	/**
	 * Creates an instance for a given entry with the specified code and
	 * exception
	 * 
	 * @param pathUrlStr
	 * @param code
	 * @param exception
	 */
	public OperationResult(String pathUrlStr, Code code, Exception exception) {
		if (pathUrlStr == null) {
			throw new IllegalArgumentException(RB
					.getStringResource("OperationResultNullUrl.txt"));
		}
		if (code == null) {
			throw new IllegalArgumentException(RB
					.getStringResource("OperationResultNullCode.txt"));
		}

		myPathUrlStr = pathUrlStr;
		myCode = code;
		myException = exception;
	}

	/**
	 * Creates an instance with the specified code and no exception
	 * 
	 * @param pathUrlStr
	 * @param code
	 */
	public OperationResult(String pathUrlStr, Code code) {
		this(pathUrlStr, code, null);
	}

	/**
	 * Returns a string representation of the path URL, code, and exception
	 * (where applicable) for this marker's repository entry
	 * 
	 * @return <path URL> [<code>] if no exception occurred for this marker's
	 *         entry, otherwise <path URL> [EXCEPTION: <exception>]
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append(myPathUrlStr);
		buf.append(" [");
		buf.append(myCode);
		if (myCode == EXCEPTION) {
			if (myException != null) {
				buf.append(": ");
				buf.append(myException);
			}
		}
		buf.append("]");

		return buf.toString();
	}

	/**
	 * Returns the repository entry's path URL string
	 * 
	 * @return the entry's path URL string
	 */
	public String getUrl() {
		return myPathUrlStr;
	}

	/**
	 * Returns the operation result code for this marker's repository entry
	 * 
	 * @return the operation result code
	 */
	public Code getCode() {
		return myCode;
	}

	/**
	 * Returns the exception that occurred for this marker's repository entry.
	 * This method returns null if an exception did not occur.
	 * 
	 * @return the exception that occurred, if one occurred; otherwise null
	 */
	public Exception getException() {
		return myException;
	}

	// Inner Class
	// ---------------------------------------------------------

	/**
	 * Repository entry operation result code type
	 */
	public static final class Code implements Serializable {

		static final long serialVersionUID = 5958213651418053237L;

		/** List of private static values, used by readResolve */
		private static final Code[] PRIVATE_VALUES = new Code[3];

		private final int myIndex;

		private final String myValue;

		/**
		 * @param index
		 * @param value
		 */
		private Code(int index, String value) {
			myIndex = index;
			myValue = value;
			PRIVATE_VALUES[index] = this;
		}

		public String toString() {
			return myValue;
		}

		// replace a deserialized code by the matching constant
		private Object readResolve() throws ObjectStreamException {
			return PRIVATE_VALUES[myIndex];
		}

	}

}
