// Stand-in for the platform's iom.SASIOMDefs: an out-parameter holding strings.
package com.ralnoro.iom.SASIOMDefs;

public final class StringSeqHolder {
	public String[] value;
	public StringSeqHolder() { }
}
