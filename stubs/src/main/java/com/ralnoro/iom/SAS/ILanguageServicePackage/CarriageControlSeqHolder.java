// Stand-in for the platform's iom.SAS.ILanguageServicePackage: an out-parameter holding carriage controls of log lines.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class CarriageControlSeqHolder {
	public int[] value;
	public CarriageControlSeqHolder() { }
}
