// Stand-in for the platform's iom.SASIOMDefs: an out-parameter holding bytes.
package com.ralnoro.iom.SASIOMDefs;

public final class OctetSeqHolder {
	public byte[] value;
	public OctetSeqHolder() { }
}
