// Stand-in for the platform's iom.SAS: narrows a file reference to its file information.
package com.ralnoro.iom.SAS;

public class IFileInfoHelper {
	public static IFileInfo narrow(Object o) {
		if (o == null || o instanceof IFileInfo) return (IFileInfo) o;
		throw new org.omg.CORBA.BAD_PARAM("no file information: " + o.getClass().getName());
	}
}
