// Stand-in for the platform's iom.SASEvents: the interface id of language events.
package com.ralnoro.iom.SASEvents;

public class ILanguageEventsHelper {
	public static String id() { return "IDL:6B6D0B56-3D93-11D3-8EA8-00C04F8F44C5:1.0"; }
}
