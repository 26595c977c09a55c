// Stand-in for the platform's iom.SAS.ILanguageServicePackage: an out-parameter holding the types of log lines.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineTypeSeqHolder {
	public int[] value;
	public LineTypeSeqHolder() { }
}
