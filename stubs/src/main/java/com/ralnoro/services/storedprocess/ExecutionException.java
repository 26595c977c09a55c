// Stand-in for the platform's services.storedprocess: a problem reported by a stored process run.
package com.ralnoro.services.storedprocess;

public class ExecutionException extends Exception {
	public ExecutionException(String message) { super(message); }
}
