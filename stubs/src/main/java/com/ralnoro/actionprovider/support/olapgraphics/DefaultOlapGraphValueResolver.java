// Stand-in for the platform's actionprovider.support.olapgraphics (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.support.olapgraphics;

public class DefaultOlapGraphValueResolver {
	public Object getValueAt(Object arg0, Integer arg1, String arg2) {
		throw new UnsupportedOperationException("getValueAt");
	}
}
