package com.ralnoro.apps.citation.view.tbeans.commands.filterInfo;

import com.ralnoro.commands.BaseCommand;

/**
 * FilterInfoCommand
 */
public class FilterInfoCommand extends BaseCommand {
}
