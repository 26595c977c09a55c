// Stand-in for the platform's iom.SASIOMDefs: the id of a connection point (an interface id).
package com.ralnoro.iom.SASIOMDefs;

public final class CP_ID {
	public int data1;
	public short data2, data3;
	public byte[] data4;

	public CP_ID(int data1, short data2, short data3, byte[] data4) { this.data1 = data1; this.data2 = data2; this.data3 = data3; this.data4 = data4; }
}
