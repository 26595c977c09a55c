// Stand-in for the platform's actionprovider (action providers): a command that tells whether it applies to a context.
package com.ralnoro.actionprovider;

public interface CommandSupportedInterface {
	boolean isSupported(ActionSupportFilter filter);
}
