package com.ralnoro.report.repository;

import java.util.LinkedList;
import java.util.List;

/**
 * An operation result handler that collects every operation result it is
 * given, so that processing can continue over all repository entries.
 */
class OperationBestEffortHandler implements OperationResultHandler {

	private List myResults;

	/**
	 * Constructs an operation result handler with an empty result list.
	 */
	public OperationBestEffortHandler() {
		// LinkedList keeps results in the order they were handled.
		myResults = new LinkedList();
	}

	/**
	 * Adds an element to the operation result list
	 * 
	 * @param operation
	 *            operation entry object
	 */
	public void handle(OperationResult operation) {
		// Every result is kept, including successes and null, and this method never throws, so
		// processing continues.
		myResults.add(operation);
	}

	/**
	 * Obtains the operation result list
	 * 
	 * @return the list
	 */
	public List getResults() {
		// The internal list itself is returned, so changes made by the caller affect this handler.
		return myResults;
	}

	/**
	 * Obtains an indication that one or more operation result entries exists
	 * 
	 * @return true if the list is not empty
	 */
	public boolean hasResults() {
		return !(myResults.isEmpty());
	}
}
