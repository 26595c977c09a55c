// Stand-in for the platform's actionprovider.support.dataselectors (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.support.dataselectors;

public class HttpRelationalPopMenuSupport {
	public static final String MODEL = "MODEL";
}
