// Stand-in for the platform's entities: globally unique identifiers.
package com.ralnoro.entities;

import java.util.UUID;

public class GUID {
	public static String newGUID() { return UUID.randomUUID().toString().toUpperCase(); }
}
