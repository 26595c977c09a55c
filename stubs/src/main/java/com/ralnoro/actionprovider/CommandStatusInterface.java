// Stand-in for the platform's actionprovider (action providers): a command that tells its status (an ActionStatus value) for a context.
package com.ralnoro.actionprovider;

public interface CommandStatusInterface {
	int getCommandStatus(ActionSupportFilter filter);
}
