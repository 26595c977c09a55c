// Stand-in for the platform's iom.SASIOMDefs: the error a workspace server call reports.
package com.ralnoro.iom.SASIOMDefs;

public class GenericError extends Exception {
	public GenericError() { super(); }
	public GenericError(String message) { super(message); }
}
