// Stand-in for the platform's iom.SASIOMDefs: an out-parameter holding a table of strings.
package com.ralnoro.iom.SASIOMDefs;

public final class VariableArray2dOfStringHolder {
	public String[][] value;
	public VariableArray2dOfStringHolder() { }
}
