package com.ralnoro.apps.citation.view.tbeans.commands.remove;

import com.ralnoro.commands.BaseCommand;

/**
 * RemoveAllSortingCommand
 */
public class RemoveAllSortingCommand extends BaseCommand {
}
