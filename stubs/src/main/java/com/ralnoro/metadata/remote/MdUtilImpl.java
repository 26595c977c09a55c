// Stand-in for the platform's metadata.remote: settings of the metadata client.
package com.ralnoro.metadata.remote;

public class MdUtilImpl {
	private static boolean encryption913;

	/** Chooses the older password encryption technique; returns the previous choice. */
	public static boolean setEncryptionTo913Technique(boolean b) { boolean old = encryption913; encryption913 = b; return old; }
}
