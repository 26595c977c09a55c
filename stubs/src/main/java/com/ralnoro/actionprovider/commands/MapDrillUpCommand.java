// Stand-in for the platform's actionprovider.commands (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.commands;

public class MapDrillUpCommand extends MapCommand {
}
