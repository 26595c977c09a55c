// Stand-in for the platform's actionprovider.support.graphics (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.support.graphics;

public class ResizeCommand extends com.ralnoro.commands.BaseCommand {
}
