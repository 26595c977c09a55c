// Stand-in for the platform's actionprovider (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider;

public class ActionProviderMapPool {
	public static java.util.Map getMap() {
		throw new UnsupportedOperationException("getMap");
	}
	public static void returnMap(java.util.Map value) {
		throw new UnsupportedOperationException("returnMap");
	}
}
