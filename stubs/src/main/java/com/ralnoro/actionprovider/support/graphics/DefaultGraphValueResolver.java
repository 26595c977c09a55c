// Stand-in for the platform's actionprovider.support.graphics (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.support.graphics;

public class DefaultGraphValueResolver {
	public Object getUnformattedValueAt(Object arg0, Integer arg1, String arg2, int arg3) {
		throw new UnsupportedOperationException("getUnformattedValueAt");
	}
	public Object getValueAt(Object arg0, Integer arg1, String arg2) {
		throw new UnsupportedOperationException("getValueAt");
	}
}
